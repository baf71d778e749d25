/*
 * mergeDeviceInfo finds the entry with item's uuid, copies item's audioList and videoList onto
 * that existing object and returns true, or returns false with the list unchanged. isNewVideo
 * answers false only when an entry matches on uuid, channel and id together. Both functions cast
 * every element, so an element of another type throws ClassCastException.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import entity.DeviceBean
import entity.DeviceInputBean

fun <E> mergeDeviceInfo(mList: ArrayList<E>, item: E): Boolean {

    val bean = item as DeviceBean.InfoBean

    for (element in mList) {

        val device = element as DeviceBean.InfoBean

        if (device.uuid == bean.uuid) {

            device.audioList = bean.audioList

            device.videoList = bean.videoList

            return true
        }
    }

    return false
}

fun <E> isNewVideo(audioList: List<E>, item: E): Boolean {

    val target = item as DeviceInputBean.InfoBean.VideoBean

    for (element in audioList) {

        val video = element as DeviceInputBean.InfoBean.VideoBean

        if (video.uuid == target.uuid && video.channel == target.channel
            && video.id == target.id) {

            return false
        }
    }

    return true
}
