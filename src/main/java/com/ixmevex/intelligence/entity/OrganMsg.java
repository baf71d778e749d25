/*
 * Wraps one organisation's details. Msg is Parcelable so it can be passed between screens; it
 * writes two ints and three strings and reads them back in the same sequence, so its fields
 * survive the trip unchanged.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * getOrgInfo answer. create_user is the id of the user who created the organisation.
 */
public class OrganMsg {

    private Msg info;

    public Msg getInfo() {
        return info;
    }

    public static class Msg implements Parcelable {

        private int id;
        private String name;
        private String remark;
        private String logoimg;
        /**
         * Comparing this with a user's id tells whether that user created the organisation; as an
         * int it reads 0 when the answer lacks it.
         */
        private int create_user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getLogoimg() {
            return logoimg;
        }

        public int getCreate_user() {
            return create_user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ints go through writeInt and readInt, strings through writeString and readString;
            // these five calls must keep this order, mirrored in Msg(Parcel), or values land in
            // the wrong fields.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.remark);
            dest.writeString(this.logoimg);
            dest.writeInt(this.create_user);
        }

        public Msg() {
        }

        protected Msg(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.remark = in.readString();
            this.logoimg = in.readString();
            this.create_user = in.readInt();
        }

        public static final Creator<Msg> CREATOR = new Creator<Msg>() {
            @Override
            public Msg createFromParcel(Parcel source) {
                return new Msg(source);
            }

            @Override
            public Msg[] newArray(int size) {
                return new Msg[size];
            }
        };
    }
}
