/*
 * A card view that shows one device's sensor readings, either as a stack of number views or as a
 * chart area holding a bridged web page, a wind wheel or a pressure dial. While attached and not
 * dragged, a timer calls getSenseData every 30 seconds; it groups the returned samples by sensor
 * type, creates or updates one SensorNumberView per type, and feeds a special graph when a single
 * wind or pressure series arrives. toggleGraph swaps the number list and the chart area, and sets
 * up the web chart on its first switch. The page then pulls incremental data through the getData
 * handler, tracked by lastTimestamp. bindDevice must run before polling, since every request key
 * is built from config.
 */
package com.ixmevex.intelligence.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.ixmevex.intelligence.entity.InfoObj
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.Sense
import com.ixmevex.intelligence.entity.WebSensorData
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.time_view.view.*
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class LineChartView(private val mContext: Context) : FrameLayout(mContext) {

    /**
     * When 1, the remove button expands or collapses flBelow; any other value makes it ask the
     * listener to remove this view.
     */
    private var mStatus: Int = 0

    /**
     * Cursor sent with each poll and replaced by the server's latest value on success; while it is
     * still 0, a failed poll shows the empty-data text.
     */
    var latest: Int = 0

    /**
     * When true, no refresh timer is started or cancelled, so this instance never polls.
     */
    private var dragMove: Boolean = false

    private var refreshTimer: CountDownTimer? = null

    val config = ChartConfig()

    /**
     * Cursor for the web chart's incremental fetch, kept separate from latest.
     */
    private var lastTimestamp: Long = 0

    private var displayMode = 0//为0时点击iv_line切换折线图，否则交给listener处理
    /**
     * Starts true and becomes false after the first initWebView, so the page is loaded and
     * initialised once.
     */
    private var webLoaded = true

    /**
     * When set, a type group is only started for keys equal to "A" plus this value; null or empty
     * accepts every type.
     */
    private var sensorType: String? = null

    /**
     * Created lazily as a WindWheelView or PressureView and kept for the life of this view.
     */
    private var graphView: View? = null
    private var chartType: Int = 0//0普通图形 1风向 2气压
    //用于延迟显示数据布局
    private val handler: Handler = Handler()

    /**
     * One view per sensor type key, matched on sType so later polls update it instead of adding
     * rows.
     */
    val sensorTextList: ArrayList<SensorNumberView> = ArrayList()

    fun setStatus(status: Int) {
        mStatus = status
        iv_remove.visibility = View.VISIBLE
    }

    fun setDragMove(dragMove: Boolean) {
        this.dragMove = dragMove
    }

    fun setType(type: String?) {
        sensorType = type
    }

    init {
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!dragMove) {
            // A countdown of 999999999 ms (about 11.6 days) ticking every 30000 ms acts as a
            // repeating 30-second poll; CountDownTimer also ticks right after start, so data is
            // requested at once.
            refreshTimer = object : CountDownTimer(999999999, 30000) {
                override fun onTick(millisUntilFinished: Long) {
                    getSenseData()
                }

                override fun onFinish() {

                }
            }
            refreshTimer!!.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Tells the web page to close before the view leaves the window.
        mWebView.callHandler("close", "", null)
        super.onDetachedFromWindow()
        if (!dragMove && refreshTimer != null) {
            refreshTimer!!.cancel()
        }
    }

    private fun getSenseData() {
        val sensorWidget = config
        // Request key in the form flag_type_sub, e.g. deviceFlag "D1", typeCode 3, subCode 0 gives
        // "D1_3_0".
        val s = sensorWidget.deviceFlag + "_" + sensorWidget.typeCode + "_" + sensorWidget.subCode
        val s1 = latest.toString()
        val context = this
        HttpUtil.getSenseData(context, s, s1, object : JsonCall<HttpComResult<InfoObj>>() {
            override fun getTokenSucceed(token: String) {
                // After a token refresh the same request is sent again.
                getSenseData()
            }

            override fun onSuccessComplete(mResult: HttpComResult<InfoObj>) {
                if (mResult.isStatus) {
                    latest = mResult.data.info.latest
                    val senseMap: MutableMap<String, ArrayList<Sense>> = HashMap()
                    for (singleData in mResult.data.info.data) {
                        for (sensortype in singleData.sense) {
                            // Only the first sample of a type is checked against the sensorType
                            // filter; later samples join the existing group directly.
                            if (senseMap.containsKey(sensortype.t)) {
                                val list = senseMap[sensortype.t]
                                if (list != null) {
                                    list.add(Sense(sensortype.t, sensortype.v, singleData.time, sensortype.n))
                                    senseMap[sensortype.t] = list
                                }
                            } else {
                                // Example: sensorType "5" keeps only key "A5"; with no sensorType
                                // every key starts a group.
                                if (!(TextUtils.isEmpty(sensorType) || sensortype.t == "A" + sensorType)) {
                                    continue
                                }
                                val list: ArrayList<Sense> = ArrayList()
                                list.add(Sense(sensortype.t, sensortype.v, singleData.time, sensortype.n))
                                senseMap[sensortype.t] = list
                            }
                        }
                    }
                    // Each number row is full width and 80 dp tall.
                    val h = DensityUtils.dp2px(80f)
                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
                    run loop@{
                        senseMap.entries.iterator().forEach {
                            // Types unknown to SensorTypeRepository are left out of the display.
                            if (SensorTypeRepository.findSmallType(it.key) != null) {
                                //风向显示
                                if ("A10000008" == it.key && senseMap.size == 1) {
                                    // The wind wheel replaces the web chart only when this is the
                                    // sole series in the response.
                                    chartType = 1
                                    // Created once, centred at 170 x 170 dp in the chart area.
                                    if (graphView == null) {
                                        graphView = WindWheelView(CommonUtils.getAppContext())
                                        val width = DensityUtils.dp2px(170f)
                                        val height = DensityUtils.dp2px(170f)
                                        val layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
                                        mFlGraph.addView(graphView, layoutParams)
                                    }
                                    graphView?.visibility = View.VISIBLE
                                    mWebView.visibility = View.GONE
                                }
                                //气压显示
                                if ("A1000000b" == it.key && senseMap.size == 1) {
                                    // Same as the wind case, with a 320 x 320 dp pressure dial.
                                    chartType = 2
                                    mWebView.visibility = View.GONE
                                    if (graphView == null) {
                                        graphView = PressureView(CommonUtils.getAppContext())
                                        val width = DensityUtils.dp2px(320f)
                                        val height = DensityUtils.dp2px(320f)
                                        val layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
                                        mFlGraph.addView(graphView, layoutParams)
                                    }
                                    graphView?.visibility = View.VISIBLE
                                }
                                // The wind wheel or the pressure dial plays the same readings as the
                                // number view.
                                fun feedGraph() {
                                    if (chartType == 1 && graphView != null) {
                                        (graphView as WindWheelView).setDelayTime((30000 / mResult.data.info.cnt).toLong())
                                        (graphView as WindWheelView).setSenses(it.value)
                                    } else if (chartType == 2 && graphView != null) {
                                        (graphView as PressureView).setDelayTime((30000 / mResult.data.info.cnt).toLong())
                                        (graphView as PressureView).setSenseList(it.value)
                                    }
                                }
                                var tempView: SensorNumberView? = null
                                for (temp in sensorTextList) {

                                    if (it.key == temp.sType) {
                                        tempView = temp
                                        // The delay spreads the poll's samples over the 30-second
                                        // period, e.g. cnt 10 gives 3000 ms per sample.
                                        temp.setDelayTime((30000 / mResult.data.info.cnt).toLong())
                                        tempView.setData(it.value)
                                        feedGraph()
                                        break
                                    }
                                }
                                if (tempView == null) {
                                    // A new row gets its type and delay before being added, and
                                    // its data only after it is in the layout.
                                    tempView = SensorNumberView(mContext.applicationContext)
                                    tempView.setDelayTime((30000 / mResult.data.info.cnt).toLong())
                                    tempView.setType(it.key)
                                    tempView.getData = false
                                    feedGraph()
                                    sensorTextList.add(tempView)
                                    linearLayout.addView(tempView, lp)
                                    tempView.setData(it.value)
                                }
                            }
                        }
                    }
                    // After one second the empty text is hidden and the list shown, unless the
                    // chart area is currently selected.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            tv_none.visibility = View.GONE
                            if (!iv_line.isSelected) {
                                linearLayout.visibility = View.VISIBLE
                            }
                        }
                    }, 1000)

                } else {
                    // A failed poll shows the empty text only if no data has ever arrived;
                    // otherwise the last readings stay.
                    if (latest == 0) {
                        tv_none.text = "暂无数据"
                        tv_none.visibility = View.VISIBLE
                        if (!iv_line.isSelected) {
                            linearLayout.visibility = View.GONE
                        }
                    }

                }
            }
        })
    }


    private fun initViews() {
        // Inflates the card layout into this FrameLayout; the synthetic view references used below
        // depend on it.
        View.inflate(mContext, 2131493092, this)
        val mLoginBean = LoginStorage.loadLoginInfo(mContext.applicationContext, "UserInfo") as LoginBean

        iv_remove.setOnClickListener {
            if (mStatus == 1) {
                //展开/收起下方布局
                if (flBelow.visibility == View.GONE) {
                    flBelow.visibility = View.VISIBLE
                } else {
                    flBelow.visibility = View.GONE
                }
                listener?.onExpandClicked()
            } else {
                listener?.remove()
            }
        }

        iv_line.setOnClickListener {
            // displayMode 0 toggles locally; after showLineButton the tap goes to the listener.
            if (displayMode == 0) toggleGraph() else listener?.onLineToggled()
        }


    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView.settings.apply {
            CommonUtils.configureWebSettings(this)
        }
        mWebView.setDefaultHandler(DefaultHandler())
        mWebView.webChromeClient = WebChromeClient()
        mWebView.loadUrl("file:///android_asset/sensorWeb/echart.html")

        // Answers only for plain charts; for wind or pressure the page's callback is never
        // invoked.
        mWebView.registerHandler("getData", object : BridgeHandler {
            override fun handler(data: String?, callBackFunction: CallBackFunction?) {
                if (chartType == 0) {//普通图形时
                    loadLatestSenseData(callBackFunction)//向echart.html提供定时数据
                }
            }
        })

        //推送参数到echart.html
        val viewHeight = mWebView.height
        val jsoData = JSONObject()
        // Chart height in dp minus 5, read when this runs, e.g. 300 px at density 2 gives 150 dp
        // and sends 145.
        jsoData.put("h", DensityUtils.px2dp(mContext.applicationContext, viewHeight) - 5)
        jsoData.put("deviceFlag", config.deviceFlag + "_" + config.typeCode + "_" + config.subCode)
        jsoData.put("deviceName", config.deviceName)
        mWebView.callHandler("initChart", jsoData.toString(), null)
        // Lets the page ask for type names; see SensorTypeHandler.
        mWebView.registerHandler("getType", SensorTypeHandler)
    }

    //不被用户操作
    fun hideControls() {
        // INVISIBLE keeps the buttons' space so the layout does not shift.
        iv_line.visibility = View.INVISIBLE
        iv_remove.visibility = View.INVISIBLE
    }

    fun showLineButton() {
        // Also sets displayMode to 1, so later taps on iv_line call onLineToggled instead of
        // toggleGraph.
        iv_line.setImageResource(2131230958)
        iv_line.visibility = View.VISIBLE
        displayMode = 1
    }

    fun bindDevice(deviceFlag: String, deviceName: String?): LineChartView {
        // Expects "flag_type_sub" with integer type and sub parts, e.g. "D1_3_0"; fewer parts
        // throw IndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
        val split = deviceFlag.split("_")
        config.deviceFlag = split[0]
        config.typeCode = split[1].toInt()
        config.subCode = split[2].toInt()
        config.deviceName = deviceName

        tv_name.setContent(deviceName)
        return this
    }

    /**
     * 打开/关闭折线图
     */
    fun toggleGraph() {
        // Selected means the chart area is showing, so this switch goes back to the number list.
        val toLine = iv_line.isSelected
        if (toLine) {
            mFlGraph.visibility = View.INVISIBLE
            linearLayout.visibility = View.VISIBLE

            // INVISIBLE marks empty text hidden by an earlier switch; GONE means data has arrived
            // and it stays hidden.
            if (tv_none.visibility == View.INVISIBLE) {
                tv_none.visibility = View.VISIBLE
            }
        } else {
            mFlGraph.visibility = View.VISIBLE
            linearLayout.visibility = View.GONE

            // Uses INVISIBLE so the switch back can tell it apart from GONE.
            if (tv_none.visibility != View.GONE) {
                tv_none.visibility = View.INVISIBLE
            }

            if (webLoaded) {
                initWebView()
                webLoaded = false
            }
        }
        iv_line.isSelected = !toLine

    }

    private fun loadLatestSenseData(callback: CallBackFunction?) {
        var netFlag = config.deviceFlag + "_" + config.typeCode + "_" + config.subCode
        var time = lastTimestamp.toString()
        HttpUtil.getLatestSenseData(this, netFlag, time, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response != null) {
                    var webresult: WebSensorData? = null
                    val json = response.body()
                    val parser = Gson()
                    try {
                        webresult = parser.fromJson(json, WebSensorData::class.java)
                        if (webresult != null && webresult.isStatus) {
                            // One past the server's latest, e.g. 1700 makes the next request ask
                            // from 1701, so the last sample is not sent again.
                            lastTimestamp = webresult.latest.toLong() + 1
                        }
                    } catch (e: JsonSyntaxException) {
                    } finally {
                        // The raw body reaches the page even when parsing fails; nothing is sent
                        // back when the response is null.
                        callback?.onCallBack(json)
                    }
                }


            }
        })
    }

    private var listener: ChartListener? = null

    /**
     * Receives expand, remove and line-toggle events; null silences them.
     */
    fun setOnClickListenered(listener: ChartListener?) {
        this.listener = listener
    }

    interface ChartListener {
        fun onExpandClicked()//点击展开按钮
        fun remove()//通知外界删除本控件
        fun onLineToggled()
    }

    /**
     * Filled by bindDevice and read to build the request keys and the page's initChart parameters.
     */
    class ChartConfig {

        var deviceFlag: String? = null
        var typeCode: Int = 0
        var subCode: Int = 0
        var deviceName: String? = null
    }
}
