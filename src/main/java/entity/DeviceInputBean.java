/*
 * Holds one InfoBean with separate video and audio lists of VideoBean entries, each a named
 * channel with an id and a check flag. All three levels can move through an Android Parcel or
 * through Java serialization. The outer object parcels its InfoBean with writeParcelable and reads
 * it back through InfoBean's class loader. InfoBean writes both lists typed, and VideoBean writes
 * its fields in one fixed order. VideoBean is also the item type of DeviceBean's device lists.
 */
package entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class DeviceInputBean implements Parcelable, Serializable {
    /**
     * Null until setInfo is called; writeParcelable records a null, which readParcelable returns
     * as null.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is handed on so the nested object sees the same write context.
        dest.writeParcelable(this.info, flags);
    }

    public DeviceInputBean() {
    }

    protected DeviceInputBean(Parcel in) {
        // The class loader lets the parcel resolve the class name that writeParcelable stored
        // ahead of the InfoBean data.
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeviceInputBean> CREATOR = new Parcelable.Creator<DeviceInputBean>() {
        @Override
        public DeviceInputBean createFromParcel(Parcel source) {
            return new DeviceInputBean(source);
        }

        @Override
        public DeviceInputBean[] newArray(int size) {
            return new DeviceInputBean[size];
        }
    };

    public static class InfoBean implements Parcelable, Serializable {
        private List<VideoBean> video;
        private List<VideoBean> audio;

        public List<VideoBean> getAudio() {
            return audio;
        }

        public void setAudio(List<VideoBean> audio) {
            this.audio = audio;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public void setVideo(List<VideoBean> video) {
            this.video = video;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Video is written before audio, and the constructor reads them back in that same
            // order; swapping either side would swap the lists.
            dest.writeTypedList(this.video);
            dest.writeTypedList(this.audio);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            // Typed lists carry no class names, so VideoBean.CREATOR is passed directly; a list
            // written as null comes back null.
            this.video = in.createTypedArrayList(VideoBean.CREATOR);
            this.audio = in.createTypedArrayList(VideoBean.CREATOR);
        }

        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        public static class VideoBean implements Parcelable, Serializable {
            private String name;
            private int channel;
            private int id;
            /**
             * Selection flag, parcelled as a single byte.
             */
            private boolean isCheck;
            private String uuid;

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public int getChannel() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Field order here fixes the wire layout: name, id, channel, then the check byte,
             * matched step for step by the Parcel constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeInt(this.id);
                dest.writeInt(this.channel);
                dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            }

            public VideoBean() {
            }

            protected VideoBean(Parcel in) {
                this.name = in.readString();
                this.id = in.readInt();
                this.channel = in.readInt();
                // Any nonzero byte is read as checked.
                this.isCheck = in.readByte() != 0;
            }

            /**
             * Used by this class and by DeviceBean.InfoBean when rebuilding their typed lists.
             */
            public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
                @Override
                public VideoBean createFromParcel(Parcel source) {
                    return new VideoBean(source);
                }

                @Override
                public VideoBean[] newArray(int size) {
                    return new VideoBean[size];
                }
            };
        }

    }
}
