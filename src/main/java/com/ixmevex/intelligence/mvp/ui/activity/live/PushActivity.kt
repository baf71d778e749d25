/*
 * Runs the sending side of a live audio, video or microphone broadcast. onCreate reads the meeting
 * type and an optional invite from the intent, initViews sets up the preview surface and the text
 * list, and onDataReady wires the controls and asks BroadcastPresenter2 to start sending. Later,
 * the presenter and EventBus call back through the DeviceInfoView methods. Devices that join or
 * leave add or remove rows, which are kept in step across messages and layouts, and text notices
 * are appended to textMessages. An incoming audio-connect request moves connectState through the
 * accept and hang-up buttons, and the exit dialog shuts everything down before finishing.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar

import butterknife.ButterKnife

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.TextPushAdapter
import com.ixmevex.intelligence.presenter.BroadcastPresenter2
import com.ixmevex.intelligence.view.DeviceInfoView
import com.ixmevex.intelligence.entity.BroadcastInviteMsg
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.entity.TextInfoPush
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.BroadcastItemLinearLayout
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.ixmevex.intelligence.widget.PreviewDialog

import log.core.print.DebugLog

import entity.BroadMsg
import entity.DeviceBean
import entity.RequestBean

import kotlinx.android.synthetic.main.activity_broadcast.*

import org.greenrobot.eventbus.EventBus

import sdk.P2PSdk
import sdk.P2PUtils

open class PushActivity : MvpActivity<BroadcastPresenter2>(), DeviceInfoView, View.OnClickListener {
    /**
     * Data for each member that has joined, in the same order as the rows in layouts; the uuids
     * here are sent to the invite screen as already joined.
     */
    private val messages = ArrayList<SocketMessage.Data<*>>()
    /**
     * Backing list for textAdapter; it is only appended to, through showTextPush.
     */
    private val textMessages = ArrayList<TextInfoPush>()
    private val layouts = ArrayList<BroadcastItemLinearLayout>()
    private lateinit var textAdapter: TextPushAdapter
    private var surfaceView: SurfaceView? = null


    /**
     * Set only when the activity was opened from an invite, and then its type overrides the "type"
     * extra.
     */
    private var inviteMsg: BroadcastInviteMsg? = null
    /**
     * 1 is audio, 2 is video and 3 is the microphone mode, going by the titles initViews picks; 3
     * also keeps the preview surface out of the layout.
     */
    private var meetingType = 0
    private val inviteList: ArrayList<DeviceBean.InfoBean> = ArrayList()
    /**
     * 0 means idle, 1 means a connect request is on screen, and 3 means the audio link was
     * accepted; any other state makes new requests get answered with handler(1) straight away.
     */
    private var connectState: Int = 0
    /**
     * Request fields kept by showMultiChoice; entry 2 is the object id later passed to deleteObj.
     */
    private var audioStr: Array<String>? = null
    private var requestBean: RequestBean? = null
    private lateinit var user: LoginBean

    /**
     * One shared listener for the cancel button of the exit dialog, so cancelling just closes the
     * dialog and the broadcast keeps running.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to pick out the result from InviteMeetingActivity.
         */
        private var inviteRequestCode = 4
    }

    /**
     * Asks for confirmation before leaving; only the positive button tears the broadcast down, the
     * negative one uses DismissClickListener.
     */
    private fun showExitDialog() {
        DialogUtils.showConfirmDialog(this
                , getString(R.string.tips)
                , getString(R.string.meeting_send_is_waiting_tips)
                , DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // Rows are reset before closeBroadcasts is handed the same list.
            for (layout in layouts) {
                layout.resetToIdle()
            }
            if (surfaceView != null) {
                frameLayout.removeView(surfaceView)
            }
            // Tells any external preview to close, since the surface is being detached here too.
            EventBus.getDefault().post(MessageEvent("preview_close"))
            if (audioStr != null) {
                val instance = P2PSdk.getInstance()
                instance.deleteObj(audioStr!![2])
            }
            presenter.closeBroadcasts(layouts)
            // The "code" extra defaults to 0 when the intent has none.
            presenter.stopBroadcast(meetingType, intent.getIntExtra("code", 0))
            if (requestBean != null) {
                requestBean?.stop(requestBean)
            }
            finish()
        }, DismissClickListener)

    }

    /**
     * Children added later to frameLayout draw over earlier ones, so the overlay controls are
     * raised again after the surface is added back.
     */
    private fun bringControlsToFront() {
        iv_switch_camera.bringToFront()
        iv_full.bringToFront()
        mSeekBar.bringToFront()
        ivVoice.bringToFront()
        iv_videoRecording.bringToFront()
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        iv_switch_camera.setOnClickListener(this)
        iv_full.setOnClickListener(this)
        btn_member.setOnClickListener(this)
        btn_file.setOnClickListener(this)
        iv_videoRecording.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        btn_connect_audio.setOnClickListener(this)
        btn_connect_audio_defuse.setOnClickListener(this)
        ivVoice.setOnClickListener(this)
        // Devices chosen before this screen opened are carried into the first startBroadcast2
        // call.
        var list1 = intent.getParcelableArrayListExtra<DeviceBean.InfoBean>("invite_list")
        if (list1 != null) {
            inviteList.addAll(list1)
        }

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                DebugLog.log("progress:" + progress + "   " + "fromUser:" + fromUser)
                // Only user drags change the volume, so the programmatic progress = 100 in
                // initViews does not call setVolume.
                if (fromUser) {
                    presenter.setVolume(progress)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })
        // Runs after initViews, so textAdapter already exists when the presenter starts reporting
        // joins through showTextPush.
        presenter.startBroadcast2(meetingType, inviteMsg, inviteList)
        val peer = intent.getStringExtra("peer")
        // Optionally joins one extra peer named in the intent; an empty or missing extra is
        // skipped.
        if (!TextUtils.isEmpty(peer)) {
            presenter.joinPeer(peer)
        }
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // When the member drawer closes, the surface comes back into the main frame; mode 3
            // never showed it, so nothing is moved there.
            override fun onDrawerClosed(drawerView: View) {
                if (meetingType != 3) {
                    EventBus.getDefault().post(MessageEvent("preview_close"))
                    frameLayout.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    bringControlsToFront()
                }
            }

            // While the drawer is open, the surface is taken out of frameLayout and handed on in
            // the "start_prvw" event, because a view can have only one parent at a time.
            override fun onDrawerOpened(drawerView: View) {
                if (meetingType != 3) {
                    frameLayout.removeView(surfaceView)
                    val messageEvent = MessageEvent("start_prvw")
                    messageEvent.setSurfaceView(surfaceView)
                    EventBus.getDefault().post(messageEvent)
                }
            }

        })


    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first down press opens the dialog, so holding the key does not stack
            // dialogs.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                showExitDialog()
            }
            // Back is consumed for both down and up, so the default finish never runs and leaving
            // is only possible through the dialog.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun applyPortraitMode() {

    }

    /**
     * Reads meetingType, so onCreate must set it before calling this; open so subclasses can
     * change the layout.
     */
    protected open fun initViews() {
        when (meetingType) {
            1 -> tv_title.text = getString(R.string.broadcast_dialog_audio)
            2 -> tv_title.text = getString(R.string.broadcast_dialog_video)
            3 -> tv_title.text = getString(R.string.mic)
        }
        EventBus.getDefault().post(MessageEvent("preview_close"))
        when (meetingType) {
            1, 2 -> {
                // The surface is owned by the P2P SDK and may still be attached elsewhere, so it
                // is detached from both frameLayout and any other parent before being added again.
                surfaceView = P2PSdk.getInstance().mSurfaceView
                /* 必须要先移除surfaceView再添加 */
                try {
                    frameLayout.removeView(surfaceView)
                    (surfaceView?.parent as? ViewGroup)?.removeView(surfaceView)
                    if (surfaceView != null) {
                        frameLayout.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                } catch (e: IllegalStateException) {
                }
                // Mode 1 shows the video controls here too; only mode 3 hides them.
                P2PUtils.setPGVideo(2, "90")
                iv_voice.visibility = View.GONE
                iv_full.visibility = View.VISIBLE
                iv_full.bringToFront()
                iv_switch_camera.visibility = View.VISIBLE
                iv_switch_camera.bringToFront()
            }
            3 -> {
                surfaceView?.visibility = (View.GONE)
                iv_voice.visibility = View.VISIBLE
                iv_full.visibility = View.GONE
                iv_switch_camera.visibility = View.GONE
            }
        }
        iv_videoRecording.bringToFront()

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        val decoration = DividerItemDecoration(this, 1, 6, Color.parseColor("#F0F0F0"))
        recyclerView.addItemDecoration(decoration)

        textAdapter = TextPushAdapter(R.layout.item_text_info_push, textMessages, 0)
        recyclerView.adapter = textAdapter
        // The volume button and seek bar are shown for the audio and microphone modes (1 and 3),
        // with the bar starting at 100.
        if (meetingType == 1 || meetingType == 3) {
            ivVoice.visibility = View.VISIBLE
            ivVoice.bringToFront()
            mSeekBar.bringToFront()
            mSeekBar.progress = 100
        } else {
            ivVoice.visibility = View.GONE
        }

    }

    /**
     * Only newly picked devices are invited; they are also appended to inviteList, which was
     * already used when the broadcast started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == inviteRequestCode && data != null) {
            val result = data.getParcelableArrayListExtra<DeviceBean.InfoBean>("list")
            if (result != null && result.size != 0) {
                inviteList.addAll(result)
                presenter.sendInvites(result)
            }
        }

    }

    override fun onClick(v: View) {
        // Repeated taps on the same view within ClickUtils' window are dropped.
        if (ClickUtils.isFastClickKey(v.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> showExitDialog()
            R.id.btn_add -> {
                val intent = Intent(this, InviteMeetingActivity::class.java)
                intent.putExtra("activity", "push")
                // The already-joined list is added only when there are members, so with none the
                // extra is absent rather than empty.
                if (messages.size != 0) {
                    val list = ArrayList<DeviceBean.InfoBean>()
                    for (data in messages) {
                        val bean = DeviceBean.InfoBean()
                        bean.uuid = data.uuid
                        list.add(bean)
                    }
                    intent.putParcelableArrayListExtra("alreadyJoinList", list)
                }
                intent.putExtra("type", meetingType)
                startActivityForResult(intent, inviteRequestCode)
            }
            R.id.iv_videoRecording -> presenter.toggleRecording()
            R.id.iv_switch_camera -> presenter.togglePreview(messages)
            R.id.iv_full -> {
                // Full screen moves the single surface into the dialog, and onStop puts the
                // activity's own surfaceView back, not the parameter.
                val previewDialog = PreviewDialog(this, R.style.FullActivityTheme, false)
                frameLayout.removeView(surfaceView)
                previewDialog.addPreview(surfaceView)
                previewDialog.show()
                previewDialog.setListener(object : PreviewDialog.PreviewListener {
                    override fun onBackClick() {
                    }

                    override fun onStop(surfaceView: SurfaceView) {
                        frameLayout.addView(this@PushActivity.surfaceView, FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                        iv_switch_camera.bringToFront()
                        iv_full.bringToFront()
                    }
                })
            }
            R.id.btn_member -> drawerLayout.openDrawer(Gravity.START)
            R.id.btn_send -> {
                // The trim removes every leading and trailing char at or below the space char, so
                // a message of only blanks or control chars is not sent.
                val etMessage = et_sendmessage.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(etMessage)) {
                    presenter.sendNotify(etMessage)
                    val push = TextInfoPush()
                    push.content = etMessage
                    // The sender sees their own message locally, since it is added straight to the
                    // list.
                    push.name = user.info?.username
                    showTextPush(push)
                    et_sendmessage.setText("")
                }
                // The keyboard is hidden even when nothing was sent.
                KeyboardUtils.hideKeyboard(this)
            }
            // In state 1 this button accepts with handler(0) and moves to 3; in state 3 the same
            // button stops the request and returns to 0. In any other state it does nothing.
            R.id.btn_connect_audio -> if (connectState == 1) {
                if (requestBean != null) {
                    requestBean?.handler(0, requestBean)
                }
                connectState = 3
                rl_refuse.visibility = View.GONE
                btn_connect_audio.text = "挂断"
            } else if (connectState == 3) {
                if (requestBean != null) {
                    requestBean?.stop(requestBean)
                }
                connectState = 0
                rl_connect.visibility = View.GONE
                rl_refuse.visibility = View.VISIBLE
                btn_connect_audio.text = getString(R.string.connect_audio)
            }
            // Refusing passes 1 to handler, the same code used when a request arrives while busy.
            R.id.btn_connect_audio_defuse -> if (connectState == 1) {
                if (requestBean != null) {
                    requestBean?.handler(1, requestBean)
                }
                rl_connect.visibility = View.GONE
                rl_refuse.visibility = View.VISIBLE
                btn_connect_audio.text = getString(R.string.connect_audio)
                connectState = 0
            }
            R.id.ivVoice -> if (mSeekBar.visibility == View.GONE) {
                mSeekBar.visibility = View.VISIBLE
            } else {
                mSeekBar.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadcast)
        ButterKnife.bind(this)
        // The default type is 1 when the intent has no "type" extra.
        meetingType = intent.getIntExtra("type", 1)
        inviteMsg = intent.getParcelableExtra<BroadcastInviteMsg>("msg")
        if (inviteMsg != null) {
            meetingType = inviteMsg!!.type

        }
        // Loaded before any clicks are wired, since the send and remove handlers read user.info.
        user = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        initViews()
        onDataReady()

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.sendPeerList()
    }

    override fun onMessageEvent(message: MessageEvent) {
        when (message.message) {
            "join_broadcast" -> {
                // The event object is split on "@". With "0" in field 2, the broad message is
                // forwarded to the sending peer. With "8", "9" or "10" it goes to handleJoinEvent,
                // but only when field 0 is "0201". A string with fewer than three fields throws
                // here.
                val del = "@"
                val obj = message.getsObj()
                val split = obj.split(del)
                if (split[2] == "0") {
                    presenter.sendTo(message.broadMsg, message.getsPeer()!!)
                } else if (split[2] == "8" || split[2] == "9" || split[2] == "10") {
                    if (split[0] == "0201") {
                        presenter.handleJoinEvent(message)
                    }
                }

            }
            "RequestBean" -> {
                val requestBean = message.requestBean
                // While another audio request is pending or connected, the new one is answered
                // with handler(1) and not stored.
                if (connectState != 0) {
                    requestBean.handler(1, requestBean)
                    return
                }
                this.requestBean = requestBean
                // Only type 1 requests whose audioStr entry 2 contains "connect" reach the prompt;
                // every other request is answered with handler(1) at once.
                if (requestBean.type == 1) {
                    val audioStr = requestBean.audioStr
                    if (audioStr[2].contains("connect")) {
                        showMultiChoice(requestBean.audioStr, requestBean.peer)
                        return
                    }
                }
                requestBean.handler(1, requestBean)
            }
            "closeRequestBean" -> {
                val bean = message.requestBean
                // A close is acted on only when it comes from the same peer as the stored request;
                // closes from other peers are ignored.
                if (bean.peer == requestBean?.peer) {
                    rl_connect.visibility = View.GONE
                    tv_connect_msg.text = ""
                    rl_refuse.visibility = View.VISIBLE
                    connectState = 0
                    val instance = P2PSdk.getInstance()
                    instance.deleteObj(if (requestBean?.audioStr != null) requestBean?.audioStr!![2] else null)
                    btn_connect_audio.text = "接受"
                }
            }
        }
    }

    override fun createPresenter(): BroadcastPresenter2 {
        return BroadcastPresenter2(this, this)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Values other than 0 and 1 leave the icon as it is.
     */
    override fun showRecordState(i: Int) {
        when (i) {
            0 -> //空闲
                iv_videoRecording.setImageResource(R.drawable.selector_video)
            1 -> //录制
                iv_videoRecording.setImageResource(R.drawable.selector_video_on)
        }
    }

    override fun showDeviceNotice(sRender: String) {
        // The lock covers both the member list and the row list, so removals here do not
        // interleave with another call on this activity.
        synchronized(this) {
            if (messages.size != 0) {
                for (message in messages) {
                    // Render ids carry a "_DEV_" prefix before the uuid. For example, uuid "abc"
                    // matches sRender "_DEV_abc".
                    if ("_DEV_" + message.uuid == sRender) {
                        val push = TextInfoPush()
                        push.content = message.deviceName + getString(R.string.broadcast_notify_leaved)
                        showTextPush(push)
                        messages.remove(message)
                        presenter.addHistory(message.deviceName + getString(R.string.user_is_leaved), 1)
                        // Leaving the loop right after remove avoids iterating a list that was
                        // just changed.
                        break
                    }
                }
            }
            for (layout in layouts) {
                // The row is matched separately by its own data uuid and removed at most once.
                if ("_DEV_" + layout.data.uuid == sRender) {
                    removeLayout(layout)
                    return
                }
            }
        }
    }

    override fun showDeviceDetail(baseResult: HttpComResult<Info<DeviceDetail>>, sRender: String, broad: BroadMsg?) {
        for (message in messages) {
            // substring(5) drops the five chars of the "_DEV_" prefix. A known uuid is skipped
            // only when the new broad has no audio, or when its name:Number:Channel label is
            // already in the list; a known uuid with a different channel is added as a further
            // row.
            if (!(message.uuid == sRender.substring(5))) continue
            if (broad == null || broad.audio == null) return
            if (!(message.deviceName == baseResult.data.info[0].name + ":" + broad.audio.Number + ":" + broad.audio.Channel)) continue
            else return
        }
        // The label is built from the first info entry's name, plus ":Number:Channel" when audio
        // is present. For example, name "Hall" with Number 2 and Channel 1 becomes "Hall:2:1".
        var inWhere = baseResult.data.info[0].name
        if (broad != null && broad.audio != null) {
            inWhere += (":" + broad.audio.Number + ":" + broad.audio.Channel)
        }
        val push = TextInfoPush()
        push.uuid = sRender.substring(5)
        push.content = inWhere + getString(R.string.broadcast_notify_joined)
        showTextPush(push)
        val connectMessage = SocketMessage.Data<Any>()
        connectMessage.uuid = sRender.substring(5)
        connectMessage.deviceName = inWhere
        // addBroadcastItem also appends to messages, so a second report with the same label is
        // skipped by the loop above.
        addBroadcastItem(connectMessage, broad)
        presenter.addHistory(connectMessage.deviceName + getString(R.string.user_is_joined), 1)
    }

    override fun showTextPush(msg: TextInfoPush) {
        textMessages.add(msg)
        textAdapter.notifyDataSetChanged()
        // Scrolls to the last index; with one message that is position 0.
        recyclerView.smoothScrollToPosition((textMessages.size - 1))
    }

    /**
     * A second request while one is pending or connected is answered with handler(1) and the
     * prompt is left as it is.
     */
    open fun showMultiChoice(strings: Array<String>, peer: String) {
        if (connectState != 0) {
            if (requestBean != null) {
                requestBean?.handler(1, requestBean)
            }
            return
        }
        connectState = 1
        audioStr = strings
        // Entry 10 of the request fields is shown as the device name, so the array must have at
        // least eleven entries.
        val devName = strings[10]
        tv_connect_msg.text = devName + getString(R.string.is_connect_audio)
        rl_connect.visibility = View.VISIBLE
    }

    /**
     * Each member gets one row, and its data goes into messages and layouts together so both lists
     * keep the same order.
     */
    private fun addBroadcastItem(data: SocketMessage.Data<*>, msg: BroadMsg?) {
        val layout = BroadcastItemLinearLayout(this)

        layout.data = data
        if (msg != null) {
            layout.broadMsg = msg
        }
        messages.add(data)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The margin is in raw pixels, not dp.
        params.bottomMargin = 30
        (listView as LinearLayout).addView(layout, params)
        layouts.add(layout)
        layout.setRequestListener(object : BroadcastItemLinearLayout.OnRequestListener {
            // Removing from the row itself asks the presenter about the device, logs it, and drops
            // the row and its data; removeLayout alone would leave the entry in messages.
            override fun onDeviceRemoved(uuid: String, deviceName: String) {
                presenter.requestDevice(uuid)
                presenter.addHistory(user.info?.usercode + "的移动设备将" + deviceName + "移出了广播", 1)
                removeLayout(layout)
                messages.remove(data)
            }

            // Requests only log a history entry here; the row handles the media itself.
            override fun onDeviceRequested(deviceName: String) {
                presenter.addHistory(user.info?.usercode + "的移动设备请求了" + deviceName + "的视音频", 1)
            }
        })
    }

    /** Stops a member's row, frees its resources and takes it off the list. */
    private fun removeLayout(layout: BroadcastItemLinearLayout) {
        // Also reached from showDeviceNotice, where the entry in messages was already removed by
        // that method.
        layout.resetToIdle()
        layout.releaseContext()
        layouts.remove(layout)
        (listView as LinearLayout).removeView(layout)
    }
}
