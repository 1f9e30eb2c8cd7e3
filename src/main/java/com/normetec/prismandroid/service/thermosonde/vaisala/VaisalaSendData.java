/*
 * Carries the decoded values of one 0x20 message, filled field by field by
 * VaisalaMessageData.parse and printed by its toString. All fields start at zero and the class
 * holds no other state; the getters and setters only read and write them.
 */
package com.normetec.prismandroid.service.thermosonde.vaisala;

public class VaisalaSendData {

    /**
     * Each of these two fields comes from one unsigned byte, at payload offsets 0 and 1, so each
     * ranges from 0 to 255.
     */
    private int interfaceVersion;
    private int errorCode;
    /**
     * These three come from unsigned little-endian 16-bit reads at offsets 2, 4 and 6, so each
     * ranges from 0 to 65535.
     */
    private int dataAnalyseCount;
    private int dataStatusWarning;
    private int dataStatusError;
    /**
     * The five temperature and humidity values are IEEE 754 floats read little-endian at offsets
     * 8, 12, 16, 20 and 24, four bytes apart.
     */
    private float airTemperature;
    private float relativeHumidity;
    private float dewPointTemperature;
    private float frostPointTemperature;
    private float surfaceTemperature;
    /**
     * Raw unsigned byte at offset 28, from 0 to 255, kept as the number sent.
     */
    private int surfaceState;
    /**
     * Unsigned byte at offset 29, right after surfaceState, which is why grip starts at the odd
     * offset 30.
     */
    private int enSurfaceState;
    /**
     * Float at offset 30; the three layer thicknesses follow at offsets 34, 38 and 42.
     */
    private float grip;
    private float waterLayerThickness;
    private float iceLayerThickness;
    private float snowLayerThickness;
    /**
     * This field and unitErrorBits are decoded with readf32 at offsets 46 and 50, so their four
     * bytes are read as a float bit pattern rather than as an integer.
     */
    private float unitStatusInfo;
    private float unitErrorBits;




    @Override
    public String toString() {
        return "SendData{" +
                "interfaceVersion=" + interfaceVersion +
                ", errorCode=" + errorCode +
                ", dataAnalyseCount=" + dataAnalyseCount +
                ", dataStatusWarning=" + dataStatusWarning +
                ", dataStatusError=" + dataStatusError +
                ", airTemperature=" + airTemperature +
                ", relativeHumidity=" + relativeHumidity +
                ", dewPointTemperature=" + dewPointTemperature +
                ", frostPointTemperature=" + frostPointTemperature +
                ", surfaceTemperature=" + surfaceTemperature +
                ", surfaceState=" + surfaceState +
                ", enSurfaceState=" + enSurfaceState +
                ", grip=" + grip +
                ", waterLayerThickness=" + waterLayerThickness +
                ", iceLayerThickness=" + iceLayerThickness +
                ", snowLayerThickness=" + snowLayerThickness +
                ", unitStatusInfo=" + unitStatusInfo +
                ", unitErrorBits=" + unitErrorBits +
                '}';
    }

    public int getInterfaceVersion() {
        return interfaceVersion;
    }

    /**
     * The setters store the value as given with no range check, so a caller other than parse can
     * put any int here.
     */
    public void setInterfaceVersion(int interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getDataAnalyseCount() {
        return dataAnalyseCount;
    }

    public void setDataAnalyseCount(int dataAnalyseCount) {
        this.dataAnalyseCount = dataAnalyseCount;
    }

    public int getDataStatusWarning() {
        return dataStatusWarning;
    }

    public void setDataStatusWarning(int dataStatusWarning) {
        this.dataStatusWarning = dataStatusWarning;
    }

    public int getDataStatusError() {
        return dataStatusError;
    }

    public void setDataStatusError(int dataStatusError) {
        this.dataStatusError = dataStatusError;
    }

    public float getAirTemperature() {
        return airTemperature;
    }

    public void setAirTemperature(float airTemperature) {
        this.airTemperature = airTemperature;
    }

    public float getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(float relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public float getDewPointTemperature() {
        return dewPointTemperature;
    }

    public void setDewPointTemperature(float dewPointTemperature) {
        this.dewPointTemperature = dewPointTemperature;
    }

    public float getFrostPointTemperature() {
        return frostPointTemperature;
    }

    public void setFrostPointTemperature(float frostPointTemperature) {
        this.frostPointTemperature = frostPointTemperature;
    }

    public float getSurfaceTemperature() {
        return surfaceTemperature;
    }

    public void setSurfaceTemperature(float surfaceTemperature) {
        this.surfaceTemperature = surfaceTemperature;
    }

    public int getSurfaceState() {
        return surfaceState;
    }

    public void setSurfaceState(int surfaceState) {
        this.surfaceState = surfaceState;
    }

    public int getEnSurfaceState() {
        return enSurfaceState;
    }

    public void setEnSurfaceState(int enSurfaceState) {
        this.enSurfaceState = enSurfaceState;
    }

    public float getGrip() {
        return grip;
    }

    public void setGrip(float grip) {
        this.grip = grip;
    }

    public float getWaterLayerThickness() {
        return waterLayerThickness;
    }

    public void setWaterLayerThickness(float waterLayerThickness) {
        this.waterLayerThickness = waterLayerThickness;
    }

    public float getIceLayerThickness() {
        return iceLayerThickness;
    }

    public void setIceLayerThickness(float iceLayerThickness) {
        this.iceLayerThickness = iceLayerThickness;
    }

    public float getSnowLayerThickness() {
        return snowLayerThickness;
    }

    public void setSnowLayerThickness(float snowLayerThickness) {
        this.snowLayerThickness = snowLayerThickness;
    }

    public float getUnitStatusInfo() {
        return unitStatusInfo;
    }

    public void setUnitStatusInfo(float unitStatusInfo) {
        this.unitStatusInfo = unitStatusInfo;
    }

    public float getUnitErrorBits() {
        return unitErrorBits;
    }

    public void setUnitErrorBits(float unitErrorBits) {
        this.unitErrorBits = unitErrorBits;
    }
}
