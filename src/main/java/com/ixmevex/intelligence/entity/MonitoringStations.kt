/*
 * Describes a station placed on a map and makes it Parcelable. writeToParcel and the Parcel
 * constructor must handle the eight fields in the same order and types, and Android uses CREATOR
 * to rebuild instances from a parcel. toString returns only the name, or empty text when the name
 * is null.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

data class MonitoringStations(
        var id: Int = 0,
        var name: String? = null,
        var lng: String? = null,
        var lat: String? = null,
        var map_name: String? = null,
        var map_type: Int = 0,
        var map_img: String? = null,
        var map_id: Int = 0) : Parcelable {

    /**
     * Reads int, four strings, int, string, int, which is exactly the order writeToParcel writes
     * them. Any mismatch shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(lng)
        writeString(lat)
        writeString(map_name)
        writeInt(map_type)
        writeString(map_img)
        writeInt(map_id)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun toString(): String {
        return name ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MonitoringStations) return false
        return id == other.id && name == other.name && lng == other.lng && lat == other.lat && map_name == other.map_name && map_type == other.map_type && map_img == other.map_img && map_id == other.map_id
    }


    /**
     * Combines the same eight fields as equals with a multiplier of 31, counting nulls as 0, so
     * equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (lng?.hashCode() ?: 0)
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (map_name?.hashCode() ?: 0)
        result = 31 * result + map_type
        result = 31 * result + (map_img?.hashCode() ?: 0)
        result = 31 * result + map_id
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MonitoringStations> = object : Parcelable.Creator<MonitoringStations> {
            override fun createFromParcel(source: Parcel): MonitoringStations = MonitoringStations(source)
            override fun newArray(size: Int): Array<MonitoringStations?> = arrayOfNulls(size)
        }
    }
}
