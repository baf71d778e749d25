/*
 * Shows a two-line statistics chart for one sensor and lets the user save a screenshot or pick
 * another period to reload. The period kind in dateType, set by setType, is read by setData, the
 * picker and requestOverview, so it has to be set before setData to affect them. setData
 * configures the chart and axes through setupChart, which ends in showSensor. showSensor turns
 * each record into an average point and a count point and hands both lists to updateChartData.
 * Choosing a new date in the picker calls requestOverview, whose callback feeds the first record
 * of the matching period list back into showSensor, so the existing data sets are refilled in
 * place.
 */
package com.ixmevex.intelligence.widget

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.ixmevex.intelligence.picker.builder.TimePickerBuilder
import com.ixmevex.intelligence.picker.listener.OnTimeSelectListener
import com.ixmevex.intelligence.entity.DataSensor
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SensorHead
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.lzy.okgo.OkGo
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * 图标折线统计控件
 */
class StatisticalChartView : FrameLayout {
    /**
     * Passed unchanged as the second argument of HttpUtil.getOverviewSense on every reload and not
     * read anywhere else here; its type allows null.
     */
    var mFlag: String? = null
    /**
     * Period selector: 0 by day, 1 by month, 2 by year. Any other value falls back to the day
     * pattern and the "d" period, sets no label in setType and makes the request callback skip the
     * chart update.
     */
    private var dateType: Int = 0
    /**
     * Time string of the record given to setData; reloads through the picker do not change it, so
     * the picker always opens from this original time.
     */
    private lateinit var mOriginTime: String
    /**
     * Created in initView from the constructor, so it exists before any other method runs; shown
     * by requestOverview and dismissed by its callback or on detach.
     */
    private lateinit var mProgressBar: ProgressDialog

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three constructors end here, so the layout is inflated before any findViewById call in
     * this class.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels OkGo requests tagged with this view, the same object requestOverview hands to
        // HttpUtil, so pending reloads stop once the view leaves the window.
        OkGo.getInstance().cancelTag(this)
        // Closes a dialog left open by a reload still in flight, so it does not outlive the view.
        mProgressBar.dismiss()
    }

    fun setData(data: DataSensor) {
        val mChart: LineChart = findViewById(R.id.mChart)
        // setupChart finishes by calling showSensor, so the chart is filled before the date text
        // and listeners below are set.
        setupChart(mChart, dateType, data)
        //时间显示区域
        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = data.time
        // Stored before the date listener is installed, because that listener parses it when the
        // picker opens.
        mOriginTime = data.time
        val dateFormatStr: String
        val selectedTime: BooleanArray
        // The pattern and the picker's six flags must agree: yyyy-MM-dd enables three flags,
        // yyyy-MM two and yyyy one. The same pattern formats the chosen date for the request.
        when (dateType) {
            0 -> {
                selectedTime = booleanArrayOf(true, true, true, false, false, false)
                dateFormatStr = "yyyy-MM-dd"
            }
            1 -> {
                selectedTime = booleanArrayOf(true, true, false, false, false, false)
                dateFormatStr = "yyyy-MM"
            }
            2 -> {
                selectedTime = booleanArrayOf(true, false, false, false, false, false)
                dateFormatStr = "yyyy"
            }
            else -> {
                selectedTime = booleanArrayOf(true, true, true, false, false, false)
                dateFormatStr = "yyyy-MM-dd"
            }
        }
        val dateFormat = SimpleDateFormat(dateFormatStr, Locale.CHINA)

        //截图按钮
        val imgShot = findViewById<ImageView>(R.id.imgShot)
        imgShot.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                //保存图表到文件
                val filePath = FileUtils.createImageFilePath()
                val file = File(filePath)
                val fileOutputStream = FileOutputStream(file)
                // The drawing cache holds the whole view, labels included, not only the chart; the
                // bitmap is copied before the cache is disabled because disabling it releases the
                // cached bitmap.
                this@StatisticalChartView.isDrawingCacheEnabled = true
                val temBmp = drawingCache
                val bm = Bitmap.createBitmap(temBmp)
                this@StatisticalChartView.isDrawingCacheEnabled = false
                // Written as JPEG at quality 90 and closed before the history record is made, so
                // the record refers to a finished file.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                //保存到历史记录
                val historyItem = FileSaveBean()
                FileUtils.fillFileSaveBean(historyItem, filePath, 1)
                //持久化
                historyItem.save()
                //发起广播
                val messageEvent = MessageEvent("check_image")
                // Subscribers on the default EventBus receive the "check_image" event carrying the
                // new file path.
                messageEvent.setsObj(filePath)
                EventBus.getDefault().post(messageEvent)
                //提示保存完成
                CommonUtils.showToast(
                        CommonUtils.getAppContext().getString(R.string.tip_release_image_success))
            }
        })

        //时间调整
        tvDate.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val startDate = Calendar.getInstance()
                // The picker starts from the originally loaded time, not from the date shown after
                // a reload.
                startDate.time = CommonUtils.parseDate(mOriginTime, dateFormat)
                val pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        // Formatted with the pattern chosen in setData, so it can be compared
                        // directly with the text in tv_date.
                        val timeStr = CommonUtils.formatDateMillis(dateFormatStr, date.time)
                        val dataType = findViewById<TextView>(R.id.tv_date)
                        // Picking the date already shown sends no request; tv_date only changes
                        // after a successful reload.
                        if (timeStr != dataType.text.toString()) {
                            requestOverview(timeStr, data.type)
                        }
                    }
                })
                pvTime.setType(selectedTime)
                // Passes no first bound and the originally loaded time as the second bound.
                pvTime.setRangeDate(null, startDate)
                val timePickerView = pvTime.build()
                timePickerView.show()
            }
        })
    }

    /**
     * 设置类型,方便在通过网络时区别
     */
    fun setType(dateType: Int) {
        // Stored first so later setData and requestOverview calls use it; values other than 0, 1
        // and 2 leave the label as it was.
        this.dateType = dateType
        when (this.dateType) {
            0 -> {
                val dateTypeView = findViewById<TextView>(R.id.tv_date_type)
                dateTypeView.text = "按日统计"
            }
            1 -> {
                val dateTypeView = findViewById<TextView>(R.id.tv_date_type)
                dateTypeView.text = "按月统计"
            }
            2 -> {
                val dateTypeView = findViewById<TextView>(R.id.tv_date_type)
                dateTypeView.text = "按年统计"
            }
        }
    }

    private fun initView(context: Context) {
        // Inflates the chart layout into this FrameLayout; every findViewById in this class
        // depends on the ids it provides.
        View.inflate(context, R.layout.layout_chart, this)
        elevation = DensityUtils.formatFloat(3f)
        mProgressBar = ProgressDialog(context)
        setBackgroundColor(Color.WHITE)
    }

    private fun showSensor(sensor: DataSensor) {
        val entries = mutableListOf<Entry>()
        val countEntries = mutableListOf<Entry>()
        val totalEntry = sensor.data
        // sensor.data must be non-null, or the !! throws; each record's k becomes the shared x
        // position on both lines.
        for (dataOverview in totalEntry!!) {
            var value = 0f
            // Average per record: total "120" with cnt 4 gives 30f. A total of exactly "0" gives 0
            // without dividing, even when cnt is 0.
            if (dataOverview.total != "0") {
                value = dataOverview.total.toFloat() / dataOverview.cnt
            }
            entries.add(Entry(dataOverview.k.toFloat(), value))
            countEntries.add(Entry(dataOverview.k.toFloat(), dataOverview.cnt.toFloat()))
        }
        // The count list comes first in the arguments but becomes data set 1; the averages become
        // data set 0.
        updateChartData(countEntries, entries, sensor)
    }

    private fun updateChartData(countEntries: MutableList<Entry>, entries: MutableList<Entry>, sensor: DataSensor) {
        val mChart = findViewById<LineChart>(R.id.mChart)
        val smallType = SensorTypeRepository.findSmallType(sensor.type)
        // The averages line's legend label falls back to empty when the sensor type is unknown.
        val unit = smallType?.unitName ?: ""
        // Once data exists the two sets are reused by index, so index 0 must stay the averages and
        // index 1 the counts, matching the order they are added below.
        if (mChart.data != null && mChart.data.getDataSetCount() > 0) {
            (mChart.data.getDataSetByIndex(0) as LineDataSet).setValues(entries)
            (mChart.data.getDataSetByIndex(1) as LineDataSet).setValues(countEntries)
            // notifyDataChanged recomputes the data's min and max, notifyDataSetChanged lets the
            // chart rebuild its axes from them, and postInvalidate schedules the redraw.
            mChart.data.notifyDataChanged()
            mChart.notifyDataSetChanged()
            mChart.postInvalidate()
        } else {
            // First load: the averages line is red on the left axis, matching the red left axis
            // styled in setupChart.
            val minDay = LineDataSet(entries, unit)
            minDay.setColor(Color.RED)
            minDay.setLineWidth(2f)
            minDay.setCircleRadius(3f)
            minDay.setFillAlpha(65)
            minDay.setCircleColor(Color.WHITE)
            minDay.setHighLightColor(Color.RED)
            minDay.setCircleHoleColor(ColorTemplate.getHoloBlue())
            minDay.setFillColor(Color.rgb(244, 117, 117))

            minDay.setDrawFilled(false)
            minDay.setValueTextSize(9f)
            minDay.setDrawValues(false)
            minDay.setAxisDependency(YAxis.AxisDependency.LEFT)
            minDay.disableDashedLine()

            // Counts are drawn in blue on the right axis, whose labels use IntegerValueFormatter.
            val maxDay = LineDataSet(countEntries, "数量")
            maxDay.setColor(Color.BLUE)
            maxDay.setLineWidth(2f)
            maxDay.setCircleRadius(3f)
            maxDay.setFillAlpha(65)
            maxDay.setCircleColor(Color.WHITE)
            maxDay.setCircleHoleColor(ColorTemplate.getHoloBlue())
            maxDay.setFillColor(Color.rgb(244, 117, 117))
            maxDay.setHighLightColor(Color.BLUE)
            maxDay.setDrawFilled(false)
            maxDay.setValueTextSize(9f)
            maxDay.setDrawValues(false)
            maxDay.setAxisDependency(YAxis.AxisDependency.RIGHT)
            maxDay.disableDashedLine()
            minDay.setDrawHighlightIndicators(false)
            maxDay.setDrawHighlightIndicators(false)

            val lineDataSets = mutableListOf<ILineDataSet>()
            lineDataSets.add(minDay)
            lineDataSets.add(maxDay)
            mChart.data = LineData(lineDataSets)
        }
    }

    private fun setupChart(chart: LineChart, dateType: Int, sensor: DataSensor) {
        val description = chart.description
        description.setEnabled(false)
        chart.setTouchEnabled(true)

        chart.setDragDecelerationFrictionCoef(0.9f)
        chart.setDrawGridBackground(false)
        chart.setHighlightPerDragEnabled(true)

        chart.setPinchZoom(false)

        chart.setBackgroundColor(ContextCompat.getColor(CommonUtils.getAppContext(), R.color.main_bg))
        // Runs on every setData, so each load replays the one-second animation along x.
        chart.animateX(1000)
        chart.setScaleEnabled(true)
        chart.setHighlightPerTapEnabled(true)
        val sensorType = SensorTypeRepository.findSmallType(sensor.type)
        // Suffix for x labels and the marker: 点 by day, 号 by month, 月 by year, so x 14f by day
        // reads 14点.
        val chartMarkerView: String = when (dateType) {
            0 -> "点"
            1 -> "号"
            2 -> "月"
            else -> ""
        }
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        val mv = MyMarkerView(CommonUtils.getAppContext(), R.layout.custom_marker_view, chartMarkerView, sensorType?.unit)
        mv.setChartView(chart) // For bounds control
        chart.marker = mv // Set the marker to the chart

        val bottomXAxis = chart.xAxis
        // UnitSuffixFormatter drops the fraction of x and appends the suffix.
        bottomXAxis.setValueFormatter(UnitSuffixFormatter(chartMarkerView))
        bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        bottomXAxis.setDrawGridLines(true)
        bottomXAxis.setDrawAxisLine(true)
        bottomXAxis.setGranularity(0f)
        bottomXAxis.setTextColor(Color.BLACK)
        bottomXAxis.setTextSize(2f)
        val leftYAxis = chart.axisLeft
        leftYAxis.setDrawZeroLine(false)
        leftYAxis.setDrawLabels(true)
        leftYAxis.setGranularityEnabled(true)
        leftYAxis.setDrawGridLines(true)
        leftYAxis.setAxisLineColor(Color.RED)
        leftYAxis.setTextSize(2f)
        leftYAxis.setTextColor(Color.RED)
        leftYAxis.setGridColor(Color.RED)
        leftYAxis.setEnabled(true)
        leftYAxis.setDrawTopYLabelEntry(true)
        // Only a known sensor type installs the unit formatter and sets tv_data_type; otherwise
        // the left axis keeps its current formatter and the text stays unchanged.
        sensorType?.also {
            leftYAxis.setValueFormatter(SmallTypeUnitFormatter(sensorType))
            val dataType = findViewById<TextView>(R.id.tv_data_type)
            dataType.text = sensorType.unitName
        }

        val rithtYAxis = chart.axisRight
        rithtYAxis.setDrawZeroLine(false)
        rithtYAxis.setDrawLabels(true)
        rithtYAxis.setGranularityEnabled(true)
        rithtYAxis.setDrawGridLines(true)
        rithtYAxis.setAxisLineColor(Color.BLUE)
        rithtYAxis.setTextSize(2f)
        rithtYAxis.setGridColor(Color.BLUE)
        rithtYAxis.setTextColor(Color.BLUE)
        rithtYAxis.setDrawTopYLabelEntry(true)
        // Counts are whole numbers, so the right axis drops fractions.
        rithtYAxis.setValueFormatter(IntegerValueFormatter)

        // Called after all axis setup, so the data sets are created or refilled on a fully
        // configured chart.
        showSensor(sensor)
    }

    private fun requestOverview(date: String, type: String?) {
        // Shown on every call, including the repeat after a token refresh.
        mProgressBar.show()
        val period: String
        // Period code sent to the server: d, m or y; unknown dateType values request by day.
        period = when (dateType) {
            0 -> {
                "d"
            }
            1 -> {
                "m"
            }
            2 -> {
                "y"
            }
            else -> {
                "d"
            }
        }
        HttpUtil.getOverviewSense(this, mFlag, period, type, date, object : JsonCall<HttpComResult<SensorHead>>() {
            override fun getTokenSucceed(newToken: String?) {
                // After a new token arrives the same request is sent again with the same date and
                // type.
                requestOverview(date, type)
            }

            override fun onSuccessComplete(result: HttpComResult<SensorHead>?) {
                // Dismissed before the result checks, so it closes on success, on a failure status
                // and on a null result alike.
                mProgressBar.dismiss()
                if (result != null) {
                    if (result.isStatus) {
                        val pageTime = findViewById<TextView>(R.id.tv_date)
                        // The shown date changes only on success, so the picker's equality check
                        // compares against the last loaded period.
                        pageTime.text = date
                        // Only the first record of the list for the current dateType is drawn, and
                        // !! throws if that list is null; other dateType values update the date
                        // text but not the chart.
                        when (dateType) {
                            0 -> {
                                showSensor(result.data.d!![0])
                            }
                            1 -> {
                                showSensor(result.data.m!![0])
                            }
                            2 -> {
                                showSensor(result.data.y!![0])
                            }
                        }
                    } else {
                        // A failure status shows the server message and leaves chart and date
                        // unchanged.
                        CommonUtils.showToast(result.msg)
                    }
                }
            }
        })
    }

}
