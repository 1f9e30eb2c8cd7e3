/*
 * Wraps one mutable name string and carries it through a Parcel. The copy, String and Parcel
 * constructors only set nom. writeToParcel writes nom as a single string, and CREATOR reads it
 * back through the Parcel constructor.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MetierBarreauVH implements Parcelable {

    private String nom;


    /**
     * Copies the reference; a null argument throws NullPointerException.
     */
    public MetierBarreauVH(MetierBarreauVH vh) {
        nom = vh.nom;
    }

    public MetierBarreauVH(String n) {
        nom = n;
    }

    public MetierBarreauVH(Parcel in) {
        nom = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nom);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * True for both a null name and a zero-length name. A name made only of spaces counts as not
     * empty.
     */
    public boolean isEmpty() {
        return this.nom == null || this.nom.isEmpty();
    }

    public static final Parcelable.Creator<MetierBarreauVH> CREATOR = new Parcelable.Creator<MetierBarreauVH>() {
        @Override
        public MetierBarreauVH createFromParcel(Parcel source) {
            return new MetierBarreauVH(source);
        }

        @Override
        public MetierBarreauVH[] newArray(int size) {
            return new MetierBarreauVH[size];
        }
    };

}
