/*
 * Shows one device's sensor readings in two panels, a text panel of SensorNumberView rows and a
 * chart panel, and flips between them with btn_switch. The chart panel is either a local HTML page
 * in mWebView driven through a JS bridge, or a native WindWheelView or PressureView. A
 * CountDownTimer calls fetchSenseData every 30 s, which groups the readings by sensor type and
 * feeds the views. The page pulls its own data through the "getData" handler, which calls
 * requestLatestSenseData with the latestTime cursor. Two animator sets run the flip, and their
 * listeners set the panels' final visibility and lock the button while it runs.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.InfoObj
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.Sense
import com.ixmevex.intelligence.entity.SensorType
import com.ixmevex.intelligence.entity.WebSensorData
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.ixmevex.intelligence.widget.PressureView
import com.ixmevex.intelligence.widget.SensorNumberView
import com.ixmevex.intelligence.widget.WindWheelView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_linearchart.*

import org.json.JSONObject
import org.litepal.LitePal

class LinerChartActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by initDevice from the intent extra "bean". It must be set before any request or
     * bridge callback reads its flag.
     */
    private lateinit var mDevice: RealTime
    /**
     * Sent with each getSenseData request and replaced by the response's latest value. While it is
     * still 0 (no successful response yet), a failed response shows the empty-data view.
     */
    private var senseType: Int = 0
    /**
     * Cursor for the web chart's requests. It is set to latest + 1, so a response with latest 1500
     * makes the next request send "1501".
     */
    private var latestTime: Long = 0
    /**
     * 0 means the web chart, 1 the wind wheel and 2 the pressure view. Once it is non-zero, the
     * page's getData calls are no longer answered.
     */
    private var chartType: Int = 0
    /**
     * Created at most once, added to rl_chart and reused on later refreshes.
     */
    private var chartView: View? = null
    /**
     * Holds one row per sensor type key, matched by sType so each refresh updates the existing row
     * instead of adding a new one.
     */
    val sensorViews = arrayListOf<SensorNumberView>()
    /**
     * Both sets are loaded once from animator resources. Their targets are swapped on every
     * switch.
     */
    private val mRightOutAnimatorSet: AnimatorSet by lazy { AnimatorInflater.loadAnimator(this, R.animator.out_animation) as AnimatorSet }
    private val mLeftInAnimatorSet: AnimatorSet by lazy { AnimatorInflater.loadAnimator(this, R.animator.in_animation) as AnimatorSet }
    /**
     * 0 means the text panel is in front and 1 means the chart panel is.
     */
    private var viewMode: Int = 0
    /**
     * Mirrors the isStatus of the last web chart response. It decides whether the no-data label
     * comes back when switching to the chart.
     */
    private var noDataHidden: Boolean = true
    private var refreshTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linearchart)
        var bean: LoginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        // Must run before onLayoutReady, because the timer's first tick comes right after start
        // and fetchSenseData reads mDevice.
        initDevice()

        onLayoutReady()
        onDataReady()
    }

    override fun onStop() {
        super.onStop()
        // Tells the page to close, stops polling, and cancels every OkGo request tagged with this
        // activity.
        mWebView.callHandler("close", "", null)
        refreshTimer?.cancel()
        OkGo.getInstance().cancelTag(this)
    }

    override fun onRestart() {
        super.onRestart()
        // start restarts the full countdown, and its first tick fires at once, so returning to the
        // screen refreshes immediately.
        refreshTimer?.start()
    }

    override fun onClick(v: View?) {
        // Ignores rapid repeat taps, so a second switch can't start while the flip is being set
        // up.
        if (ClickUtils.isFastClick())
            return
        when (v?.id) {
            R.id.btn_switch -> {
                // Text to chart: the text panel animates out and the chart panel in. The no-data
                // label reappears only if the last web response had a false status.
                if (viewMode == 0) {
                    btn_switch.text = "文字显示"
                    mtvNoData.visibility = if (noDataHidden) View.INVISIBLE else View.VISIBLE
                    viewMode = 1
                    mRightOutAnimatorSet.setTarget(mRlText)
                    mLeftInAnimatorSet.setTarget(rl_chart)

                } else {
                    btn_switch.text = "曲线图"
                    mtvNoData.visibility = View.INVISIBLE
                    viewMode = 0
                    mRightOutAnimatorSet.setTarget(rl_chart)
                    mLeftInAnimatorSet.setTarget(mRlText)


                }
                // Both sets start together. The out set's end listener reads the already-updated
                // viewMode to pick which panel stays visible.
                mRightOutAnimatorSet.start()
                mLeftInAnimatorSet.start()
            }
            R.id.fl_back -> {
                finish()
            }
        }
    }

    protected fun initDevice() {
        // The intent must carry a RealTime under "bean". A missing extra makes this cast throw.
        mDevice = intent.getParcelableExtra<RealTime>("bean") as RealTime
        val fullname = mDevice.fullname
        if (!TextUtils.isEmpty(fullname)) {
            tv_title.setText(fullname)
        }
        // initWebView's layout listener reads mDevice.flag and name, so mDevice is assigned first.
        initWebView()
        setupAnimators()

    }

    override fun onLayoutReady() {
        // reloads the sensor data every 30 seconds
        refreshTimer = object : CountDownTimer(999999999, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                fetchSenseData()

            }

            override fun onFinish() {

            }

        }.start()
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        btn_switch.setOnClickListener(this)

    }

    private fun setupAnimators() {
        // The end listener leaves only the panel selected by viewMode visible. The start listener
        // disables the button so it can't retarget the sets mid-flip.
        mRightOutAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (viewMode == 0) {
                    rl_chart.setVisibility(View.INVISIBLE)
                    mRlText.setVisibility(View.VISIBLE)
                } else {
                    rl_chart.setVisibility(View.VISIBLE)
                    mRlText.setVisibility(View.INVISIBLE)
                }
            }

            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
                btn_switch.isClickable = false
            }
        })

        // At start both panels are made visible so both render during the flip. At the end the
        // button is re-enabled.
        mLeftInAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                btn_switch.isClickable = true
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                rl_chart.setVisibility(View.VISIBLE)
                mRlText.setVisibility(View.VISIBLE)

            }

        })
        // cameraDistance is in pixels, so it is scaled by density to keep the flip's perspective
        // the same across screens. For example, density 3 gives 48000.
        val scale = resources.displayMetrics.density * 16000
        mRlText.cameraDistance = scale

        rl_chart.cameraDistance = scale

    }

    /**
     * 查询传感器最新数据
     */
    private fun fetchSenseData() {
        val resultCallback = object : JsonCall<HttpComResult<InfoObj>>() {


            override fun onSuccessComplete(result: HttpComResult<InfoObj>) {
                // The wheel is hidden on any completed response, whether its status is true or
                // false.
                progress_wheel.setVisibility(View.GONE)
                if (result.isStatus) {
                    senseType = result.data.info.latest
                    // Groups the readings by sensor type key, stamping each Sense with its
                    // record's time. For example, two records that each contain type "X" give "X"
                    // → a list of 2.
                    val senses = hashMapOf<String, ArrayList<Sense>>()
                    for (data in result.data.info.data) {
                        for (sense in data.sense) {
                            if (senses.containsKey(sense.t)) {
                                if (senses.get(sense.t) != null) {
                                    senses.get(sense.t)?.add(Sense(sense.t, sense.v, data.time, sense.n))
                                    senses.put(sense.t, senses.get(sense.t) as ArrayList<Sense>)
                                }


                            } else {
                                var arrayList = arrayListOf<Sense>(Sense(sense.t, sense.v, data.time, sense.n))
                                senses.put(sense.t, arrayList)
                            }
                        }
                    }
                    // Only keys that SensorTypeRepository.findSmallType resolves are shown. Others
                    // are skipped.
                    for ((key, value) in senses) {
                        SensorTypeRepository.findSmallType(key)?.let {

                            // A native gauge replaces the web chart only when this key is the sole
                            // type in the response. chartType then stays set for later refreshes.
                            if ("A10000008" == key && senses.size == 1) {
                                chartType = 1
                                mWebView.visibility = View.GONE

                                if (chartView == null) {
                                    chartView = WindWheelView(this@LinerChartActivity)
                                    val layoutParams = FrameLayout.LayoutParams(DensityUtils.dp(320f), DensityUtils.dp(320f), Gravity.CENTER)
                                    rl_chart.addView(chartView, layoutParams)


                                }
                                chartView?.visibility = View.VISIBLE

                            }
                            if ("A1000000b" == key && senses.size == 1) {
                                chartType = 2
                                mWebView.visibility = View.GONE
                                if (chartView == null) {
                                    chartView = PressureView(this@LinerChartActivity)
                                    val layoutParams = FrameLayout.LayoutParams(DensityUtils.dp(320f), DensityUtils.dp(320f), Gravity.CENTER)
                                    rl_chart.addView(chartView, layoutParams)

                                }
                                chartView?.visibility = View.VISIBLE

                            }
                            if (chartType == 1) {
                                chartView?.let {
                                    (it as WindWheelView).apply {
                                        // Spreads the cnt readings across the 30 s poll. For
                                        // example, cnt 10 gives 3000 ms per reading.
                                        setDelayTime((30000 / result.data.info.cnt).toLong())

                                        setSenses(value)
                                    }
                                }


                            } else if (chartType == 2) {
                                chartView?.let {
                                    (it as PressureView).apply {
                                        setDelayTime((30000 / result.data.info.cnt).toLong())

                                        setSenseList(value)
                                    }
                                }
                            }
                            // Updates the existing row for this type, or creates one, appends it
                            // to ll_text and remembers it in sensorViews.
                            var added = false
                            for (view in sensorViews) {

                                if (key == view.sType) {
                                    view.setDelayTime((30000 / result.data.info.cnt).toLong())
                                    view.setData(value)
                                    added = true
                                    break
                                }
                            }
                            if (!added) {
                                val sensorNumberView = SensorNumberView(CommonUtils.getAppContext())
                                sensorNumberView.setDelayTime((30000 / result.data.info.cnt).toLong())
                                sensorNumberView.setType(key)
                                sensorNumberView.getData = false

                                sensorViews.add(sensorNumberView)
                                ll_text.addView(sensorNumberView)
                                sensorNumberView.setData(value)
                            }


                        }


                    }
                    // Shown after every successful response, even if no key resolved to a known
                    // type.
                    scrollView.visibility = View.VISIBLE
                } else {
                    // A failed response shows the empty view only if nothing has been loaded yet.
                    // Otherwise the earlier data stays on screen.
                    if (senseType == 0) {
                        rlEmptyData.visibility = View.VISIBLE
                        scrollView.visibility = View.GONE
                    }

                }
            }

            // Re-issues the whole request when the callback reports a new token.
            override fun getTokenSucceed(token: String) {
                fetchSenseData()
            }
        }

        // The request is tagged with this activity, so onStop's cancelTag drops it.
        HttpUtil.getSenseData(this, mDevice.flag, senseType.toString(), resultCallback)
    }

    private fun initWebView() {
        mWebView.setDefaultHandler(DefaultHandler())
        mWebView.setWebChromeClient(WebChromeClient())
        mWebView.loadUrl("file:///android_asset/sensorWeb/echart.html")
        // Answered only while the web chart is in use. With a native gauge, the page's callback is
        // never called.
        mWebView.registerHandler("getData") { _, function ->
            if (chartType == 0)
                requestLatestSenseData(function)
        }
        // Returns every stored SensorType as a JSON object keyed by key with the value n(d), so n
        // "Temp" and d "C" give "Temp(C)".
        mWebView.registerHandler("getType") { _, callBackFunction ->
            val sensorTypes = LitePal.findAll(SensorType::class.java)

            var jsonObject = JSONObject()

            jsonObject.apply {
                sensorTypes.forEach {
                    put(it.key, it.n + "(" + it.d + ")")
                }
            }
            callBackFunction.onCallBack(jsonObject.toString())
        }
        // Waits for the first layout so the height is known. The listener removes itself so
        // initChart is sent only once, with the height converted to dp.
        mWebView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWebView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val json = JSONObject()
                json.put("h", DensityUtils.px2dp(this@LinerChartActivity, mWebView.height))
                json.put("deviceFlag", mDevice.flag)
                json.put("deviceName", mDevice.name)
                mWebView.callHandler("initChart", json.toString(), null)
            }
        })
    }

    /**
     * Fetches readings newer than latestTime for the page and advances the cursor. The raw body is
     * always passed back to the page.
     */
    private fun requestLatestSenseData(function: CallBackFunction?) {
        HttpUtil.getLatestSenseData(this, mDevice.flag, latestTime.toString(), object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response != null) {
                    var body = response.body()
                    val gsonHelper = Gson()

                    try {
                        val info = gsonHelper.fromJson(body, WebSensorData::class.java)
                        info?.let {
                            if (it.isStatus) {
                                mtvNoData.visibility = View.INVISIBLE
                                // The +1 keeps the next request from fetching the reading that was
                                // just returned again.
                                latestTime = it.latest.toLong() + 1
                            } else {
                                if (viewMode == 1)
                                    mtvNoData.visibility = View.VISIBLE

                            }
                            noDataHidden = it.isStatus
                        }
                    } catch (e: JsonSyntaxException) {
                        // an unparsable body is still handed to the page
                    } finally {
                        // Runs in finally, so the page gets the body even when it fails to parse
                        // or has a false status.
                        function?.onCallBack(body)
                    }
                }
            }
        })
    }

}
