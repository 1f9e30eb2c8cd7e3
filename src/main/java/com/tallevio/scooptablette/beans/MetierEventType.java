/*
 * Mutable description of an event type (id, icon bitmap, text, reference id, order, creatable
 * flag) carried through a Parcel. The icon is nested as its own Parcelable. The order is written
 * only when ScoopUtils.isPostBusV1() is true, and the creatable flag only from protocol version 2.
 * The Parcel constructor applies the same two tests in the same order, so both ends need matching
 * settings.
 */
package com.tallevio.scooptablette.beans;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.normetec.prismandroid.scoop.ScoopConnectionImpl;
import com.normetec.prismandroid.scoop.ScoopUtils;

public class MetierEventType implements Parcelable {

    private String id;

    private Bitmap icon;

    private String text;

    private String refId;

    /**
     * volatile makes a write from one thread visible to later reads from others; it does not make
     * read-modify-write sequences atomic.
     */
    private volatile int ordre;

    private boolean creatable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public boolean isCreatable() {
        return creatable;
    }

    public void setCreatable(boolean creatable) {
        this.creatable = creatable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // flags are passed on so the nested bitmap is written under the same write flags.
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.text);
        dest.writeString(this.refId);
        if (ScoopUtils.isPostBusV1()) {
            // -1 goes out as Integer.MAX_VALUE, so an order of -1 comes back as 2147483647. The
            // reader does not map it back to -1.
            dest.writeInt(ordre == -1 ? Integer.MAX_VALUE : ordre);
        }
        if (ScoopConnectionImpl.USED_PROTOCOL_VERSION >= 2) {
            dest.writeByte(this.creatable ? (byte) 1 : (byte) 0);
        }
    }

    public MetierEventType() {
    }

    protected MetierEventType(Parcel in) {
        this.id = in.readString();
        // Bitmap's class loader is supplied so the nested parcelable can be rebuilt.
        this.icon = in.readParcelable(Bitmap.class.getClassLoader());
        this.text = in.readString();
        this.refId = in.readString();
        // When isPostBusV1() is false, nothing is read and ordre stays 0.
        if (ScoopUtils.isPostBusV1()) {
            this.ordre = in.readInt();
        }
        if (ScoopConnectionImpl.USED_PROTOCOL_VERSION >= 2) {
            this.creatable = in.readByte() != 0;
        } else {
            // Par défaut, un type d'événement est créable.
            this.creatable = true;
        }
    }

    public static final Parcelable.Creator<MetierEventType> CREATOR = new Parcelable.Creator<MetierEventType>() {
        @Override
        public MetierEventType createFromParcel(Parcel source) {
            return new MetierEventType(source);
        }

        @Override
        public MetierEventType[] newArray(int size) {
            return new MetierEventType[size];
        }
    };
}
