/*
 * Describes one device in a project partition: its id, partition flag, identifier, online, alarm
 * and protection codes, and a status value. It is Parcelable so it can be passed between Android
 * components.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 项目下某个分区中所属专归属的设备信息
 */
data class Children(
    // 设备id
    val detection_id: Int,
    // 分区 0:默认 1:第一分区 2:第二分区 3:第三分区 4:超级分区 5:所有分区
    val flag: String,
    // 设备的名称
    val fullname: String? = null,
    // 空气盒子或空气管家或基站的标识指
    val identify: String,
    // 是否在线 0:表示未激活 1:表示离线 2:表示在线
    val isonline: Int,
    // 是否报警
    val isalarm: Int,
    val notprotect: Int,
    // 设备状态 0 无 1 正常  2 低风险 3 中风险 4 高风险
    var maxvalue: String? = null
) : Parcelable {
    /**
     * Values are read in the exact order writeToParcel writes them. flag and identify are forced
     * non-null with !!, so a null there throws, while fullname and maxvalue may come back null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString(),
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * The integer codes are written unchanged, so for example isonline 2 (online) is still 2 after
     * the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(detection_id)
        writeString(flag)
        writeString(fullname)
        writeString(identify)
        writeInt(isonline)
        writeInt(isalarm)
        writeInt(notprotect)
        writeString(maxvalue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Children> = object : Parcelable.Creator<Children> {
            override fun createFromParcel(source: Parcel): Children = Children(source)
            override fun newArray(size: Int): Array<Children?> = arrayOfNulls(size)
        }
    }
}
