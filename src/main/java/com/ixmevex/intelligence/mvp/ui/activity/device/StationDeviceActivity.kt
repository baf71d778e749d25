/*
 * Shows one monitoring station's devices: the station comes from the intent, and its layout is
 * requested from the server. The returned JSON list is turned into views. Video items become
 * CommonWidget players in mLlVideo. Sensor items become number views or line charts in llLow.
 * Every new view slides in from the left, and the container is resized to fit its content after
 * each add or remove. Three arrow buttons expand or collapse the sensor group, the video group and
 * the map. The widgets list tracks the live video players so surfaces can be dropped and restored
 * around orientation events.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.map.marker.MarkerMapFragment
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.Layout
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.StationLayout
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BaseCommonWidget
import com.ixmevex.intelligence.widget.CommonWidget
import com.ixmevex.intelligence.widget.FullEchartsView
import com.ixmevex.intelligence.widget.LineChartView
import com.ixmevex.intelligence.widget.MapContainer
import com.ixmevex.intelligence.widget.SensorNumberView

import entity.Request

import org.greenrobot.eventbus.EventBus

/**
 * 监测站点-传感器设备
 */
class StationDeviceActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read lazily from the "bean" extra. The title, the map, the layout request and the overview
     * button all use it, so the intent must carry it.
     */
    private val bean by lazy {
        intent.getParcelableExtra<MonitoringStations>("bean")
    }
    private val mUser by lazy {
        // The token in this object is replaced whenever the layout request reports a new one.
        LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
    }
    private val mProgress by lazy {
        DialogUtils.createProgressDialog("正在加载配置", this)
    }
    /**
     * Slide distance in pixels. New views start at -width, fully off the left edge, and removed
     * views move +width to the right.
     */
    private val width by lazy {
        DensityUtils.getDisplayMetrics(applicationContext).widthPixels
    }
    /**
     * Video players currently on screen. A player is added right after its slide-in starts and is
     * dropped when its remove animation ends.
     */
    private val widgets = ArrayList<CommonWidget>()
    /**
     * Keys made of source followed by sType for sensor number views already shown. A repeated
     * sensor item without mode is therefore skipped.
     */
    private val andKeys = ArrayList<String>()
    private var echartsView: FullEchartsView? = null

    /**
     * Starts the progress dialog, which is dismissed in onSuccessComplete whether or not the
     * result's status is true.
     */
    override fun onLayoutReady() {
        mProgress.show()
        loadLayout()
    }

    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvPullSensor).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvPullVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvPullMap).setOnClickListener(this)
    }

    private fun loadLayout() {
        HttpUtil.getLayout(this, bean.id.toString(), object : JsonCall<HttpComResult<Layout>>() {
            // A refreshed token is stored on the user and the whole request is sent again.
            override fun getTokenSucceed(token: String) {
                mUser.token = token
                loadLayout()
            }

            override fun onSuccessComplete(result: HttpComResult<Layout>?) {
                mProgress.dismiss()
                if (result != null && result.isStatus) {
                    val sContent = result.data.app_content
                    // app_content is itself a JSON string. The TypeToken subclass keeps the List
                    // element type for Gson, which gives null for an empty or missing content (a
                    // station with no layout), so that station shows no items.
                    val mStationLayout = Gson().fromJson<List<StationLayout>?>(sContent, StationLayoutListType().type)
                    buildLayoutItems(mStationLayout ?: emptyList())
                }
            }
        })
    }

    /**
     * Matching is on the exact strings "VIDEO" and "sense", and other types are ignored. A sensor
     * with a null mode gets at most one number view per key. A sensor with a mode always gets a
     * new line chart, with no dedupe.
     */
    private fun buildLayoutItems(list: List<StationLayout>) {
        for (sItem in list) {
            when (sItem.type) {
                "VIDEO" -> {
                    val fBean = DetecDevice()
                    fBean.flag = sItem.source
                    fBean.name = sItem.name
                    fBean.identify = "VIDEO"
                    addVideoWidget(fBean)
                }
                "sense" -> {
                    val fBean = DetecDevice()
                    fBean.flag = sItem.source
                    fBean.name = sItem.name
                    fBean.identify = "SENSOR"
                    fBean.sType = sItem.getsType()
                    if (sItem.mode == null) {
                        if (!andKeys.contains(sItem.source + sItem.getsType())) {
                            andKeys.add(sItem.source + sItem.getsType())
                            addSensorView(fBean)
                        }
                    } else {
                        addLineChartView(fBean)
                    }
                }
            }
        }
    }

    /**
     * Sets the title and shows the top-right overview button. It puts a marker map for the
     * station's lat/lng into flMap, replacing any fragment there.
     */
    protected fun initViews() {
        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = bean.name
        findViewById<FrameLayout>(R.id.fl_click).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_head).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_head).text = getString(R.string.top_right_overview)
        val fragment = MarkerMapFragment.newInstance(bean.lat, bean.lng, bean.name)
        supportFragmentManager.beginTransaction()
                .replace(R.id.flMap, fragment)
                .commit()
    }

    /**
     * Fast repeated clicks are dropped. Each pull arrow toggles its own group, and fl_click opens
     * MonitoringStationActivity with the same station.
     */
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.fl_back -> finish()
            R.id.mIvPullSensor -> {
                val llLow = findViewById<LinearLayout>(R.id.llLow)
                val fEmpty = findViewById<ImageView>(R.id.mIvPullSensor)
                toggleGroup(llLow, fEmpty)
            }
            R.id.mIvPullVideo -> {
                val llLow = findViewById<LinearLayout>(R.id.mLlVideo)
                val fEmpty = findViewById<ImageView>(R.id.mIvPullVideo)
                toggleGroup(llLow, fEmpty)
            }
            R.id.mIvPullMap -> {
                // For a FrameLayout container, toggleGroup uses a fixed 300dp height instead of
                // the measured one.
                val llLow = findViewById<MapContainer>(R.id.flMap)
                val fEmpty = findViewById<ImageView>(R.id.mIvPullMap)
                toggleGroup(llLow, fEmpty)
            }
            R.id.fl_click -> {
                val intent = Intent(this, MonitoringStationActivity::class.java)
                intent.putExtra("bean", bean)
                startActivity(intent)
            }
        }
    }

    /**
     * The content view must be set before initViews and the others call findViewById. Click
     * listeners are attached last, after the layout request has been sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_device)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    override fun onMessageEvent(event: MessageEvent?) {
        super.onMessageEvent(event)
        // Only an orientation of 0 restores the surfaces; the event posted from onStreamReady
        // carries ORIENTATION_LANDSCAPE (2) instead.
        if (event?.message == "requestedOrientation" && event?.orientation == 0) {
            for (widget in widgets) {
                widget.showSurfaceView()
            }
        }
    }

    /**
     * Number views are appended to the end of llLow. A null flag throws at the !! on the next
     * line.
     */
    private fun addSensorView(fDevice: DetecDevice) {
        val context = CommonUtils.getAppContext()
        val fView = SensorNumberView(context)
        fView.bindSensor(fDevice.flag!!, fDevice.name, fDevice.sType)
        findViewById<LinearLayout>(R.id.llLow).addView(fView)
        val llLow = findViewById<LinearLayout>(R.id.llLow)
        fitHeightToContent(llLow)
        val willShow = ObjectAnimator.ofFloat(fView, "translationX", -width.toFloat(), 0F)
        willShow.duration = 500L
        willShow.start()
    }

    /**
     * Line charts are inserted at index 0, so the newest chart sits above older charts and all
     * number views.
     */
    private fun addLineChartView(fDevice: DetecDevice) {
        val chartView = LineChartView(this)
        chartView.setType(fDevice.sType)
        chartView.hideControls()
        chartView.showLineButton()
        chartView.setStatus(1)
        chartView.bindDevice(fDevice.flag!!, fDevice.name)
            .setOnClickListenered(object : LineChartView.ChartListener {
                override fun onLineToggled() {
                    // Fullscreen opens only while the requested orientation is exactly portrait.
                    // While it is open, the orientation is landscape, so a second toggle does
                    // nothing until the overlay closes.
                    val isPortrait =
                        requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    if (isPortrait) openFullscreen(fDevice)
                }

                override fun onExpandClicked() {
                    val llLow = findViewById<LinearLayout>(R.id.llLow)
                    // The chart's height changes when expanded, so llLow is refitted to keep its
                    // fixed height in step.
                    fitHeightToContent(llLow)
                }

                override fun remove() {
                    chartView.animate().xBy(width.toFloat()).setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // Removal waits for the slide-out to finish, then refits llLow to
                                // the smaller content.
                                findViewById<LinearLayout>(R.id.llLow).removeView(chartView)
                                val llLow = findViewById<LinearLayout>(R.id.llLow)
                                fitHeightToContent(llLow)
                            }
                        }).start()
                }
            })
        findViewById<LinearLayout>(R.id.llLow).addView(chartView, 0)
        val llLow = findViewById<LinearLayout>(R.id.llLow)
        fitHeightToContent(llLow)
        val willShow = ObjectAnimator.ofFloat(chartView, "translationX", -width.toFloat(), 0F)
        willShow.duration = 500L
        willShow.addListener(LineChartAnimEndListener(chartView))
        willShow.start()
    }

    private fun addVideoWidget(fDevice: DetecDevice) {
        val commonWidget = CommonWidget(this)
        // The flag is expected as three "_"-separated parts: text, int, int. For example,
        // "cam_3_1" gives ("cam", 3, 1). Fewer than three parts throw IndexOutOfBoundsException,
        // and a non-numeric second or third part throws NumberFormatException.
        val flags = fDevice.flag!!.split("_")
        commonWidget.setDevice(
            flags[0], flags[1].toInt(), flags[2].toInt(), fDevice.name,
            null
        )
        commonWidget.setClickListener(object : BaseCommonWidget.WidgetListener {
            override fun onStreamReady(
                config: BaseCommonWidget.StreamConfig,
                rtmp: Request,
                flv: Request
            ) {
                // Every player, this one included, drops its surface before the landscape event
                // carrying this widget is posted.
                for (fItem in widgets) fItem.removeSurfaceView()
                val message = MessageEvent("requestedOrientation")
                message.setCommonWidget(commonWidget)
                message.setOrientation(Configuration.ORIENTATION_LANDSCAPE)
                EventBus.getDefault().post(message)
            }

            override fun onLoadingChanged(isLoading: Boolean) {}
            override fun onStatusChanged(plays: Int) {}
            override fun remove() {
                commonWidget.animate().xBy(width.toFloat()).setDuration(500)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<LinearLayout>(R.id.mLlVideo).removeView(commonWidget)
                            val llLow = findViewById<LinearLayout>(R.id.mLlVideo)
                            fitHeightToContent(llLow)
                            // Removing it from widgets means later orientation events no longer
                            // touch this player.
                            widgets.remove(commonWidget)
                        }
                    }).start()
            }
        })
        findViewById<LinearLayout>(R.id.mLlVideo).addView(commonWidget)
        val llLow = findViewById<LinearLayout>(R.id.mLlVideo)
        fitHeightToContent(llLow)
        val willShow = ObjectAnimator.ofFloat(commonWidget, "translationX", -width.toFloat(), 0F)
        willShow.duration = 500L
        // Playback starts only after the slide-in ends.
        willShow.addListener(WidgetAnimEndListener(commonWidget))
        willShow.start()
        widgets.add(commonWidget)
    }

    // 展开/收起分组，同时旋转箭头
    private fun toggleGroup(llLow: ViewGroup, fEmpty: ImageView) {
        var dHeight: Int
        // An UNSPECIFIED spec with size 0 lets the group measure its full content height, with no
        // parent limit.
        val dWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        llLow.measure(dWidth, dWidth)
        dHeight = llLow.measuredHeight
        val isShow = fEmpty.isSelected
        if (llLow is FrameLayout) dHeight = DensityUtils.dp2px(300F)
        if (isShow) {
            llLow.visibility = View.VISIBLE
            fEmpty.isSelected = !isShow
            val animator = DensityUtils.createHeightAnimator(llLow, 0, dHeight)
            animator.start()
        } else {
            val animator = DensityUtils.createHeightAnimator(llLow, dHeight, 0)
            animator.addListener(GroupHideListener(llLow, fEmpty, isShow))
            animator.start()
        }
        fEmpty.animate().rotationBy(180F).setDuration(500).start()
    }

    /**
     * The measured height is written into layoutParams and reassigned, which triggers a new
     * layout. This keeps an explicit height matching the children after each add or remove.
     */
    private fun fitHeightToContent(container: View) {
        val dWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        container.measure(dWidth, dWidth)
        val dHeight = container.measuredHeight
        val params = container.layoutParams
        params.height = dHeight
        container.layoutParams = params
    }

    /**
     * Switches to landscape and lays a FullEchartsView over the whole content root (-1 is
     * MATCH_PARENT). Closing it removes the overlay and requests portrait, which lets
     * onLineToggled open it again.
     */
    private fun openFullscreen(fBean: DetecDevice) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val rootView = window.decorView.findViewById<FrameLayout>(android.R.id.content)
        echartsView = FullEchartsView(applicationContext)
        rootView.addView(echartsView, FrameLayout.LayoutParams(-1, -1))
        echartsView?.loadConfig(fBean.flag!!, fBean.name)
        echartsView?.mListener = object :
            FullEchartsView.Companion.FullEchartsCloseListener {
            override fun onClose() {
                rootView.removeView(echartsView)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        }
    }

}
