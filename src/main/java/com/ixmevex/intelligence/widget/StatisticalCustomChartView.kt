/*
 * Shows statistics in one card holding two MPAndroidChart charts, a line chart (mChart) and a bar
 * chart (mBarChart). One button toggles which chart is visible, and another saves the whole card
 * as a JPEG. Callers load data through setOverViewData or setDayData. Each first calls resetCharts
 * to restore shared styling and disable the right axes, then builds one line set and one matching
 * bar set per series in a shared color. Overview data is grouped by flag and type, with x taken
 * from a shared list of times, while day data yields 24 hourly points per day; several bar sets
 * are grouped side by side using groupSpace, barSpace and barWidth.
 */
package com.ixmevex.intelligence.widget

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.CustomChild
import com.ixmevex.intelligence.entity.CustomOverView
import com.ixmevex.intelligence.entity.DayOverViewCustom
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SmallType
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.lzy.okgo.OkGo

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.widget_general_chart_custom.view.*
import org.greenrobot.eventbus.EventBus

class StatisticalCustomChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so groupSpace,
     * barSpace and barWidth are still 0f while init(context) runs.
     */
    init {
        init(context)
    }

    /**
     * With two bar sets, groupBars makes each group (barWidth + barSpace) * 2 + groupSpace = (0.45
     * + 0.03) * 2 + 0.04 = 1.0 x units wide, matching the one-unit step between x positions;
     * changing a value breaks that fit, and three sets give 1.48.
     */
    var groupSpace = 0.04f
    var barSpace = 0.03f
    var barWidth = 0.45f

    /**
     * One reading of a series in showOverView: its value and the overview time it belongs to,
     * later turned into an x position through timeList.
     */
    private class TimedValue {
        var value: Double = 0.0
        var time: String = ""
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.widget_general_chart_custom, this)
        elevation = DensityUtils.dp(3f).toFloat()
        ProgressDialog(context)
        setBackgroundColor(Color.WHITE)

        // Selection tracks which chart is shown: starting unselected, the first tap shows the bar
        // chart and hides the line chart, then flips the flag so the next tap reverses it;
        // INVISIBLE keeps both charts' layout space.
        findViewById<ImageView>(R.id.switchBar).isSelected = false
        findViewById<ImageView>(R.id.switchBar).setOnClickListener {
            if (findViewById<ImageView>(R.id.switchBar).isSelected) {
                mBarChart.visibility = View.INVISIBLE
                mChart.visibility = View.VISIBLE
            } else {
                mBarChart.visibility = View.VISIBLE
                mChart.visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.switchBar).isSelected = !findViewById<ImageView>(R.id.switchBar).isSelected
        }

        // Saves a snapshot of this whole view, both charts and controls included, as a JPEG at
        // quality 90 to a new path from FileUtils, records it as a FileSaveBean, posts a
        // "check_image" MessageEvent carrying the path, and shows a success toast.
        findViewById<ImageView>(R.id.imgShot).setOnClickListener {
            val fileName = FileUtils.createImageFilePath()
            val file = File(fileName)
            val out = FileOutputStream(file)
            // The bitmap must be created while the drawing cache is enabled; the cache is disabled
            // again right after.
            this.isDrawingCacheEnabled = true
            val bm = Bitmap.createBitmap(this.drawingCache)
            this.isDrawingCacheEnabled = false
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()

            val fileSaveBean: FileSaveBean = FileSaveBean()
            FileUtils.fillFileSaveBean(fileSaveBean, fileName, 1)
            fileSaveBean.save()

            val messageEvent = MessageEvent("check_image")
            messageEvent.setsObj(fileName)
            EventBus.getDefault().post(messageEvent)
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.tips_save_image_success))
        }

    }

    //region 图表配置--------------------------------------------------------------------------------
    fun setXaxis(xAxis: XAxis) {
        // Shared x-axis styling applied to both charts by resetCharts; labels are formatted later
        // by setTimeAxis or by the hour formatters, depending on which data is shown.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setGranularity(0f)
        xAxis.setTextColor(Color.BLACK)
        xAxis.setTextSize(2f)
    }

    /**
     * Labels each x position with the timeList entry at that index; the formatter keeps this same
     * list object, so it must hold every time by the time the chart draws.
     */
    fun setTimeAxis(xAxis: XAxis, timeList: ArrayList<String>) {
        xAxis.setYOffset(5f)
        xAxis.setValueFormatter(TimeLabelFormatter(timeList))
    }

    /**
     * The axis minimum is pinned to 0 for both charts, with red line, labels and grid.
     */
    fun setYaxis(leftAxis: YAxis) {
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawLabels(true)
        leftAxis.setGranularityEnabled(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.setAxisLineColor(Color.RED)
        leftAxis.setTextSize(2f)
        leftAxis.setAxisMinimum(0f)
        leftAxis.setTextColor(Color.RED)
        leftAxis.setGridColor(Color.RED)
        leftAxis.setEnabled(true)
        leftAxis.setDrawTopYLabelEntry(true)
    }

    /**
     * Flattens the 24 hourly fields h0..h23 in order into valueList, so index i is hour i, and
     * stores the list in dayView.datas for showDayOverView to turn into points.
     */
    private fun fillHourlyValues(dayView: DayOverViewCustom, valueList: ArrayList<Double>) {
        addRatioValue(dayView.h0, valueList)
        addRatioValue(dayView.h1, valueList)
        addRatioValue(dayView.h2, valueList)
        addRatioValue(dayView.h3, valueList)
        addRatioValue(dayView.h4, valueList)
        addRatioValue(dayView.h5, valueList)
        addRatioValue(dayView.h6, valueList)
        addRatioValue(dayView.h7, valueList)
        addRatioValue(dayView.h8, valueList)
        addRatioValue(dayView.h9, valueList)
        addRatioValue(dayView.h10, valueList)
        addRatioValue(dayView.h11, valueList)
        addRatioValue(dayView.h12, valueList)
        addRatioValue(dayView.h13, valueList)
        addRatioValue(dayView.h14, valueList)
        addRatioValue(dayView.h15, valueList)
        addRatioValue(dayView.h16, valueList)
        addRatioValue(dayView.h17, valueList)
        addRatioValue(dayView.h18, valueList)
        addRatioValue(dayView.h19, valueList)
        addRatioValue(dayView.h20, valueList)
        addRatioValue(dayView.h21, valueList)
        addRatioValue(dayView.h22, valueList)
        addRatioValue(dayView.h23, valueList)
        dayView.datas = valueList
    }

    // Hourly values come as "numerator/denominator"; empty ones count as 0
    private fun addRatioValue(value: String?, valueList: ArrayList<Double>) {
        // Null or empty strings add 0.0, keeping one entry per hour; otherwise "3/4" adds 0.75, a
        // string without "/" throws IndexOutOfBoundsException, a non-numeric part throws
        // NumberFormatException, and a "0" denominator yields Infinity or NaN instead of an error.
        if (TextUtils.isEmpty(value)) {
            valueList.add(0.0)
        } else {
            value?.let {
                valueList.add(value.split("/")[0].toDouble() / value.split("/")[1].toDouble())
            }
        }
    }
    //endregion

    //region 方法------------------------------------------------------------------------------------
    fun setOverViewData(customOverViewList: List<CustomOverView>) {
        // Order matters: resetCharts restores styling and disables both right axes before
        // showOverView may re-enable one for a two-series chart.
        resetCharts()
        showOverView(customOverViewList)
    }

    fun setDayData(mList: List<DayOverViewCustom>) {
        // Same order for day data; showDayOverView reads mList[0], so the list must not be empty.
        resetCharts()
        showDayOverView(mList)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every event, including the initial down, asks the parent not to intercept, so dragging
        // or zooming a chart inside a scrolling container isn't taken over by the container.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun setName(name: String?) {
        findViewById<TextView>(R.id.tv_name).text = name
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any OkGo requests tagged with this view once it leaves the window.
        OkGo.getInstance().cancelTag(this)
    }
    //endregion

    //region 显示概览--------------------------------------------------------------------------------

    private fun showOverView(customOverViewList: List<CustomOverView>) {
        // Builds one line series and one bar series per flag and type pair across all overviews,
        // each point placed at its overview time's index in timeList.
        val lineDataSetList = ArrayList<ILineDataSet>()
        val barDataSetList = ArrayList<IBarDataSet>()

        // The key joins flag and t with "|", so readings of the same pair from different overviews
        // collect in one list in input order; t is later read back from the key's second part.
        val lineHashMap = HashMap<String, MutableList<TimedValue>>()
        for (overView: CustomOverView in customOverViewList) {
            overView.values?.let {
                // An empty values list skips only this overview, and a null one is skipped by the
                // safe call.
                if (it.isEmpty()) return@let
                for (v: CustomChild in it) {
                    val key = "${v.flag}|${v.t}"
                    if (lineHashMap.containsKey(key)) {
                        val tv = TimedValue()
                        tv.value = v.value
                        // time must be non-null for every overview that has values, or this
                        // throws.
                        tv.time = overView.time!!
                        lineHashMap[key]?.add(tv)
                    } else {
                        val tv = TimedValue()
                        tv.value = v.value
                        tv.time = overView.time!!

                        val vList = ArrayList<TimedValue>()
                        vList.add(tv)
                        lineHashMap[key] = vList
                    }
                }
            }
        }

        val timeList = ArrayList<String>()
        // Times are listed in input order first, so a point's x is its time's position here.
        for (overView: CustomOverView in customOverViewList) {
            // Skips overviews whose values are null or empty, the same ones the grouping loop
            // ignored, so only times that have readings get x positions.
            if (overView.values?.isEmpty() != false) continue
            val time = overView.time!!
            if (!timeList.contains(time)) {
                timeList.add(time)
            }
        }
        val smallTypeList = ArrayList<SmallType>()
        for (map: Map.Entry<String, List<TimedValue>> in lineHashMap) {
            val key = map.key
            val value = map.value

            val entryList = ArrayList<Entry>()
            val barEntryList = ArrayList<BarEntry>()
            // x is the time's position in timeList, so keys missing some times still line up.
            for (i in 0 until value.size) {
                val time = value[i].time
                if (!timeList.contains(time)) {
                    timeList.add(time)
                }
                // For example, with timeList [T1, T2, T3] and a key read only at T2 and T3, its
                // points get x 1 and 2, leaving x 0 empty for that series.
                val x = timeList.indexOf(time).toFloat()
                entryList.add(Entry(x, value[i].value.toFloat()))
                barEntryList.add(BarEntry(x, value[i].value.toFloat()))
            }
            val subKeys = key.split("|")
            // If t matches no known type, the series is still drawn, but its legend label stays
            // empty and nothing is added to smallTypeList.
            val smallType = SensorTypeRepository.findSmallType(subKeys[1])
            var unit: String? = ""
            smallType?.let {
                smallTypeList.add(smallType)
                unit = smallType.unitName
            }

            val lineDataSet = LineDataSet(entryList, unit)
            val barDataSet = BarDataSet(barEntryList, unit)

            // One color per series, used for both its line set and its bar set so the two charts
            // match.
            val lineColor = DensityUtils.getLineColor()

            lineDataSet.setColor(lineColor)
            lineDataSet.setLineWidth(2f)
            lineDataSet.setCircleRadius(3f)
            lineDataSet.setFillAlpha(65)
            lineDataSet.setCircleColor(Color.WHITE)
            lineDataSet.setHighLightColor(Color.RED)
            lineDataSet.setCircleHoleColor(ColorTemplate.getHoloBlue())
            lineDataSet.setFillColor(Color.rgb(244, 117, 117))
            lineDataSet.setDrawFilled(false)

            lineDataSet.setValueTextSize(9f)
            lineDataSet.setDrawValues(false)
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)

            lineDataSet.disableDashedLine()

            lineDataSet.setDrawHighlightIndicators(false)

            barDataSet.setColor(lineColor)
            barDataSet.setHighLightColor(CommonUtils.getAppContext().getColor(R.color.colorLightGrey))
            barDataSet.setBarShadowColor(Color.rgb(244, 117, 117))
            barDataSet.setValueTextSize(9f)
            barDataSet.setDrawIcons(false)
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)

            barDataSet.notifyDataSetChanged()
            barDataSet.setValueFormatter(LineValueFormatter)


            // Markers are rebuilt and reassigned on every iteration, so the charts keep the pair
            // from the last series, built with smallTypeList and timeList as they stand then.
            val myMarkerCustomView = MyMarkerCustomView(CommonUtils.getAppContext(), R.layout.widget_row, smallTypeList, timeList)
            val myMarkerCustomViewBar = MyMarkerCustomView(CommonUtils.getAppContext(), R.layout.widget_row, smallTypeList, timeList)

            myMarkerCustomView.setChartView(mChart)
            myMarkerCustomViewBar.setChartView(mBarChart)
            mChart.marker = myMarkerCustomView
            mBarChart.marker = myMarkerCustomViewBar

            lineDataSetList.add(lineDataSet)
            barDataSetList.add(barDataSet)
        }
        // Only exactly two series are split across axes: the second moves to a newly enabled right
        // axis, while with three or more all stay on the left axis.
        if (lineDataSetList.size == 2) {
            val lineDataSet = lineDataSetList[1]
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
            mChart.axisRight.setEnabled(true)
        }
        if (barDataSetList.size == 2) {
            val barDataSet = barDataSetList[1]
            barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
            mBarChart.axisRight.setEnabled(true)
        }

        val xAxis = mChart.xAxis
        val barXAxis = mBarChart.xAxis

        setTimeAxis(xAxis, timeList)
        setTimeAxis(barXAxis, timeList)

        mChart.data = LineData(lineDataSetList)
        mBarChart.data = BarData(barDataSetList)

        // Grouping runs only with more than one bar set; a single set stays ungrouped at its x
        // positions.
        if (barDataSetList.size > 1) {
            //分组柱状图-----------------------------------------------
            val barData = mBarChart.barData
            barData.setBarWidth(barWidth)

            mBarChart.xAxis.setAxisMinimum(0f)
            // With a group width of 1.0, groupBars from 0 lays group i over [i, i + 1], and the
            // maximum is the count of all overviews, including those skipped for having no values.
            mBarChart.xAxis.setAxisMaximum(customOverViewList.size.toFloat())
            mBarChart.groupBars(0f, groupSpace, barSpace)
            mBarChart.invalidate()
        }
    }

    //endregion

    //region 显示某天图表----------------------------------------------------------------------------
    private fun showDayOverView(mList: List<DayOverViewCustom>) {
        // Builds one 24-point line series and one bar series per day, with x as the hour index and
        // the day as the legend label.
        val lineDataSetList = ArrayList<ILineDataSet>()
        val timeList = ArrayList<String>()

        val barDataSetList = ArrayList<IBarDataSet>()

        for (md: DayOverViewCustom in mList) {
            val valueList = ArrayList<Double>()
            // Fills valueList and sets md.datas to it, which the loop below then reads.
            fillHourlyValues(md, valueList)

            val list = ArrayList<Entry>()
            val barList = ArrayList<BarEntry>()

            md.datas!!.let {
                for (i in 0 until it.size) {
                    list.add(Entry(i.toFloat(), md.datas!![i].toFloat()))
                    barList.add(BarEntry(i.toFloat(), md.datas!![i].toFloat()))
                }
            }

            val title = md.day
            // Here timeList holds one day per series in input order; it feeds the markers, not the
            // x axis.
            timeList.add(title)


            val lineDataSet = LineDataSet(list, title)
            val barDataSet = BarDataSet(barList, title)

            val lineColor = DensityUtils.getLineColor()

            lineDataSet.setColor(lineColor)
            lineDataSet.setLineWidth(2f)
            lineDataSet.setCircleRadius(3f)
            lineDataSet.setFillAlpha(65)
            lineDataSet.setCircleColor(Color.WHITE)
            lineDataSet.setHighLightColor(Color.RED)
            lineDataSet.setCircleHoleColor(ColorTemplate.getHoloBlue())
            lineDataSet.setFillColor(Color.rgb(244, 117, 117))
            lineDataSet.setDrawFilled(false)

            lineDataSet.setValueTextSize(9f)
            lineDataSet.setDrawValues(false)
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)

            lineDataSet.disableDashedLine()

            lineDataSet.setDrawHighlightIndicators(false)

            barDataSet.setColor(lineColor)
            barDataSet.setDrawIcons(false)
            barDataSet.setHighLightColor(CommonUtils.getAppContext().getColor(R.color.colorLightGrey))
            barDataSet.setBarShadowColor(Color.rgb(244, 117, 117))
            barDataSet.setValueTextSize(9f)
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)

            barDataSet.notifyDataSetChanged()
            // Day bar sets use BarValueFormatter, and their value labels stay drawn because only
            // the line sets turn value drawing off.
            barDataSet.setValueFormatter(BarValueFormatter)

            lineDataSetList.add(lineDataSet)
            barDataSetList.add(barDataSet)
        }

        mChart.xAxis.setYOffset(3f)
        // Both hour formatters label each x index 0..23 with its integer and the hour suffix.
        mChart.xAxis.setValueFormatter(LineHourAxisFormatter)

        mBarChart.xAxis.setYOffset(3f)
        mBarChart.xAxis.setValueFormatter(BarHourAxisFormatter)

        val lineLeftAxis = mChart.axisLeft
        val lineRightAxis = mChart.axisRight
        val barLeftAxis = mBarChart.axisLeft
        val barRightAxis = mBarChart.axisRight

        // The unit comes from the first day's t only and applies to all four y axes and both
        // markers; if no type matches, the axes keep their previous formatters and the markers get
        // a null unit.
        val smallType = SensorTypeRepository.findSmallType(mList[0].t)
        smallType?.let {
            lineLeftAxis.setValueFormatter(LeftLineUnitFormatter(smallType))
            lineRightAxis.setValueFormatter(RightLineUnitFormatter(smallType))
            barLeftAxis.setValueFormatter(LeftBarUnitFormatter(smallType))
            barRightAxis.setValueFormatter(RightBarUnitFormatter(smallType))
        }

        val myMarkerCustomView = MyMarkerCustomView(CommonUtils.getAppContext(), R.layout.widget_row, timeList, smallType?.unit)
        myMarkerCustomView.setChartView(mChart)

        val barMarkerCustomView = MyMarkerCustomView(CommonUtils.getAppContext(), R.layout.widget_row, timeList, smallType?.unit)
        barMarkerCustomView.setChartView(mBarChart)

        mChart.marker = myMarkerCustomView
        mBarChart.marker = barMarkerCustomView

        // Both data objects are set before grouping because groupBars works on mBarChart's current
        // bar data.
        val barData = BarData(barDataSetList)
        mChart.data = LineData(lineDataSetList)
        mBarChart.data = barData

        if (barDataSetList.size > 1) {
            //分组柱状图-----------------------------------------------
            val barData = mBarChart.barData
            barData.setBarWidth(barWidth)

            mBarChart.xAxis.setAxisMinimum(0f)
            // 24 is one past the last hour index produced by fillHourlyValues, as each group spans
            // one x unit.
            mBarChart.xAxis.setAxisMaximum(24f)
            mBarChart.groupBars(0f, groupSpace, barSpace)
            mBarChart.invalidate()
        }
    }
    //endregion

    //region 重置图表--------------------------------------------------------------------------------
    private fun resetCharts() {
        // Reapplies chart-wide settings before each data load; animateX restarts a 1000 ms x
        // animation each time, and pinch zoom is off for the line chart but on for the bar chart.
        mChart.description.setEnabled(false)
        mChart.setTouchEnabled(true)
        mChart.setDragDecelerationFrictionCoef(0.9f)
        mChart.setDrawGridBackground(false)
        mChart.setHighlightPerDragEnabled(true)
        mChart.setPinchZoom(false)
        mChart.setBackgroundColor(ContextCompat.getColor(CommonUtils.getAppContext(), R.color.gray))
        mChart.animateX(1000)
        mChart.setScaleEnabled(true)
        mChart.setHighlightPerTapEnabled(true)

        mBarChart.description.setEnabled(false)
        mBarChart.setTouchEnabled(true)
        mBarChart.setDragDecelerationFrictionCoef(0.9f)
        mBarChart.setDrawGridBackground(false)
        mBarChart.setHighlightPerDragEnabled(true)
        mBarChart.setPinchZoom(true)
        mBarChart.setBackgroundColor(ContextCompat.getColor(CommonUtils.getAppContext(), R.color.gray))
        mBarChart.animateX(1000)
        mBarChart.setScaleEnabled(true)
        mBarChart.setHighlightPerTapEnabled(true)

        val xAxis = mChart.xAxis
        val barXAxis = mBarChart.xAxis

        setXaxis(xAxis)
        setXaxis(barXAxis)

        val leftAxis = mChart.axisLeft
        setYaxis(leftAxis)

        val leftBarAxis = mBarChart.axisLeft
        setYaxis(leftBarAxis)

        // Right axes are disabled and floored at 0 on each reset; only showOverView with exactly
        // two series turns one back on, while showDayOverView only sets their formatters.
        val rightYAxis = mChart.axisRight
        rightYAxis.setEnabled(false)
        rightYAxis.setAxisMinimum(0f)

        val rightBarYAxis = mBarChart.axisRight
        rightBarYAxis.setEnabled(false)
        rightBarYAxis.setAxisMinimum(0f)
    }
    //endregion

}
