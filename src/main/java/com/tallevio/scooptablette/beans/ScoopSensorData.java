/*
 * Pairs a string item with a float reading and moves them through a Parcel. writeToParcel writes
 * item then value, and the Parcel constructor reads them in that order. The no-arg constructor
 * leaves item null and value 0.0f.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoopSensorData implements Parcelable {

    private String item;

    private float value;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item);
        dest.writeFloat(this.value);
    }

    public ScoopSensorData() {
    }

    /**
     * Must read a string and then a float, matching writeToParcel.
     */
    protected ScoopSensorData(Parcel in) {
        this.item = in.readString();
        this.value = in.readFloat();
    }

    public static final Creator<ScoopSensorData> CREATOR = new Creator<ScoopSensorData>() {
        @Override
        public ScoopSensorData createFromParcel(Parcel source) {
            return new ScoopSensorData(source);
        }

        @Override
        public ScoopSensorData[] newArray(int size) {
            return new ScoopSensorData[size];
        }
    };
}
