package com.ixmevex.intelligence.entity

import java.io.Serializable

/**
 * 历史曲线数据 实体对象
 */
data class ChartsData (
    var time: Long,
    var value: String,
) : Serializable
