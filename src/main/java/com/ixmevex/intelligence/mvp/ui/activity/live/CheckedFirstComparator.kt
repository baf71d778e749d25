/*
 * Sorts checked rows first, by comparing in reverse; rows with null beans sort last.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import com.ixmevex.intelligence.entity.FastBroadOutBean

class CheckedFirstComparator : Comparator<FastBroadOutBean> {
    override fun compare(o1: FastBroadOutBean?, o2: FastBroadOutBean?): Int =
        compareValues(o2?.isCheck, o1?.isCheck) 
}
