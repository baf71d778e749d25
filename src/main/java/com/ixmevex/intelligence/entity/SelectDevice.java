/*
 * Wraps the shareable devices for a picker. InfoBean is Parcelable, so a selected device list can
 * travel in an Intent: three strings and the check flag are written, then read back in the same
 * order by the Parcel constructor.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * getDeviceByOrg answer: the devices that can be shared. check is the picker's selection.
 */
public class SelectDevice {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean implements Parcelable {

        private String name;
        private String uuid;
        private String type_code;
        /**
         * Defaults to false, so every device starts unselected unless the answer sets it.
         */
        private boolean check;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getType_code() {
            return type_code;
        }

        public void setType_code(String type_code) {
            this.type_code = type_code;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order name, uuid, type_code, check must match InfoBean(Parcel) exactly.
            dest.writeString(this.name);
            dest.writeString(this.uuid);
            dest.writeString(this.type_code);
            // The flag goes as one byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.name = in.readString();
            this.uuid = in.readString();
            this.type_code = in.readString();
            this.check = in.readByte() != 0;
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
