/*
 * Wraps the share records of an organisation. Each InfoBean holds the sharer's username, the
 * creation time in seconds and two lists, shared devices and shared resources. All three levels
 * are Parcelable: InfoBean writes its scalars and then hands each list to writeTypedList, whose
 * elements write themselves through DeviceBean and ResourceBean, and the Parcel constructors read
 * everything back in the same order through the nested CREATORs.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * getShareConfigByOrg answer: who shared which devices and resources. createtime is in seconds.
 */
public class ShareConfig {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Passed to AddShareInputActivity under "config" for editing.
     */
    public static class InfoBean implements Parcelable {

        private int id;
        private String username;
        /**
         * Seconds, while java.util.Date and System.currentTimeMillis use milliseconds, so multiply
         * by 1000 before formatting: 90 becomes 90000.
         */
        private long createtime;
        private List<DeviceBean> device;
        private List<ResourceBean> resource;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public long getCreatetime() {
            return createtime;
        }

        public List<DeviceBean> getDevice() {
            return device;
        }

        public List<ResourceBean> getResource() {
            return resource;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, username, createtime, device, resource must match InfoBean(Parcel);
            // each read consumes exactly the bytes its write produced, so the two lists must stay
            // in this sequence.
            dest.writeInt(this.id);
            dest.writeString(this.username);
            dest.writeLong(this.createtime);
            // A null list is written as a marker and comes back null, not empty, so callers of
            // getDevice and getResource must check for null.
            dest.writeTypedList(this.device);
            dest.writeTypedList(this.resource);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.id = in.readInt();
            this.username = in.readString();
            this.createtime = in.readLong();
            // The element CREATOR decides the element type; passing the other list's CREATOR here
            // would misread the stream.
            this.device = in.createTypedArrayList(DeviceBean.CREATOR);
            this.resource = in.createTypedArrayList(ResourceBean.CREATOR);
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

        /**
         * A shared device: id is its uuid, type its type code. The list adapter shows toString().
         */
        public static class DeviceBean implements Parcelable {

            private String id;
            private String name;
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            @Override
            public String toString() {
                // Returns name so an adapter that shows toString() lists the device by name; a
                // null name returns null.
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Three strings in the order id, name, type, read back in the same order by
                // DeviceBean(Parcel).
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.type);
            }

            public DeviceBean() {
            }

            protected DeviceBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.type = in.readString();
            }

            public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
                @Override
                public DeviceBean createFromParcel(Parcel source) {
                    return new DeviceBean(source);
                }

                @Override
                public DeviceBean[] newArray(int size) {
                    return new DeviceBean[size];
                }
            };
        }

        /**
         * A shared resource with only an id and a name, parceled in that order.
         */
        public static class ResourceBean implements Parcelable {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order id then name must match ResourceBean(Parcel).
                dest.writeString(this.id);
                dest.writeString(this.name);
            }

            public ResourceBean() {
            }

            protected ResourceBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
            }

            public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
                @Override
                public ResourceBean createFromParcel(Parcel source) {
                    return new ResourceBean(source);
                }

                @Override
                public ResourceBean[] newArray(int size) {
                    return new ResourceBean[size];
                }
            };
        }
    }
}
