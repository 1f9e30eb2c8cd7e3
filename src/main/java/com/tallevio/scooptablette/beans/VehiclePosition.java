/*
 * Parcelable holder for one vehicle fix: latitude, longitude, speed, heading and the flu flag. A
 * Parcel carries no field names, so writeToParcel and the Parcel constructor must write and read
 * the fields in the same order: lat, lon, speed, heading, flu. CREATOR is how Android rebuilds an
 * instance taken from a Bundle.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Position of the vehicle sent by the tablet service (Bundle key "vehiclePosition"); flu tells
 * whether it comes from the live GPS flow.
 */
public class VehiclePosition implements Parcelable {

    private double lat;
    private double lon;
    private float speed;
    private float heading;
    private boolean flu;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getHeading() {
        return heading;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public boolean isFlu() {
        return flu;
    }

    public void setFlu(boolean flu) {
        this.flu = flu;
    }

    @Override
    public String toString() {
        return "VehiclePosition [lat=" + lat + ", lon=" + lon + ", speed=" + speed + ", heading=" + heading + ", flu=" + flu + "]";
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeFloat(this.speed);
        dest.writeFloat(this.heading);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.flu ? (byte) 1 : (byte) 0);
    }

    public VehiclePosition() {
    }

    protected VehiclePosition(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.speed = in.readFloat();
        this.heading = in.readFloat();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written by writeToParcel.
        this.flu = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so renaming
     * or removing it breaks reading the position from the Bundle.
     */
    public static final Parcelable.Creator<VehiclePosition> CREATOR = new Parcelable.Creator<VehiclePosition>() {
        @Override
        public VehiclePosition createFromParcel(Parcel source) {
            return new VehiclePosition(source);
        }

        @Override
        public VehiclePosition[] newArray(int size) {
            return new VehiclePosition[size];
        }
    };
}
