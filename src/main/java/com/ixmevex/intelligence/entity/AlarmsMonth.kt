package com.ixmevex.intelligence.entity

/**
 * 依据传感器分、月获取报警次数 实体对象
 */
data class AlarmsMonth (
    var name: String,
    var sub_name: String? = null,
    var value: Int = 0,
)
