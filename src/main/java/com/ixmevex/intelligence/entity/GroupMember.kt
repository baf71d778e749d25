/*
 * Carries a list of member records between Android components as a Parcel. Unlike DeviceInfoBean,
 * the outer list goes through writeList and readList. These write each element as a generic value
 * and need InfoBean's class loader to rebuild it. Each InfoBean still writes and reads its five
 * strings in one fixed order.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

class GroupMember() : Parcelable {
    var info: List<InfoBean>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(info)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * info is set to a fresh ArrayList before readList fills it, so a rebuilt GroupMember always
     * has a non-null list.
     */
    protected constructor(parcel: Parcel) : this() {
        info = ArrayList<InfoBean>()
        parcel.readList(info, InfoBean::class.java.classLoader)
    }



    class InfoBean() : Parcelable {
        var id: String? = null
        var username: String? = null
        var usercode: String? = null
        var mobile: String? = null
        var avatar: String? = null

        /**
         * Writes id, username, usercode, mobile and avatar in the order the Parcel constructor
         * reads them. Reordering either side shifts every later field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(username)
            dest.writeString(usercode)
            dest.writeString(mobile)
            dest.writeString(avatar)
        }

        override fun describeContents(): Int {
            return 0
        }

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            username = parcel.readString()
            usercode = parcel.readString()
            mobile = parcel.readString()
            avatar = parcel.readString()
        }



        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InfoBean> = object : Parcelable.Creator<InfoBean> {
                override fun createFromParcel(source: Parcel): InfoBean? {
                    return InfoBean(source)
                }

                override fun newArray(size: Int): Array<InfoBean?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupMember> = object : Parcelable.Creator<GroupMember> {
            override fun createFromParcel(source: Parcel): GroupMember? {
                return GroupMember(source)
            }

            override fun newArray(size: Int): Array<GroupMember?> {
                return arrayOfNulls(size)
            }

        }
    }
}
