/*
 * Holds an organisation's device groups as InfoBean entries, each with a code, a name and a check
 * flag. An InfoBean can travel in an Intent or Bundle through Parcelable, or through Java
 * serialization. Both routes carry the same three fields.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * getDeviceGroupByOrg answer: the organisation's device groups. Spinners show an InfoBean by
 * toString(); check is the group dialog's selection.
 */
public class TypesBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Also kept in DeviceDetail, which is parcelled and serialized, hence both interfaces.
     */
    public static class InfoBean implements Parcelable, Serializable {

        private String code;
        private String name;
        /**
         * Written to a parcel as one byte, 1 for true and 0 for false; any non-zero byte reads
         * back as true.
         */
        private boolean check;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor (code, name, then check), because a
         * parcel holds values without field names.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
            this.check = in.readByte() != 0;
        }

        /**
         * Android finds this field by name when it unparcels an InfoBean, so it must stay public
         * static final and be named CREATOR.
         */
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
