/*
 * Wraps an organisation's member list. Each member is Parcelable, so a member can be handed
 * between screens whole: writeToParcel writes four strings, the Parcel constructor reads them back
 * in the same order, and CREATOR is the entry point Android uses to rebuild it.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * getUserByOrg answer: the organisation's members. uuids lists a member's devices, comma
 * separated.
 */
public class OrganMemberListBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean implements Parcelable {

        private String id;
        private String username;
        private String avatar;
        /**
         * Splitting on "," gives the member's device uuids, so "a,b" yields two; null must be
         * checked before splitting, and an empty string splits into one empty entry.
         */
        private String uuids;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUuids() {
            return uuids;
        }

        public void setUuids(String uuids) {
            this.uuids = uuids;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, username, avatar, uuids must match the reads in InfoBean(Parcel);
            // reordering either side swaps fields on the way back.
            dest.writeString(this.id);
            dest.writeString(this.username);
            dest.writeString(this.avatar);
            dest.writeString(this.uuids);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.id = in.readString();
            this.username = in.readString();
            this.avatar = in.readString();
            this.uuids = in.readString();
        }

        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
    }
}
