/*
 * Runs one live broadcast session and the calls made on it. startBroadcast3 builds a BroadParam
 * from the stored video parameters and keeps the PgLive returned by P2PSdk in mLive. sendCommand,
 * addInvite and setAudioEnabled reach that session only through mLive?., so they do nothing on the
 * session until startBroadcast3 has run. detachView closes the session down in a fixed order
 * before releasing the view. loadBroadDevice and deleteBroad are HTTP calls that reissue
 * themselves when a token refresh succeeds.
 */
package com.ixmevex.intelligence.presenter

import com.orhanobut.logger.Logger
import com.ixmevex.intelligence.entity.FastBroad
import com.ixmevex.intelligence.entity.FastBroadDevice
import com.ixmevex.intelligence.entity.FastBroadOutBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.FastBroadView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.VideoParamStore
import com.lzy.okgo.model.Response
import entity.BroadParam
import entity.DeviceBean
import entity.DeviceInputBean
import org.greenrobot.eventbus.EventBus
import briletor.PgLive
import sdk.P2PSdk

class BroadcastPresenter3 constructor(view: FastBroadView) : BasePresenter<FastBroadView>() {
    private var mLive: PgLive? = null
    /**
     * Read from LoginStorage on first use, which is addInvite with type 0 or detachView. The cast
     * throws if the stored value is missing or is not a LoginBean.
     */
    private val mUserInfo by lazy {
        LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
    }

    init {
        attachView(view)
    }

    fun startBroadcast3(channel: Int) {
        val param = BroadParam()
        val videoParam = VideoParamStore.loadVideoParams(CommonUtils.getAppContext())
        // Index 3 of the stored params picks the bit rate: 2 gives 256, 3 gives 512, 4 gives 1024,
        // and any other value falls back to 512. For example, a stored "4" yields 1024. The list
        // must hold at least four entries.
        val bitRate = when (videoParam[3].toInt()) {
            2 -> 256
            3 -> 512
            4 -> 1024
            else -> 512
        }
        param.bitRate = bitRate
        param.code = videoParam[0].toInt()
        param.mode = videoParam[1].toInt()
        param.rate = videoParam[2].toInt()
        // Each call replaces mLive, so later commands, invites, volume changes and detachView act
        // on the newest session only.
        mLive = P2PSdk.getInstance().startBroadcast(param, CommonUtils.getAppContext(), channel, null, null)
        // The session starts muted; setAudioEnabled(true) raises the volume to 100.
        mLive?.setVolume(0)
    }

    /**
     * 发送 拉键命令
     */
    fun sendCommand(outBean: FastBroadOutBean, type: Int = 0) {
        val bean = outBean.bean
        if (bean != null) {
            Logger.d("输入源:" + bean.n + "  通道号：" + bean.g + "  type:" + type)
            when (type) {
                // Type 0 goes through the live session with n and g parsed as Int. Parsing throws
                // if either field is not numeric.
                0 -> mLive?.sendExcessMsg(bean.uuid, bean.n.toInt(), bean.g.toInt(), bean.t, 99)
                // Type 1 bypasses mLive and sends an ObjectRequest addressed to "_DEV_" plus the
                // device uuid, with the current group name appended to the payload. Types other
                // than 0 and 1 send nothing.
                1 -> P2PSdk.getInstance().getDefault().ObjectRequest("_DEV_" + outBean.bean?.uuid, 36, "0202@0@100@" + mLive?.m_sGroupName, "")
            }
        }

    }

    /**
     * 类型为 0 时邀请输入源，否则发送切换消息
     */
    fun addInvite(outBean: FastBroadOutBean, type: Int = 0) {
        val bean = outBean.bean
        if (bean != null) {
            Logger.d("输入源:" + bean.n + "  通道号：" + bean.g + "  type:" + type)
            when (type) {
                0 -> {
                    val list = ArrayList<DeviceBean.InfoBean>()
                    val item = DeviceBean.InfoBean()
                    item.name = bean.fullname
                    item.uuid = bean.uuid
                    // t == 1 places the single entry in videoList; any other t places it in
                    // audioList. Both branches build the same VideoBean from fullname, n and g.
                    if (bean.t == 1) {
                        val mArraList = ArrayList<DeviceInputBean.InfoBean.VideoBean>()
                        val videoEntity = DeviceInputBean.InfoBean.VideoBean()
                        videoEntity.name = bean.fullname
                        videoEntity.id = bean.n.toInt()
                        videoEntity.channel = bean.g.toInt()
                        mArraList.add(videoEntity)
                        item.videoList = mArraList
                    } else {
                        val mArraList = ArrayList<DeviceInputBean.InfoBean.VideoBean>()
                        val videoEntity = DeviceInputBean.InfoBean.VideoBean()
                        videoEntity.name = bean.fullname
                        videoEntity.id = bean.n.toInt()
                        videoEntity.channel = bean.g.toInt()
                        mArraList.add(videoEntity)
                        item.audioList = mArraList
                    }
                    list.add(item)
                    // The logged-in username fills both of the last two arguments.
                    mLive?.setInviteList(list, mUserInfo.info?.username, mUserInfo.info?.username)
                }
                else -> {
                    // Any non-zero type sends an excess message with code 4 instead of building an
                    // invite.
                    mLive?.sendExcessMsg(bean.uuid, bean.n.toInt(), bean.g.toInt(), bean.t, 4)
                }
            }
        }
    }

    /**
     * 打开或关闭声音
     */
    fun setAudioEnabled(enabled: Boolean) {
        if (enabled) {
            mLive?.setVolume(100)
        } else {
            mLive?.setVolume(0)
        }
    }


    /**
     * view销毁的时候注销广播
     */
    override fun detachView() {
        // Needs the view still attached. Only checked devices get the type 1 command, and these
        // commands go out while mLive still holds the group name.
        for (bean in view!!.getFastBroadDevices()) {
            if (bean.isCheck) {
                sendCommand(bean, 1)
            }
        }
        // The session stops before the group request below is sent; the request still reads
        // m_sGroupName from the stopped session object.
        mLive?.Stop()
        // Builds an OML peer list that holds this user's own encoded "_DEV_" id.
        val peerList = "(Action){0}(PeerList){(" +
                P2PSdk.getInstance().getDefault().omlEncode("_DEV_" + mUserInfo.info?.uuid) +
                "){0}}"
        P2PSdk.getInstance().getDefault().ObjectRequest(mLive?.m_sGroupName, 32, peerList, "")
        EventBus.getDefault().post(MessageEvent("preview_close"))
        // super runs last because the steps above still read view.
        super.detachView()
    }

    /**
     * 加载广播设备列表
     */
    fun loadBroadDevice(fastBroad: FastBroad) {
        HttpUtil.getCustomBroadDevice(this, fastBroad.id, object : JsonCall<HttpComResult<FastBroadDevice>>() {
            override fun onSuccessComplete(result: HttpComResult<FastBroadDevice>?) {
                // A null or false-status result is ignored, so the view keeps its previous list.
                if (result != null && result.isStatus) {
                    view!!.showFastBroadDevice(result.data)
                }
            }

            // Repeats the whole request after a token refresh. No retry limit appears here.
            override fun getTokenSucceed(token: String?) {
                loadBroadDevice(fastBroad)
            }
        })
    }

    /**
     * 删除一键广播
     */
    fun deleteBroad(id: Int?) {
        HttpUtil.deleteCustomBroad(this, id, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                // A null result leaves the view unchanged; a false status shows the server
                // message.
                if (result != null) {
                    if (result.isStatus) {
                        view!!.startFastBroad()
                    } else {
                        view!!.showFastBroadError(result.msg)
                    }
                }
            }

            override fun onError(response: Response<HttpComResult<Void>>?) {
                // The base handling runs before the view shows the response message.
                super.onError(response)
                view!!.showFastBroadError(response?.message())
            }

            override fun getTokenSucceed(token: String?) {
                deleteBroad(id)
            }
        })
    }
}
