/*
 * Carries an invite record, made of a uuid and a name plus three integer fields, as a Parcelable;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

data class BroadInvite(
    val uuid: String,
    var n: Int = 0,
    var g: Int = 0,
    var name: String,
    var t: Int = 0
) : Parcelable {
    /**
     * Both strings are forced non-null with !!, so a parcel that holds null for uuid or name
     * throws here instead of building an object.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
        writeInt(n)
        writeInt(g)
        writeString(name)
        writeInt(t)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BroadInvite> = object : Parcelable.Creator<BroadInvite> {
            override fun createFromParcel(source: Parcel): BroadInvite = BroadInvite(source)
            override fun newArray(size: Int): Array<BroadInvite?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "BroadInvite(uuid=$uuid, n=$n, g=$g, name=$name, t=$t)"
    }
}
