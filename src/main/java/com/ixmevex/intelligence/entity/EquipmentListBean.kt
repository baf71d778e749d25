/*
 * Wraps a list of SourceBean items so it can be passed as a Parcel, and also marks the wrapper as
 * Serializable. Parceling writes the list as a count followed by each item's own fields. It reads
 * the list back through SourceBean.CREATOR, so the write and the read must stay paired.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class EquipmentListBean() : Parcelable, Serializable {
    var info: List<SourceBean>? = null
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(info)
    }


    override fun describeContents(): Int {
        return 0
    }

    protected constructor(parcel: Parcel) : this() {
        info = parcel.createTypedArrayList(SourceBean.CREATOR)
    }



    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EquipmentListBean> {
            override fun createFromParcel(source: Parcel): EquipmentListBean? {
                return EquipmentListBean(source)
            }

            override fun newArray(size: Int): Array<EquipmentListBean?> {
                return arrayOfNulls(size)
            }


        }
    }
}
