/*
 * Mutable record of a detected event carried through a Parcel. It holds lane, hard-shoulder and
 * traffic-flow codes, a driving-lane status, a speed limit, a type, a tablet, a position, a
 * detection time and a termination flag. Unset values are marked with sentinels: the nested
 * constant classes define the unknown codes, the speed limit uses -1 and the coordinates use NaN.
 * writeToParcel and the Parcel constructor handle all eleven fields in one fixed order, with no
 * version checks. The five lane and traffic values have getters but no setters, so outside the
 * Parcel constructor they keep their defaults.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoopEvent implements Parcelable {

    /**
     * Defaults to LanePosition.unknown (-2), because -1 already means offTheRoad.
     */
    private int lanePosition = LanePosition.unknown;
    private int hardShoulderStatus = HardShoulderStatus.unknown;
    private int trafficFlowRule = TrafficFlowRule.unknown;
    private String drivingLaneStatus = null;
    /**
     * -1 marks an unset speed limit.
     */
    private int speedLimit = -1;
    private String eventType;
    private String tabletId;
    /**
     * NaN marks a missing position; test it with Double.isNaN, because NaN == NaN is false.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private long detectionTime;
    private boolean termination;

    public ScoopEvent() {
    }


    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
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

    public long getDetectionTime() {
        return detectionTime;
    }

    public void setDetectionTime(long detectionTime) {
        this.detectionTime = detectionTime;
    }

    public boolean isTermination() {
        return termination;
    }

    public void setTermination(boolean termination) {
        this.termination = termination;
    }

    /**
     * The read order must match writeToParcel field for field, or every value after the first
     * mismatch is misread.
     */
    protected ScoopEvent(Parcel in) {
        this.lanePosition = in.readInt();
        this.hardShoulderStatus = in.readInt();
        this.trafficFlowRule = in.readInt();
        this.drivingLaneStatus = in.readString();
        this.speedLimit = in.readInt();
        this.eventType = in.readString();
        this.tabletId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.detectionTime = in.readLong();
        this.termination = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lanePosition);
        dest.writeInt(this.hardShoulderStatus);
        dest.writeInt(this.trafficFlowRule);
        dest.writeString(this.drivingLaneStatus);
        dest.writeInt(this.speedLimit);
        dest.writeString(this.eventType);
        dest.writeString(this.tabletId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.detectionTime);
        // termination goes out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.termination ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScoopEvent> CREATOR = new Creator<ScoopEvent>() {
        @Override
        public ScoopEvent createFromParcel(Parcel source) {
            return new ScoopEvent(source);
        }

        @Override
        public ScoopEvent[] newArray(int size) {
            return new ScoopEvent[size];
        }
    };

    public int getLanePosition() {
        return lanePosition;
    }

    public int getHardShoulderStatus() {
        return hardShoulderStatus;
    }

    public String getDrivingLaneStatus() {
        return drivingLaneStatus;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public int getTrafficFlowRule() {
        return trafficFlowRule;
    }

    /**
     * Int codes rather than an enum, so parcels carry them with writeInt. Positions count outward
     * from the hard shoulder (0), with -1 for off the road and -2 for unknown.
     */
    public static class LanePosition {

        /**
         * Private constructor: the class only holds constants and cannot be instantiated from
         * outside.
         */
        private LanePosition() {
        }

        public static final int unknown              = -2;
        public static final int offTheRoad           = -1;
        public static final int hardShoulder         =  0;
        public static final int outermostDrivingLane =  1;
        public static final int secondLaneFromOutside=  2;
    }

    /**
     * -1 is unknown; 0 to 2 are the known shoulder states.
     */
    public static class HardShoulderStatus {

        private HardShoulderStatus() {
        }

        public static final int unknown             = -1;
        public static final int availableForStopping=  0;
        public static final int closed              =  1;
        public static final int availableForDriving =  2;
    }

    /**
     * -1 is unknown; 0 to 3 are the known flow rules.
     */
    public static class TrafficFlowRule {

        private TrafficFlowRule() {
        }

        public static final int unknown             = -1;
        public static final int noPassing           =  0;
        public static final int noPassingForTrucks  =  1;
        public static final int passToRight         =  2;
        public static final int passToLeft         =  3;
    }
}
