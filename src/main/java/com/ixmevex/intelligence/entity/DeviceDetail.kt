/*
 * Carries a configured device's connection and identity data, and supports both Java serialization
 * and Android Parcel transport. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor, used by CREATOR, reads them back in that same order. smalltype uses
 * NewType's typed-list format while group uses a generic list, so each side must use the matching
 * call.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 设备 数据源
 */
data class DeviceDetail(

    val id: Int,
    val account: String? = null,
    val password: String? = null,
    val address: String? = null,
    val port: Int,
    val config_type:Int,
    val name: String,
    val uuid: String,
    val flag: String,
    var isonline: Int,
    val createtime: Int,
    val identify: String,
    val identify_name: String? = null,
    val smalltype: List<NewType>? = null,
    val group: List<TypesBean.InfoBean>? = null

): Serializable, Parcelable {
    /**
     * Reads run in the same order as writeToParcel. smalltype is rebuilt element by element
     * through NewType.CREATOR. group is always a new ArrayList, so it is never null after
     * unparceling.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(NewType.CREATOR),
        ArrayList<TypesBean.InfoBean>().apply { source.readList(this as MutableList<Any?>, TypesBean.InfoBean::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(account)
        writeString(password)
        writeString(address)
        writeInt(port)
        writeInt(config_type)
        writeString(name)
        writeString(uuid)
        writeString(flag)
        writeInt(isonline)
        writeInt(createtime)
        writeString(identify)
        writeString(identify_name)
        // Pairs with createTypedArrayList(NewType.CREATOR) in the constructor. Writing this with
        // writeList instead would misalign every later read.
        writeTypedList(smalltype)
        // Generic writeList stores each element with its class, so readList needs the InfoBean
        // class loader to resolve the elements.
        writeList(group)
    }

    override fun describeContents() = 0

    /**
     * Replaces the data class default with the same field listing, quoting the non-null strings
     * name, uuid, flag and identify.
     */
    override fun toString(): String {
        return "DeviceDetail(id=$id, account=$account, password=$password, address=$address, port=$port, config_type=$config_type, name='$name', uuid='$uuid', flag='$flag', isonline=$isonline, createtime=$createtime, identify='$identify', identify_name=$identify_name, smalltype=$smalltype, group=$group)"
    }

    companion object {
        /**
         * Exposed as a static field so the Parcelable framework can find it by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceDetail> = object : Parcelable.Creator<DeviceDetail> {
            override fun createFromParcel(source: Parcel): DeviceDetail = DeviceDetail(source)
            override fun newArray(size: Int): Array<DeviceDetail?> = arrayOfNulls(size)
        }
    }
}
