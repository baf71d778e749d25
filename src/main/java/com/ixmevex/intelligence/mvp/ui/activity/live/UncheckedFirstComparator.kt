/*
 * Sorts unchecked rows before checked ones, since false compares below true in Boolean order.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import com.ixmevex.intelligence.entity.FastBroadOutBean

class UncheckedFirstComparator : Comparator<FastBroadOutBean> {
    override fun compare(o1: FastBroadOutBean?, o2: FastBroadOutBean?): Int =
        compareValues(o1?.isCheck as Boolean, o2?.isCheck as Boolean)
}
