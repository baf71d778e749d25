/*
 * Holds a list of InfoBean entries, each with an id, name, logoimg and code, and lets the whole
 * list travel through a Parcel. The outer bean writes the list with writeList and reads it back
 * into a fresh ArrayList using InfoBean's class loader. Each InfoBean writes its int and then its
 * three strings, and reads them in the same order.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrgListBean implements Parcelable {

    /**
     * Null until set; after unparceling it is always a new ArrayList.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.info);
    }

    public OrgListBean() {
    }

    protected OrgListBean(Parcel in) {
        // Created first because readList only adds to an existing list.
        this.info = new ArrayList<InfoBean>();
        in.readList(this.info, InfoBean.class.getClassLoader());
    }

    public static final Creator<OrgListBean> CREATOR = new Creator<OrgListBean>() {
        @Override
        public OrgListBean createFromParcel(Parcel source) {
            return new OrgListBean(source);
        }

        @Override
        public OrgListBean[] newArray(int size) {
            return new OrgListBean[size];
        }
    };

    public static class InfoBean implements Parcelable {

        private int id;
        private String name;
        private String logoimg;
        private String code;


        public String getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

        public String getLogoimg() {
            return logoimg;
        }

        public String getName() {
            return name;
        }


        public void setCode(String code) {
            this.code = code;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogoimg(String logoimg) {
            this.logoimg = logoimg;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is id, name, logoimg, code. The Parcel constructor reads in the same
            // order, so any change must be made in both places.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.logoimg);
            dest.writeString(this.code);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.logoimg = in.readString();
            this.code = in.readString();
        }

        /**
         * Lets Android rebuild an InfoBean, for example when readList meets one inside the outer
         * list, and allocate InfoBean arrays.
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
