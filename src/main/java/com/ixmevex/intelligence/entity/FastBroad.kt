/*
 * Describes a splitter by name, usage state and id, and parcels those three values in that order.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

// 可广播的分屏器
data class FastBroad(
    var name: String,
    var type:Int = 0,// 0 无人使用 1 被某个桌面广播 2被其它节点电脑使用
    var id:Int
): Parcelable {
    /**
     * Reads name, type and id in the order writeToParcel writes them. The !! turns a null name
     * into a NullPointerException rather than breaking the non-null property.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt(type)
        writeInt(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FastBroad> = object : Parcelable.Creator<FastBroad> {
            override fun createFromParcel(source: Parcel): FastBroad = FastBroad(source)
            override fun newArray(size: Int): Array<FastBroad?> = arrayOfNulls(size)
        }
    }
}
