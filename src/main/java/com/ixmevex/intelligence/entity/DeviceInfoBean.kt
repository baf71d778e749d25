/*
 * Carries a list of device records between Android components as a Parcel. The outer class passes
 * each element to InfoBean's writeToParcel and rebuilds it through InfoBean.CREATOR, so both
 * levels depend on reading fields back in exactly the order they were written.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

class DeviceInfoBean() :Parcelable{
    var info: List<InfoBean>? = null

    /**
     * Writes the element count and then each record in turn. A null list is written as null and
     * comes back null, not empty.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(info)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(parcel: Parcel) : this() {
        info = parcel.createTypedArrayList(InfoBean.CREATOR)
    }


    /**
     * Holds one device record. Apart from id and isCheck, every value, port included, is a
     * nullable string.
     */
    class InfoBean() : Parcelable {
        var id: Int = 0
        var name: String? = null
        var uuid: String? = null
        var isonline: String? = null
        var issystemcreate: String? = null
        var type_code: String? = null
        var spec_id: String? = null
        var brand_id: String? = null
        var group_id: String? = null
        var account: String? = null
        var password: String? = null
        var address: String? = null
        var port: String? = null

        var isCheck: Boolean = false

        var user_id: String? = null

        /**
         * A null name yields the text "null" through Kotlin's nullable toString instead of
         * throwing.
         */
        override fun toString(): String {
            return name.toString()
        }

        /**
         * Fields are written in a fixed order that the Parcel constructor reads back one for one.
         * A new field must go at the same position in both, or every later value is read shifted.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
            dest.writeString(uuid)
            dest.writeString(isonline)
            dest.writeString(issystemcreate)
            dest.writeString(type_code)
            dest.writeString(spec_id)
            dest.writeString(brand_id)
            dest.writeString(group_id)
            dest.writeString(account)
            dest.writeString(password)
            dest.writeString(address)
            dest.writeString(port)
            // The flag travels as one byte: 1 for true and 0 for false.
            dest.writeByte(if (isCheck) 1 else 0)
            dest.writeString(user_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            name = parcel.readString()
            uuid = parcel.readString()
            isonline = parcel.readString()
            issystemcreate = parcel.readString()
            type_code = parcel.readString()
            spec_id = parcel.readString()
            brand_id = parcel.readString()
            group_id = parcel.readString()
            account = parcel.readString()
            password = parcel.readString()
            address = parcel.readString()
            port = parcel.readString()
            // Any nonzero byte counts as true.
            isCheck = parcel.readByte() != 0.toByte()
            user_id = parcel.readString()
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
        val CREATOR: Parcelable.Creator<DeviceInfoBean> = object : Parcelable.Creator<DeviceInfoBean> {
            override fun createFromParcel(source: Parcel): DeviceInfoBean? {
                return DeviceInfoBean(source)
            }

            override fun newArray(size: Int): Array<DeviceInfoBean?> {
                return arrayOfNulls(size)
            }

        }
    }







}
