/*
 * Sensor type record stored through LitePal, whose base class supplies save and query methods.
 */
package com.ixmevex.intelligence.entity

import org.litepal.crud.LitePalSupport

data class SensorType(
        val n: String,
        val d: String,
        val i: String,           // 选中值
        val key: String,
        val ib: String           // 底色
) : LitePalSupport()
