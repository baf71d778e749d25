package com.ixmevex.intelligence.entity

/**
 * One month's alarm counts per alarm name, for a stacked bar. Every name starts at 0, and rows
 * for the same name are added up.
 */
class AlarmData(names: List<String>) {
    val mHashMap = HashMap<String, Float>()

    init {
        names.forEach { mHashMap[it] = 0f }
    }

    fun modifyAtt(name: String?, value: Int) {
        if (name != null) {
            mHashMap[name] = (mHashMap[name] ?: 0f) + value
        }
    }
}
