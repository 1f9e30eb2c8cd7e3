/*
 * Holds a status flag and an integer distance for an inner lane and an outer lane, and moves the
 * four values through a Parcel. Unlike MetierEvent and ScoopEvent, this class writes its booleans
 * as full ints (1 or 0) rather than bytes. The reader treats any non-zero int as true. Both
 * directions use the order inner status, inner distance, outer status, outer distance.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoopShadowZone implements Parcelable {

    private boolean innerLaneStatus;
    private int     innerLaneDistance;
    private boolean outerLaneStatus;
    private int     outerLaneDistance;

    /**
     * The constructors take either all four values or a Parcel, so every instance starts with
     * explicit values.
     */
    public ScoopShadowZone(boolean innerLaneStatus, int innerLaneDistance,
                           boolean outerLaneStatus, int outerLaneDistance) {
        this.innerLaneStatus = innerLaneStatus;
        this.innerLaneDistance = innerLaneDistance;
        this.outerLaneStatus = outerLaneStatus;
        this.outerLaneDistance = outerLaneDistance;
    }

    public boolean isInnerLaneStatus() {
        return innerLaneStatus;
    }

    public void setInnerLaneStatus(boolean innerLaneStatus) {
        this.innerLaneStatus = innerLaneStatus;
    }

    public int getInnerLaneDistance() {
        return innerLaneDistance;
    }

    public void setInnerLaneDistance(int innerLaneDistance) {
        this.innerLaneDistance = innerLaneDistance;
    }

    public boolean isOuterLaneStatus() {
        return outerLaneStatus;
    }

    public void setOuterLaneStatus(boolean outerLaneStatus) {
        this.outerLaneStatus = outerLaneStatus;
    }

    public int getOuterLaneDistance() {
        return outerLaneDistance;
    }

    public void setOuterLaneDistance(int outerLaneDistance) {
        this.outerLaneDistance = outerLaneDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans use writeInt here, so the reader must use readInt too. Switching one side to
        // writeByte would misalign the distance that follows.
        dest.writeInt(this.innerLaneStatus ? 1 : 0);
        dest.writeInt(this.innerLaneDistance);
        dest.writeInt(this.outerLaneStatus ? 1 : 0);
        dest.writeInt(this.outerLaneDistance);
    }

    public ScoopShadowZone(Parcel source) {
        // Any non-zero int reads as true, so a value of 2 also counts as set.
        this.innerLaneStatus = source.readInt() != 0;
        this.innerLaneDistance = source.readInt();
        this.outerLaneStatus = source.readInt() != 0;
        this.outerLaneDistance = source.readInt();
    }

    /**
     * The framework looks up this public static field by name to rebuild instances and typed
     * arrays.
     */
    public static final Creator<ScoopShadowZone> CREATOR = new Creator<ScoopShadowZone>() {
        @Override
        public ScoopShadowZone createFromParcel(Parcel source) {
            return new ScoopShadowZone(source);
        }

        @Override
        public ScoopShadowZone[] newArray(int size) {
            return new ScoopShadowZone[size];
        }
    };
}
