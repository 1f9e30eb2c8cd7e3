/*
 * Mutable event record (identity, tablet, position, type, lane and traffic attributes, and several
 * flags) passed between components as a Parcel. The wire layout depends on the global
 * ScoopConnectionImpl.USED_PROTOCOL_VERSION. The eleven base fields are always written, closable
 * is added from version 1, and editable, pictures, ddp and scheduled are added from version 2. The
 * Parcel constructor reads the same fields in the same order under the same version tests and sets
 * every missing flag to true, so the writer and the reader must see the same version value.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.normetec.prismandroid.scoop.ScoopConnectionImpl;

public class MetierEvent implements Parcelable {

    private String id;

    private String tabletId;

    /**
     * Starts at 0.0 with the no-arg constructor, unlike ScoopEvent, which marks a missing position
     * with NaN.
     */
    private double latitude;

    private double longitude;

    private String type;

    private boolean termination;

    private int lanePosition;

    private int hardShoulderStatus;

    private int trafficFlowRule;

    private String drivingLaneStatus;

    private int speedLimit;

    /**
     * Present in the parcel only from protocol version 1; older parcels read it back as true.
     */
    private boolean closable;

    /**
     * Indique si l'opérateur peut modifier cet événement.
     */
    private boolean editable;

    /**
     * Indique si cet événement possède des images attachées.
     */
    private boolean pictures;

    /**
     * Indique si cet événement possède des informations diffusées en DDP.
     */
    private boolean ddp;

    /**
     * Like the three flags above, written only from protocol version 2; older parcels read it back
     * as true.
     */
    private boolean scheduled;

    /**
     * Copies all sixteen fields one by one. Strings are shared references, and the version-gated
     * flags are copied whatever the protocol version.
     */
    public MetierEvent(MetierEvent eq) {
        id = eq.id;
        tabletId = eq.tabletId;
        latitude = eq.latitude;
        longitude = eq.longitude;
        type = eq.type;
        termination = eq.termination;
        lanePosition = eq.lanePosition;
        hardShoulderStatus = eq.hardShoulderStatus;
        trafficFlowRule = eq.trafficFlowRule;
        drivingLaneStatus = eq.drivingLaneStatus;
        speedLimit = eq.speedLimit;
        closable = eq.closable;
        editable = eq.editable;
        pictures = eq.pictures;
        ddp = eq.ddp;
        scheduled = eq.scheduled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTabletId() {
        return tabletId;
    }

    public void setTabletId(String tabletId) {
        this.tabletId = tabletId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTermination() {
        return termination;
    }

    public void setTermination(boolean termination) {
        this.termination = termination;
    }

    public int getLanePosition() {
        return lanePosition;
    }

    public void setLanePosition(int lanePosition) {
        this.lanePosition = lanePosition;
    }

    public int getHardShoulderStatus() {
        return hardShoulderStatus;
    }

    public void setHardShoulderStatus(int hardShoulderStatus) {
        this.hardShoulderStatus = hardShoulderStatus;
    }

    public int getTrafficFlowRule() {
        return trafficFlowRule;
    }

    public void setTrafficFlowRule(int trafficFlowRule) {
        this.trafficFlowRule = trafficFlowRule;
    }

    public String getDrivingLaneStatus() {
        return drivingLaneStatus;
    }

    public void setDrivingLaneStatus(String drivingLaneStatus) {
        this.drivingLaneStatus = drivingLaneStatus;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isPictures() {
        return pictures;
    }

    public void setPictures(boolean pictures) {
        this.pictures = pictures;
    }

    public boolean isDdp() {
        return ddp;
    }

    public void setDdp(boolean ddp) {
        this.ddp = ddp;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tabletId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.type);
        // Each boolean goes out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.termination ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lanePosition);
        dest.writeInt(this.hardShoulderStatus);
        dest.writeInt(this.trafficFlowRule);
        dest.writeString(this.drivingLaneStatus);
        dest.writeInt(this.speedLimit);
        // This test must stay identical to the one in the Parcel constructor. If the writer and
        // reader disagree, the reader takes the wrong bytes and every later flag comes back wrong.
        if (ScoopConnectionImpl.USED_PROTOCOL_VERSION >= 1) {
            dest.writeByte(this.closable ? (byte) 1 : (byte) 0);
        }
        // Version 2 adds four flag bytes in this fixed order: editable, pictures, ddp, scheduled.
        if (ScoopConnectionImpl.USED_PROTOCOL_VERSION >= 2) {
            dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
            dest.writeByte(this.pictures ? (byte) 1 : (byte) 0);
            dest.writeByte(this.ddp ? (byte) 1 : (byte) 0);
            dest.writeByte(this.scheduled ? (byte) 1 : (byte) 0);
        }
    }

    /**
     * Leaves every flag false and every number zero, which differs from the true defaults the
     * Parcel constructor gives old-protocol parcels.
     */
    public MetierEvent() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side requires
     * the same change on the other.
     */
    protected MetierEvent(Parcel in) {
        this.id = in.readString();
        this.tabletId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.type = in.readString();
        this.termination = in.readByte() != 0;
        this.lanePosition = in.readInt();
        this.hardShoulderStatus = in.readInt();
        this.trafficFlowRule = in.readInt();
        this.drivingLaneStatus = in.readString();
        this.speedLimit = in.readInt();
        if (ScoopConnectionImpl.USED_PROTOCOL_VERSION >= 1) {
            this.closable = in.readByte() != 0;
        } else {
            this.closable = true;
        }
        if (ScoopConnectionImpl.USED_PROTOCOL_VERSION >= 2) {
            this.editable = in.readByte() != 0;
            this.pictures = in.readByte() != 0;
            this.ddp = in.readByte() != 0;
            this.scheduled = in.readByte() != 0;
        } else {
            this.editable = true;
            this.pictures = true;
            this.ddp = true;
            this.scheduled = true;
        }
    }

    public static final Parcelable.Creator<MetierEvent> CREATOR = new Parcelable.Creator<MetierEvent>() {
        @Override
        public MetierEvent createFromParcel(Parcel source) {
            return new MetierEvent(source);
        }

        @Override
        public MetierEvent[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new MetierEvent[size];
        }
    };
}
