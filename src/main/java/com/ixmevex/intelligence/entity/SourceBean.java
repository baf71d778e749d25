/*
 * Models a device input source that may have child sources. It is Parcelable, writing its fields
 * and then its children recursively, and also Serializable, so it can go into an Intent or Bundle
 * either way.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * An input source of a device (getChildResource). id is "uuid_id_channel"; cat is the source
 * category, identify its kind (e.g. LOCAL); config_type 2 is a sensor. Spinners show toString().
 */
public class SourceBean implements Parcelable, Serializable {

    /**
     * Splitting on "_" gives uuid, id and channel in that order.
     */
    private String id;
    private String name;
    private String cat;
    private String identify;
    private int config_type;
    private List<SourceBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCat() {
        return cat;
    }

    public String getIdentify() {
        return identify;
    }

    public int getConfig_type() {
        return config_type;
    }

    public List<SourceBean> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        // Returns the bare name, so two sources with the same name look identical in a spinner,
        // and a null name gives a null label.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cat);
        dest.writeString(this.identify);
        dest.writeInt(this.config_type);
        // Children go last through writeTypedList, each writing itself recursively;
        // SourceBean(Parcel) reads them last too with this class's CREATOR, and a null list comes
        // back as null.
        dest.writeTypedList(this.children);
    }

    public SourceBean() {
    }

    protected SourceBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cat = in.readString();
        this.identify = in.readString();
        this.config_type = in.readInt();
        this.children = in.createTypedArrayList(SourceBean.CREATOR);
    }

    public static final Creator<SourceBean> CREATOR = new Creator<SourceBean>() {
        @Override
        public SourceBean createFromParcel(Parcel source) {
            return new SourceBean(source);
        }

        @Override
        public SourceBean[] newArray(int size) {
            return new SourceBean[size];
        }
    };
}
