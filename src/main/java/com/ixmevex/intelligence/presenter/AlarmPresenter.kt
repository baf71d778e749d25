/*
 * Backs an alarm detail screen: it fetches one alarm point's details, changes an alarm point's
 * level, and starts or stops a live session that invites a list of devices. Server calls go
 * through HttpUtil with JsonCall callbacks. When a reply arrives, the AlarmDetailView gets either
 * the data or the server message. When getTokenSucceed fires, the same request is sent again with
 * the same arguments. The live session object is kept in p3 from startLive2 until stopLive calls
 * Stop on it.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.AlarmPoint
import com.ixmevex.intelligence.entity.AlarmPointDetail
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.VideoParamStore
import com.ixmevex.intelligence.view.AlarmDetailView
import entity.DeviceBean
import briletor.PgLive
import sdk.P2PSdk

class AlarmPresenter constructor(view: AlarmDetailView) : BasePresenter<AlarmDetailView>() {
    /**
     * This is null until startLive2 runs and null again after stopLive. Every use is a safe call,
     * so stopping when nothing was started does nothing.
     */
    private var p3: PgLive? = null

    init {
        attachView(view)
    }

    fun loadAlarmPoint(pid: Int) {
        HttpUtil.getAlarmPointDevice(this, pid.toString(), object : JsonCall<HttpComResult<AlarmPointDetail>>() {
            override fun getTokenSucceed(token: String?) {
                loadAlarmPoint(pid)
            }

            override fun onSuccessComplete(info: HttpComResult<AlarmPointDetail>?) {
                if (info != null) {
                    // info.data is shown only when isStatus is set.
                    if (info.isStatus) {
                        view.showAlarmPointDetail(info.data)
                    } else {
                        view.showAlarmMessage(info.msg)
                    }
                }
            }
        })

    }

    fun stopLive() {
        p3?.Stop()
        p3 = null
    }

    fun startLive2(allDeviceList: ArrayList<DetecDevice>) {
        val param = VideoParamStore.loadLiveParam(CommonUtils.getAppContext())
        // The field is assigned before the invite list is set, because setInviteList is called
        // through it. If startLive returns null, the invite step is skipped.
        p3 = P2PSdk.getInstance().startLive(param, CommonUtils.getAppContext(), 3, null)
        val deviceBeans = ArrayList<DeviceBean.InfoBean>()
        for (device in allDeviceList) {
            var deviceBean = DeviceBean.InfoBean()
            // Each device's flag becomes the uuid of one invite entry, so an empty device list
            // gives an empty invite list.
            deviceBean.uuid = device.flag
            deviceBeans.add(deviceBean)
        }
        p3?.setInviteList(deviceBeans, "喊话", P2PSdk.getInstance().deviceName)
    }

    fun setAlarmPointStatus(bean: AlarmPoint, level: Int) {
        HttpUtil.setAlarmPointStatus(this, bean.id.toString(), level.toString(), object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String?) {
                setAlarmPointStatus(bean, level)
            }

            override fun onSuccessComplete(info: HttpComResult<Void>?) {
                if (info != null) {
                    if (info.isStatus) {
                        // The view receives the level that was requested, not a value read from
                        // the reply.
                        view.setAlarmLevel(level)
                    } else {
                        view.showAlarmMessage(info.msg)
                    }
                }
            }
        })
    }
}
