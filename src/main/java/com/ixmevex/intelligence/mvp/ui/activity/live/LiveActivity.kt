/*
 * Runs a live broadcast screen that LivePlayPresenter drives through the PlayerView callbacks this
 * activity implements. Those callbacks append join, leave and chat lines, show incoming link
 * requests, switch the link button and change the recording icon. onCreate loads the stored login
 * info and registers a network receiver, then prepares the message view and loading dialog, and
 * finally wires the clicks and calls presenter.startLive3. The presenter's requestStatus is shared
 * state that the click handlers branch on: 1 means a request is pending, 3 means a link is active
 * (set in startPlayer), and 0 means idle. The close button and the back key both go through a
 * confirmation dialog before presenter.stopLive, and stop() unregisters the receiver and finishes.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.presenter.LivePlayPresenter
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.view.PlayerView
import com.ixmevex.intelligence.receiver.NetworkConnectChangedReceiver
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import org.greenrobot.eventbus.EventBus
import sdk.P2PSdk

class LiveActivity : MvpActivity<LivePlayPresenter>(), PlayerView, View.OnClickListener {

    /**
     * This stays null when nothing is stored. btn_send dereferences it with !!, so sending a
     * message requires stored login info.
     */
    private var loginInfo: LoginBean? = null
    /**
     * Both stop() and onDestroy unregister this receiver, and each sets it to null so the other
     * path skips it.
     */
    private var networkReceiver: NetworkConnectChangedReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        // onLayoutReady runs first so login info and the receiver exist before the clicks are
        // wired and the live stream starts. initMessageView creates loadingDialog, which the
        // loading and stop paths dereference.
        onLayoutReady()
        initMessageView()
        onDataReady()
    }

    override fun resetPlayer() {
        // This removes the presenter's surface view from the frame.
        findViewById<FrameLayout>(R.id.frameLayout).removeView(presenter.surfaceView)
    }

    override fun releasePlayer() {
        // Index 0 puts the surface below the frame's other children, filling the whole frame.
        findViewById<FrameLayout>(R.id.frameLayout).addView(presenter.surfaceView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun createPresenter(): LivePlayPresenter {
        return LivePlayPresenter(this)
    }

    override fun onLayoutReady() {
        val m = LoginStorage.loadLoginInfo(applicationContext, "UserInfo")
        if (m != null) {
            loginInfo = m as LoginBean
        }
        registerNetworkReceiver()
    }


    override fun onDataReady() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_switch_camera).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_connect_audio_defuse).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_connect_audio).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_videoRecording).setOnClickListener(this)
        presenter.startLive3()
    }

    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        // The receiver listens for connectivity changes and Wi-Fi state changes.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        networkReceiver = NetworkConnectChangedReceiver()
        registerReceiver(networkReceiver, filter)
    }

    override fun onClick(view: View) {
        // Taps that ClickUtils reports as too fast for the same view id are dropped.
        if (ClickUtils.isFastClickKey(view.id)) return
        when (view.id) {
            R.id.iv_videoRecording -> {
                presenter.toggleRecording()
            }
            R.id.iv_close -> {
                showStopDialog()
            }
            R.id.iv_switch_camera -> {
                // Switching the camera is left to whoever subscribes to this event on EventBus.
                EventBus.getDefault().post(MessageEvent("switch_camera"))
            }

            R.id.btn_connect_audio -> {
                val connectStatus = presenter.requestStatus
                // With status 1 the pending request is cancelled. With status 3 the active link is
                // torn down through P2PSdk using requestParams[2], then the status is reset to 0
                // and the accept button returns.
                if (connectStatus == 1) {
                    presenter.cancelRequest()
                } else if (connectStatus == 3) {
                    P2PSdk.getInstance().deleteObj(presenter.requestParams!![2])
                    presenter.requestStatus = 0
                    findViewById<FrameLayout>(R.id.rl_connect).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_refuse).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btn_connect_audio).text = "接受"
                }
            }
            R.id.btn_connect_audio_defuse -> {
                if (presenter.requestStatus == 1) {
                    // A refusal is sent only while a request is pending (status 1), and the panel
                    // is then reset to idle.
                    presenter.sendRefuseRequest(null, null, 6)
                    findViewById<FrameLayout>(R.id.rl_connect).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_refuse).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.btn_connect_audio).text = "接受"
                    presenter.requestStatus = 0
                }
            }
            R.id.btn_send -> {
                val txt = findViewById<EditText>(R.id.et_sendmessage).text.toString()
                // The lambda trims any character at or below the space character from both ends,
                // so input made only of blanks sends nothing.
                val content = txt.trim { it <= ' ' }

                if (!TextUtils.isEmpty(content)) {
                    // The payload is the content, then "@@@", then the username and a device
                    // suffix, for example "hi@@@u1的移动设备"; the local echo shows only "hi".
                    val message = "$content@@@${loginInfo!!.info!!.username}的移动设备"
                    showPlayerInfo(content)
                    presenter.sendMessage(message)
                    findViewById<EditText>(R.id.et_sendmessage).setText("")
                    KeyboardUtils.hideKeyboard(this)
                }
            }
        }
    }

    override fun playUrl(sRender: String, flag: Int) {
        // A flag of 1 shows the leave text, and any other value shows the enter text.
        if (1 == flag) {
            showPlayerInfo(sRender + "离开直播间")
        } else {
            showPlayerInfo(sRender + "进入直播间")
        }
    }

    override fun startPlayer() {
        findViewById<RelativeLayout>(R.id.rl_refuse).visibility = View.GONE
        // requestParams[10] is shown as the peer in the link message. Setting status 3 makes the
        // next tap on btn_connect_audio end the link.
        findViewById<AlwaysMarqueeTextView>(R.id.tv_connect_msg).text = "正在与" + presenter.requestParams!![10] + "连麦"
        findViewById<AppCompatButton>(R.id.btn_connect_audio).text = "挂断"
        presenter.requestStatus = 3
    }

    override fun pausePlayer() {
        findViewById<FrameLayout>(R.id.rl_connect).visibility = View.GONE
        findViewById<AlwaysMarqueeTextView>(R.id.tv_connect_msg).text = ""
        findViewById<RelativeLayout>(R.id.rl_refuse).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.btn_connect_audio).text = "接受"
    }

    override fun seekPlayer(state: Int) {
        // State 0 shows the idle icon, 1 shows the recording icon, and other values leave the icon
        // as it is.
        when (state) {
            0 -> {
                findViewById<ImageView>(R.id.iv_videoRecording).setImageResource(R.drawable.zhibo)
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_videoRecording).setImageResource(R.drawable.ic_recording)
            }
        }
    }

    protected fun initMessageView() {
        findViewById<TextView>(R.id.tv_msg).movementMethod = ScrollingMovementMethod.getInstance()
        // The dialog is created here and is later shown or dismissed with !!.
        loadingDialog = DialogUtils.createProgressDialog(getString(R.string.loading_version_data), this)
    }

    override fun showLoading() {
        loadingDialog!!.dismiss()
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        loadingDialog!!.show()
    }

    /**
     * 显示请求者
     */
    override fun showPlayerError(name: String) {
        // The requester's name goes into the marquee, and the accept and refuse panel becomes
        // visible.
        findViewById<AlwaysMarqueeTextView>(R.id.tv_connect_msg).text = name + "请求与你连麦"
        findViewById<FrameLayout>(R.id.rl_connect).visibility = View.VISIBLE
    }


    /**
     * 追加直播消息
     */
    override fun showPlayerInfo(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            // Each message is appended on a new line, so the first one starts with a blank line;
            // for example an empty view plus "a" gives "\na".
            findViewById<TextView>(R.id.tv_msg).text = findViewById<TextView>(R.id.tv_msg).text.toString() + "\n" + msg
            // If the text is taller than the view, it scrolls so the last line sits at the bottom;
            // 12 lines of 40px in a 400px view gives scrollTo(0, 80).
            if (findViewById<TextView>(R.id.tv_msg).lineCount * findViewById<TextView>(R.id.tv_msg).lineHeight > findViewById<TextView>(R.id.tv_msg).height) {
                findViewById<TextView>(R.id.tv_msg).scrollTo(0, findViewById<TextView>(R.id.tv_msg).lineCount * findViewById<TextView>(R.id.tv_msg).lineHeight - findViewById<TextView>(R.id.tv_msg).height)
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        // Events are forwarded to the presenter unchanged.
        presenter.onMessageEvent(event)
    }

    private fun showStopDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.dialog_title), "确定停止直播吗？", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // The loading dialog covers the screen while stopLive runs; the confirm dialog has
            // already been dismissed.
            loadingDialog!!.show()
            presenter.stopLive()
        }, DismissListener)
    }

    override fun stop() {
        // Nulling the receiver keeps onDestroy from unregistering it a second time, which Android
        // rejects with IllegalArgumentException.
        unregisterReceiver(networkReceiver)
        networkReceiver = null
        finish()
    }

    override fun onDestroy() {
        networkReceiver?.let { unregisterReceiver(it) }
        networkReceiver = null
        // The presenter is cleaned up before the activity's own teardown.
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Shared cancel handler for the stop dialog, which only closes it.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    /**
     * BACK is consumed on both press and release, so it never finishes the activity directly. Only
     * the first, non-repeated press opens the stop dialog, so holding the key does not stack
     * dialogs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 按下的如果是BACK，同时没有重复
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                showStopDialog()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
