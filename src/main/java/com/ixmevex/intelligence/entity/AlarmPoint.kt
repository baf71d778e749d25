/*
 * Holds a map point whose coordinates are strings and whose alarm state is an integer defaulting
 * to 0, with hand-written Parcelable support.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

data class AlarmPoint(
    val id: Int,
    var name: String? = null,
    var lng: String? = null,
    var lat: String? = null,
    var isalarm: Int = 0
) : Parcelable {
    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for it when
         * rebuilding parcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmPoint> = object : Parcelable.Creator<AlarmPoint> {
            override fun createFromParcel(source: Parcel): AlarmPoint = AlarmPoint(source)
            override fun newArray(size: Int): Array<AlarmPoint?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    /**
     * Writes id, name, lng, lat, isalarm; the Parcel constructor reads in this same order, so
     * change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(lng)
        writeString(lat)
        writeInt(isalarm)
    }

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )
}
