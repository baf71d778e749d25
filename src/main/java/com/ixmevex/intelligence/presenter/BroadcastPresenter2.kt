/*
 * Runs a live broadcast session on the P2P node: it builds stream parameters from the stored video
 * settings, starts the broadcast, and then reacts to member and text events from it. It also sends
 * device requests over the shared default node, handles recording and preview, and keeps a history
 * of the session. The methods share `m_pgLive`, which only `startBroadcast2` sets, so the methods
 * that use it do nothing until that call has run. Every notable action appends a `HistoryNote`,
 * and `stopBroadcast` uploads the whole list together with the client and device counts.
 */
package com.ixmevex.intelligence.presenter

import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.BroadcastInviteMsg
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.HistoryNote
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.entity.TextInfoPush
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.DeviceInfoView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.VideoParamStore
import com.ixmevex.intelligence.widget.BroadcastItemLinearLayout

import entity.BroadMsg
import entity.BroadParam
import entity.DeviceBean
import entity.SerialNumberUtils

import java.io.File
import java.util.ArrayList

import briletor.PgLive
import briletor.pgLibJNINode

import sdk.P2PSdk
import sdk.P2PUtils

class BroadcastPresenter2(view: DeviceInfoView, activity: Activity?) :
    BasePresenter<DeviceInfoView>() {
    /**
     * Cast from stored "UserInfo" data; nearly every message and history text takes the username
     * from it.
     */
    private val loginBean: LoginBean
    private var m_pgLive: PgLive? = null
    private var activity: Activity? = null
    /**
     * "1" means preview is on, "0" means off; `togglePreview` only flips between these two values.
     */
    private var previewState = "1"
    /**
     * "_DEV_" plus the logged-in user's uuid; `memberUpdate` compares against the same prefix to
     * ignore the phone itself.
     */
    private var deviceId: String
    private var recording: Boolean = false
    /**
     * Describes the file of the recording in progress; it is non-null only while `recording` is
     * true and is saved when recording stops.
     */
    private var recordFile: FileSaveBean? = null
    private val historyNotes = ArrayList<HistoryNote>()
    private val node: pgLibJNINode
    /**
     * Its empty success handler means the upload result is not acted on; subclasses override only
     * the token retry.
     */
    internal open class UploadCallback :
        JsonCall<HttpComResult<Void>>() {
        override fun onSuccessComplete(result: HttpComResult<Void>) {
        }

        override fun getTokenSucceed(token: String) {
        }
    }
    init {
        attachView(view)
        this.activity = activity
        loginBean = LoginStorage.loadLoginInfo(activity, "UserInfo") as LoginBean
        // The `!!` makes construction fail if the SDK has no default node yet.
        node = P2PSdk.getInstance().default!!
        deviceId = "_DEV_" + loginBean.info?.uuid
    }

    // 创建直播
    fun startBroadcast2(
        pushFlag: Int,
        broadSet: BroadcastInviteMsg?,
        inviteList: ArrayList<DeviceBean.InfoBean>?
    ) {

        val broadParam = BroadParam()
        val params =
            VideoParamStore.loadVideoParams(activity)

        // Stored quality index 2 gives 256, 4 gives 1024, and any other value keeps 512; for
        // example a stored "4" yields bitRate 1024.
        var bitRate = 512
        when (params[3].toInt()) {
            2 -> {
                bitRate = 256
            }
            4 -> {
                bitRate = 1024
            }
        }
        broadParam.bitRate = bitRate
        broadParam.code = params[0].toInt()
        broadParam.mode = params[1].toInt()
        broadParam.rate = params[2].toInt()
        // Keeps the text before the first colon, so "room:7" becomes "room" and a name without a
        // colon stays whole; a null `broadSet` leaves all four names null.
        val liveName = broadSet?.liveName?.split(":")?.get(0)
        val audioName = broadSet?.audioName?.split(":")?.get(0)
        val groupName = broadSet?.groupName?.split(":")?.get(0)
        val dataName = broadSet?.dataName?.split(":")?.get(0)
        broadParam.liveName = liveName
        broadParam.audioName =audioName
        broadParam.groupName=groupName
        broadParam.dataName=dataName

        m_pgLive = P2PSdk.getInstance().startBroadcast(broadParam, CommonUtils.getAppContext(),pushFlag, null, null)

        // Only flags 1, 2 and 3 map to a label; any other flag leaves `pushName` null in the
        // history text.
        var pushName: String? = null
        when (pushFlag) {
            1 -> {
                pushName = "视音频广播"
            } 2 -> {
                pushName = "视频广播"
            } 3 -> {
                pushName = "音频广播"
            }
        }

        this.addHistory(loginBean.info!!.username + "的手机设备开启了" + pushName, 1)
        if (inviteList != null) {
            this.sendInvites(inviteList)
        }
        // The listener is bound after `m_pgLive` is assigned, since `bindEventListener` does
        // nothing while it is null.
        bindEventListener()
    }

    private fun fetchDeviceAndSend(deviceId: String, broadMsg: BroadMsg?) {
        // `substring(5)` strips the five-character "_DEV_" prefix, so "_DEV_abc" is looked up as
        // "abc"; the argument must be at least five characters long.
        HttpUtil.getDeviceDetail(this, deviceId.substring(5),
            object : JsonCall<HttpComResult<Info<DeviceDetail>>>() {
                override fun onSuccessComplete(result: HttpComResult<Info<DeviceDetail>>?) {
                    // Returns early if the view was detached while the request was in flight, or
                    // if the response failed.
                    val view = this@BroadcastPresenter2.view ?: return
                    if (result == null || !result.isStatus) return
                    view.showDeviceDetail(result, deviceId, broadMsg)
                }

                override fun getTokenSucceed(token: String) {
                    // After a token refresh, the whole lookup is repeated with the same arguments.
                    fetchDeviceAndSend(deviceId, broadMsg)
                }
            })
    }

    //广播点击发送开头调用的方法
    fun sendTo(broadMsg: BroadMsg?, peer: String) {
        fetchDeviceAndSend(peer, broadMsg)
    }
    //广播事件监听
    fun bindEventListener() {
        m_pgLive?.setOnEventListener(object : PgLive.OnEventListener {
            override fun event(id: String?, pause: String?, resume: String?) {

            }

            override fun memberUpdate(type: Int, munber: String?) {
                when (type) {
                    // 有订阅者
                    0 -> {
                        // Skips empty member ids and the phone's own id, then checks the device
                        // type from the id without its prefix; only types "0002" and "0001"
                        // trigger a detail fetch.
                        if (!TextUtils.isEmpty(munber) && munber != "_DEV_" + loginBean.info!!.uuid!!) {
                            val memberType = SerialNumberUtils.getType(munber!!.substring(5))
                            if (memberType == "0002" || memberType == "0001") {
                                // 指定类型的设备加入时获取设备详情
                                fetchDeviceAndSend(munber, null)
                            }
                        }
                    }

                    1 -> view.showDeviceNotice(
                        munber
                    )
                }
            }

            override fun notifyMessage(date: String, body: String?) {
                // Splits on "@@@" and drops trailing empty parts, matching the `msg@@@username`
                // format written by `sendNotify`; "hi@@@tom" gives content "hi" and name "tom",
                // and a message with no separator is ignored.
                val contents =
                   date.split("@@@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (contents.size>=2) {
                    val textInfo = TextInfoPush()
                    textInfo.name =contents[1]
                    textInfo.content =contents[0]
                    view.showTextPush(textInfo)
                    addHistory(textInfo.name+"发送了文字消息:"+textInfo.content,2)
                }
            }

        })
    }

    // 开始或结束录像
    fun toggleRecording() {
        // Stopping follows the same steps as in `detachView`: stop the recorder, reset the flag
        // and save the file record.
        if (this.recording) {
            m_pgLive?.VideoRecordStop()
            view.showRecordState(0)
            this.recording = false
            recordFile?.save()
            recordFile = null
        } else {
            // Produces a path like <external storage>/ixmevex/<millis>.avi, so each recording
            // gets its own file name.
            val dir = Environment.getExternalStorageDirectory()
            val fileName =
                dir.absolutePath + File.separator + "ixmevex" + File.separator + System.currentTimeMillis() + ".avi"

            // One first attempt plus up to 50 retries, so at most 51 calls to `VideoRecordStart`
            // with the same file name.
            var flag = m_pgLive?.VideoRecordStart(fileName) ?: false
            var count = 0
            while (count < 50 && !flag) {
                flag = m_pgLive?.VideoRecordStart(fileName) ?: false
                count++
            }
            if (flag) {
                view.showRecordState(1)
                this.recording = true
                val saveBean = FileSaveBean()
                FileUtils.fillFileSaveBean(saveBean, fileName, 0)
                recordFile = saveBean


            } else {
                CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.record_filed))
            }
        }
    }

    /**
     * 请求单个设备推流
     *
     * @param uuid
     */
    fun requestDevice(uuid: String) {
        // Uses the SDK's current default node rather than the one cached in `node`.
        val node = P2PSdk.getInstance().default
        node.ObjectRequest(
            "_DEV_$uuid",
            36,
            "0202@0@100@" + m_pgLive?.m_sGroupName,
            ""
        )
    }


    /**
     * 设置音量大小
     *
     * @param value
     */
    fun setVolume(value: Int) {
        m_pgLive?.setVolume(value)
    }

    /**
     * 关闭软广
     */
    fun closeBroadcasts(messages: ArrayList<BroadcastItemLinearLayout>) {
        for (layout in messages) {
         // Sends one request per layout to that layout's device uuid and logs the returned result;
         // the list may be empty.
         val flag = node.ObjectRequest(
                "_DEV_" + layout.config.uuid,
                36,
                "0202@0@100@" + m_pgLive?.m_sGroupName,
                "close"
            )
            Log.e("flag--","(:)-->>"+flag)
        }
    }

    /**
     * 判断设备是否已经连接，没有则连接设备（直接连接加入到广播）
     *
     * @param peer
     */
    fun joinPeer(peer: String) {
        // If the SDK reports that it added the group and peer, nothing more is sent; otherwise a
        // direct request labelled with the user's name goes to the peer.
        if (P2PSdk.getInstance().addNewGroupAndPeer(peer)) {

        } else {
            node.ObjectRequest(
                peer,
                36,
                "0201@1@0@" + loginBean.info!!.username + "的移动设备",
                "broadcast"
            )
        }
    }
    fun sendInvites(list: ArrayList<DeviceBean.InfoBean>) {
        // Hands the list to the live session first, then records one history entry per invited
        // device, whether or not `m_pgLive` is set.
        m_pgLive?.setInviteList(list,loginBean.info?.username,loginBean.info?.username)
        for (info in list) {
            this.addHistory(
                loginBean.info?.username + "的移动设备邀请了" + info.name + "加入广播",
                1
            )
        }

    }

    /**
     * 广播时发送一次PeerList最新成员
     */
    fun sendPeerList() {
            //广播成员更新列表
            val peerList = "(Action){0}(PeerList){(" + node.omlEncode(deviceId) + "){0}}"
            // Addressed to the broadcast's group name, with the payload holding this phone's
            // OML-encoded `deviceId` as the single member.
            node.ObjectRequest(
                m_pgLive?.m_sGroupName,
                32,
                peerList,

                ""
            )
    }

    /**
     * 打开或关闭预览
     *
     * @param sensors
     */
    fun togglePreview(sensors: List<SocketMessage.Data<*>>?) {
        // Called on every toggle, before the state is checked.
        P2PUtils.setPGVideo(10, "1")
        // Turning preview off sends Value 0 to "Prvw" and the "90" variant to each sensor; turning
        // it on sends Value 1 and the "270" variant. A null or empty sensor list only changes the
        // local preview.
        if ("1" == previewState) { //关闭
            previewState = "0"
            node.ObjectRequest("Prvw", 2, "(Item){0}(Value){0}", "")
            if (sensors != null && sensors.isNotEmpty()) {
                for (item in sensors) {
                    node.ObjectRequest(
                        "_DEV_" + item.uuid,
                        36,
                        "0008@0@$deviceId@90",
                        ""
                    )
                }
            }
        } else if ("0" == previewState) { //开启
            previewState = "1"
            node.ObjectRequest("Prvw", 2, "(Item){0}(Value){1}", "")
            if (sensors != null && sensors.isNotEmpty()) {
                for (item in sensors) {
                    node.ObjectRequest(
                        "_DEV_" + item.uuid,
                        36,
                        "0008@0@$deviceId@270",
                        ""
                    )
                }
            }
        }
    }

    /**
     * @param event
     */
    fun handleJoinEvent(event: MessageEvent) {
        val broadMsg = event.broadMsg
        val sPeer = event.getsPeer()

        // Passes the username as both name arguments, as `sendInvites` does.
        m_pgLive?.forceToJoin(
            sPeer,
            loginBean.info?.username,
            loginBean.info?.username,
            broadMsg,
            6
        )

    }

    // 停止广播并上传广播记录
    fun stopBroadcast(clientNum: Int, numDeviceArrLength:Int) {

        // The closing entry is added before the upload, so it is included in the uploaded history.
        m_pgLive?.Stop()
        this.addHistory(
            loginBean.info!!.username!! + "的移动设备关闭了广播",
            1
        )

        uploadHistory(clientNum,numDeviceArrLength)
    }

    override fun detachView() {
        //如果正在录像，则结束录像
        if (recording) {
            m_pgLive?.VideoRecordStop()
            view.showRecordState(0)

            recording = false
            recordFile?.save()
            recordFile = null
        }
        super.detachView()
        activity = null
    }

    fun sendNotify(msg: String){
        m_pgLive?.NotifySend(msg+"@@@"+loginBean.info!!.username)
    }
    /**
     * Time is in whole seconds; this class uses type 1 for device and broadcast events and type 2
     * for text messages.
     */
    fun addHistory(data: String, type: Int) {
        val historyNote = HistoryNote()
        historyNote.data = data
        historyNote.type = type
        historyNote.time = System.currentTimeMillis() / 1000
        historyNotes.add(historyNote)
    }

    private fun uploadHistory(numPeer: Int, peerCount: Int) {
        // Serializes every note gathered since construction; the user's uuid is passed in both id
        // positions.
        val dataJson = Gson().toJson(historyNotes)
        HttpUtil.uploadBroadHistory(this, loginBean.info?.uuid,loginBean.info?.uuid,numPeer.toString(),peerCount.toString(),dataJson,
            object : UploadCallback() {
                override fun getTokenSucceed(token: String) {
                    // Once the token is refreshed, the upload is sent again with the same counts.
                    uploadHistory(numPeer, peerCount)
                }
            })
    }
}
