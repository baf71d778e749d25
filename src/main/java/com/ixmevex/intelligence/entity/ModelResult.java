/*
 * Response wrapper holding a status flag, a code, a message and a result bean whose list holds
 * Model entries of seven strings each. All three levels implement Parcelable, so a whole result
 * can be sent through a Parcel. ModelResult writes its result with writeParcelable, ResultBean
 * writes its list with writeList, and each Model writes its strings one by one. Every reading
 * constructor mirrors its writer's order.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelResult implements Parcelable {

    private ResultBean result;
    /**
     * status, code and msg are set independently; nothing here keeps them consistent with each
     * other.
     */
    private boolean status;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status goes out as one byte, 1 for true and 0 for false. The reader turns any non-zero
        // byte back into true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // Written last, so it must also be read last. writeParcelable records the object's class
        // name so the reader can find ResultBean's CREATOR.
        dest.writeParcelable(this.result, flags);
    }

    public ModelResult() {
    }

    /**
     * Reads status, code, msg and result in the write order. ResultBean's class loader is passed
     * so the nested object's class can be resolved.
     */
    protected ModelResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.code = in.readInt();
        this.msg = in.readString();
        this.result = in.readParcelable(ResultBean.class.getClassLoader());
    }

    public static final Creator<ModelResult> CREATOR = new Creator<ModelResult>() {
        @Override
        public ModelResult createFromParcel(Parcel source) {
            return new ModelResult(source);
        }

        @Override
        public ModelResult[] newArray(int size) {
            return new ModelResult[size];
        }
    };

    public static class ResultBean implements Parcelable {
        /**
         * Null until set. After unparceling it is always a new ArrayList, filled from the Parcel.
         */
        private List<Model> list;

        public List<Model> getList() {
            return list;
        }

        public void setList(List<Model> list) {
            this.list = list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList writes each element with a type marker, so each Model element is written
            // through its own writeToParcel.
            dest.writeList(this.list);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            // The list must exist before readList, which adds to it. Model's class loader lets the
            // elements be rebuilt through Model.CREATOR.
            this.list = new ArrayList<Model>();
            in.readList(this.list, Model.class.getClassLoader());
        }

        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        /**
         * One entry of seven strings, marking_id, brand_id, name, firmid, userid, intro and event,
         * each null until set.
         */
        public static class Model implements Parcelable {

            private String marking_id;
            private String brand_id;
            private String name;
            private String firmid;
            private String userid;
            private String intro;
            private String event;

            public String getBrand_id() {
                return brand_id;
            }

            public String getEvent() {
                return event;
            }

            public String getFirmid() {
                return firmid;
            }

            public String getIntro() {
                return intro;
            }

            public String getMarking_id() {
                return marking_id;
            }

            public String getName() {
                return name;
            }

            public String getUserid() {
                return userid;
            }

            public void setBrand_id(String brand_id) {
                this.brand_id = brand_id;
            }

            public void setEvent(String event) {
                this.event = event;
            }

            public void setFirmid(String firmid) {
                this.firmid = firmid;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setMarking_id(String marking_id) {
                this.marking_id = marking_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // These seven writes and the seven reads in the Parcel constructor must stay in
                // the same order. All are strings, so a swap would not fail; it would put values
                // in the wrong fields.
                dest.writeString(this.marking_id);
                dest.writeString(this.brand_id);
                dest.writeString(this.name);
                dest.writeString(this.firmid);
                dest.writeString(this.userid);
                dest.writeString(this.intro);
                dest.writeString(this.event);
            }

            public Model() {
            }

            protected Model(Parcel in) {
                this.marking_id = in.readString();
                this.brand_id = in.readString();
                this.name = in.readString();
                this.firmid = in.readString();
                this.userid = in.readString();
                this.intro = in.readString();
                this.event = in.readString();
            }

            public static final Creator<Model> CREATOR = new Creator<Model>() {
                @Override
                public Model createFromParcel(Parcel source) {
                    return new Model(source);
                }

                @Override
                public Model[] newArray(int size) {
                    return new Model[size];
                }
            };
        }
    }
}
