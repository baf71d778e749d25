package com.ixmevex.intelligence.entity

import java.io.Serializable

/**
 * 类型 选择器对象 数据结构
 */
data class SmallType(
        val code: String? = null,   // 小类型  唯一编码
        val name: String,           // 小类型  名称
        var unitName: String? = null,   // 小类型 单位名称
        var unit: String? = null,       // 小类型 单位
        var image: String? = null       // 小类型 logo
) : Serializable {

    /**
     * Only the name is returned, so list adapters relying on toString display it.
     */
    override fun toString(): String {
        return name
    }
}
