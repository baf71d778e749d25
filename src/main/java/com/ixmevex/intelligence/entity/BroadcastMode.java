/*
 * Describes one broadcast template, pairing a video source and an audio source by their flags and
 * names, together with its broadcast type and save setting. It has getters only and is passed
 * between screens as a Parcelable, with the same field order used for writing and reading.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A broadcast template. v_flag and a_flag name the video and audio source as "uuid_id_channel";
 * vname and aname are their names.
 */
public class BroadcastMode implements Parcelable {

    private int id;
    private String name;
    private String vname;
    private String aname;
    /**
     * Kept as one string; nothing here splits it into its uuid, id and channel parts.
     */
    private String v_flag;
    private String a_flag;
    private int broad_type;
    private int is_save;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVname() {
        return vname;
    }

    public String getAname() {
        return aname;
    }

    public String getV_flag() {
        return v_flag;
    }

    public String getA_flag() {
        return a_flag;
    }

    public int getBroad_type() {
        return broad_type;
    }

    public int getIs_save() {
        return is_save;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; mixing up any two of the five strings would
        // swap their values with no error.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.vname);
        dest.writeString(this.aname);
        dest.writeString(this.v_flag);
        dest.writeString(this.a_flag);
        dest.writeInt(this.broad_type);
        dest.writeInt(this.is_save);
    }

    /**
     * Lets an instance be made without a Parcel; all fields then stay at 0 or null.
     */
    public BroadcastMode() {
    }

    protected BroadcastMode(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.vname = in.readString();
        this.aname = in.readString();
        this.v_flag = in.readString();
        this.a_flag = in.readString();
        this.broad_type = in.readInt();
        this.is_save = in.readInt();
    }

    /**
     * Parcelable finds this field by the name CREATOR to rebuild templates and make typed arrays.
     */
    public static final Creator<BroadcastMode> CREATOR = new Creator<BroadcastMode>() {
        @Override
        public BroadcastMode createFromParcel(Parcel source) {
            return new BroadcastMode(source);
        }

        @Override
        public BroadcastMode[] newArray(int size) {
            return new BroadcastMode[size];
        }
    };
}
