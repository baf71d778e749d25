/*
 * A full-screen frame that hosts a bridged WebView showing a chart page bundled in the app's
 * assets for one device channel. After construction, loadConfig parses a "type_deviceId_channel"
 * string into config, loads the page and registers the bridge handlers. The page pulls readings
 * through "getData", which asks the server for data from latestSeq onward and passes the raw reply
 * back. "getType" answers with sensor type labels read from the local LitePal store. On detach the
 * page is told to close and pending requests tagged with this view are cancelled.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.SensorType
import com.ixmevex.intelligence.entity.WebSensorData
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.extension.findAll

class FullEchartsView : FrameLayout {
    /**
     * Filled by loadConfig and read by both the page setup and every data fetch.
     */
    val config = Config()
    var mListener: FullEchartsCloseListener? = null

    /**
     * Paging cursor sent with each fetch, starting at 0; if the server reports latest 41, the next
     * request asks from 42.
     */
    private var latestSeq = 0L

    constructor(context: Context): super(context) {
        initViews()
    }

    /**
     * Needs at least three underscore-separated parts with numeric second and third parts, e.g.
     * "t_3_1" gives type "t", deviceId 3, channel 1. Fewer parts throw IndexOutOfBoundsException
     * and non-numeric parts throw NumberFormatException. The page only loads here, so the view
     * stays blank until this runs. Returns this so calls can be chained.
     */
    fun loadConfig(config: String, name: String?): FullEchartsView {
        val names = config.split("_")
        this.config.type = names[0]
        this.config.deviceId = names[1].toInt()
        this.config.channel = names[2].toInt()
        this.config.name = name
        initWebView()
        return this
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.web_full_screen_view, this)
        val webView = findViewById<BridgeWebView>(R.id.mWebView)
        CommonUtils.configureWebSettings(webView.settings)

        // With no listener set, the back click does nothing.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { mListener?.onClose() }
    }

    private fun initWebView() {
        findViewById<BridgeWebView>(R.id.mWebView).setDefaultHandler(DefaultHandler())
        findViewById<BridgeWebView>(R.id.mWebView).setWebChromeClient(WebChromeClient())
        findViewById<BridgeWebView>(R.id.mWebView).loadUrl("file:///android_asset/sensorWeb/echart.html")
        findViewById<BridgeWebView>(R.id.mWebView).registerHandler("getData", BridgeHandler { _, callBackFunction ->
            fetchLatestData(callBackFunction)
        })
        val mDisplayMetrics = DensityUtils.getDisplayMetrics(context)
        // Chart height comes from the screen width less 50dp, converted to dp, less 5. For
        // example, 1080px at density 3 gives 1080 - 150 = 930px, about 310dp, so h is about 305.
        val minW = mDisplayMetrics.widthPixels - DensityUtils.dp2px(50f)
        val jsonObject = JSONObject()
        jsonObject.put("h", DensityUtils.px2dp(context.applicationContext, minW) - 5)
        jsonObject.put("deviceFlag", "${config.type}_${config.deviceId}_${config.channel}")
        jsonObject.put("deviceName", config.name)
        // The page receives the height, the same device flag used for fetches, and the display
        // name.
        findViewById<BridgeWebView>(R.id.mWebView).callHandler("initChart", jsonObject.toString(), null)
        // 向页面提供传感器类型名称及单位
        findViewById<BridgeWebView>(R.id.mWebView).registerHandler("getType", BridgeHandler { _, callBackFunction ->
            val sensorTypes = LitePal.findAll<SensorType>()
            val jsonObject = JSONObject()
            for (sensorType in sensorTypes) {
                // Each key maps to the text "n(d)"; a repeated key overwrites the earlier entry.
                jsonObject.put(sensorType.key, "${sensorType.n}(${sensorType.d})")
            }
            callBackFunction.onCallBack(jsonObject.toString())
        })
    }

    private fun fetchLatestData(callBackFunction: CallBackFunction?) {
        // Tagging the request with this lets onDetachedFromWindow cancel it.
        HttpUtil.getLatestSenseData(this, "${config.type}_${config.deviceId}_${config.channel}",
                latestSeq.toString(), object : StringCallback() {
                    @Override
                    override fun onSuccess(response: Response<String>?) {
                        if (response != null) {
                            val webJson = response.body()
                            val gson = Gson()
                            try {
                                val webSensorData = gson.fromJson(webJson, WebSensorData::class.java)
                                if (webSensorData != null && webSensorData.isStatus) {
                                    // The cursor advances only when the reply parses and its
                                    // status is true.
                                    latestSeq = webSensorData.latest + 1
                                }
                            } catch (e: JsonSyntaxException) {
                                // 解析失败时仍把原始数据交给页面
                            } finally {
                                // The raw body reaches the page whether parsing succeeded or
                                // failed. A null response sends nothing, so the page's request
                                // gets no answer.
                                callBackFunction?.onCallBack(webJson)
                            }
                        }
                    }
                })
    }

    @Override
    override fun onDetachedFromWindow() {
        // Closes the page first, then drops in-flight fetches so none call back into a detached
        // view.
        findViewById<BridgeWebView>(R.id.mWebView).callHandler("close", "", null)
        OkGo.getInstance().cancelTag(this)
        super.onDetachedFromWindow()
    }

    companion object {
        class Config {
            var type: String? = null
            /**
             * Holds 0 until loadConfig sets it.
             */
            var deviceId: Int = 0
            var channel: Int = 0
            var name: String? = null
        }

        interface FullEchartsCloseListener {
            fun onClose()
        }
    }
}
