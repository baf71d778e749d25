/*
 * Shows day, month and year statistics charts for one sensor channel, with three tabs and a
 * channel picker. The channel comes either from the "sensor" extra at launch, which starts a
 * request at once and hides the picker arrow, or from HomeActivity through request code 5. The
 * presenter answers through showSensor, which adds one StatisticalChartView per entry to llD, llM
 * or llY and records for each tab whether any data arrived. Tab clicks then only toggle visibility
 * and the empty panel from those flags, so the flags and selectedTab must match the charts on
 * screen.
 */
package com.ixmevex.intelligence.mvp.ui.activity.data

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.SensorHead
import com.ixmevex.intelligence.presenter.SensorPresenter
import com.ixmevex.intelligence.view.SensorView
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.StatisticalChartView
import com.pnikosis.materialishprogress.ProgressWheel

class DataActivity : MvpActivity<SensorPresenter>(), SensorView, View.OnClickListener {

    /**
     * The channel being shown. Its flag is the key sent to the presenter and is also given to
     * every chart. It stays null until one is passed in or picked.
     */
    private var realTime: RealTime? = null
    /**
     * Set by showSensor to whether the last response had a non-empty list for that tab. Tab clicks
     * read it to decide whether rlNone shows, and picking a new channel resets it to false.
     */
    private var hasDayData = false
    private var hasMonthData = false
    private var hasYearData = false
    /** 0=未选择通道, 1=由启动参数传入通道, 2=从列表重新选择通道 */
    private var loadState = 0
    /**
     * 0 is day, 1 is month and 2 is year. These are the same indices switchTab takes, and
     * showSensor uses this value to pick which flag drives the empty panel.
     */
    private var selectedTab = 0

    /**
     * Shows only the list for the given tab and marks only its label as selected. A value outside
     * 0..2 hides all three lists.
     */
    private fun switchTab(tab: Int) {
        findViewById<ScrollView>(R.id.srD).visibility = if (tab == 0) View.VISIBLE else View.GONE
        findViewById<ScrollView>(R.id.srM).visibility = if (tab == 1) View.VISIBLE else View.GONE
        findViewById<ScrollView>(R.id.srY).visibility = if (tab == 2) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvD).isSelected = tab == 0
        findViewById<TextView>(R.id.tvM).isSelected = tab == 1
        findViewById<TextView>(R.id.tvY).isSelected = tab == 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data)
        // realTime must be read before initTitle and onLayoutReady, because both branch on it.
        realTime = intent.getParcelableExtra<RealTime>("sensor")
        initTitle()
        onLayoutReady()
        onDataReady()
    }

    protected fun initTitle() {
        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.data_statistics)

        // With no channel, the name label keeps its layout text.
        if(realTime != null) {
            findViewById<TextView>(R.id.tvName).text = realTime?.fullname
        }

        // Only marks the day label and leaves the others alone. When called from onActivityResult,
        // switchTab(0) has already cleared them.
        findViewById<TextView>(R.id.tvD).isSelected = true
    }


    override fun onLayoutReady() {
        super.onLayoutReady()

        // Setting loadState to 1 makes onClick ignore the picker, so this screen stays on the
        // channel it was launched with.
        if(realTime != null) {
            // 有传入通道：立即请求数据
            loadState = 1
            presenter.loadSensor(realTime!!.flag)
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        }

        // Reached only when no channel was passed. It shows the empty panel instead of loading.
        if (loadState == 0) {
            clearSensor()
        }
    }

    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tvD).setOnClickListener(this)
        findViewById<TextView>(R.id.tvM).setOnClickListener(this)
        findViewById<TextView>(R.id.tvY).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_select).setOnClickListener(this)
    }

    /**
     * A null sensorHead only hides the progress wheel. Charts are appended, never replaced; the
     * lists are emptied in onActivityResult before each new request.
     */
    override fun showSensor(sensorHead: SensorHead?) {
        findViewById<ProgressWheel>(R.id.progress_wheel).visibility = View.GONE

        if (sensorHead != null) {
            // 日统计
            if (sensorHead.d != null && sensorHead.d!!.isNotEmpty()) {
                hasDayData = true
                // Only the day list is made visible here, and only while the day tab is selected.
                // The month and year lists stay as switchTab last set them.
                findViewById<ScrollView>(R.id.srD).visibility = if (selectedTab == 0) View.VISIBLE else View.GONE
                for (sensorBean in sensorHead.d!!) {
                    val statisticalChartView = StatisticalChartView(this)
                    // Chart types 0, 1 and 2 match the tab indices used for llD, llM and llY.
                    statisticalChartView.setType(0)
                    statisticalChartView.mFlag = realTime?.flag
                    statisticalChartView.setData(sensorBean)
                    findViewById<LinearLayout>(R.id.llD).addView(
                            statisticalChartView,
                            chartParams
                    )
                }
            } else {
                hasDayData = false
            }

            // 月统计
            if (sensorHead.m != null && sensorHead.m!!.isNotEmpty()) {
                hasMonthData = true
                for (sensorBean in sensorHead.m!!) {
                    val statisticalChartView = StatisticalChartView(this)
                    statisticalChartView.setType(1)
                    statisticalChartView.mFlag = realTime?.flag
                    statisticalChartView.setData(sensorBean)
                    findViewById<LinearLayout>(R.id.llM).addView(
                            statisticalChartView,
                            chartParams
                    )
                }
            } else {
                hasMonthData = false
            }

            // 年统计
            if (sensorHead.y != null && sensorHead.y!!.isNotEmpty()) {
                hasYearData = true
                for (sensorBean in sensorHead.y!!) {
                    val statisticalChartView = StatisticalChartView(this)
                    statisticalChartView.setType(2)
                    statisticalChartView.mFlag = realTime?.flag
                    statisticalChartView.setData(sensorBean)
                    findViewById<LinearLayout>(R.id.llY).addView(
                            statisticalChartView,
                            chartParams
                    )
                }
            } else {
                hasYearData = false
            }

            // The empty panel follows only the visible tab. For example, with selectedTab 1, an
            // empty m list and a full d list, hasMonthData is false, so rlNone shows even though
            // day charts exist.
            val shownHasData = when (selectedTab) {
                1 -> hasMonthData
                2 -> hasYearData
                else -> hasDayData
            }
            findViewById<RelativeLayout>(R.id.rlNone).visibility = if (shownHasData) View.GONE else View.VISIBLE
        }
    }

    override fun clearSensor() {
        findViewById<ProgressWheel>(R.id.progress_wheel).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlNone).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5 matches the code passed to startActivityForResult in onClick. The result code is not
        // checked; only a returned "sensor" extra counts.
        if (requestCode == 5 && data != null) {
            val sensor = data.getParcelableExtra<RealTime>("sensor") ?: return
            // 只在选择新实例时才更新并刷新
            if (sensor.flag == realTime?.flag) return

            realTime = sensor
            findViewById<ProgressWheel>(R.id.progress_wheel).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlNone).visibility = View.GONE

            // 重置tab数据状态
            hasDayData = false
            hasMonthData = false
            hasYearData = false
            selectedTab = 0
            switchTab(0)

            // 清空旧图表
            findViewById<LinearLayout>(R.id.llD).removeAllViews()
            findViewById<LinearLayout>(R.id.llM).removeAllViews()
            findViewById<LinearLayout>(R.id.llY).removeAllViews()

            // 更新标题和通道名称
            initTitle()

            // Setting loadState to 2 keeps the picker enabled, so another channel can be chosen.
            loadState = 2
            realTime?.let { presenter.loadSensor(it.flag) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> finish()
            R.id.tvD -> {
                // Clicking the tab that is already selected does nothing.
                if (selectedTab != 0) {
                    selectedTab = 0
                    switchTab(0)
                    findViewById<RelativeLayout>(R.id.rlNone).visibility = if (hasDayData) View.GONE else View.VISIBLE
                }
            }
            R.id.tvM -> {
                if (selectedTab != 1) {
                    selectedTab = 1
                    switchTab(1)
                    findViewById<RelativeLayout>(R.id.rlNone).visibility = if (hasMonthData) View.GONE else View.VISIBLE
                }
            }
            R.id.tvY -> {
                if (selectedTab != 2) {
                    selectedTab = 2
                    switchTab(2)
                    findViewById<RelativeLayout>(R.id.rlNone).visibility = if (hasYearData) View.GONE else View.VISIBLE
                }
            }
            R.id.rl_select -> {
                // The picker opens only when no channel came with the launch (0) or one has been
                // picked since (2). In state 1, clicks on rl_select are ignored.
                if (loadState == 0 || loadState == 2) {
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.putExtra("token", "select_sensor")
                    startActivityForResult(intent, 5)
                }
            }
        }
    }

    /**
     * Built once on first use and shared by every chart added. It makes each chart full width
     * (-1), 340dp tall, with 6dp margins on each side, all converted to pixels by DensityUtils.
     */
    private val chartParams by lazy {
        val l = LinearLayout.LayoutParams(-1, DensityUtils.dp2px(340f))
        l.topMargin = DensityUtils.dp2px(6f)
        l.bottomMargin = DensityUtils.dp2px(6f)
        l.leftMargin = DensityUtils.dp2px(6f)
        l.rightMargin = DensityUtils.dp2px(6f)
        l
    }

    override fun createPresenter(): SensorPresenter {
        // The presenter receives this activity as its SensorView, which is how showSensor and
        // clearSensor get called.
        return SensorPresenter(this)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
