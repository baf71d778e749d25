/*
 * Edits the stored video parameters: initViews loads five values from VideoParamStore into fields
 * and draws their icons, onLayoutReady fills the 1–30 frame spinner, and onDataReady routes every
 * option row and the save button to onClick. Each tap rewrites one field and refreshes only that
 * group's icons, so choices stay in memory until btn_save calls saveSettings, which writes all
 * five back and closes. The allow_resolution switch is the exception, written to SpUtils on every
 * toggle.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import butterknife.ButterKnife
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.SpinnerAdapter
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.utils.VideoParamStore
import kotlinx.android.synthetic.main.activity_video_settings.*

class LiveSettingActivity : BaseActivity(), View.OnClickListener {
    // Set to 1 by rl_head and to 0 by rl_back.
    private var autoMode = 0
    // One of 2, 3, 10, 5 or 11, set by rl_low, rl_mid, rl_high, rl_video5 and rl_video11; a loaded
    // value outside these shows no icon.
    private var resolutionLevel = 0
    // "3" from the rl_h264 row, "4" from rl_265.
    private lateinit var codec: String
    // "2", "3" or "4" from the low, mid and high rate rows.
    private lateinit var rateCode: String
    // Holds "1" to "30", so spinner position p means p + 1 frames.
    private lateinit var frameRateOptions: Array<String>
    // Starts as the stored configs[2] value, which is 1000 divided by a frame count; after a
    // spinner pick it holds the frame count itself, and saveSettings converts it back.
    private lateinit var frameRate: String

    protected fun initViews() {
        tv_title.setText(R.string.device_demo_setting)

        // With this extra set, the screen gets another title and resolution label.
        if (intent.getBooleanExtra("setting", false)) {
            tv_title.setText(R.string.publish_setting)
            tv_resolution.text = "推送分辨率"
        }
        // Index order is codec, resolution, frame value, rate code, auto mode; saveSettings passes
        // the values back in that order.
        val configs = VideoParamStore.loadVideoParams(applicationContext)
        codec = configs[0]
        autoMode = configs[4].toInt()
        resolutionLevel = configs[1].toInt()
        rateCode = configs[3]
        frameRate = configs[2]

        // Init UI states.
        this.updateRateCodeIcons()
        this.updateCodecIcons()
        updateAutoView(autoMode)
        this.updateResolutionIcons()

        // Defaults to on when nothing is stored; onClick writes the same key.
        if (SpUtils.getBoolean(applicationContext, "allow_resolution", true)) {
            switch_button_allow.turnOn()
        } else {
            switch_button_allow.turnOff()
        }
    }

    override fun onLayoutReady() {
        frameRateOptions = Array(30, { "" }) // Init String array.
        for (i in 1..30) {
            frameRateOptions[i - 1] = "" + i
        }
        val spinnerAdapter= SpinnerAdapter(frameRateOptions)
        spinner.adapter = spinnerAdapter
        spinnerAdapter.notifyDataSetChanged()
        // Turns the stored value into a frame count, then a zero-based position: 33 gives 1000 /
        // 33 = 30, position 29, item "30"; saving 30 writes 33 again.
        spinner.setSelection(1000 / frameRate.toInt() - 1)
    }

    override fun onDataReady() {
        rl_video11.setOnClickListener(this)
        rl_video5.setOnClickListener(this)
        switch_button_allow.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        rl_rateCode_low.setOnClickListener(this)
        rl_rateCode_mid.setOnClickListener(this)
        rl_rateCode_high.setOnClickListener(this)
        rl_h264.setOnClickListener(this)
        rl_265.setOnClickListener(this)
        rl_head.setOnClickListener(this)
        rl_back.setOnClickListener(this)
        rl_low.setOnClickListener(this)
        rl_mid.setOnClickListener(this)
        rl_high.setOnClickListener(this)
        btn_save.setOnClickListener(this)

        // Only the frame field changes here; nothing is persisted until btn_save.
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                frameRate = frameRateOptions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
    }

    // 1 shows iv_auto, 0 shows iv_back, and any other value hides both.
    private fun updateAutoView(autoMode: Int) {
        val autoFrame = findViewById<ImageView>(R.id.iv_auto)
        autoFrame.visibility = if (autoMode == 1) View.VISIBLE else View.GONE
        val backFrame = findViewById<ImageView>(R.id.iv_back)
        backFrame.visibility = if (autoMode == 0) View.VISIBLE else View.GONE
    }

    private fun saveSettings() {
        // The frame value becomes 1000 / frame count again, so 25 is written as 40.
        VideoParamStore.saveVideoParams(
            applicationContext, codec,
            "" + resolutionLevel, "" + (1000 / frameRate.toInt()), rateCode, "" + autoMode
        )
        finish()
    }

    private fun updateCodecIcons() {
        iv_264.visibility = if ("3" == codec) View.VISIBLE else View.GONE
        iv_265.visibility = if ("4" == codec) View.VISIBLE else View.GONE
    }

    private fun updateResolutionIcons() {
        // Each of the five levels lights one icon and hides the rest, so the rows act as one
        // choice group.
        iv_low.visibility = if (resolutionLevel == 2) View.VISIBLE else View.GONE
        iv_mid.visibility = if (resolutionLevel == 3) View.VISIBLE else View.GONE
        iv_high.visibility = if (resolutionLevel == 10) View.VISIBLE else View.GONE
        iv_video5.visibility = if (resolutionLevel == 5) View.VISIBLE else View.GONE
        iv_video11.visibility = if (resolutionLevel == 11) View.VISIBLE else View.GONE
    }

    private fun updateRateCodeIcons() {
        iv_rateCode_low.visibility = if ("2" == rateCode) View.VISIBLE else View.GONE
        iv_rateCode_mid.visibility = if ("3" == rateCode) View.VISIBLE else View.GONE
        iv_rateCode_high.visibility = if ("4" == rateCode) View.VISIBLE else View.GONE
    }

    // initViews() must run first: it fills the lateinit fields that onLayoutReady() reads, which
    // otherwise throws.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_settings)
        ButterKnife.bind(this)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    override fun onClick(view: View) {
        // A click is dropped whenever ClickUtils.isFastClickKey returns true for this view id.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            // Leaves without saving; option changes are lost, but the switch state is already
            // stored.
            R.id.fl_back -> finish()
            R.id.rl_video11 -> {
                this.resolutionLevel = 11
                updateResolutionIcons()
            }
            R.id.rl_video5 -> {
                this.resolutionLevel = 5
                updateResolutionIcons()
            }
            R.id.rl_rateCode_low -> {
                this.rateCode = "2"
                updateRateCodeIcons()
            }
            R.id.rl_rateCode_mid -> {
                this.rateCode = "3"
                updateRateCodeIcons()
            }
            R.id.rl_rateCode_high -> {
                this.rateCode = "4"
                updateRateCodeIcons()
            }
            R.id.rl_h264 -> {
                this.codec = "3"
                updateCodecIcons()
            }
            R.id.rl_265 -> {
                this.codec = "4"
                updateCodecIcons()
            }
            R.id.rl_head -> {
                this.autoMode = 1
                updateAutoView(autoMode)
            }
            R.id.rl_back -> {
                this.autoMode = 0
                updateAutoView(autoMode)
            }
            R.id.rl_low -> {
                this.resolutionLevel = 2
                updateResolutionIcons()
            }
            R.id.rl_mid -> {
                this.resolutionLevel = 3
                updateResolutionIcons()
            }
            R.id.rl_high -> {
                this.resolutionLevel = 10
                updateResolutionIcons()
            }
            R.id.btn_save -> saveSettings()
            // Persists at once, independent of btn_save; initViews reads this key on the next
            // open.
            R.id.switch_button_allow//按钮调节
            -> if (switch_button_allow.isOn) {
                switch_button_allow.turnOff()
                SpUtils.putBoolean(applicationContext, "allow_resolution", false)
            } else {
                switch_button_allow.turnOn()
                SpUtils.putBoolean(applicationContext, "allow_resolution", true)
            }
        }
    }
}
