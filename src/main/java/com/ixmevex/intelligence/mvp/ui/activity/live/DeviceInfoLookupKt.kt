/*
 * Returns the first element whose uuid equals the given one, casting each to DeviceBean.InfoBean,
 * or null when none matches.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import entity.DeviceBean

fun <E> findDeviceInfo(mList: ArrayList<E>, uuid: String?): DeviceBean.InfoBean? {

    for (element in mList) {

        val device = element as DeviceBean.InfoBean

        if (uuid == device.uuid) {
            return device;
        }
    }

    return null
}
