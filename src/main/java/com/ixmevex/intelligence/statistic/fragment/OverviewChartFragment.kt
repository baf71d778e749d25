/*
 * Shows one of three statistic overviews (device, broadcast or alarm), chosen by the type string
 * passed to newInstance and read in onCreate. onActivityCreated configures the pie chart, and for
 * the alarm type inflates and configures a stacked bar chart, before asking the presenter to load
 * data. The presenter answers through the show*Overview callbacks, which feed showPieChart and,
 * for alarms, also build one stacked bar per month. Fields shared between these callbacks and the
 * tap listeners (devices, totalCount, monthNames, alarmNames, barEntries) let a tap on a slice or
 * bar segment be turned back into a name and value for a toast.
 */
package com.ixmevex.intelligence.statistic.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.PieLabelAdapter
import com.ixmevex.intelligence.entity.AlarmData
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.OverViewAlarm
import com.ixmevex.intelligence.entity.OverViewBroadcast
import com.ixmevex.intelligence.entity.OverViewDevice
import com.ixmevex.intelligence.entity.PieLabelItem
import com.ixmevex.intelligence.entity.ViewDevice
import com.ixmevex.intelligence.presenter.OverviewPresenter
import com.ixmevex.intelligence.fragment.PresenterFragment
import com.ixmevex.intelligence.view.OverviewSummaryView
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.ValuePercentFormatter
import kotlinx.android.synthetic.main.fragment_overview_charts.*
import kotlinx.android.synthetic.main.layout_alarm_bar_chart.*
import org.greenrobot.eventbus.EventBus

@SuppressLint("ShowToast")
class OverviewChartFragment : PresenterFragment<OverviewPresenter>(), OverviewSummaryView,
    OnChartValueSelectedListener {

    /**
     * Denominator for every percentage in the legend rows and the slice-tap toast; set from the
     * count passed to showPieChart.
     */
    private var totalCount = 0

    /**
     * One Toast is built on first use and reused by both chart listeners, which only change its
     * text before showing it.
     */
    private val toast: Toast by lazy(ToastFactory)

    /**
     * Copy of the last pie content, kept in slice order so onValueSelected can look a slice up by
     * its highlight x.
     */
    private val devices = ArrayList<ViewDevice>()
    /**
     * Read from the fragment arguments in onCreate; it picks the presenter call and decides
     * whether the bar chart is inflated.
     */
    private var overviewType: String? = null
    /**
     * Distinct month keys in first-seen order; a key's index is its bar's x position, used by the
     * axis formatter and the bar tap handler.
     */
    private val monthNames = ArrayList<String>()
    /**
     * Alarm type names in the order of the alarms list; this order fixes each bar's stack order,
     * colors, stack labels and stackIndex lookup.
     */
    private val alarmNames = ArrayList<String>()
    /**
     * Kept so the bar tap handler can read a month's stacked values by x index.
     */
    private var barEntries: ArrayList<BarEntry>? = null

    /**
     * Splits after the first four characters, e.g. "123456" becomes "1234-56"; a key shorter than
     * four characters throws.
     */
    private fun formatYearMonth(yearMonth: String): String {
        val year = yearMonth.substring(0, 4)
        val month = yearMonth.substring(4)
        return "$year-$month"
    }

    private fun loadOverview() {
        // Any other type, including null, starts no load.
        when (overviewType) {
            "device_overview" -> presenter.loadDeviceOverview()
            "broadcast_overview" -> presenter.loadBroadcastOverview()
            "alarm_overview" -> presenter.loadAlarmOverview()
        }
    }


    override fun createPresenter(): OverviewPresenter {
        return OverviewPresenter(this)
    }

    /**
     * The fragment only posts a message; whichever EventBus subscriber receives it is responsible
     * for showing the indicator.
     */
    override fun showLoading() {
        EventBus.getDefault().post(MessageEvent("show_loading"))
    }

    override fun hideLoading() {
        EventBus.getDefault().post(MessageEvent("hide_loading"))
    }

    /**
     * A null overview is ignored; an empty or null device list switches to the empty-data
     * placeholder.
     */
    override fun showDeviceOverview(deviceOverView: OverViewDevice?) {
        if (deviceOverView != null) {
            if (deviceOverView.devices != null && deviceOverView.devices.isNotEmpty()) {
                showPieChart(
                    deviceOverView.devices,
                    deviceOverView.deviceCnt,
                    "设备总数量"
                )
            } else {
                refreshOverview()
            }
        }
    }

    override fun showAlarmOverview(alarmOverview: OverViewAlarm?) {
        if (alarmOverview != null) {
            if (alarmOverview.alarms != null && alarmOverview.alarms.isNotEmpty()) {
                // The pie total is the sum of the alarm values, so the slice percentages add up to
                // 100.
                var alarmCounts = 0
                alarmOverview.alarms.forEach { t ->
                    alarmCounts += t.value
                }
                //PieChart
                showPieChart(
                    alarmOverview.alarms,
                    alarmCounts,
                    "报警总数量"
                )
                // Both lists are cleared first so that a repeated load does not append names or
                // months twice.
                alarmNames.clear()
                monthNames.clear()
                alarmOverview.alarms.forEach { t ->
                    if (null != t.name) {
                        alarmNames.add(t.name)
                    }
                }
                //BarChart
                if (alarmOverview.alarmsMonth != null && alarmOverview.alarmsMonth.isNotEmpty()) {
                    //按月份排序封装
                    val monthAlarmSData = HashMap<String, AlarmData>()
                    // Each record carries a month, an alarm sub-name and a value; the first record
                    // for a month creates its AlarmData, and later records for that month are
                    // added to the same object.
                    alarmOverview.alarmsMonth.forEach { t ->
                        if (!monthNames.contains(t.name)) {
                            monthNames.add(t.name)
                        }
                        if (monthAlarmSData.containsKey(t.name)) {
                            monthAlarmSData[t.name]?.modifyAtt(t.sub_name, t.value)
                        } else {
                            val ad = AlarmData(alarmNames)
                            ad.modifyAtt(t.sub_name, t.value)
                            monthAlarmSData[t.name] = ad
                        }

                    }

                    //按月份堆叠柱状数据排序
                    val values = ArrayList<BarEntry>()
                    // Builds one stacked entry per month at x = idx, with one y value per alarm
                    // name in alarmNames order and 0 for a missing name. For example, names [A, B]
                    // and a month holding only B = 3 give [0, 3].
                    for (idx in monthNames.indices) {
                        val ad = monthAlarmSData[monthNames[idx]]
                        // The non-null assertion holds because every month added to monthNames
                        // above also received a map entry in the same iteration.
                        ad!!.run {
                            val monthAlarmData = mHashMap
                            val tempArray = ArrayList<Float>()
                            alarmNames.forEach { an ->
                                tempArray.add(monthAlarmData[an] ?: 0f)
                            }
                            val regularArray = FloatArray(tempArray.size)
                            for (index in regularArray.indices) {
                                regularArray[index] = tempArray[index]
                            }
                            val be = BarEntry(idx * 1f, regularArray)
                            values.add(be)
                        }

                    }

                    barEntries = values
                    // 每一个BarDataSet代表一类柱状图
                    val dataSet = BarDataSet(values, "")
                    // One color per stack segment; the colors are random, so they differ from one
                    // load to the next.
                    dataSet.colors = createRandomColors(alarmNames.size)
                    dataSet.setValueTextSize(10f)
                    // Zero-height segments get an empty label instead of "0".
                    dataSet.setValueFormatter(LabelFormatter)
                    // Labels follow the same order as the stacked y values, so the legend entries
                    // match the segments.
                    dataSet.stackLabels = alarmNames.toTypedArray()

                    // 将BarDataSet转换为接口IBarDataSet集合(主要用作多个dataset)
                    val dataSets = ArrayList<IBarDataSet>()
                    dataSets.add(dataSet)
                    // 最终将数据集装配到barData中
                    val data = BarData(dataSets)
                    data.setValueTextColor(Color.WHITE)

                    mBarChart.xAxis.setDrawLabels(true)
                    //设置X轴坐标的Max值
                    mBarChart.xAxis.axisMaximum = monthNames.size.toFloat()
                    mBarChart.data = data
                    mBarChart.invalidate()
                    // 首先从图表中获取图例
                    val legend = mBarChart.legend
                    legend.isWordWrapEnabled = true
                    mBarChart.animateY(2500)
                }
            } else {
                // With no alarms, the pie and its label list are hidden, but the empty-data
                // placeholder is not shown.
                mChart.visibility = View.GONE
                mRecyclerView.visibility = View.GONE
            }
        }
    }


    /**
     * There is no emptiness check here; showPieChart does nothing for a null or empty list,
     * leaving the previous chart state in place.
     */
    override fun showBroadcastOverview(broadcastOverview: OverViewBroadcast?) {
        if (broadcastOverview != null) {
            //PieChart
            showPieChart(
                broadcastOverview.broads,
                broadcastOverview.broadCnt,
                "广播总数"
            )
        }
    }

    /**
     * count is the total used for the center text and percentages; total_count is the center
     * caption, shown for example as "caption(42)".
     */
    private fun showPieChart(
        content: List<ViewDevice>?,
        count: Int,
        total_count: String
    ) {
        if (content != null && content.isNotEmpty()) {
            devices.clear()
            devices.addAll(content)
            // activity!! requires the fragment to still be attached when the presenter delivers
            // results.
            mChart.setCenterTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
            totalCount = count
            mChart.centerText = "$total_count($count)"

            // 每个PieEntry对应各自的颜色
            val entries = ArrayList<PieEntry>()

            // 每个PieEntry对应各自的颜色
            val dataSet = PieDataSet(entries, "设备类型")
            dataSet.sliceSpace = 3f
            dataSet.selectionShift = 5f

            // add a lot of colors
            val colors = ArrayList<Int>()

            // One random color per slice.
            for (i in 1..content.size) {
                val color = DensityUtils.getRandomColor()
                colors.add(color)
            }

            dataSet.colors = colors
            content.forEach { t ->
                entries.add(PieEntry(t.value.toFloat(), t.name))
            }

            val pieData = PieData(dataSet)
            // Because setupPieChart enables percent values, this formatter receives percentages
            // rather than raw counts.
            pieData.setValueFormatter(ValuePercentFormatter())
            pieData.setValueTextSize(8f)
            pieData.setValueTextColor(Color.WHITE)
            mChart.data = pieData
            mChart.invalidate()

            val legend = mChart.legend
            // The built-in legend is hidden; its colors and labels are reused, by slice index, to
            // build the RecyclerView rows below.
            legend.isEnabled = false

            val thumbColors = legend.colors
            val labels = legend.labels
            val values = dataSet.values
            val itemLabels = ArrayList<PieLabelItem>()
            // Row text is label(value)  percent, e.g. value 15 with totalCount 60 gives "X(15)
            // 25.00%". The percentage uses the count passed in, not the sum of the entries.
            for (x in content.indices) {
                val pe = values[x] as PieEntry
                val calValue = pe.value * 100 / totalCount
                val txt = labels[x] + "(" + pe.value.toString().split(".")[0] + ")  " +
                        String.format("%.2f", calValue) + "%"

                itemLabels.add(PieLabelItem(txt, thumbColors[x]))
            }

            val mPieLabelAdapter = PieLabelAdapter(R.layout.pie_label_item, itemLabels)
            mRecyclerView.adapter = mPieLabelAdapter
        }
    }

    override fun onNothingSelected() {
    }

    /**
     * On the pie chart, h.x is the slice index, which matches the order of devices.
     */
    override fun onValueSelected(entry: Entry?, h: Highlight?) {
        if (h == null) return
        val device = devices[h.x.toInt()]
        // The value is multiplied by 100 in integers, then divided as a float, so 15 of 60 gives
        // 25.00 and the toast reads "name(25.00%)  15".
        val calValue = ((device.value) * 100).toFloat() / totalCount
        val txt = device.name + "(" + String.format("%.2f", calValue) + "%)  " + device.value
        toast.setText(txt)
        toast.show()
    }

    /**
     * setupPieChart must run before loadOverview, because it inflates the stub holding mBarChart
     * for the alarm type and hides the empty-data view before any result can show it again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupPieChart()
        loadOverview()
        setChartListener()
    }

    private fun setChartListener() {
        mChart.setOnChartValueSelectedListener(this)
    }

    /**
     * Swaps the chart for the empty-data placeholder; the bar chart only exists for the alarm
     * type, so it is hidden only in that case.
     */
    override fun refreshOverview() {
        mChart.visibility = View.GONE
        rlEmptyData.visibility = View.VISIBLE
        if ("alarm_overview" == overviewType) {
            mBarChart.visibility = View.GONE
        }
    }

    /**
     * Called only after viewStub.inflate() in setupPieChart, since mBarChart lives in the inflated
     * layout.
     */
    private fun setupBarChart() {
        //设置各种静态属性
        mBarChart.setDrawBarShadow(false)
        mBarChart.setDrawValueAboveBar(false)
        mBarChart.description.isEnabled = false
        mBarChart.setMaxVisibleValueCount(60)
        // scaling can now only be done on x- and y-axis separately
        mBarChart.setPinchZoom(false)
        mBarChart.setDrawGridBackground(false)
        mBarChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (h == null) return
                // stackIndex selects the tapped segment's alarm type; values outside alarmNames,
                // such as a negative index, are ignored.
                val alarmType = h.stackIndex
                if (alarmType >= alarmNames.size || alarmType < 0) return
                val subName = alarmNames[alarmType]
                val data = barEntries
                data?.let {
                    // h.x is the month index, matching both barEntries and monthNames.
                    val mos = it[h.x.toInt()]
                    val yVc = mos.yVals
                    val month = monthNames[h.x.toInt()]
                    val monthStr = formatYearMonth(month)
                    // Shows only the integer part of the stacked value.
                    val subValue = yVc[alarmType].toString().split(".")[0]
                    toast.setText("$subName :$subValue  $monthStr")
                    toast.show()
                }
            }

            override fun onNothingSelected() {
            }
        });

        val xAxis = mBarChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawLabels(true)
        xAxis.mAxisMinimum = 0f
        // A granularity of 1 keeps axis labels on whole x positions, which are the only positions
        // the formatter maps to months.
        xAxis.granularity = 1f
        xAxis.setAxisLineWidth(1f)

        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val intValue = value.toInt()
                // 只有整数刻度才显示对应月份
                return if (value - intValue == 0.toFloat() && value >= 0 && value < monthNames.size) {
                    val month = monthNames[intValue]
                    formatYearMonth(month)
                } else ""
            }
        }
        xAxis.setDrawGridLines(false)

        val axisleft = mBarChart.axisLeft
        axisleft.setDrawAxisLine(true)
        axisleft.setDrawGridLines(true)
        axisleft.axisMinimum = 0f

        val axisright = mBarChart.axisRight
        axisright.setDrawAxisLine(true)
        axisright.setDrawGridLines(false)
        axisright.axisMinimum = 0f

        // 首先从图表中获取图例
        val legend = mBarChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment
            .LEFT
        legend.setDrawInside(false)
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.formSize = 8f
        legend.xEntrySpace = 4f
        legend.isWordWrapEnabled = true
    }

    private fun setupPieChart() {
        // Makes pie values arrive at the value formatter as percentages.
        mChart.setUsePercentValues(true)
        mChart.setNoDataText(getString(R.string.no_data))
        mChart.description.isEnabled = false
        mChart.setExtraOffsets(5f, 10f, 5f, 5f)
        mChart.dragDecelerationFrictionCoef = 0.95f
        //知识点3：饼状图颜色设置
        mChart.isDrawHoleEnabled = true
        mChart.setTransparentCircleColor(Color.WHITE)
        mChart.setTransparentCircleAlpha(110)
        mChart.setEntryLabelTextSize(10f)
        mChart.setHoleColor(Color.WHITE)
        mChart.rotationAngle = 0f
        mChart.isRotationEnabled = true
        mChart.isHighlightPerTapEnabled = true
        // The bar chart layout is inflated and configured only for the alarm overview.
        if ("alarm_overview" == overviewType) {
            viewStub.inflate()
            setupBarChart()
        }
        rlEmptyData.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, overviewType stays null, so no load starts and no bar chart is
        // inflated.
        arguments?.let {
            overviewType = it.getString(paramKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_overview_charts, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns colorCount random colors, one per stack segment.
     */
    private fun createRandomColors(colorCount: Int): ArrayList<Int> {
        val colors = ArrayList<Int>()
        for (i in 0 until colorCount) {
            colors.add(DensityUtils.getRandomColor())
        }
        return colors
    }

    companion object {
        private var paramKey = "param1"
        /**
         * param1 is expected to be "device_overview", "broadcast_overview" or "alarm_overview";
         * any other value shows no data.
         */
        fun newInstance(param1: String?): OverviewChartFragment {
            val fragment = OverviewChartFragment()
            val args = Bundle()
            args.putString(paramKey, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
