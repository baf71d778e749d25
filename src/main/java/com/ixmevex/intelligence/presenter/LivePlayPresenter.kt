/*
 * Runs a P2P live session through P2PSdk and PgLive: starting or restarting the stream, recording
 * it to a file, handling call requests delivered as MessageEvent and ending the live through
 * HttpUtil. requestStatus is the call state, 0 when idle and 1 after an incoming "connect" request
 * is accepted; a closeRequestBean for the current peer sets it back to 0. requestParams and
 * localPeer, saved when a call arrives, are reused to refuse calls and to delete the SDK object
 * keyed by element 2. startLive3 must run before toggleRecording, which dereferences pgLive
 * directly. EventBus messages tell other components when the live ends.
 */
package com.ixmevex.intelligence.presenter

import android.os.Environment
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.PlayerView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.utils.VideoParamStore
import entity.RequestBean
import java.io.File
import org.greenrobot.eventbus.EventBus
import briletor.PgLive
import sdk.P2PSdk

class LivePlayPresenter(view: PlayerView) : BasePresenter<PlayerView>() {

    /**
     * Taken from the SDK in startLive3; a non-null value is what releaseLive checks before
     * stopping the stream.
     */
    var surfaceView: SurfaceView? = null
        private set

    /**
     * Recording flag and its pending FileSaveBean; the bean is saved and cleared whenever
     * recording stops, in stopLive or toggleRecording.
     */
    private var recording = false
    private var recordFile: FileSaveBean? = null

    private var pgLive: PgLive? = null
    private var currentRequest: RequestBean? = null
    var requestStatus = 0
    /**
     * Decides whether startLive3 creates a new PgLive or stops the existing one; cleared by
     * releaseLive.
     */
    private var liveStarted = false
    /**
     * Peer of the accepted incoming call, used by sendRefuseRequest when no sender is given.
     */
    private var localPeer: String? = null

    /**
     * 呼叫参数
     */
    var requestParams: Array<String>? = null
        private set

    init {
        attachView(view)
    }

    /**
     * 释放直播
     */
    private fun releaseLive() {
        if (requestParams != null) {
            //删除Obj
            P2PSdk.getInstance().deleteObj(requestParams!![2])
        }
        // Only tears down the player when a live was started, so repeated calls before any start
        // only delete the SDK object.
        if (surfaceView != null) {
            pgLive?.Stop()
            view.resetPlayer()
            EventBus.getDefault().post(MessageEvent("float_not_living"))
            liveStarted = false
        }
    }

    /**
     * 取消请求
     */
    fun cancelRequest() {
        //本地立即取消交互
        if (currentRequest != null) {
            // Passes 0 as the first handler argument, where unhandled requests in onMessageEvent
            // get 1.
            currentRequest!!.handler(0, currentRequest)
        }
        view.startPlayer()
    }

    /**
     * 结束直播
     */
    fun stopLive() {
        // Recording is stopped and its file saved before the stop request is sent.
        if (recording) {
            pgLive?.VideoRecordStop()
            view.seekPlayer(0)
            recording = false
            recordFile?.save()
            recordFile = null
        }
        HttpUtil.stopLive(this, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view.showLoading()
                // Any non-null result tears the live down, whatever its status.
                if (result != null) {
                    EventBus.getDefault().post(MessageEvent("float_not_living"))
                    releaseLive()
                    EventBus.getDefault().post(MessageEvent("set_listen"))
                    view.stop()
                }
            }

            override fun getTokenSucceed(token: String) {
                stopLive()
            }
        })
    }

    /**
     * 通知加入直播
     */
    fun startLive3() {
        // The first call creates PgLive from the stored live parameters and hides the SDK surface;
        // later calls only stop the existing PgLive and keep using it.
        if (!liveStarted) {
            val param = VideoParamStore.loadLiveParam(CommonUtils.getAppContext())
            pgLive = P2PSdk.getInstance().startLive(param, CommonUtils.getAppContext(), 1, null)
            surfaceView = P2PSdk.getInstance().mSurfaceView
            view.releasePlayer()
            surfaceView!!.visibility = View.GONE
            liveStarted = true
        } else {
            pgLive?.Stop()
        }
        // The listener is set again on every call.
        pgLive?.setOnEventListener(object : PgLive.OnEventListener {
            override fun memberUpdate(index: Int, peer: String) {

                // The member index is passed on as the channel for the play URL.
                loadDeviceDetail(peer, index)
            }

            override fun event(s: String?, sData: String, sRender: String) {
                if ("msg" == s) {
                }
            }

            // Splits "hi@@@p1" into ["hi", "p1"] and shows "p1:hi"; dropLastWhile removes trailing
            // empty pieces, so "hi@@@" leaves one element and nothing is shown.
            override fun notifyMessage(date: String, peer: String) {
                val array = date.split("@@@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (array.size >= 2) {
                    view.showPlayerInfo(array[1] + ":" + array[0])
                }
            }
        })
    }

    /**
     * 录像
     */
    fun toggleRecording() {
        if (recording) {
            pgLive!!.VideoRecordStop()
            view.seekPlayer(0)
            recording = false
            recordFile?.save()
            recordFile = null
        } else {
            val recordPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "examplecorp" + File.separator
            val fileName = System.currentTimeMillis().toString() + ".avi"
            // Retries with the same path up to 50 more times, so at most 51 attempts before the
            // toast.
            var start = pgLive!!.VideoRecordStart(recordPath + fileName)
            var i = 0
            while (i < 50 && !start) {
                start = pgLive!!.VideoRecordStart(recordPath + fileName)
                i++
            }
            if (start) {
                view.seekPlayer(1)
                recordFile = FileSaveBean()
                FileUtils.fillFileSaveBean(recordFile!!, recordPath + fileName, 0)
            } else {
                CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.record_failed))
            }
        }
    }

    /**
     * 拒绝请求
     */
    fun sendRefuseRequest(from: String?, data: Array<String>?, state: Int) {
        // Builds an '@'-separated string: a fixed leading field, 1, the state, two zero fields,
        // the target peer and element 2 of the call parameters.
        val sBuffer = StringBuffer()
        val lParam1 = 1
        val lParam2 = state
        sBuffer.append("0002").append("@").append(lParam1).append("@").append(lParam2).append("@")
        sBuffer.append("0").append("@")
        sBuffer.append("0").append("@")
        sBuffer.append(if (TextUtils.isEmpty(from)) localPeer else from).append("@")
        // With data null this falls back to the stored requestParams, which must then be set.
        sBuffer.append((data ?: requestParams!!)[2])
        val param = sBuffer.toString()
        val p2PSdk = P2PSdk.getInstance()
        if (p2PSdk != null) {
            //获取默认节点
            val mGS = p2PSdk.getDefault()
            if (mGS != null) {
                //向peerId：topo交互通知服务与参数param
                mGS.ObjectRequest(if (TextUtils.isEmpty(from)) localPeer else from, 36, param, "refuseConnectRequest")
            }
        }
    }

    private fun handleIncomingRequest(array: Array<String>, peerId: String) {
        //如果不是空闲状态，则拒绝请求
        if (requestStatus != 0) {
            sendRefuseRequest(peerId, array, 5)
            return
        }
        requestStatus = 1
        requestParams = array
        localPeer = peerId
        // The incoming array needs at least 11 elements; element 10 is what the view receives.
        val peer = array[10]
        view.showPlayerError(peer)
    }

    private fun loadDeviceDetail(peer: String, channel: Int) {
        // Drops the first five characters of the peer to form the device id; a shorter peer makes
        // substring throw.
        val deviceId = peer.substring(5)
        HttpUtil.getDeviceDetail(this, deviceId, object : JsonCall<HttpComResult<Info<DeviceDetail>>>() {
            override fun onSuccessComplete(result: HttpComResult<Info<DeviceDetail>>?) {
                if (result != null && result.isStatus) {
                    val dataBean = result.data
                    val deviceDetails = dataBean.info
                    // The first detail's name is used as the play URL.
                    val devicePlayUrl = deviceDetails!![0].name
                    view.playUrl(devicePlayUrl, channel)
                }
            }

            override fun getTokenSucceed(token: String) {
                loadDeviceDetail(peer, channel)
            }
        })
    }

    fun sendMessage(msg: String) {
        // Does nothing when no live has been started.
        pgLive?.NotifySend(msg)
    }

    fun onDestroy() {
    }

    fun onMessageEvent(event: MessageEvent) {
        when (event.message) {
            "RequestBean" -> {
                val requestBean = event.requestBean
                // Replaced only while idle, so cancelRequest and the close check act on the
                // accepted call while one is in progress.
                if (requestStatus == 0) {
                    currentRequest = requestBean
                }
                // Only type 1 requests whose element 2 starts with "connect" are treated as
                // incoming calls; every other request is handed back through handler with 1.
                if (requestBean.type == 1) {
                    val audioStr = requestBean.audioStr[2]
                    if (audioStr.startsWith("connect")) {
                        //呼叫
                        handleIncomingRequest(requestBean.audioStr, requestBean.peer)
                        return
                    }
                }
                requestBean.handler(1, requestBean)
            }
            "closeRequestBean" -> {
                val requestBean = event.requestBean
                val peer = requestBean.peer
                // Close events for any other peer are ignored, so only the current call resets the
                // state.
                if (peer == currentRequest?.peer) {
                    requestStatus = 0
                    view.pausePlayer()
                    requestParams?.let { P2PSdk.getInstance().deleteObj(it[2]) }
                }
            }
        }
    }

}
