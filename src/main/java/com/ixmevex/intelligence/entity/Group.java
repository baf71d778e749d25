/*
 * Represents one department together with its nested sub-departments, so a single Group parcels
 * and restores its whole subtree.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A department with its sub-departments. up records whether its row was toggled away from its
 * adapter's default state.
 */
public class Group implements Parcelable {

    private int id;
    private String name;
    private List<Group> children;
    private boolean up;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Group> getChildren() {
        return children;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // Each child is written through its own writeToParcel, so the whole tree below goes into
        // the parcel. A null list is written as a marker and read back as null, not as an empty
        // list.
        dest.writeTypedList(this.children);
        // The boolean goes in as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.up ? (byte) 1 : (byte) 0);
    }

    public Group() {
    }

    protected Group(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Uses this class's own CREATOR, so each child is rebuilt through this constructor at
        // every depth of the tree.
        this.children = in.createTypedArrayList(Group.CREATOR);
        this.up = in.readByte() != 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
