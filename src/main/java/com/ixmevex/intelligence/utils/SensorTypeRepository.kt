package com.ixmevex.intelligence.utils

import com.ixmevex.intelligence.entity.SensorType
import com.ixmevex.intelligence.entity.SmallType
import org.litepal.LitePal

/**
 * Sensor types by their code, read from the SensorType rows BackgroundLocationPresenter saves
 * (getSenseDataType: n name, d unit, i icon).
 */
object SensorTypeRepository {

    /**
     * null when the code is unknown or the types are not loaded yet.
     */
    fun findSmallType(code: String?): SmallType? {
        val type = LitePal.findAll(SensorType::class.java).firstOrNull { it.key == code } ?: return null
        return SmallType(type.key, type.n, type.n, type.d, type.i)
    }

    fun findAllSensorTypes(): MutableList<CodeItem> {
        return LitePal.findAll(SensorType::class.java).mapTo(ArrayList()) { CodeItem(it.key, it.n) }
    }
}
