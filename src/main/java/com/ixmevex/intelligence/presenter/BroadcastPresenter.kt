/*
 * Runs the broadcast flow for a BroadcastInviteView: a target device is either sent a P2P
 * broadcast request straight away or first registered on the server with HttpUtil.addBroad, whose
 * returned msg becomes the broadcast id. After registration, the id goes to the view (own device)
 * or into the P2P request (other device), and is also announced over the socket as an "isBroading"
 * message. A failed P2P request removes that server record. The presenter also loads invite lists
 * per BroadcastMode, and it relies on the view attached and the login info loaded in init.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import android.view.SurfaceView
import com.google.gson.Gson
import callback.P2PRequestCallback
import entity.BroadMsg
import entity.DeviceBean
import entity.Request
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.BroadInvite
import com.ixmevex.intelligence.entity.BroadcastMode
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.BroadcastInviteView
import sdk.P2PSdk

class BroadcastPresenter(view: BroadcastInviteView, context: Context) : BasePresenter<BroadcastInviteView>() {
    /**
     * Loaded once at construction; the cast throws if storage holds no LoginBean, and its info
     * supplies the caller's uuid for every comparison below.
     */
    private val loginBean: LoginBean
    /**
     * Set only when addBroad succeeds; startBroadcast takes its own broadId parameter, which
     * shadows this field.
     */
    private var broadId: Int = 0

    init {
        attachView(view)
        loginBean = LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
    }

    override fun detachView() {
        super.detachView()
    }

    /**
     * 广播
     */
    fun broadcastDevice(personBean: DeviceBean.InfoBean, type: Int, isSave: Boolean) {
        view!!.hideLoading()
        val uuid = personBean.uuid
        val code = DeviceCodeUtils.normalizeCode(uuid)
        // Codes "0001" or "0002" select the default path; for another device this skips the server
        // record and passes broadId 0, so a later P2P failure calls removeBroadcast(0).
        val useDefault = "0001" == code || "0002" == code

        if (useDefault) {
            // Broadcasting to one's own device always goes through server registration, even for
            // default codes.
            if (uuid == loginBean.info?.uuid) {
                // 单独给自己广播
                createBroadcast(personBean, type, isSave)
            } else {
                startBroadcast(personBean.uuid, type, useDefault, personBean, 0, isSave)
            }
        } else {
            createBroadcast(personBean, type, isSave)
        }

    }

    private fun createBroadcast(bean: DeviceBean.InfoBean, type: Int, isSave: Boolean) {
        HttpUtil.addBroad(this, loginBean.info?.uuid, bean.uuid, type.toString() + "", if (isSave) "1" else "0", object : JsonCall<HttpComResult<Void>>() {
            // After a token refresh, stores the new token and repeats the same request with
            // identical arguments.
            override fun getTokenSucceed(token: String) {
                loginBean.token = token
                createBroadcast(bean, type, isSave)
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                if (view == null) return
                if (result != null) {
                    if (result.isStatus) {
                        // 创建成功
                        broadId = result.msg.toInt()
                        if (bean.uuid == loginBean.info!!.uuid) {
                            // 单独给自己广播
                            view?.showLoading()
                            CommonUtils.showToast("创建成功，开始广播")
                            view?.setBroadcastStatus(broadId)

                        } else {
                            // 给别人广播
                            val code = DeviceCodeUtils.normalizeCode(bean.uuid)
                            val useDefault = "0001" == code || "0002" == code
                            // The code is recomputed here because createBroadcast is also reached
                            // from the non-default path; the freshly parsed id is passed so a P2P
                            // failure removes this exact record.
                            startBroadcast(bean.uuid, type, useDefault, bean, result.msg.toInt(), isSave)
                        }
                        // 发送广播者的群组ID号
                        sendBroadIdMessage(result)
                    } else {
                        // 创建失败
                        view?.showLoading()
                        CommonUtils.showToast(result.msg)
                    }
                }
            }
        })
    }

    /**
     * 发送广播者的群组ID号
     */
    private fun sendBroadIdMessage(result: HttpComResult<Void>?) {
        val message = SocketMessage()
        message.type = "isBroading"
        val data = SocketMessage.Data<Any>()
        // The raw msg string is sent, the same value that was parsed into broadId.
        data.setBroadId(result!!.msg)
        message.setData(data)
        SocketFactory.sendMsg(Gson().toJson(message))
    }

    /**
     * 广播
     */
    private fun startBroadcast(uuid: String, type: Int, useDefault: Boolean, bean: DeviceBean.InfoBean, broadId: Int, isSave: Boolean) {
        val msg = BroadMsg()
        msg.sendDevice = loginBean.info?.username + "的移动设备"
        var group = BroadMsg.Group()
        // Each name is a prefix plus uuid plus a separate clock read, so the four suffixes may
        // differ; uuid "A1" yields "thisGroup__DEV_A1" followed by the millis.
        group.GroupNumber = "thisGroup__DEV_" + uuid + System.currentTimeMillis()
        group.GroupName = bean.name
        group.compere = "_DEV_" + uuid
        msg.group = group
        msg.type = type
        var videoBean = BroadMsg.Video()
        videoBean.videoName = "thisLive__DEV_" + uuid + System.currentTimeMillis()
        videoBean.Type = 0
        var audioBean = BroadMsg.Audio()
        audioBean.audioName = "thisAudio__DEV_" + uuid + System.currentTimeMillis()
        audioBean.Type = 0
        if (useDefault) {
            // 上来就使用广播, 将默认的使用0通道
            videoBean.Number = 0
            videoBean.Channel = 0
            audioBean.Number = 0
            audioBean.Channel = 0
        } else {
            // Only the first entry of each list is used; an empty list leaves that bean's Number
            // and Channel unassigned.
            val videoList = bean.videoList
            val audioList = bean.audioList
            if (videoList.size >= 1) {
                videoBean.Number = videoList[0].id
                videoBean.Channel = videoList[0].channel
            }
            if (audioList.size >= 1) {
                audioBean.Number = audioList[0].id
                audioBean.Channel = audioList[0].channel
            }
        }

        msg.video = videoBean
        msg.audio = audioBean
        var dataBean = BroadMsg.Data()
        dataBean.dataName = "thisData__DEV_" + uuid + System.currentTimeMillis()
        dataBean.Type = 0
        msg.isSave = if (isSave) 1 else 0
        msg.data = dataBean
        // The callbacks capture group, videoBean, audioBean and dataBean, so onSuccess reports
        // exactly the names that were sent.
        P2PSdk.getInstance().requestBroadcast(uuid, msg, object : P2PRequestCallback {
            override fun onClosed(request: Request?) {

            }

            override fun onFailed(msg: String?, code: Int) {
                // 广播失败， 将ID移除
                removeBroadcast(broadId)
                view!!.showLoading()
                CommonUtils.showToast(msg)
            }

            override fun onSuccess(request: Request?, surfaceView: SurfaceView?) {
                // The view receives the group as "GroupNumber:GroupName:compere" joined by colons,
                // plus the stream names.
                view!!.showLoading()
                CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.text_broad_request_succeed))
                // Reports this call's broadId parameter.
                view!!.showBroadcastSetting(group.GroupNumber + ":" + group.GroupName + ":" + group.compere, videoBean.videoName, audioBean.audioName, dataBean.dataName, broadId)
            }
        })
    }

    /**
     * 广播失败或者被拒绝，移除ID
     *
     * @param id
     */
    private fun removeBroadcast(id: Int) {
        // The result is not used: RemoveBroadcastCallback ignores both a token refresh and
        // completion, so a failed removal is not retried.
        HttpUtil.removeBroad(this, id.toString(), RemoveBroadcastCallback())
    }

    class RemoveBroadcastCallback internal constructor() : JsonCall<HttpComResult<Void>>() {
        override fun getTokenSucceed(token: String) {
        }

        override fun onSuccessComplete(result: HttpComResult<Void>) {

        }
    }

    /**
     * 加载广播的邀请人列表
     *
     * @param mode
     */
    fun loadBroadcastInvites(mode: BroadcastMode) {
        view!!.hideLoading()
        HttpUtil.getBroadModelInvites(this, mode.id.toString() + "", object : JsonCall<HttpComResult<Info<BroadInvite>>>() {
            override fun getTokenSucceed(s: String?) {
                // Retries after a token refresh; unlike createBroadcast, the new token is not
                // stored on loginBean here.
                loadBroadcastInvites(mode)
            }

            override fun onSuccessComplete(result: HttpComResult<Info<BroadInvite>>?) {
                // Skips all UI work when the view has been detached before the response arrived.
                if (view == null) return
                view?.showLoading()
                if (result != null) {
                    if (result.isStatus) {
                        val inviteResult = result.data
                        // data!! throws if a successful status arrives without data.
                        val inviteInfo = inviteResult!!.info
                        view?.showBroadInvites(mode, inviteInfo)
                    } else {
                        CommonUtils.showToast(result.msg)
                    }
                }
            }
        })
    }

}
