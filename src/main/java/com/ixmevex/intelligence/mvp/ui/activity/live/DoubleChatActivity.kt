/*
 * Shows a two-way video session driven by PreviewPresenter through the PlaybackView callbacks,
 * which map to plain UI actions: resumePlayback closes the screen, rewindPlayback and
 * pausePlayback swap the recording icon, and forwardPlayback stops recording. Setup (network
 * check, matrix name, click wiring and auto-start) runs in takeSnapshot, not in onCreate. A
 * session surface can arrive in two ways: through startPlayback with a Request, or through an
 * "openDoubleView" MessageEvent with a RequestBean. Either surface is placed into fl2. onDestroy
 * stops both handles, unregisters the network receiver and clears fl2.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import butterknife.ButterKnife
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.PreviewPresenter
import com.ixmevex.intelligence.view.PlaybackView
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.receiver.NetworkConnectChangedReceiver
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.SpUtils
import entity.Request
import entity.RequestBean
import kotlinx.android.synthetic.main.activity_double_chat.*
import org.greenrobot.eventbus.EventBus

class DoubleChatActivity : MvpActivity<PreviewPresenter>(), PlaybackView, View.OnClickListener {

    private var receiver: NetworkConnectChangedReceiver? = null
    private var uuid: String? = null
    private var deviceName: String? = null
    private var requestBean: RequestBean? = null
    private var request: Request? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_double_chat)
        ButterKnife.bind(this)
        presenter.initSound()
    }

    override fun takeSnapshot() {
        //判断网络情况
        checkNetwork()
        //初始化矩阵名
        initMatrixName()
        //初始化点击事件
        onDataReady()
    }

    private fun checkNetwork() {
        // Stores the user id saved under "s_sUser", defaulting to "". The network receiver is
        // registered only if a connection exists right now; when offline, the user gets only a
        // toast and receiver stays null.
        userUuid = SpUtils.get(applicationContext, "s_sUser", "")
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            registerNetworkReceiver()
        } else {
            CommonUtils.showToast(getString(R.string.network_connection_failure))
        }
    }

    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION) //wifi状态
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        receiver = NetworkConnectChangedReceiver()
        registerReceiver(receiver, intentFilter)
    }

    protected fun initMatrixName() {
        // presenter.onAttach runs here, as part of the takeSnapshot setup sequence, before the
        // intent's name is read.
        presenter.onAttach()
        val stringExtra = intent.getStringExtra("name")//矩阵信息
        if (!TextUtils.isEmpty(stringExtra)) {
            tv_matrix_name.text = stringExtra//设置界面上显示的摄像头对应的矩阵名
        }
    }

    /**
     * Despite its name, this only asks the presenter to start a preview for the given id.
     */
    private fun showAlarmDialog(uuid: String?) {
        presenter.startPreview(uuid)
    }

    override fun recordPlayback() {
        rl_loading.visibility = View.VISIBLE
        // deviceName is set only in a non-passive launch, so in passive mode this writes null over
        // the name set by initMatrixName.
        tv_matrix_name.text = deviceName//列表传过来的矩阵名
    }

    override fun startPlayback(request: Request, surfaceView: SurfaceView) {
        // The Request is kept so that the recording, delete and stop calls can reach this session
        // later.
        this.request = request
        fl2.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun resumePlayback() {
        finish()
    }

    override fun rewindPlayback() {
        iv_recording.setImageResource(R.drawable.ic_recording_begin)
    }

    override fun forwardPlayback() {
        // Both handles are optional, so recording is stopped on whichever session exists.
        request?.stopRecording()
        requestBean?.stopRecording()
    }

    override fun pausePlayback() {
        iv_recording.setImageResource(R.drawable.ic_recording)
    }

    override fun releasePlayback() {
        rl_loading.visibility = View.GONE
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun createPresenter(): PreviewPresenter {
        return PreviewPresenter(this)
    }

    override fun onDataReady() {
        fl_switch_camera.setOnClickListener(this)
        fl_hang_up.setOnClickListener(this)
        fl_audio.setOnClickListener(this)
        //视频录制
        rl_videoRecording.setOnClickListener(this)

        btn_file.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)

        // Only a launch not marked "passive" starts a preview itself, using "_DEV_" plus the uuid.
        // A passive launch waits for the "openDoubleView" event to supply its surface.
        if (intent.getStringExtra("action") != "passive") {
            uuid = intent.getStringExtra("uuid")
            deviceName = intent.getStringExtra("name")
            if (!TextUtils.isEmpty(uuid)) {
                showAlarmDialog("_DEV_$uuid")
            }
        }
    }

    override fun onClick(v: View) {
        // ClickUtils filters repeated fast clicks for each view id, so one double tap cannot send
        // the same command twice.
        if (ClickUtils.isFastClickKey(v.id)) return
        when (v.id) {
            R.id.fl_switch_camera -> presenter.switchCamera2()//切换摄像头显示主次画面
            R.id.btn_cancel -> {//取消请求
                presenter.stopRequest()
                finish()
            }
            R.id.fl_hang_up -> {
                finish()
            }
            R.id.fl_audio -> presenter.deletePreview(requestBean, request)

            //视频录制
            R.id.rl_videoRecording -> presenter.toggleRecording(requestBean, request)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        val message = event.message
        // Null or empty messages are dropped; unknown messages fall through the when and do
        // nothing.
        if (!TextUtils.isEmpty(message) && message != null) {
            when (message) {
                "wife_unConnected" -> {//wifi未连接
                    DialogUtils.showConfirmDialog(this, getString(R.string.prompt),
                            "wifi已断开,是否继续？", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            di?.dismiss()
                        }
                    }, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            di?.dismiss()
                            finish()
                        }
                    })
                }
                "openDoubleView" -> { // 通知双工开始
                    requestBean = event.requestBean
                    fl2.addView(event.surfaceView,
                            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT))
                }
                "closeRequestBean" -> { // 通知双工关闭
                    val reqBean = event.requestBean
                    if (reqBean != null) {
                        requestBean?: return
                        // The screen closes only if an active RequestBean exists and the element
                        // at index 2 of videoStr matches the incoming bean's, so a close event for
                        // a different session is ignored.
                        if (reqBean.videoStr[2] == requestBean!!.videoStr[2]) finish()
                    }
                }
            }
        }
    }

    /**
     * Both session handles are stopped and the receiver is unregistered only if it was registered.
     * The string "DisOrientationEventListener" is posted on the default EventBus, and the surfaces
     * are removed from fl2 before super.onDestroy runs.
     */
    override fun onDestroy() {
        requestBean?.stop(requestBean)
        request?.stop()
        receiver?.apply { unregisterReceiver(receiver) }
        EventBus.getDefault().post("DisOrientationEventListener")
        fl2.removeAllViews()
        super.onDestroy()
    }
}
