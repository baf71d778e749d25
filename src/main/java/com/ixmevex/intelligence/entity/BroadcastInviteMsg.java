/*
 * Carries the peer and the channel names that one broadcast or live session needs. Callers build
 * it with the no-argument constructor and the setters, and it travels between screens as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same seven fields in one fixed
 * order, with type as the only int among them.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The channel names of a broadcast or live session, handed to PushActivity / WatchActivity under
 * "msg". type 1 video and audio, 2 video, 3 audio, 4 live.
 */
public class BroadcastInviteMsg implements Parcelable {

    private String peer;
    private int type;
    private String groupName;
    private String liveName;
    private String audioName;
    private String dataName;
    private String deviceName;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matched with the Parcel constructor: six of the fields are strings, so a
        // mismatch raises no error and hands each value to the wrong getter. For example, swapping
        // groupName and liveName in only one method returns each name from the other field.
        dest.writeString(this.peer);
        dest.writeInt(this.type);
        dest.writeString(this.groupName);
        dest.writeString(this.liveName);
        dest.writeString(this.audioName);
        dest.writeString(this.dataName);
        dest.writeString(this.deviceName);
    }

    /**
     * Starts with every name null and type 0; the setters fill in whatever the session uses.
     */
    public BroadcastInviteMsg() {
    }

    protected BroadcastInviteMsg(Parcel in) {
        // Parcel's writeString and readString carry null, so a name that was never set comes back
        // as null instead of failing.
        this.peer = in.readString();
        this.type = in.readInt();
        this.groupName = in.readString();
        this.liveName = in.readString();
        this.audioName = in.readString();
        this.dataName = in.readString();
        this.deviceName = in.readString();
    }

    /**
     * Parcelable looks this field up by the name CREATOR; it rebuilds the message through the
     * Parcel constructor and gives typed arrays of the size asked for.
     */
    public static final Creator<BroadcastInviteMsg> CREATOR = new Creator<BroadcastInviteMsg>() {
        @Override
        public BroadcastInviteMsg createFromParcel(Parcel source) {
            return new BroadcastInviteMsg(source);
        }

        @Override
        public BroadcastInviteMsg[] newArray(int size) {
            return new BroadcastInviteMsg[size];
        }
    };
}
