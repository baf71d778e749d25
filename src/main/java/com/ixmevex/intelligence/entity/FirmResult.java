/*
 * Unwraps an organisation search answer through two nested levels, result and then list, down to
 * ListBean entries. Only ListBean implements Parcelable, so a single organisation can be handed to
 * another screen without its wrappers. ListBean has getters only, and apart from its Parcel
 * constructor nothing here sets its fields.
 */
package com.ixmevex.intelligence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Organisation search result; a ListBean is the organisation AddOrganActivity edits.
 */
public class FirmResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Parcelable {

            /**
             * The id is a string, not a number, unlike the int ids in the other beans.
             */
            private String id;
            private String name;
            private String logoimg;
            private String intro;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogoimg() {
                return logoimg;
            }

            public String getIntro() {
                return intro;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The four strings must be read back in this same order, or the values land in the
                // wrong fields with no error.
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.logoimg);
                dest.writeString(this.intro);
            }

            /**
             * Lets a ListBean be made without a Parcel; its fields are then all null.
             */
            public ListBean() {
            }

            protected ListBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.logoimg = in.readString();
                this.intro = in.readString();
            }

            /**
             * Parcelable finds this field by the name CREATOR; it rebuilds one organisation
             * through the Parcel constructor.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }
}
