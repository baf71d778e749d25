/*
 * Mutable record of eight optional strings and an integer defaulting to 1, flattened into an
 * Android Parcel so it can be passed between components and rebuilt by CREATOR.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

data class RealTime(
    var fullname: String? = null,
    var name: String? = null,
    var flag: String? = null,
    var isonline: Int = 1,
    var typename: String? = null,
    var detec_name: String? = null,
    var maxvalue: String? = null,
    var maxtime: String? = null,
    var typecode: String? = null
) : Parcelable {
    /**
     * A Parcel has no field tags, so these reads must follow writeToParcel's order exactly;
     * swapping two readString calls silently swaps those values, and moving readInt would misread
     * the stream.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(fullname)
        writeString(name)
        writeString(flag)
        writeInt(isonline)
        writeString(typename)
        writeString(detec_name)
        writeString(maxvalue)
        writeString(maxtime)
        writeString(typecode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RealTime> = object : Parcelable.Creator<RealTime> {
            override fun createFromParcel(source: Parcel): RealTime = RealTime(source)
            override fun newArray(size: Int): Array<RealTime?> = arrayOfNulls(size)
        }
    }
}
