/*
 * Event object that carries a fixed message string plus optional payloads attached through
 * setters: three strings, an index, socket data, two request beans, a SurfaceView, a widget, an
 * orientation, a broadcast message, a string array and a list of checks. It implements both
 * Serializable and Parcelable. The Parcelable path carries only the message, the three strings,
 * index and orientation. toString prints every field, listing the string array's contents.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceView;

import com.ixmevex.intelligence.widget.BaseCommonWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import entity.RequestBean;

public class MessageEvent implements Serializable, Parcelable {
    /**
     * Final and public: fixed by a constructor and read directly, with no getter or setter.
     */
    public final String message;
    private String sObj;
    private String sPeer;
    private String sParam;
    private int index;
    private SocketMessage.Data mData;
    /**
     * mBean and mRequestBean are both entity.RequestBean but are separate fields with separate
     * accessors. setBean leaves getRequestBean unchanged, and setRequestBean leaves getBean
     * unchanged.
     */
    private RequestBean mBean;
    private SurfaceView mSurfaceView;
    /**
     * The volatile fields make a write from one thread visible to a later read on another without
     * locking. The non-volatile fields have no such guarantee.
     */
    private volatile entity.RequestBean mRequestBean;
    private volatile BaseCommonWidget mCommonWidget;
    private int orientation;
    private volatile entity.BroadMsg mBroadMsg;
    private String[] mStrings;
    private ArrayList<String> mChecks;

    public MessageEvent(String message) {
        this.message = message;
    }

    public RequestBean getBean() {
        return mBean;
    }

    public entity.BroadMsg getBroadMsg() {
        return mBroadMsg;
    }

    public ArrayList<String> getChecks() {
        return mChecks;
    }

    public BaseCommonWidget getCommonWidget() {
        return mCommonWidget;
    }

    public SocketMessage.Data getData() {
        return mData;
    }

    public int getIndex() {
        return index;
    }

    public int getOrientation() {
        return orientation;
    }

    public entity.RequestBean getRequestBean() {
        return mRequestBean;
    }

    public String[] getStrings() {
        return mStrings;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public String getsObj() {
        return sObj;
    }

    public String getsParam() {
        return sParam;
    }

    public String getsPeer() {
        return sPeer;
    }

    public void setBean(RequestBean bean) {
        mBean = bean;
    }

    public void setBroadMsg(entity.BroadMsg broadMsg) {
        mBroadMsg = broadMsg;
    }

    public void setChecks(ArrayList<String> checks) {
        mChecks = checks;
    }

    public void setCommonWidget(BaseCommonWidget commonWidget) {
        mCommonWidget = commonWidget;
    }

    public void setData(SocketMessage.Data data) {
        mData = data;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRequestBean(entity.RequestBean requestBean) {
        mRequestBean = requestBean;
    }

    public void setStrings(String[] strings) {
        mStrings = strings;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setsObj(String sObj) {
        this.sObj = sObj;
    }

    public void setsParam(String sParam) {
        this.sParam = sParam;
    }

    public void setsPeer(String sPeer) {
        this.sPeer = sPeer;
    }

    @Override
    public String toString() {
        // The array goes through Arrays.asList because an array's own toString prints only a type
        // tag and hash. A null array prints as the text null.
        return "MessageEvent{" +
                "message='" + message + '\'' +
                ", sObj='" + sObj + '\'' +
                ", sPeer='" + sPeer + '\'' +
                ", sParam='" + sParam + '\'' +
                ", index=" + index +
                ", mData=" + mData +
                ", mBean=" + mBean +
                ", mSurfaceView=" + mSurfaceView +
                ", mRequestBean=" + mRequestBean +
                ", mCommonWidget=" + mCommonWidget +
                ", orientation=" + orientation +
                ", mBroadMsg=" + mBroadMsg +
                ", mStrings=" + (mStrings == null ? "null" : Arrays.asList(mStrings).toString()) +
                ", mChecks=" + mChecks +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field: message, sObj, sPeer,
        // sParam, then index and orientation. The fields not written here (data, beans,
        // SurfaceView, widget, broadcast message, strings array, checks) are null on an object
        // rebuilt from a Parcel.
        dest.writeString(this.message);
        dest.writeString(this.sObj);
        dest.writeString(this.sPeer);
        dest.writeString(this.sParam);
        dest.writeInt(this.index);
        dest.writeInt(this.orientation);
    }

    /**
     * Reads in exactly the write order. Swapping two reads would put one string's value in another
     * field or misread the two ints.
     */
    protected MessageEvent(Parcel in) {
        this.message = in.readString();
        this.sObj = in.readString();
        this.sPeer = in.readString();
        this.sParam = in.readString();
        this.index = in.readInt();
        this.orientation = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed MessageEvent
     * arrays.
     */
    public static final Creator<MessageEvent> CREATOR = new Creator<MessageEvent>() {
        @Override
        public MessageEvent createFromParcel(Parcel source) {
            return new MessageEvent(source);
        }

        @Override
        public MessageEvent[] newArray(int size) {
            return new MessageEvent[size];
        }
    };
}
