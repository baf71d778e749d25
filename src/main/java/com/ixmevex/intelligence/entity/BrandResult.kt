/*
 * Holds a brand lookup response: a status flag, a numeric code, a message and an optional
 * ResultBean whose list carries Brand records. All three levels implement Parcelable, so the whole
 * tree can be passed between Android components. Each level's CREATOR rebuilds it through its
 * protected Parcel constructor. That constructor must read the fields in exactly the order its
 * writeToParcel writes them.
 */
package com.ixmevex.intelligence.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 获取当前用户所在组织下所属项目品牌信息
 */
class BrandResult() : Parcelable {
    var isStatus: Boolean = false
    var code: Int = 0
    var msg: String? = null
    var result: ResultBean? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The boolean is written as a single byte, 1 or 0, and the reader treats any nonzero byte
        // as true.
        dest.writeByte(if (this.isStatus) 1.toByte() else 0.toByte())
        dest.writeInt(this.code)
        dest.writeString(this.msg)
        // The nested ResultBean is written together with its class name, so that readParcelable
        // can locate ResultBean.CREATOR through the given class loader; a null result comes back
        // as null.
        dest.writeParcelable(this.result, flags)
    }

    protected constructor(parcel: Parcel) : this() {
        this.isStatus = parcel.readByte().toInt() != 0
        this.code = parcel.readInt()
        this.msg = parcel.readString()
        this.result = parcel.readParcelable(ResultBean::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ResultBean() : Parcelable {
        var list: MutableList<Brand>? = null

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeList stores a length followed by each Brand as a tagged Parcelable value, and a
            // null list is written with length -1.
            dest.writeList(this.list as List<Any?>?)
        }

        protected constructor(parcel: Parcel) : this() {
            // The list is always created here as an empty ArrayList before reading. As a result, a
            // list that was written as null comes back empty rather than null, and each element is
            // rebuilt through Brand.CREATOR, which is found via Brand's class loader.
            this.list = ArrayList()
            parcel.readList(this.list!! as MutableList<Any?>, Brand::class.java.classLoader)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Brand() : Parcelable {
            var brand_id: String? = null
            var userid: String? = null
            var name: String? = null
            var firmid: String? = null
            var logoimg: String? = null
            var company: String? = null
            var intro: String? = null

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.brand_id)
                dest.writeString(this.userid)
                dest.writeString(this.name)
                dest.writeString(this.firmid)
                dest.writeString(this.logoimg)
                dest.writeString(this.company)
                dest.writeString(this.intro)
            }

            /**
             * All seven strings are read back in the same order writeToParcel wrote them, and any
             * of them may be null.
             */
            protected constructor(parcel: Parcel) : this() {
                this.brand_id = parcel.readString()
                this.userid = parcel.readString()
                this.name = parcel.readString()
                this.firmid = parcel.readString()
                this.logoimg = parcel.readString()
                this.company = parcel.readString()
                this.intro = parcel.readString()
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Brand> {
                    override fun createFromParcel(parcel: Parcel): Brand {
                        return Brand(parcel)
                    }

                    override fun newArray(size: Int): Array<Brand?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ResultBean> {
                override fun createFromParcel(parcel: Parcel): ResultBean {
                    return ResultBean(parcel)
                }

                override fun newArray(size: Int): Array<ResultBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BrandResult> {
            override fun createFromParcel(parcel: Parcel): BrandResult {
                return BrandResult(parcel)
            }

            override fun newArray(size: Int): Array<BrandResult?> {
                return arrayOfNulls(size)
            }
        }
    }

}
