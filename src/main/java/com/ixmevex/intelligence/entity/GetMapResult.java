/*
 * Holds the list of maps from the server, each an InfoBean that screens pass to one another as a
 * Parcelable. Every InfoBean field except time has a setter, so a screen can change a map's name,
 * type, image or position while the time stays as it was received or unparcelled. writeToParcel
 * and the Parcel constructor must keep the same seven-field order.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * getMapList answer. map_type 1 is an online (region) map, 2 an image map; time is in seconds.
 */
public class GetMapResult {

    /**
     * Holds the maps in the order they were received.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Passed to the map screens under "map". lat and lng are text, as the server sends them.
     */
    public static class InfoBean implements Parcelable {

        private int id;
        private String map_name;
        private int map_type;
        private String map_img;
        /**
         * lat and lng are stored as text, so the parcel carries them exactly as set and nothing
         * here converts them to numbers.
         */
        private String lat;
        private String lng;
        /**
         * The only field without a setter; besides the Parcel constructor, nothing in this class
         * changes it.
         */
        private long time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMap_name() {
            return map_name;
        }

        public void setMap_name(String map_name) {
            this.map_name = map_name;
        }

        public int getMap_type() {
            return map_type;
        }

        public void setMap_type(int map_type) {
            this.map_type = map_type;
        }

        public String getMap_img() {
            return map_img;
        }

        public void setMap_img(String map_img) {
            this.map_img = map_img;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public long getTime() {
            return time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor. The four strings and the ints
            // would swap values with no error if the two orders differed.
            dest.writeInt(this.id);
            dest.writeString(this.map_name);
            dest.writeInt(this.map_type);
            dest.writeString(this.map_img);
            dest.writeString(this.lat);
            dest.writeString(this.lng);
            dest.writeLong(this.time);
        }

        /**
         * Lets a map be built with the setters alone; time then stays 0.
         */
        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.id = in.readInt();
            this.map_name = in.readString();
            this.map_type = in.readInt();
            this.map_img = in.readString();
            this.lat = in.readString();
            this.lng = in.readString();
            this.time = in.readLong();
        }

        /**
         * Parcelable finds this field by the name CREATOR; it rebuilds a map through the Parcel
         * constructor.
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
