/*
 * Selectable entry that is both Parcelable and Serializable; its identity rests only on flag and
 * t, so name, fullname and isCheck never affect equality.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SensorSource(
    var name: String,
    var fullname: String,
    var flag: String,
    var t: String,
    var isCheck: Boolean = false
) : Parcelable, Serializable {
    /**
     * Two instances with the same flag and t are equal even if only one is checked, so set and
     * list lookups ignore selection state.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is SensorSource) {
            return flag == other.flag && t == other.t
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, which keeps hash-based collections consistent.
        return 31 * flag.hashCode() + t.hashCode()
    }

    /**
     * isCheck travels as an Int: the writer puts 1 for true and 0 for false, and only 1 reads back
     * as true.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(fullname)
        writeString(flag)
        writeString(t)
        writeInt((if (isCheck) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SensorSource> = object : Parcelable.Creator<SensorSource> {
            override fun createFromParcel(source: Parcel): SensorSource = SensorSource(source)
            override fun newArray(size: Int): Array<SensorSource?> = arrayOfNulls(size)
        }
    }
}
