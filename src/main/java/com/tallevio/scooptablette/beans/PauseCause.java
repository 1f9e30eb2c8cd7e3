/*
 * Parcelable bean for a pause cause: an id, a bitmap and a name. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, id then image then name, because a Parcel
 * is read back in sequence. CREATOR lets the platform rebuild single instances and arrays.
 */
package com.tallevio.scooptablette.beans;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cause of a pause offered by the tablet service, with its image and name.
 */
public class PauseCause implements Parcelable {

    private int id;
    private Bitmap image;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Bitmap is itself Parcelable, and a null image is written as null and read back as null.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.name);
    }

    public PauseCause() {
    }

    protected PauseCause(Parcel in) {
        this.id = in.readInt();
        // The Bitmap class loader is passed so the image can be rebuilt from the parcel.
        this.image = in.readParcelable(Bitmap.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Parcelable.Creator<PauseCause> CREATOR = new Parcelable.Creator<PauseCause>() {
        @Override
        public PauseCause createFromParcel(Parcel source) {
            return new PauseCause(source);
        }

        @Override
        public PauseCause[] newArray(int size) {
            // The new array's slots are all null.
            return new PauseCause[size];
        }
    };
}
