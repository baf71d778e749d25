/*
 * Holds a code, a name and a check flag so the object can pass between Android components either
 * by Java serialization or as a Parcelable.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NewType(
    var code: String?,
    var name: String?,
    var check: Boolean = false
) : Serializable, Parcelable {

    /**
     * Gives the name, or an empty string when it is null, so string conversion never yields the
     * text "null".
     */
    override fun toString(): String {
        return name ?: ""
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, and check is true only
     * when the stored int is 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(code)
            writeString(name)
            // The Boolean is written as 1 or 0 to match the read in the Parcel constructor.
            writeInt((if (check) 1 else 0))
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewType> = object : Parcelable.Creator<NewType> {
            override fun createFromParcel(source: Parcel): NewType = NewType(source)
            override fun newArray(size: Int): Array<NewType?> = arrayOfNulls(size)
        }
    }
}
