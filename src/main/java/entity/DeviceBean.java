/*
 * Models a device list. Each InfoBean carries identity and display strings, online icons, a check
 * flag, an id and a channel, plus lists of video and audio VideoBean items. Both levels can travel
 * through an Android Parcel or through Java serialization. DeviceBean parcels its list with
 * writeList and rebuilds it into a fresh ArrayList using InfoBean's class loader, while InfoBean
 * writes and reads its fields in one fixed order. InfoBean equality rests on uuid only, so list
 * lookups and hash sets treat items with the same uuid as the same device.
 */
package entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceBean implements Parcelable, Serializable {
    /**
     * May be null until setInfo is called; the getter returns this same list reference.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is written with writeList, so it must be read back with readList, as the Parcel
     * constructor does.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.info);
    }

    public DeviceBean() {
    }

    /**
     * Starts from an empty ArrayList, so info is non-null after unparcelling even when readList
     * adds nothing.
     */
    protected DeviceBean(Parcel in) {
        this.info = new ArrayList<InfoBean>();
        // Passing InfoBean's class loader lets the reader find that class when it resolves each
        // element.
        in.readList(this.info, InfoBean.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances and to size arrays of them.
     */
    public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel source) {
            return new DeviceBean(source);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };

    public static class InfoBean implements Parcelable, Serializable {
        private String uuid;
        private String name;
        private String n;
        private String identify;
        private String type_code;
        private String g;
        private String isonline;
        private String online_icon;
        private String offline_icon;
        private String pinyin;
        /**
         * id and channel are written last, after both typed lists.
         */
        private int id;
        /**
         * Selection state, parcelled as one byte: 1 for true and 0 for false.
         */
        private boolean isCheck;
        private String an;
        private String ag;
        private int channel;

        /**
         * Both lists reuse DeviceInputBean's VideoBean type, so that class's parcel layout applies
         * to every entry here.
         */
        private List<DeviceInputBean.InfoBean.VideoBean> videoList;
        private List<DeviceInputBean.InfoBean.VideoBean> audioList;

        public String getG() {
            return g;
        }

        public void setG(String g) {
            this.g = g;
        }

        public String getAg() {
            return ag;
        }

        public void setAg(String ag) {
            this.ag = ag;
        }

        public String getAn() {
            return an;
        }

        public void setAn(String an) {
            this.an = an;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public List<DeviceInputBean.InfoBean.VideoBean> getAudioList() {
            return audioList;
        }

        public void setAudioList(List<DeviceInputBean.InfoBean.VideoBean> audioList) {
            this.audioList = audioList;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public List<DeviceInputBean.InfoBean.VideoBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<DeviceInputBean.InfoBean.VideoBean> videoList) {
            this.videoList = videoList;
        }

        public String getIsonline() {
            return isonline;
        }

        public void setIsonline(String isonline) {
            this.isonline = isonline;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getOffline_icon() {
            return offline_icon;
        }

        public void setOffline_icon(String offline_icon) {
            this.offline_icon = offline_icon;
        }

        public String getOnline_icon() {
            return online_icon;
        }

        public void setOnline_icon(String online_icon) {
            this.online_icon = online_icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getType_code() {
            return type_code;
        }

        public void setType_code(String type_code) {
            this.type_code = type_code;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Returns the name only, so the result is null if the name was never set.
         */
        @Override
        public String toString() {
            return name;
        }

        /**
         * Compares uuid alone with Objects.equals. Two items with a null uuid are therefore equal,
         * and all other fields, including isCheck, are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || InfoBean.class != o.getClass()) return false;
            InfoBean infoBean = (InfoBean) o;
            return Objects.equals(uuid, infoBean.uuid);
        }

        /**
         * Hashes uuid alone to stay consistent with equals.
         */
        @Override
        public int hashCode() {

            return Objects.hash(uuid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is the wire format. The Parcel constructor must read the same fields in
         * the same order and types, or every field after the first mismatch is read wrong.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.uuid);
            dest.writeString(this.n);
            dest.writeString(this.g);
            dest.writeString(this.type_code);
            dest.writeString(this.isonline);
            dest.writeString(this.identify);
            dest.writeString(this.online_icon);
            dest.writeString(this.offline_icon);
            dest.writeString(this.pinyin);
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            dest.writeString(this.an);
            dest.writeString(this.ag);
            // writeTypedList accepts a null list, and createTypedArrayList then gives null back.
            dest.writeTypedList(this.videoList);
            dest.writeTypedList(this.audioList);
            dest.writeInt(this.id);
            dest.writeInt(this.channel);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.name = in.readString();
            this.uuid = in.readString();
            this.n = in.readString();
            this.g = in.readString();
            this.type_code = in.readString();
            this.isonline = in.readString();
            this.identify = in.readString();
            this.online_icon = in.readString();
            this.offline_icon = in.readString();
            this.pinyin = in.readString();
            // Any nonzero byte reads back as true.
            this.isCheck = in.readByte() != 0;
            this.an = in.readString();
            this.ag = in.readString();
            // Uses VideoBean.CREATOR directly because the lists were written typed, without class
            // names.
            this.videoList = in.createTypedArrayList(DeviceInputBean.InfoBean.VideoBean.CREATOR);
            this.audioList = in.createTypedArrayList(DeviceInputBean.InfoBean.VideoBean.CREATOR);
            this.id = in.readInt();
            this.channel = in.readInt();
        }

        /**
         * Creator used by Parcel readers, including readList in DeviceBean, to build InfoBean
         * instances.
         */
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
    }
}
