/*
 * Holds a timestamp and a text value and moves them through an Android Parcel. writeToParcel
 * writes date then valeur. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two methods must always change together.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DayBookElement implements Parcelable {

    private static final long serialVersionUID = 1L;

    public long date;
    public String valeur;

    /**
     * The read order must match writeToParcel: a long first, then a string.
     */
    public DayBookElement(Parcel in) {
        this.date = in.readLong();
        this.valeur = in.readString();
    }

    public DayBookElement() {
    }

    @Override
    public String toString() {
        return "EntreeDeMainCouranteScoop{" +
                "date=" + date +
                ", valeur='" + valeur + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        dest.writeString(this.valeur);
    }


    /**
     * The framework looks up this public static field by name to rebuild instances and typed
     * arrays.
     */
    public static final Parcelable.Creator<DayBookElement> CREATOR = new Parcelable.Creator<DayBookElement>() {
        @Override
        public DayBookElement createFromParcel(Parcel source) {
            return new DayBookElement(source);
        }

        @Override
        public DayBookElement[] newArray(int size) {
            return new DayBookElement[size];
        }
    };

}
