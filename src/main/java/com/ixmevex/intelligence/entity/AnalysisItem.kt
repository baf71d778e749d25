package com.ixmevex.intelligence.entity

/**
 * 图标 实体对象
 */
data class AnalysisItem (
    var name: String,
    var icon: Int
)
