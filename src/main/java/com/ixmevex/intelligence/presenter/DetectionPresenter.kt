/*
 * Drives a detection screen: it loads a monitoring station's detected devices, changes the
 * station's detection status or a device's settings through HttpUtil, and starts or stops a live
 * invite session through P2PSdk. Each HTTP call uses a JsonCall whose getTokenSucceed reissues the
 * same call with the same arguments, and a result reaches the view only while a view is attached.
 * The PgLive session is held in pgLive from startLiveInvite until stopLive clears it. The login
 * info read at construction supplies only the username shown in the invite.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.VideoParamStore
import com.ixmevex.intelligence.view.DetecDeviceView
import entity.DeviceBean
import briletor.PgLive
import sdk.P2PSdk

class DetectionPresenter(view: DetecDeviceView, private var context: Context?) : BasePresenter<DetecDeviceView>() {

    private val loginBean: LoginBean
    private var pgLive: PgLive? = null

    init {
        attachView(view)
        // Read once at construction; startLiveInvite uses its username for the invite text.
        loginBean = LoginStorage.loadLoginInfo(context, "UserInfo") as LoginBean
    }

    override fun detachView() {
        super.detachView()
        // Releases the context reference so the presenter no longer holds it after the view is
        // detached.
        context = null
    }

    fun stopLive() {
        pgLive?.Stop()
        // Clearing the field makes a later stopLive do nothing until startLiveInvite creates a new
        // session.
        pgLive = null
    }

    fun loadDetecDevice(bean: MonitoringStations) {
        val callback = object : JsonCall<HttpComResult<Info<DetecDevice>>>() {
            override fun getTokenSucceed(s: String?) {
                loadDetecDevice(bean)
            }

            override fun onSuccessComplete(result: HttpComResult<Info<DetecDevice>>?) {
                val v = view ?: return
                if (result != null && result.isStatus) {
                    // A null or failed result is ignored without notifying the view.
                    v.showDetectedDevices(result.data.info)
                }
            }
        }
        HttpUtil.getDetecDevice(this, bean.id.toString(), callback)
    }

    fun setDeviceSettings(deviceId: String?, settings: String) {
        HttpUtil.setDeviceSetting(this, deviceId, settings, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(s: String?) {
                setDeviceSettings(deviceId, settings)
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view ?: return
                if (result != null) {
                    if (result.isStatus) {
                        // Success reports the fixed code 4, whereas setDetectionStatus reports the
                        // status value it sent.
                        view.onStatusChanged(4)
                    } else {
                        view.showDetectError(result.msg)
                    }
                }
            }
        })
    }


    fun setDetectionStatus(bean: MonitoringStations, status: Int) {
        HttpUtil.setDetectionStatus(this, bean.id.toString(), status.toString(), object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(s: String?) {
                setDetectionStatus(bean, status)
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view ?: return
                if (result != null) {
                    if (result.isStatus) {
                        view.onStatusChanged(status)
                    } else {
                        view.showDetectError(result.msg)
                    }
                }
            }
        })
    }

    fun startLiveInvite(allDeviceList: ArrayList<DetecDevice>) {
        val param = VideoParamStore.loadLiveParam(CommonUtils.getAppContext())
        pgLive = P2PSdk.getInstance().startLive(param, CommonUtils.getAppContext(), 3, null)
        val list = ArrayList<DeviceBean.InfoBean>()
        for (device in allDeviceList) {
            val bean = DeviceBean.InfoBean()
            // Each device's flag becomes the invitee uuid; the other InfoBean fields keep their
            // defaults.
            bean.uuid = device.flag
            list.add(bean)
        }
        // The second text is built from the stored username; if info or username is null, the
        // string template inserts the word null.
        pgLive?.setInviteList(list, "喊话", "${loginBean.info?.username}的移动设备")
    }
}
