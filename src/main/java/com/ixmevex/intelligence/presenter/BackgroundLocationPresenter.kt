/*
 * Presenter that keeps a device signed in to a P2P SDK, sends its location over a socket and
 * drives two bound overlay services for an invite screen. The constructor attaches the view and
 * loads the stored login. login() signs in and retries on failure. Each success runs
 * loadDevices(), which starts one heartbeat timer per device, and installs P2pEventListener, which
 * turns SDK callbacks into EventBus MessageEvents. handleEvent() maps string-keyed events back
 * onto location, preview and view actions. startLocation() feeds fixes to onLocationChanged().
 * detachView() cancels timers, destroys the location client, unbinds the services and drops the
 * context, after which the context-based calls do nothing.
 */
package com.ixmevex.intelligence.presenter

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.view.SurfaceView

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.ixmevex.intelligence.R
import android.os.CountDownTimer
import com.ixmevex.intelligence.entity.InviteListBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SensorType
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.helper.ThreadPoolManager
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.view.InviteView
import com.ixmevex.intelligence.service.CommonViewControl
import com.ixmevex.intelligence.service.CommonViewService
import com.ixmevex.intelligence.service.PreviewControl
import com.ixmevex.intelligence.service.PreviewService
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SpUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import entity.BroadMsg
import entity.DeviceBean
import entity.RequestBean

import listener.LoginListener
import listener.MessageListener

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.litepal.LitePal

import sdk.P2PSdk
import sdk.P2PUtils

/**
 * The presenter is also the AMap location listener, so every fix from locationClient arrives in
 * onLocationChanged below.
 */
class BackgroundLocationPresenter(view: InviteView, context: Context?) : BasePresenter<InviteView>(), AMapLocationListener {

    /**
     * Picks the socket message type for the next fix. It starts true and is cleared after the
     * first successful fix, so "firstLocation" goes out once per presenter instance.
     */
    private var firstLocation: Boolean = true
    private val tag = "BackgroundLocation"

    /**
     * Heartbeat timers, one for each device in the latest loadDevices() result. They are cancelled
     * and cleared both there and in detachView().
     */
    private val timers by lazy {
        ArrayList<CountDownTimer>()
    }

    /**
     * Set to null in detachView(). The later context?. calls then skip binding and unbinding.
     */
    private var context: Context? = context
    private var locationClient: AMapLocationClient? = null

    private var previewConnection: PreviewConnection? = null
    private var commonViewConnection: CommonViewConnection? = null
    private var previewControl: PreviewControl? = null
    private var commonViewControl: CommonViewControl? = null

    private var notificationManager: NotificationManager? = null

    /**
     * Makes sure the notification channel is registered only once per presenter. The channel id is
     * the process name, so repeated builds reuse the same channel.
     */
    private var channelCreated = false
    private var loginBean: LoginBean? = null

    /**
     * Login data is read from storage under the key "UserInfo". login() reads it again before each
     * attempt, so later storage changes are picked up there.
     */
    init {
        attachView(view)
        loginBean = LoginStorage.loadLoginInfo(this.context, "UserInfo") as LoginBean
    }

    /**
     * Builds the notification AMap shows while background location runs on API 26+. Those versions
     * need a channel, which is created once with no sound. Older versions use a builder without a
     * channel and also clear the sound.
     */
    private fun createNotification(): Notification {
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager =
                    CommonUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }
            val channelId = CommonUtils.getProcessName(CommonUtils.getAppContext())
            if (!channelCreated) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    tag, NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.setShowBadge(true)
                notificationChannel.setSound(null, null)
                notificationManager?.createNotificationChannel(notificationChannel)
                channelCreated = true
            }
            builder = Notification.Builder(CommonUtils.getAppContext(), channelId)
        } else {
            builder = Notification.Builder(CommonUtils.getAppContext())
            builder.setSound(null)
        }
        builder.setSmallIcon(R.mipmap.ng_log)
            .setContentTitle(CommonUtils.getAppContext().getString(R.string.app_name))
            .setContentText(CommonUtils.getAppContext().getString(R.string.mds_go_wait_info))
            .setWhen(System.currentTimeMillis())
        // build() is used from API 16 on. Older releases only provide getNotification().
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build()
        } else builder.getNotification()
    }

    /**
     * Teardown order: stop heartbeats, then stop and destroy the location client, then unbind both
     * connections, and only then clear context, because unbinding needs it.
     */
    override fun detachView() {
        super.detachView()
        timers.forEach { timer ->
            timer.cancel()
        }
        timers.clear()
        locationClient?.let {
            it.stopLocation()
            it.onDestroy()
        }
        previewConnection?.let {
            context?.unbindService(it)
        }
        commonViewConnection?.let {
            context?.unbindService(it)
        }
        context = null
    }

    /**
     * Connection objects are created once and reused, so later calls bind with the same connection
     * instance. BIND_AUTO_CREATE starts each service if needed. On connect, each connection stores
     * its control binder and hides its overlay (state 0).
     */
    fun bindServices() {
        val intent = Intent(context, PreviewService::class.java)
        previewConnection = previewConnection ?: PreviewConnection()
        previewConnection?.let {
            context?.bindService(intent, it, Context.BIND_AUTO_CREATE)
        }
        val intent1 = Intent(context, CommonViewService::class.java)
        commonViewConnection = commonViewConnection ?: CommonViewConnection()
        commonViewConnection?.let {
            context?.bindService(intent1, it, Context.BIND_AUTO_CREATE)
        }

    }

    /**
     * Requires stored login info with a non-null info, since the !! operators throw otherwise. The
     * device id is "_DEV_" plus the user uuid, and the display name is the username plus a fixed
     * suffix. The timeout is 15000 ms and the org code is passed through.
     */
    fun login() {
        // 加载登录信息
        loginBean =
            LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean?
        val orgCodeValue = loginBean?.info?.orgCode
        Logger.d(orgCodeValue)
        // 启用 SDK 日志输出
        P2PSdk.getInstance().setShowLog(true)

        P2PSdk.getInstance().login(
            "_DEV_${loginBean?.info!!.uuid}",
            "${loginBean?.info!!.username}的移动设备",
            "p2p.server.example",
            "7781",
            15000L,
            loginBean?.info?.orgCode,
            object : LoginListener {
                // Retries the whole login, including the storage reload, after 3000 ms, with no
                // limit on attempts. Handler() binds to the calling thread's Looper, so this
                // callback must run on a thread that has one.
                override fun onFailed(s: String?) {
                    Handler().postDelayed({
                        login()
                    }, 3000)
                }

                // Device heartbeats start only after a successful login. Each successful login
                // replaces the previous set of timers.
                override fun onSuccess() {
                    // Until the first success, no MessageListener is set here, so SDK messages do
                    // not reach EventBus before login completes.
                    loadDevices()
                    P2PSdk.getInstance().msgListener = P2pEventListener()
                }
            })
    }

    /**
     * On a successful status, the data part is re-serialised with Gson and stored under
     * "typeList". When JsonCall reports a token through getTokenSucceed, the same request is
     * issued again.
     */
    fun loadDeviceTypes() {
        HttpUtil.getDeviceTypeList(this, object : JsonCall<HttpComResult<TypeBean>>() {
            override fun getTokenSucceed(token: String?) {
               loadDeviceTypes()
            }

            override fun onSuccessComplete(result: HttpComResult<TypeBean>?) {
                if (result != null && result.isStatus()) {
                    val body = result.data
                    val temp = Gson().toJson(body)
                    SpUtils.put(CommonUtils.getAppContext(), "typeList", temp)
                }

            }
        })
    }
    /**
     * Parsing is done by SensorTypeCallback, which moves the work onto the thread pool.
     */
    fun loadSenseDataTypes() {
        HttpUtil.getSenseDataType(this,SensorTypeCallback())
    }
    /**
     * Same token-retry pattern as loadDeviceTypes. The info list goes to the view as invite
     * history.
     */
    fun loadAppList() {
        HttpUtil.appList(this, object : JsonCall<HttpComResult<InviteListBean>>() {
            override fun getTokenSucceed(token: String) {
                loadAppList()
            }

            override fun onSuccessComplete(result: HttpComResult<InviteListBean>?) {
                if (result != null && result.isStatus()) {
                    val body = result.data
                    val info = body.info
                    view.showInviteHistory(info)
                }
            }
        })
    }

    /**
     * Same as loadAppList, but uses HttpUtil.inviteList and passes the info list to
     * view.showInvites.
     */
    fun loadInviteList() {
        HttpUtil.inviteList(this, object : JsonCall<HttpComResult<InviteListBean>>() {
            override fun getTokenSucceed(token: String) {
                loadInviteList()
            }

            override fun onSuccessComplete(result: HttpComResult<InviteListBean>?) {
                if (result != null && result.isStatus()) {
                    val body = result.data
                    val info = body.info
                    view.showInvites(info)
                }
            }
        })
    }

    /**
     * Asks for one page of up to 100 "MATRIX" resources for the logged-in uuid, with device type 1
     * and munid 1.
     */
    private fun loadDevices() {
        val uuid = loginBean?.info?.uuid
        val mds: String = "MATRIX"
        val devType = 1
        val munid = 1
        val pageSize = 100
        HttpUtil.getResourceByDevice(this, mds, uuid, devType, munid, pageSize, object :
            JsonCall<HttpComResult<DeviceBean>>() {
            override fun getTokenSucceed(token: String?) {
                loadDevices()
            }

            override fun onSuccessComplete(result: HttpComResult<DeviceBean>) {
                // Old timers are cancelled before new ones start, so a device dropped from the
                // list stops getting heartbeats.
                if (result.isStatus()) {
                    val body = result.data
                    timers.forEach { timer ->
                        timer.cancel()
                    }
                    timers.clear()
                    for (infoBean in body.info) {
                        // Each timer ticks every 10 000 ms. The 99 999 999 999 ms span allows
                        // about 10 000 000 ticks, so in practice it runs until cancelled.
                        timers.add(HeartbeatTimer(infoBean, 99999999999, 10 * 1000L).start())
                    }
                }
            }
        })
    }

    /**
     * Runs only when the "send_location" preference is true, or unset, since it defaults to true.
     * Any existing client is stopped and destroyed first, so repeated calls never leave two
     * clients reporting. Settings are high accuracy, a fix every 30000 ms, no cached fixes and
     * continuous updates. On API 26+, background location is enabled with notification id 0.
     */
    fun startLocation() {
        if (SpUtils.get(
                CommonUtils.getAppContext()?.applicationContext,
                "send_location",
                true
            )
        ) {
            locationClient?.let {
                it.stopLocation()
                it.onDestroy()
            }
            locationClient = AMapLocationClient(CommonUtils.getAppContext())
            locationClient?.setLocationListener(this)
            val option = AMapLocationClientOption()
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.setInterval(30000)
            option.isLocationCacheEnable = false
            option.isOnceLocation = false
            locationClient?.setLocationOption(option)
            locationClient?.startLocation()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                locationClient?.enableBackgroundLocation(0, this@BackgroundLocationPresenter.createNotification())
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // errorCode 0 is AMap's success code. Failed or null fixes are ignored, so they neither
        // update the stored position nor send anything.
        if (location != null && location.errorCode == 0) {
            val longitude = location.longitude
            val latitude: Double = location.latitude
            // Longitude, latitude and the fix time in milliseconds are stored as strings, so other
            // readers get the last good fix.
            SpUtils.put(
                CommonUtils.getAppContext(),
                "longitude",
                longitude.toString()
            )
            SpUtils.put(CommonUtils.getAppContext(), "latitude", latitude.toString())
            SpUtils.put(
                CommonUtils.getAppContext(),
                "locationTime",
                System.currentTimeMillis().toString()
            )
            // The first message also carries deviceName, using the same naming pattern as login().
            // Later "geoLocation" messages carry only uuid and the rounded coordinates.
            if (firstLocation) {
                val message = SocketMessage()
                message.type = "firstLocation"
                val data = SocketMessage.Data<Any>()
                data.lat = CommonUtils.roundDouble(latitude)
                data.lng = CommonUtils.roundDouble(longitude)
                data.uuid = loginBean?.info?.uuid
                data.deviceName = "${loginBean?.info?.username}的移动设备"
                message.data = data
                val temp = Gson().toJson(message)
                Logger.d(temp)
                SocketFactory.sendMsg(temp)
                firstLocation = false
            } else {
                val message = SocketMessage()
                message.type = "geoLocation"
                val data = SocketMessage.Data<Any>()
                data.uuid = loginBean?.info?.uuid
                data.lat = CommonUtils.roundDouble(latitude)
                data.lng = CommonUtils.roundDouble(longitude)
                message.data = data
                val temp = Gson().toJson(message)
                Logger.d(temp)
                SocketFactory.sendMsg(temp)
            }
        }
    }

    /**
     * The binder must be a PreviewControl, or the cast throws ClassCastException. A fresh
     * connection starts with the overlay hidden.
     */
    private inner class PreviewConnection : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            previewControl = service as PreviewControl
            previewControl?.setOverlayState(0)
        }
        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    /**
     * Same as PreviewConnection, but for CommonViewService and its CommonViewControl.
     */
    private inner class CommonViewConnection : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            commonViewControl = service as CommonViewControl
            commonViewControl?.setOverlayState(0)
        }
        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    /**
     * Turns off background mode first, passing true, and then stops updates. The client is not
     * destroyed, so startLocation() disposes of it on the next call.
     */
    private fun stopLocationUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            locationClient?.disableBackgroundLocation(true)
        }
        locationClient?.stopLocation() // 停掉定位服务
    }

    /**
     * Triggered by "switch_firm". It logs out of the SDK and immediately logs in again with
     * freshly loaded stored info, then closes the socket.
     */
    private fun logout() {
        P2PSdk.getInstance().logout()
        login()
        SocketFactory.closeSocket()
    }

    /**
     * Stops the local preview, then sends request code 33 to the "Prvw" object through the SDK's
     * default node. The !! operator throws if there is no default node.
     */
    private fun closePreview() {
        previewControl?.stopPreview()
        val m_pgNode = P2PSdk.getInstance().default!!
        m_pgNode.ObjectRequest("Prvw", 33, "", "")
    }

    /**
     * Dispatches on the event's message string, and strings not listed are ignored. Of the events
     * P2pEventListener posts, only "preview_close" and "start_prvw" are handled here.
     */
    fun handleEvent(messageEvent: MessageEvent) {
        val message = messageEvent.message
        if (!TextUtils.isEmpty(message) && message != null) {
            when (message) {
                "send_location" -> startLocation()
                "preview_close" -> closePreview()
                "switch_firm" -> logout()
                "notice" -> handleNotice(messageEvent)
                "chatMessage" -> view.refreshInvites()
                "chatMessageRead" -> view.clearInvites()
                "start_prvw" -> {
                    // Works only once PreviewService is connected. It shows the overlay (state 1),
                    // then renders the given surface, or falls back to audio mode when the event
                    // has none.
                    previewControl?.let {
                        val surfaceView = messageEvent.surfaceView
                        it.setOverlayState(1)
                        surfaceView?.let { v -> it.showSurface(v) }
                            ?: it.showAudioMode()
                    }
                }

                "float_hide" -> previewControl?.setOverlayState(0)
                "float_show" -> previewControl?.setOverlayState(1)
                "stop_location" -> stopLocationUpdates()
                "commonRequest" -> commonViewControl?.showWidget(messageEvent.commonWidget)
                "requestedOrientation" -> if (messageEvent.orientation == 0) {
                    // Only orientation 0 is acted on, and only when the common view is busy (not
                    // idle). It then re-shows the event's surface.
                    commonViewControl?.apply {
                        if (!isIdle()) {
                            showSurface(messageEvent.surfaceView)
                        }
                    }
                }
            }
        }
    }
    /**
     * 待处理的通知消息
     * @param messageEvent
     */
    private fun handleNotice(messageEvent: MessageEvent) {
       // The JSON payload travels in the event's peer field. Any parse failure is swallowed, so a
       // malformed notice is dropped without reaching the view.
       val notice = messageEvent.getsPeer()
       try {
           val socketMessage = Gson().fromJson(notice, SocketMessage::class.java)
           view.onSocketMessage(socketMessage)

       } catch (e: Exception) {
       }
    }

    /**
     * Because CountDownTimer ticks as soon as it starts, the first heartbeat for device
     * "_DEV_"+uuid goes out immediately and then every interval. Nothing happens when the
     * countdown finishes.
     */
    private class HeartbeatTimer(
        private val bean: DeviceBean.InfoBean,
        millisInFuture: Long, countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            P2PSdk.getInstance().sendHeartbeat("_DEV_${bean.uuid}")
        }

        override fun onFinish() {}
    }

    /**
     * The response is passed to ThreadPoolManager, so JSON parsing and the database writes run off
     * the callback thread.
     */
    private class SensorTypeCallback : StringCallback() {
        override fun onSuccess(response: Response<String>) {
            ThreadPoolManager.getInstance().execute(SensorTypeSaveTask(response))
        }

        private class SensorTypeSaveTask(private val response: Response<String>) : Runnable {
            /**
             * Needs "status" true and a "data" object whose keys are sensor type keys. For
             * example, {"t1":{"n":"Temp","d":"C","i":"a","ib":"b"}} becomes
             * SensorType("Temp","C","a","t1","b"). The stored table is emptied before the new list
             * is saved, so it ends up holding only this response. A missing field throws
             * JSONException, which nothing in run() catches.
             */
            override fun run() {
                val body = response.body()
                val parseObject = JSONObject(body as String)
                if (parseObject.getBoolean("status")) {
                    val data = parseObject.getJSONObject("data")
                    if (data != null) {
                        val sensorTypes = ArrayList<SensorType>()
                        LitePal.deleteAll(SensorType::class.java)
                        for (key in data.keys()) {
                            val jsonObject = data.getJSONObject(key)
                            val name = jsonObject.getString("n")
                            val unit = jsonObject.getString("d")
                            val ico = jsonObject.getString("i")
                            val ib = jsonObject.getString("ib")
                            val sensorType = SensorType(name, unit, ico, key, ib)
                            sensorTypes.add(sensorType)
                        }
                        LitePal.saveAll(sensorTypes)
                    }
                }
            }
        }
    }

    /**
     * Turns each SDK callback into a MessageEvent with a fixed key and posts it on the default
     * EventBus.
     */
    private class P2pEventListener : MessageListener {
      override fun onMessage(s: String?, peer: String?) {
          val messageEvent = MessageEvent("join_broadcast")
          // Drops the first 5 characters, the length of the "_DEV_" prefix used for ids in this
          // class, so peer must be at least that long.
          val mPeer = peer?.substring(5)
          val realModule = DeviceCodeUtils.normalizeCode(mPeer)
          // Peers other than modules "0003" and "0006" are forwarded unparsed as "join_broadcast"
          // with the raw text and peer.
          if (realModule != ("0003") && realModule != ("0006")) {
              messageEvent.setsObj(s)
              messageEvent.setsPeer(peer)
              EventBus.getDefault().post(messageEvent)
          } else {
              val broadMsg = BroadMsg()
              s?.let { msg ->
                  val str = msg.split("@")
                  if (str.size >= 4) {
                      if (!TextUtils.isEmpty(str[3])) { // video 信息解析
                          val spt1 = str[3].split(":")
                          if (spt1.size >= 4) {
                              // Fields are set on a local object and attached only after all three
                              // numbers parse. On a NumberFormatException, broadMsg keeps no
                              // video.
                              try {
                                  val video = BroadMsg.Video()
                                  video.videoName = spt1[0]
                                  video.Type = Integer.parseInt(spt1[1])
                                  video.Number = Integer.parseInt(spt1[2])
                                  video.Channel = Integer.parseInt(spt1[3])
                                  broadMsg.video = video
                              } catch (e: NumberFormatException) {
                              }
                          }
                      }
                  }
                  if (str.size >= 5) {
                      if (!TextUtils.isEmpty(str[4])) { // audio 信息解析
                          val spt1 = str[4].split(":")
                          if (spt1.size >= 4) {
                              try {
                                  val audio = BroadMsg.Audio()
                                  audio.audioName = spt1[0]
                                  audio.Type = Integer.parseInt(spt1[1])
                                  audio.Number = Integer.parseInt(spt1[2])
                                  audio.Channel = Integer.parseInt(spt1[3])
                                  broadMsg.audio = audio
                              } catch (e: NumberFormatException) {
                              }
                          }
                      }
                  }
                  // broadMsg is attached even when the event is not posted. Messages with fewer
                  // than 4 fields are dropped.
                  messageEvent.broadMsg = broadMsg
                  if (str.size >= 4) {
                      messageEvent.setsObj(s)
                      messageEvent.setsPeer(peer)
                      EventBus.getDefault().post(messageEvent)
                  }

              }

          }
        }

        /**
         * "preview_close" reaches handleEvent, which runs closePreview().
         */
        override fun onPreviewStop(surfaceView: SurfaceView?) {
            val messageEvent = MessageEvent("preview_close")
            messageEvent.surfaceView = surfaceView
            EventBus.getDefault().post(messageEvent)
        }

        /**
         * Posted as "RequestBean", which handleEvent does not handle.
         */
        override fun onRequest(requestBean: RequestBean) {
            val messageEvent = MessageEvent("RequestBean")
            messageEvent.requestBean= requestBean
            EventBus.getDefault().post(messageEvent)
        }

        /**
         * The requestBean may be null here and is passed along unchanged.
         */
        override fun onRequestClosed(requestBean: RequestBean?) {
            val messageEvent = MessageEvent("closeRequestBean")
            messageEvent.requestBean= requestBean
            EventBus.getDefault().post(messageEvent)
        }

        /**
         * Calls P2PUtils.setPGVideo(2, "90") before posting "start_prvw", which handleEvent uses
         * to show the preview overlay.
         */
        override fun onPreviewStart(surfaceView: SurfaceView?) {
            val messageEvent = MessageEvent("start_prvw")
            P2PUtils.setPGVideo(2, "90")
            messageEvent.surfaceView = surfaceView
            EventBus.getDefault().post(messageEvent)
        }

        /**
         * Posts the remote surface and its request together under "openDoubleView".
         */
        override fun onRemoteVideo(surfaceView: SurfaceView, requestBean: RequestBean) {
            val messageEvent = MessageEvent("openDoubleView")
            messageEvent.surfaceView = surfaceView
            messageEvent.requestBean = requestBean
            EventBus.getDefault().post(messageEvent)
        }

    }
}
