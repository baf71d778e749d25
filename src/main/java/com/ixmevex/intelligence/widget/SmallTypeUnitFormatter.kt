package com.ixmevex.intelligence.widget

import b.b.a.a.c.d_2
import com.github.mikephil.charting.components.AxisBase
import com.ixmevex.intelligence.entity.SmallType

/**
 * 图标纵坐标显示单位
 */
internal class SmallTypeUnitFormatter(private val type: SmallType) : d_2 {
    /**
     * Cuts at "." and appends the type's unit, for example 12.7f gives "12" plus the unit. Large
     * values in E notation keep only the leading digit.
     */
    override fun a(value: Float, axis: AxisBase?): String {
        return "${value.toString().split(".")[0]}${type.unit}"
    }
}
