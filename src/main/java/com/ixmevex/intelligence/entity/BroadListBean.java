/*
 * Holds the broadcast history list, each entry an InfoBean that can be passed between screens as a
 * Parcelable. InfoBean has getters only, so apart from the Parcel constructor nothing in this
 * class sets its fields.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * getBroadList answer: the broadcast history. Times are in seconds; end_time 0 means no end yet.
 */
public class BroadListBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * broad_type 1 manual, 2 planned, 3 quick broadcast; status 1 finished.
     */
    public static class InfoBean implements Parcelable {

        private int id;
        private int broad_type;
        private long start_time;
        private long end_time;
        private String broader;
        private int status;
        private int is_save;

        public int getId() {
            return id;
        }

        public int getBroad_type() {
            return broad_type;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getBroader() {
            return broader;
        }

        public int getStatus() {
            return status;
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
            // Values are written in the same order the Parcel constructor reads them; changing one
            // without the other mixes up fields without any error. For example, swapping
            // start_time and end_time in only one place swaps the two times, since both are longs.
            dest.writeInt(this.id);
            dest.writeInt(this.broad_type);
            dest.writeLong(this.start_time);
            dest.writeLong(this.end_time);
            dest.writeString(this.broader);
            dest.writeInt(this.status);
            dest.writeInt(this.is_save);
        }

        /**
         * Lets an instance be made without a Parcel; its fields then stay at 0 and null.
         */
        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.id = in.readInt();
            this.broad_type = in.readInt();
            this.start_time = in.readLong();
            this.end_time = in.readLong();
            this.broader = in.readString();
            this.status = in.readInt();
            this.is_save = in.readInt();
        }

        /**
         * Parcelable finds this field by the name CREATOR; newArray returns a typed array of the
         * requested size.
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
