/*
 * Sorts output rows by name ascending; rows with a null name come first.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import com.ixmevex.intelligence.entity.FastBroadOutBean

class NameComparator : Comparator<FastBroadOutBean> {
    override fun compare(o1: FastBroadOutBean?, o2: FastBroadOutBean?): Int =
        compareValues(o1?.name, o2?.name)
}
