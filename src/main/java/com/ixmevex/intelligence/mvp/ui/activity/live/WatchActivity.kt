/*
 * Runs the screen for watching and joining a live broadcast. The activity hosts the video surface,
 * a text message log and a drawer of member rows, while LiveBroadcastPresenter does the network
 * work and calls back through the VideoView methods. onCreate loads the stored login and calls
 * onLayoutReady, which sets the mode from the "activity" extra and starts the broadcast; the
 * message list and onDataReady (click wiring and the join) run only if that step did not finish
 * the activity. Members are added by showDeviceInfo to broadcastDevices and broadcastLayouts
 * together, and leave through removeDevice or a row's remove callback. Exiting goes through a
 * confirm dialog to stopVideo.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.TextPushAdapter
import com.ixmevex.intelligence.entity.BroadcastInviteMsg
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.entity.TextInfoPush
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.presenter.LiveBroadcastPresenter
import com.ixmevex.intelligence.view.VideoView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.StatusBar
import com.ixmevex.intelligence.widget.BroadcastItemLinearLayout
import com.ixmevex.intelligence.widget.DividerItemDecoration
import entity.DeviceBean
import entity.RequestBean
import sdk.P2PException
import sdk.P2PSdk

/**
 * Serves as the presenter's VideoView and as the click listener for its own buttons. Views are
 * looked up by id each time they are used, not cached.
 */
class WatchActivity : MvpActivity<LiveBroadcastPresenter>(), VideoView, View.OnClickListener {

    /**
     * Filled in onCreate from LoginStorage under "UserInfo". Its username goes into sent chat
     * messages and history notes, and the send path asserts it is non-null.
     */
    private var loginBean: LoginBean? = null
    private var adapter: TextPushAdapter?=null
    private var inviteMsg: BroadcastInviteMsg?=null
    /**
     * Values: 1 when the extra is empty, 3 for "appoint1", 2 for "appoint", 4 for "file". Any
     * other value leaves 0.
     */
    private var activityMode = 0 //由 intent 的 activity 参数决定
    /**
     * The list backing TextPushAdapter. showTextInfo appends to it and notifies the adapter, so it
     * only grows while the screen is open.
     */
    private var messages = ArrayList<TextInfoPush>()
    /**
     * Copied from the "msg" extra in onDataReady and forwarded to the invite screen. It keeps 1
     * until then.
     */
    private  var type=1

    /**
     * Chooses the dialog text from activityMode. Modes 1, 2 and 3 (apart from the two special
     * codes) keep the default text, while modes 0 and 4 pass a null message. Confirming dismisses
     * the dialog and calls stopVideo; cancelling only dismisses it.
     */
    private fun showExitDialog() {
        var message: String? = "确定停止收看吗？"
        when (activityMode) {
            1 -> message = "确定停止收看吗？"
            2 -> message = "确定停止收看吗？"
            3 -> {
                // substring(5) skips the first five characters of peerId, so peerId must be at
                // least five long. The designated-person warning appears only for these two
                // normalized codes; any other code keeps the default message.
                if (DeviceCodeUtils.normalizeCode(presenter.peerId.substring(5)) == "0003") {
                    message = "您是该广播的指定人，您退出后，矩阵/网关的广播也将结束，您确定结束广播么？"
                } else if (DeviceCodeUtils.normalizeCode(presenter.peerId.substring(5)) == "0006") {
                    message = "您是该广播的指定人，您退出后，矩阵/网关的广播也将结束，您确定结束广播么？"
                }
            }
            else -> message = null
        }
        DialogUtils.showConfirmDialog(this, getString(R.string.runs_cannot_exit), message, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            stopVideo()
        }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
    }

    /**
     * Members currently in the broadcast, matched by uuid. The list is handed to stopBroadcast on
     * exit, and each entry normally has a matching row in broadcastLayouts.
     */
    private var broadcastDevices = ArrayList<SocketMessage.Data<*>>()
    /**
     * One row view per member, each also added to the listView container.
     */
    private var broadcastLayouts=ArrayList<BroadcastItemLinearLayout>()
    /**
     * Marks the current peer as already joined by sending a one-element list whose uuid is peerId
     * without its first five characters. It also passes the "push" tag and the broadcast type. The
     * picked devices come back in onActivityResult under the shared requestCode.
     */
    private fun startInviteMeeting() {
        val intent = Intent(this, InviteMeetingActivity::class.java)
        val bean=DeviceBean.InfoBean()
        val peerid=presenter.peerId
        bean.uuid=peerid.substring(5)
        val list=ArrayList<DeviceBean.InfoBean>()
        list.add(bean)
        intent.putParcelableArrayListExtra("alreadyJoinList", list)
        intent.putExtra("activity", "push")
        intent.putExtra("type", type)
        startActivityForResult(intent, requestCode)
    }

    /**
     * The broadcast is stopped first, using the "code" extra (0 when absent) and the current
     * member list. Then the surface is detached, every row is reset and the activity finishes.
     */
    override fun stopVideo() {
        presenter.stopBroadcast(intent.getIntExtra("code",0),broadcastDevices)
        val wnd = findViewById<FrameLayout>(R.id.frameLayout)
        wnd.removeView(presenter.surfaceView)
        for (item in broadcastLayouts) {
            item.resetToIdle()
        }
        finish()
    }

    /**
     * The raw extra goes to the presenter before it is mapped to activityMode, so the presenter
     * sees the original string, null included.
     */
    override fun onLayoutReady() {
        val activity = intent.getStringExtra("activity")
        presenter.setInviteType(activity)
        if (TextUtils.isEmpty(activity))
            activityMode = 1
        else if ("appoint1" == activity)
             activityMode = 3
        else if ("appoint" == activity)
            activityMode = 2
        else if ("file" == activity)
            activityMode = 4


        //应邀列表
        val ivMeetingMember = findViewById<ImageView>(R.id.iv_meeting_member)
        // The member-drawer button is shown only in mode 3.
        ivMeetingMember.visibility = if (activityMode == 3) View.VISIBLE else View.GONE
        inviteMsg = intent.getParcelableExtra("msg")
        //通讯transfer请求携带的信息
        val requestBean=intent.getParcelableExtra<RequestBean>("requestBean")
        // A P2PException from startBroadcast is logged and shown to the user, and the activity
        // finishes.
        try {
            // getParcelableExtra yields null for a missing extra, so either argument may reach
            // startBroadcast as null.
            presenter.startBroadcast(inviteMsg,requestBean)
        } catch (e: P2PException) {
            e.printStackTrace()
            Toast.makeText(this, "广播启动失败", Toast.LENGTH_SHORT).show()
            // onCreate checks isFinishing after this method and skips the rest of its setup.
            finish()
        }
    }

    /**
     * Reads the "msg" extra again (the same one stored in inviteMsg) together with "invite_list",
     * keeps its type for later invites and joins the broadcast.
     */
    override fun onDataReady() {
        findViewById<ImageView>(R.id.iv_meeting_member).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_videoRecording).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_chat).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_connect_audio).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_invite).setOnClickListener(this)
        val broadcastInfo=intent.getParcelableExtra<BroadcastInviteMsg>("msg")
        val array=intent.getParcelableArrayListExtra<DeviceBean.InfoBean>("invite_list")
        type=broadcastInfo.type
        presenter.joinBroadcast(broadcastInfo,array)
        // While the drawer is open, ll_top gets weight 0; closing it restores weight 1. The cast
        // requires ll_top to sit inside a LinearLayout.
        findViewById<DrawerLayout>(R.id.activity_collect_test).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerClosed(drawerView: View) {
                val params = findViewById<RelativeLayout>(R.id.ll_top).layoutParams as LinearLayout.LayoutParams
                params.weight = 1.0f
                findViewById<RelativeLayout>(R.id.ll_top).layoutParams = params
            }

            override fun onDrawerOpened(drawerView: View) {
                val params = findViewById<RelativeLayout>(R.id.ll_top).layoutParams as LinearLayout.LayoutParams
                params.weight = 0.0f
                findViewById<RelativeLayout>(R.id.ll_top).layoutParams = params
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    /**
     * Quality 0, 1 and 2 each pick a different icon; any other value leaves the icon as it is.
     */
    override fun setVideoQuality(quality: Int) {
        when (quality) {
            0 -> findViewById<ImageView>(R.id.iv_connect_audio).setImageResource(R.drawable.audio_gao)
            1 -> findViewById<ImageView>(R.id.iv_connect_audio).setImageResource(R.drawable.audio_zhong)
            2 -> findViewById<ImageView>(R.id.iv_connect_audio).setImageResource(R.drawable.audio_di)
        }
    }

    override fun applyPortraitMode() {
    }

    /**
     * Back is always consumed, so the activity never closes directly from it. Only the first down
     * event (repeatCount 0) opens the dialog, so holding the key or releasing it does not open a
     * second one.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                showExitDialog()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Types 0, 1 and 2 go to the base class. A null type or any other value, such as 5, is
     * answered with handler(1, request). A null request does nothing, because of the safe call.
     */
    override fun dispatchRequest(request: RequestBean?) {
        val i = request?.type
        if (i == null || i != 0 && i != 1 && i != 2) {
            request?.handler(1, request)
        } else {
            super.dispatchRequest(request)
        }
    }

    /**
     * Indexes 1 and 4 hide the audio overlay and show the voice button; 2 hides both; 3 shows the
     * overlay and hides the button. Other indexes change nothing.
     */
    override fun setVideoIndex(index: Int) {
        when (index) {
            1, 4 -> {
                findViewById<FrameLayout>(R.id.rl_audio).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_voice).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<FrameLayout>(R.id.rl_audio).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_voice).visibility = View.GONE
            }
            3 -> {
                findViewById<FrameLayout>(R.id.rl_audio).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_voice).visibility = View.GONE
            }
        }
    }

    /**
     * Must run after onLayoutReady, because the invite button's visibility depends on
     * activityMode. The adapter wraps the shared messages list, so later appends appear after a
     * notify.
     */
    protected fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val divider = DividerItemDecoration(this,1,6,0)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        adapter = TextPushAdapter(R.layout.item_notify_log,messages,1)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        findViewById<ImageView>(R.id.iv_invite).visibility=if (activityMode == 3) View.VISIBLE else View.GONE
    }

    /**
     * The audio overlay and voice button are brought to the front after the surface is added, so
     * they stay drawn above the video.
     */
    override fun attachVideo(wnd: SurfaceView) {
        val wnds = findViewById<FrameLayout>(R.id.frameLayout)
        wnds.addView(wnd)
        wnd.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.rl_audio).bringToFront()
        findViewById<ImageView>(R.id.iv_voice).bringToFront()
    }

    override fun detachVideo(wnd: SurfaceView) {
        val wnds = findViewById<FrameLayout>(R.id.frameLayout)
        wnds.removeView(wnd)
    }

    override fun createPresenter(): LiveBroadcastPresenter {
        return LiveBroadcastPresenter(this, this)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Only the invite request with a non-empty "list" reaches inviteDevices. A cancelled result, a
     * missing list or an empty list is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WatchActivity.requestCode && data != null) {
            val list = data.getParcelableArrayListExtra<DeviceBean.InfoBean>("list")
            if (list == null || list.size == 0)
                return
            presenter.inviteDevices(list)
        }
    }

    override fun onClick(v: View) {
        // When ClickUtils.isFastClickKey reports true for this view's id, the click is dropped
        // before any action.
        if (ClickUtils.isFastClickKey(v.id))
            return
        when (v.id) {
            R.id.iv_meeting_member ->
                //应邀列表抽屉
                findViewById<DrawerLayout>(R.id.activity_collect_test).openDrawer(Gravity.START)
            R.id.iv_close -> //退出
                showExitDialog()
            R.id.iv_invite ->
                //邀请新人
                startInviteMeeting()
            R.id.iv_voice ->
                //关闭声音
                presenter.toggleAudio()
            R.id.iv_videoRecording ->
                //开启或关闭本地录制
                presenter.toggleRecording()
            R.id.iv_chat -> {
                //弹出聊天输入框
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.et_sendmessage),this)
            }
            R.id.iv_connect_audio ->
                //切换视频质量
                presenter.toggleConnection()
            // The trimmed text is sent with "@@@" and the sender label appended; for example, "hi"
            // from user u1 goes out as "hi@@@u1" plus the device suffix. The local echo is added
            // at once, without waiting for the network. The input panel and keyboard close even
            // when nothing was sent.
            R.id.btn_send -> {
                //发送消息
                val send = findViewById<EditText>(R.id.et_sendmessage).text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(send)) {
                    presenter.sendNotify(send + "@@@" + loginBean!!.info!!.username + "的移动设备")
                    findViewById<EditText>(R.id.et_sendmessage).setText("")
                    val textInfoPush = TextInfoPush()
                    textInfoPush.content = send
                    textInfoPush.name  = loginBean!!.info!!.username!! + "的移动设备"
                    showTextInfo(textInfoPush)
                }
                KeyboardUtils.hideKeyboard(this)
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }
        }
    }

    /**
     * Status 1 shows the normal recording icon and 0 the pressed one; other values change nothing.
     */
    override fun showVideoStatus(status: Int) {
        when (status) {
            1 -> findViewById<ImageView>(R.id.iv_videoRecording).setImageResource(R.drawable.video_record_normal)
            0 -> findViewById<ImageView>(R.id.iv_videoRecording).setImageResource(R.drawable.video_record_press)
        }
    }

    /**
     * Speed 1 shows the open-voice icon and 0 the closed one; other values change nothing.
     */
    override fun setVideoSpeed(speed: Int) {
        when (speed) {
            1 -> findViewById<ImageView>(R.id.iv_voice).setImageResource(R.drawable.open_voice_image)
            0 -> findViewById<ImageView>(R.id.iv_voice).setImageResource(R.drawable.close_voice_image)
        }
    }

    /**
     * Needs initRecyclerView to have run first, since the adapter is asserted. The scroll target
     * is the last index: with three messages it scrolls to position 2.
     */
    override fun showTextInfo(message: TextInfoPush) {
        messages.add(message)
        adapter!!.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(messages.size - 1)
    }

    /**
     * Runs under the activity's lock. The device list and the row list are searched separately, so
     * a row is still removed even when its device entry is already gone. For example, sRender
     * "_DEV_abc" matches uuid "abc" in both lists.
     */
    override fun removeDevice(sRender: String) {
        synchronized(this) {
            //sRender 形如 "_DEV_" + uuid
            val size = broadcastDevices.size
            if (size != 0) {
                for (i in 0 until size) {
                    val item = broadcastDevices[i]
                    if ("_DEV_" + item.uuid == sRender) {
                        val textInfoPush = TextInfoPush()
                        textInfoPush.content = item.deviceName + "停止收听广播"
                        presenter.addHistoryNote(item.deviceName + "停止收听广播", 1)
                        showTextInfo(textInfoPush)
                        // The break right after remove keeps the index loop from reading past the
                        // shortened list.
                        broadcastDevices.remove(item)
                        break
                    }
                }
            }
            val layoutCount = broadcastLayouts.size
            for (j in 0 until layoutCount) {
                val linearLayout = broadcastLayouts[j]
                if ("_DEV_" + linearLayout.data.uuid == sRender) {
                    removeLayout(linearLayout)
                    break
                }
            }
        }
    }

    /**
     * The uuid is sRender without its first five characters. If that uuid is already listed, the
     * method returns, so each member is added only once. The display name is taken from the first
     * info entry of the result.
     */
    override fun showDeviceInfo(result: HttpComResult<Info<DeviceDetail>>, sRender: String) {
        for (item in broadcastDevices) {
            if (item.uuid==sRender.substring(5)) {
                return
            }
        }
        val deviceDetail=result.data
        val name = deviceDetail.info!![0].name
        val device = SocketMessage.Data<Any>()
        device.uuid=sRender.substring(5)
        device.deviceName=name
        broadcastDevices.add(device)
        val textInfoPush = TextInfoPush()
        textInfoPush.uuid = sRender.substring(5)
        textInfoPush.content =  name+"加入广播"
        presenter.addHistoryNote(name+"加入了广播",1)
        showTextInfo(textInfoPush)
        val broadcastItem = BroadcastItemLinearLayout(this)
        broadcastItem.data=device
        // Row height is 135 dp converted to pixels, while the 30 bottom margin is raw pixels.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(applicationContext, 135f))
        params.bottomMargin=30
        findViewById<LinearLayout>(R.id.listView).addView(broadcastItem, params)
        broadcastLayouts.add(broadcastItem)
        // A request only records a history note. A removal sends the device command, records a
        // note and takes both the row and the device entry off their lists, outside the lock used
        // by removeDevice.
        broadcastItem.setRequestListener(object : BroadcastItemLinearLayout.OnRequestListener {
            override fun onDeviceRequested(deviceName: String?) {
                presenter
                        .addHistoryNote(loginBean?.info?.username
                                        + "的移动设备请求了" + deviceName + "的视音频", 1)
            }

            override fun onDeviceRemoved(uuid: String, deviceName: String?) {
                presenter.sendDeviceCommand(uuid)
                presenter
                        .addHistoryNote(loginBean?.info?.username
                                     + "的移动设备将" + deviceName + "移出了广播", 1)
                removeLayout(broadcastItem)
                broadcastDevices.remove(device)
            }
        })
    }

    /**
     * Portrait clears all system UI flags; landscape applies a translucent status bar. Other
     * orientations leave the window as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.decorView.systemUiVisibility = 0
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val statusBar = StatusBar.translucent()
            statusBar.setEnabled(true)
            statusBar.build(this).apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        loginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        onLayoutReady()
        // Stops here when startBroadcast failed and onLayoutReady already called finish.
        if (isFinishing) return
        initRecyclerView()
        onDataReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The request target is the part of inviteMsg.groupName before its first ':', so "g1:x"
        // gives "g1". The payload embeds the OML-encoded userUuid. If no default instance exists,
        // nothing is sent.
        var data = "(Action){0}(PeerList){(" + P2PSdk.getInstance().default?.omlEncode(userUuid) + "){0}}"
        P2PSdk.getInstance().default?.ObjectRequest(inviteMsg!!.groupName.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0], 32, data, "")
    }

    companion object {

        /**
         * The request code shared by startInviteMeeting and onActivityResult.
         */
        private var requestCode = 4
    }

    /** Stops a member's row, frees its resources and takes it off the list. */
    private fun removeLayout(layout: BroadcastItemLinearLayout) {
        // The row is reset before its context is released, then dropped from both the list and the
        // container so the two stay in step.
        layout.resetToIdle()
        layout.releaseContext()
        broadcastLayouts.remove(layout)
        findViewById<LinearLayout>(R.id.listView).removeView(layout)
    }
}
