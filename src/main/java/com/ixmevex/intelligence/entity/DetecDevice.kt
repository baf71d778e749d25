/*
 * Holds one detected device's status fields and carries it across Android Parcels. writeToParcel
 * writes every field in declaration order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so both lists must always change together.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 设备 数据源
 */
data class DetecDevice (

    val detection_id: Int = 0,
    var flag: String? = null,
    var name: String? = null,
    var fullname: String? = null,
    var identify: String? = null,
    val isonline: Int = 0,
    var isalarm: Int = 0,
    var notprotect: Int = 0,
    val values: List<Value>? = null,
    var time : String? = null,
    var sType : String? = null,
    var isCheck:Boolean= false

): Parcelable {
    /**
     * Each read must match the type and position of the matching write below. values is always
     * rebuilt as a new ArrayList, so it is never null after unparceling.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        ArrayList<Value>().apply { source.readList(this as MutableList<Any?>, Value::class.java.classLoader) },
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(detection_id)
        writeString(flag)
        writeString(name)
        writeString(fullname)
        writeString(identify)
        writeInt(isonline)
        writeInt(isalarm)
        writeInt(notprotect)
        writeList(values)
        writeString(time)
        writeString(sType)
        // isCheck is sent as 1 or 0, and the constructor treats only 1 as true.
        writeInt((if (isCheck) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetecDevice> = object : Parcelable.Creator<DetecDevice> {
            override fun createFromParcel(source: Parcel): DetecDevice = DetecDevice(source)
            override fun newArray(size: Int): Array<DetecDevice?> = arrayOfNulls(size)
        }
    }
}
