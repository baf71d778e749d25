/*
 * Four-string value that can be passed between Android components as a Parcelable, so the Parcel
 * constructor and writeToParcel must handle the fields in the same order.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

@Suppress("PropertyName")
data class Value(
        val t: String,
        val n: String,
        val d: String,
        val v: String
): Parcelable {

    /**
     * Reads t, n, d and v in the order writeToParcel wrote them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(t)
        writeString(n)
        writeString(d)
        writeString(v)
    }

    /**
     * The contents hold no file descriptors, so this is 0.
     */
    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Value> = object : Parcelable.Creator<Value> {
            override fun createFromParcel(source: Parcel): Value = Value(source)
            override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "Value(t=$t, n=$n, d=$d, v=$v)"
    }
}
