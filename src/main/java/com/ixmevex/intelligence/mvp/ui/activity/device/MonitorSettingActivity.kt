/*
 * Lets the user pick the monitor video settings and saves them: codec, sub-stream level, bit-rate
 * level, main or sub stream, and a frame value from a 1 to 30 spinner. initViews loads the stored
 * values into the fields and marks the matching options. onLayoutReady fills the spinner and
 * onDataReady attaches the click and spinner listeners. Tapping an option row sets a field, plays
 * the Lottie animation on the chosen mark and hides the marks of the other options in its group.
 * Codec, sub-stream, bit-rate and frame values are written only by saveSettings, while the stream
 * type is written to SpUtils as soon as it is tapped.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.SpinnerAdapter
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.utils.VideoParamStore
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView

class MonitorSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * 视频编码格式(3 h264, 4 h265)
     */
    private var codec: String? = null
    /**
     * 子码流档位(2、7、10、11)
     */
    private var subStream: String? = null
    /**
     * 码率选择
     * 4 高清 3 标清 2 低清
     */
    private var rateCode: String? = null
    /**
     * 帧率选项
     */
    private var frameRates: Array<String>? = null
    /**
     * Loaded from the store as its third value; onLayoutReady and saveSettings both divide 1000 by
     * it, and the spinner listener replaces it with the selected item, a string from "1" to "30".
     */
    private var frameInterval: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run before onLayoutReady, because onLayoutReady computes the spinner
        // position from frameInterval, which stays null until initViews loads it.
        setContentView(2131492929)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    /**
     * 保存设置的监控参数
     */
    private fun saveSettings() {
        // The third value saved is 1000 divided by frameInterval, with integer division, so "25"
        // is saved as "40". A non-numeric value makes toInt throw, and "0" divides by zero.
        VideoParamStore.saveMonitorParams(applicationContext, codec, subStream, "" + 1000 / frameInterval!!.toInt(), rateCode)
        finish()
    }

    /**
     * Each update method compares one field with the codes of its group, so a stored value outside
     * those codes leaves every mark in the group hidden.
     */
    private fun updateCodecIcons() {
        findViewById<ImageView>(R.id.iv_264).visibility = if ("3" == codec) animateVisible(findViewById(R.id.iv_264)) else View.GONE
        findViewById<ImageView>(R.id.iv_265).visibility = if ("4" == codec) animateVisible(findViewById(R.id.iv_265)) else View.GONE
    }

    private fun updateSubStreamIcons() {
        findViewById<ImageView>(R.id.iv_low).visibility = if ("2" == subStream) animateVisible(findViewById(R.id.iv_low)) else View.GONE
        findViewById<ImageView>(R.id.iv_mid).visibility = if ("7" == subStream) animateVisible(findViewById(R.id.iv_mid)) else View.GONE
        findViewById<ImageView>(R.id.iv_high).visibility = if ("10" == subStream) animateVisible(findViewById(R.id.iv_high)) else View.GONE
        findViewById<ImageView>(R.id.iv_higher).visibility = if ("11" == subStream) animateVisible(findViewById(R.id.iv_higher)) else View.GONE
    }

    private fun updateRateCodeIcons() {
        findViewById<ImageView>(R.id.iv_rateCode_low).visibility = if ("2" == rateCode) animateVisible(findViewById(R.id.iv_rateCode_low)) else View.GONE
        findViewById<ImageView>(R.id.iv_rateCode_mid).visibility = if ("3" == rateCode) animateVisible(findViewById(R.id.iv_rateCode_mid)) else View.GONE
        findViewById<ImageView>(R.id.iv_rateCode_high).visibility = if ("4" == rateCode) animateVisible(findViewById(R.id.iv_rateCode_high)) else View.GONE
    }

    override fun onLayoutReady() {
        run {
            // Spinner items are the strings "1" through "30"; an item's position is its value
            // minus one.
            frameRates = Array(30) { "" }
            frameRates!!.forEachIndexed { i, _ ->
                frameRates!![i] = "" + (i + 1)
            }
        }
        val adapter = SpinnerAdapter(frameRates)
        val spinner = findViewById<AppCompatSpinner>(R.id.spinner)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        // Converts the loaded value back to a spinner index. For example "40" gives 1000 / 40 =
        // 25, which selects index 24, the item "25". Only results from 1 to 30 fall inside the
        // list.
        findViewById<AppCompatSpinner>(R.id.spinner).setSelection(1000 / frameInterval!!.toInt() - 1)
    }

    override fun onDataReady() {
        // Every option row, the save button and the back area share this activity's onClick.
        val relativeLayouts = arrayOf(R.id.rl_main_rate, R.id.rl_son_rate, R.id.btn_save, R.id.fl_back, R.id.rl_h264, R.id.rl_265, R.id.rl_low, R.id.rl_mid, R.id.rl_high, R.id.rl_higher, R.id.rl_rateCode_low, R.id.rl_rateCode_mid, R.id.rl_rateCode_high)
        for (i in relativeLayouts.indices) {
            findViewById<View>(relativeLayouts[i]).setOnClickListener(this)
        }
        // The spinner writes only the field; nothing is stored until the save button is pressed.
        findViewById<AppCompatSpinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                // 帧率调节
                frameInterval = frameRates!![position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Codec, sub-stream and frame value come from VideoParamStore, the stream type from SpUtils
     * with "101" as its default, and the bit-rate code from the "Monitor_Video_parameter"
     * preferences with "2" as its default.
     */
    protected fun initViews() {
        val ss = VideoParamStore.loadMonitorParams(applicationContext)
        codec = ss[0]
        updateCodecIcons()
        subStream = ss[1]
        // 获取帧率
        frameInterval = ss[2]
        updateSubStreamIcons()
        (findViewById<View>(R.id.tv_title) as AlwaysMarqueeTextView).setText(2131689860)
        // 获取当前码流类型
        val matrixRate = SpUtils.getString(applicationContext, "matrixRate", "101")
        // If the stream type is neither "100" nor "101", both stream marks stay hidden.
        findViewById<View>(R.id.iv_main_rate).visibility = if ("100" == matrixRate) animateVisible(findViewById(R.id.iv_main_rate)) else View.GONE
        findViewById<View>(R.id.iv_son_rate).visibility = if ("101" == matrixRate) animateVisible(findViewById(R.id.iv_son_rate)) else View.GONE
        // 默认选中低清
        rateCode = getSharedPreferences("Monitor_Video_parameter", MODE_PRIVATE).getString("codeRate", "2")
        updateRateCodeIcons()
    }

    override fun onClick(view: View) {
        // The tap is dropped when ClickUtils.isFastClickKey returns true for this view id.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            // Leaving here skips saveSettings, so codec, sub-stream, bit-rate and frame changes
            // are lost, but a stream type change has already been saved.
            R.id.fl_back -> finish()
            R.id.rl_main_rate -> {
                findViewById<View>(R.id.iv_main_rate).visibility = animateVisible(findViewById(R.id.iv_main_rate))
                findViewById<View>(R.id.iv_son_rate).visibility = View.GONE
                // The stream type is saved right away, unlike the fields that saveSettings writes.
                SpUtils.putString(applicationContext, "matrixRate", "100")
            }
            R.id.rl_son_rate -> {
                findViewById<View>(R.id.iv_main_rate).visibility = View.GONE
                findViewById<View>(R.id.iv_son_rate).visibility = animateVisible(findViewById(R.id.iv_son_rate))
                SpUtils.putString(applicationContext, "matrixRate", "101")
            }
            R.id.rl_h264 -> {
                codec = "3"
                updateCodecIcons()
            }
            R.id.rl_265 -> {
                codec = "4"
                updateCodecIcons()
            }
            R.id.rl_low -> {
                subStream = "2"
                updateSubStreamIcons()
            }
            R.id.rl_mid -> {
                subStream = "7"
                updateSubStreamIcons()
            }
            R.id.rl_high -> {
                subStream = "10"
                updateSubStreamIcons()
            }
            R.id.rl_higher -> {
                subStream = "11"
                updateSubStreamIcons()
            }
            R.id.rl_rateCode_low -> {
                rateCode = "2"
                updateRateCodeIcons()
            }
            R.id.rl_rateCode_mid -> {
                rateCode = "3"
                updateRateCodeIcons()
            }
            R.id.rl_rateCode_high -> {
                rateCode = "4"
                updateRateCodeIcons()
            }
            R.id.btn_save -> saveSettings()
            else -> { }
        }
    }

    /**
     * Starts the check-mark animation and returns VISIBLE, so callers can show the mark and
     * animate it in a single assignment.
     */
    private fun animateVisible(view: LottieAnimationView): Int {
        view.playAnimation()
        return View.VISIBLE
    }
}
