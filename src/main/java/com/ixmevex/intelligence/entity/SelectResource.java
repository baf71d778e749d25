/*
 * Wraps an organisation's resources as a tree of InfoBean nodes, each holding its children. Nodes
 * are Parcelable, writing their whole subtree, and compare by id alone, so a node rebuilt from a
 * Parcel finds its original in a list or set.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * getResourceByOrg answer: the organisation's resources as a tree. parent is filled in by the
 * picker; check is its selection.
 */
public class SelectResource {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Two InfoBeans are equal when their ids are, so a resource passed back through an Intent
     * still matches the one in the tree.
     */
    public static class InfoBean implements Parcelable {

        private String id;
        private String name;
        /**
         * Written to and read from the Parcel like the other fields, so a value the picker set
         * survives a trip through an Intent.
         */
        private String parent;
        private boolean check;
        private List<InfoBean> children;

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

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public List<InfoBean> getChildren() {
            return children;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof InfoBean)) return false;
            // Only id counts: check, name, parent and children are ignored, so a checked copy
            // equals its unchecked original; a null id equals nothing but the same object.
            return id != null && id.equals(((InfoBean) o).id);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal ids give equal hashes, and every null-id node hashes to 0.
            return id != null ? id.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.parent);
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            // writeTypedList calls writeToParcel on each child, so the subtree is written depth
            // first; a null list is written as a marker and read back as null.
            dest.writeTypedList(this.children);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.parent = in.readString();
            this.check = in.readByte() != 0;
            // Comes last to mirror the write order; createTypedArrayList rebuilds each child
            // through this same CREATOR, recursing down the tree.
            this.children = in.createTypedArrayList(InfoBean.CREATOR);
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
