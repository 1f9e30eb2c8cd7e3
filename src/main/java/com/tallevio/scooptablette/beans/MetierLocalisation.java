/*
 * Holds four strings (commune, axe, pr, sens) and moves them through a Parcel in that fixed order.
 * The fields start as empty strings, so a default instance holds no nulls. The setters and the
 * Parcel constructor store whatever they are given, including null.
 */
package com.tallevio.scooptablette.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MetierLocalisation implements Parcelable {

    private String commune = "";

    private String axe = "";

    private String pr = "";

    private String sens = "";

    public MetierLocalisation() {
    }

    /**
     * Must read in the same order writeToParcel writes. A null written by the sender comes back as
     * null and replaces the empty-string default.
     */
    protected MetierLocalisation(Parcel in) {
        this.commune = in.readString();
        this.axe = in.readString();
        this.pr = in.readString();
        this.sens = in.readString();
    }

    /**
     * Copies commune, axe, pr and sens.
     */
    public MetierLocalisation(MetierLocalisation loc) {
        // Copies references only; a null argument throws NullPointerException.
        this.commune = loc.commune;
        this.axe = loc.axe;
        this.pr = loc.pr;
        this.sens = loc.sens;
    }

    public String getCommune() {
        return commune;
    }

    public void setCommune(String commune) {
        this.commune = commune;
    }

    public String getAxe() {
        return axe;
    }

    public void setAxe(String axe) {
        this.axe = axe;
    }

    public String getPr() {
        return pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public String getSens() {
        return sens;
    }

    public void setSens(String sens) {
        this.sens = sens;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commune);
        dest.writeString(this.axe);
        dest.writeString(this.pr);
        dest.writeString(this.sens);
    }

    public static final Creator<MetierLocalisation> CREATOR = new Creator<MetierLocalisation>() {
        @Override
        public MetierLocalisation createFromParcel(Parcel source) {
            return new MetierLocalisation(source);
        }

        @Override
        public MetierLocalisation[] newArray(int size) {
            return new MetierLocalisation[size];
        }
    };
}
