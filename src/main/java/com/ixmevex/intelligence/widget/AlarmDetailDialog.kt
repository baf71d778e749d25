/*
 * Shows one alarm's details in a dialog with three tabs: 0 (video), 1 (audio, whose empty state
 * follows the response list) and 2 (chart). setData takes an AlarmMsgBean and passes it to
 * fetchAlarm, which requests the detail. On success the callback fills the text fields, the
 * response list and the line chart, then reapplies the current tab through selectTab. The
 * responseEmpty and chartEmpty flags carry emptiness from the show methods to selectTab, which
 * decides whether the shared empty placeholder is visible. The chart is built by setupChart, then
 * fillChartData, then updateChartData, and its marker and axis formatter read the same ChartsData
 * list the entries are built from, in the same order.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.ResponseAdapter
import com.ixmevex.intelligence.entity.AlarmDetail
import com.ixmevex.intelligence.entity.ChartsData
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.screen.ScreenCallback
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.pnikosis.materialishprogress.ProgressWheel

class AlarmDetailDialog(context: Context, themResId: Int) : BaseDialog(context, themResId) {
    /**
     * Set by showResponse when the alarm has no response entries; selectTab reads it to show the
     * placeholder on tab 1.
     */
    private var responseEmpty = false
    /**
     * Set by showCharts when there are no chart points; selectTab reads it to show the placeholder
     * on tab 2.
     */
    private var chartEmpty = false
    //    0->录像，1->录音，2->图形
    private var tabIndex = 0


    /**
     * Binds the response entries to the RecyclerView with a vertical layout. A null or empty list
     * instead marks responseEmpty and shows the placeholder, but only if the audio tab is already
     * selected.
     */
    private fun showResponse(data: AlarmDetail) {
        val responeDatas = data.response
        if (responeDatas != null && responeDatas.isNotEmpty()) {
            val linearLayoutManager = LinearLayoutManager(CommonUtils.getAppContext())
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            this.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager
            // Divider 3 dp high, converted to pixels, with a fully transparent color, so it only
            // adds spacing between items.
            val h = DividerItemDecoration(CommonUtils.getAppContext(), 1, DensityUtils.toPx(CommonUtils.getAppContext(), 3f), Color.parseColor("#00000000"))
            this.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(h)
            val responseAdapter = ResponseAdapter(R.layout.item_log_response, responeDatas)
            this.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = responseAdapter
        } else {
            this.responseEmpty = true
            //当前处于音频展示状态才去显示
            val currentTab = this@AlarmDetailDialog.findViewById<TextView>(R.id.tvAudio)
            if (currentTab.isSelected) {
                this@AlarmDetailDialog.findViewById<RelativeLayout>(R.id.rlEmptyData).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies the alarm's plain fields into their TextViews; the value line joins value and danwei
     * with a single space.
     */
    private fun showInfo(data: AlarmDetail) {
        this@AlarmDetailDialog.findViewById<TextView>(R.id.device).text = data.device
        this@AlarmDetailDialog.findViewById<TextView>(R.id.event).text = data.event
        this@AlarmDetailDialog.findViewById<TextView>(R.id.triggertime).text = data.triggertime
        this@AlarmDetailDialog.findViewById<TextView>(R.id.tname).text = data.tname
        this@AlarmDetailDialog.findViewById<TextView>(R.id.value).text = data.value + " " + data.danwei
    }

    /**
     * Draws the chart when points exist. Otherwise it sets chartEmpty, hides the chart view and
     * shows the placeholder only if the chart tab is selected.
     */
    private fun showCharts(data: AlarmDetail) {
        val charts = data.charts
        if (charts != null && charts.isNotEmpty()) {
            setupChart(this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart), data)
        } else {
            this.chartEmpty = true
            //图像数据隐藏
            this.findViewById<LineChart>(R.id.mChart).visibility = View.GONE
            //当前处于图像页面才去显示
            val currentTab = this.findViewById<TextView>(R.id.tvCall)
            if (currentTab.isSelected) {
                this@AlarmDetailDialog.findViewById<RelativeLayout>(R.id.rlEmptyData).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Inflates the layout and wires the tab labels to indices 0, 1 and 2 and the close button to
     * dismiss. The placeholder starts hidden until a fetch result marks a section empty.
     */
    override fun initView() {
        val mView = View.inflate(this.context, R.layout.layout_dialog_alarm_detail, null) as View
        this.setContentView(mView)
        //        顶部tab点击事件
        this.findViewById<TextView>(R.id.tvVideo).setOnClickListener { this.selectTab(0) }
        this.findViewById<TextView>(R.id.tvAudio).setOnClickListener { this.selectTab(1) }
        this.findViewById<TextView>(R.id.tvCall).setOnClickListener { this@AlarmDetailDialog.selectTab(2) }
        //        关闭按钮
        this.findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
        //       空数据隐藏
        this.findViewById<RelativeLayout>(R.id.rlEmptyData).visibility = View.GONE
    }

    /**
     * Makes whichOne the current tab: only its label is marked selected, only its matching frame
     * (fr1, fr2 or fr3) is shown, and the other two are hidden.
     */
    private fun selectTab(whichOne: Int) {
        this.tabIndex = whichOne
        this.findViewById<TextView>(R.id.tvVideo).isSelected = whichOne == 0
        this.findViewById<TextView>(R.id.tvAudio).isSelected = whichOne == 1
        this.findViewById<TextView>(R.id.tvCall).isSelected = whichOne == 2
        this.findViewById<LinearLayout>(R.id.fr1).visibility = if (whichOne == 0) View.VISIBLE else View.GONE
        this.findViewById<FrameLayout>(R.id.fr2).visibility = if (whichOne == 1) View.VISIBLE else View.GONE
        this.findViewById<FrameLayout>(R.id.fr3).visibility = if (whichOne == 2) View.VISIBLE else View.GONE
        //        空数据的内容显示则说明就的数据为空
        this.findViewById<RelativeLayout>(R.id.rlEmptyData).visibility = if (whichOne == 1 && this@AlarmDetailDialog.responseEmpty || whichOne == 2 && this.chartEmpty) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only an AlarmMsgBean with type 1 starts a fetch. A String content is sent as the log id with
     * flag 0, an Int content as the flag with an empty id, and any other content is ignored.
     * Returns this for chaining.
     */
    override fun setData(content: Any): BaseDialog {
        if (content is AlarmMsgBean && content.type == 1) {
            val logID = content.content
            if (logID is String) {
                fetchAlarm(logID, 0)
            } else if (logID is Int) {
                fetchAlarm("", logID)
            }
        }
        return this
    }

    /**
     * Builds a callback that repeats the same request with the same arguments once a token is
     * obtained. On completion the callback hides the progress wheel and renders the result.
     */
    private fun fetchAlarm(logID: String, flag: Int) {
        val callBack = object : JsonCall<HttpComResult<AlarmDetail>>() {
            override fun getTokenSucceed(pToken: String?) {
                this@AlarmDetailDialog.fetchAlarm(logID, flag)
            }

            override fun onSuccessComplete(jsonResult: HttpComResult<AlarmDetail>?) {
                val loader = this@AlarmDetailDialog.findViewById<ProgressWheel>(R.id.progress_wheel)
                loader.visibility = View.GONE
                if (jsonResult != null) {
                    // Only a successful status renders data, and the three show calls set the
                    // empty flags that selectTab reads next.
                    if (jsonResult.isStatus) {
                        val data = jsonResult.data
                        this@AlarmDetailDialog.showInfo(data)
                        this@AlarmDetailDialog.showResponse(data)
                        this@AlarmDetailDialog.showCharts(data)
                    }

                    // Runs for any non-null result, even a failed status, so the tab and
                    // placeholder are refreshed from the flags. A null result only hides the
                    // loader.
                    this@AlarmDetailDialog.selectTab(this@AlarmDetailDialog.tabIndex)
                }
            }
        }

        // A non-empty id goes to getTopAlarmDetailByFlag and an empty id to
        // getTopAlarmDetailByLog. In both cases an empty id is sent as null and a flag of 0 as
        // null. Example: fetchAlarm("", 7) calls getTopAlarmDetailByLog(this, null, 7, callBack).
        if (!TextUtils.isEmpty(logID)) {
            HttpUtil.getTopAlarmDetailByFlag(this, if (TextUtils.isEmpty(logID)) null else logID, if (flag != 0) flag else null, callBack)
        } else {
            HttpUtil.getTopAlarmDetailByLog(this, if (TextUtils.isEmpty(logID)) null else logID, if (flag != 0) flag else null, callBack)
        }

    }


    /**
     * Configures touch, drag, highlight and zoom behavior, the marker and the x axis, then hands
     * off to fillChartData. The caller makes sure charts is non-null and non-empty.
     */
    private fun setupChart(chart: LineChart, data: AlarmDetail) {
        //        负责图像数据的初始化，颜色样式字体等的初始化
        data.charts = data.charts!!.toMutableList()
        chart.description.isEnabled = false
        chart.setTouchEnabled(true)
        chart.dragDecelerationFrictionCoef = 0.9f
        chart.setDrawGridBackground(false)
        chart.setHighlightPerDragEnabled(true)
        chart.setPinchZoom(false)
        chart.setBackgroundColor(ContextCompat.getColor(CommonUtils.getAppContext(), R.color.white))
        chart.animateX(1000)
        chart.setScaleEnabled(true)
        chart.setHighlightPerTapEnabled(true)
        // The sensor type found by data.t supplies the marker's unit; if no type is found, the
        // marker gets null.
        val t = SensorTypeRepository.findSmallType(data.t)
        val mv = MyAlarmMarkerView(CommonUtils.getAppContext(), R.layout.custom_marker_view, data.charts as MutableList<ChartsData>, t?.unit)
        mv.setChartView(chart)
        chart.marker = mv
        val x = chart.xAxis
        // X positions are list indices, so each label is the time of the ChartsData entry at that
        // index.
        x.valueFormatter = TimeAxisFormatter(data.charts as MutableList<ChartsData>)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setDrawGridLines(true)
        x.setDrawAxisLine(true)
        // With granularity 0, labels may fall on fractional positions, and TimeAxisFormatter
        // truncates those to an index.
        x.granularity = 0f
        x.textColor = Color.BLACK
        x.textSize = 2f
        x.yOffset = 5f
        // Only the left axis is used; updateChartData binds the data set to it.
        val y = chart.axisRight
        y.isEnabled = false
        fillChartData(data)
    }

    /**
     * Turns each point into an Entry with x as its index and y as its value, and tracks the
     * extremes to pad the left axis by 1 on both ends. Example: values 20.5, 23 and 21 give an
     * axis from 19.5 to 24. Reading index 0 needs a non-empty list, which showCharts ensures.
     */
    private fun fillChartData(data: AlarmDetail) {
        val entries = ArrayList<Entry>()
        val chartsData = data.charts!!
        var yMax = chartsData[0].value!!.toFloat()
        var yMin = chartsData[0].value!!.toFloat()
        for (index in 0 until chartsData.size) {
            var value = chartsData[index].value!!.toFloat()
            if (value > yMax) {
                yMax = value
            }
            if (value < yMin) {
                yMin = value
            }
            entries.add(Entry(index.toFloat(), value))
        }
        val y = this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).axisLeft
        y.axisMaximum = (yMax + 1)
        y.axisMinimum = (yMin - 1)
        updateChartData(entries, data)
    }

    /**
     * If the chart already has data, the first data set is reused: it gets the new entries and the
     * chart redraws. Otherwise a single red line of width 2 is built with no circles, values, fill
     * or highlight indicators. It is labeled with the sensor's unitName, or an empty string if no
     * type is found.
     */
    private fun updateChartData(data: ArrayList<Entry>, alarm: AlarmDetail) {
        val t = SensorTypeRepository.findSmallType(alarm.t)
        val text = if (t != null) t.unitName else ""
        if (this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).data != null && (this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).data as LineData).dataSetCount > 0) {
            ((this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).data as LineData).getDataSetByIndex(0) as LineDataSet).values = data
            (this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).data as LineData).notifyDataChanged()
            (this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).notifyDataSetChanged())
            this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).postInvalidate()
        } else {
            val set1 = LineDataSet(data, text)
            set1.color = Color.RED
            set1.lineWidth = 2f
            set1.fillAlpha = 65
            set1.setCircleColor(Color.WHITE)
            set1.highlightLineWidth = 1f
            set1.setDrawCircles(false)
            set1.highLightColor = Color.RED
            set1.setCircleHoleColor(ColorTemplate.getHoloBlue())
            set1.fillColor = Color.rgb(244, 117, 117)
            set1.setDrawFilled(false)
            set1.valueTextSize = 9f
            set1.setDrawValues(false)
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.disableDashedLine()
            set1.setDrawHighlightIndicators(false)
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)
            this@AlarmDetailDialog.findViewById<LineChart>(R.id.mChart).data = LineData(dataSets)
        }

    }

    /**
     * Takes no listener: the argument is discarded and this is returned for chaining.
     */
    override fun setListener(listener: ScreenCallback): BaseDialog {
        return this
    }

    companion object {
        /**
         * Message passed to setData: type 1 marks an alarm detail request, and content holds
         * either a String log id or an Int flag.
         */
        data class AlarmMsgBean(val type: Int, val content: Any)
    }

}
