/*
 * Builds a chart that compares one sensor across chosen days. The sensor is picked in
 * SelectCustomActivity and comes back as one parcel, and its label is shown on startBtn. Days are
 * added one by one through a date picker into selectedDates, a list shared with the adapter. The
 * create button checks that days and a sensor are set, removes the previous chart and calls
 * SensorOverviewPresenter.loadDayOverview. The presenter answers through showDayOverviews, which
 * appends the chart to llRoot and scrolls down, or through showOverviewError, and the hide
 * callbacks close the progress dialog.
 */
package com.ixmevex.intelligence.statistic.fragment

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.InputSourceAdapter
import com.ixmevex.intelligence.presenter.SensorOverviewPresenter
import com.ixmevex.intelligence.fragment.PresenterFragment
import com.ixmevex.intelligence.view.OverviewView
import com.ixmevex.intelligence.entity.CustomOverView
import com.ixmevex.intelligence.entity.DayOverViewCustom
import com.ixmevex.intelligence.entity.SensorSource
import com.ixmevex.intelligence.mvp.ui.activity.data.SelectCustomActivity
import com.ixmevex.intelligence.picker.builder.TimePickerBuilder
import com.ixmevex.intelligence.picker.listener.OnTimeSelectListener
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.ixmevex.intelligence.widget.StatisticalCustomChartView
import kotlinx.android.synthetic.main.fragment_statistic_sensor.*
import java.util.Calendar
import java.util.Date

class SensorStatisticFragment : PresenterFragment<SensorOverviewPresenter>(), OverviewView, View.OnClickListener {
    /**
     * Identifies the result of the sensor selection started from rlSelectData.
     */
    private val requestCode = 100
    /**
     * Holds unique day strings in "yyyy-MM-dd" form; the adapter shows this same list object.
     */
    private val selectedDates: ArrayList<String> = ArrayList()
    private lateinit var mAdapter : InputSourceAdapter
    /**
     * Stays null until a sensor is returned, and create refuses to run while it is null.
     */
    private var selectedSensor: SensorSource? = null
    private var chartView : StatisticalCustomChartView? = null

    private class SensorDismissListener : DialogInterface.OnClickListener {
        companion object {
            val instance = SensorDismissListener()
        }

        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    private val mProgressDialog : ProgressDialog by lazy {
        val hintMsg = getString(R.string.load_hint_loading)
        DialogUtils.createProgressDialog(hintMsg, activity!!)
    }

    //region frag-life
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_statistic_sensor, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupListView()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // 指定传感器
        rlSelectData.setOnClickListener(this)
        // 添加日期项
        mBtnInvite.setOnClickListener(this)
        createBtn.setOnClickListener(this)
        mBtnReset.setOnClickListener(this)
    }

    private fun setupListView() {
        // The same adapter type used for sensor sources is given the date strings here.
        mAdapter = InputSourceAdapter(selectedDates)
        mListView.adapter = mAdapter
        mAdapter.setDeleteListener(object : InputSourceAdapter.OnDeleteListener{
            override fun onDelete(position: Int) {
                selectedDates.removeAt(position)
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onActivityResult(requestCode : Int, resultCode: Int, intent: Intent?)
    {
        super.onActivityResult(requestCode,resultCode,intent)

        if(requestCode == this.requestCode && intent != null)
        {
            // Each result replaces the previous sensor; the button label changes only when
            // SensorTypeRepository finds a small type for the sensor's t field.
            selectedSensor  = intent.getParcelableExtra("bean")
            selectedSensor?.let {
                val sType = SensorTypeRepository.findSmallType(it.t)
                sType?.let { selectedType->
                    val source = "${selectedSensor?.fullname}:${selectedType.unitName}"
                    startBtn.text = source
                }

            }
        }
    }

    override fun onClick(v: View?) {
        val endDate = Calendar.getInstance()
        // This mask differs from the hourly picker in its fourth flag, and picks here are
        // formatted only to the day.
        val type = booleanArrayOf(true , true, true, false, false, false)
        when(v?.id)
        {
            R.id.mBtnReset ->
            {
                selectedDates.clear()
                mAdapter.notifyDataSetChanged()
            }
            R.id.rlSelectData->
            {
                val intent = Intent(activity, SelectCustomActivity::class.java)
                // Passes type 1 and expects a single sensor back under "bean" rather than a list.
                intent.putExtra("type",1)
                startActivityForResult(intent,requestCode)
            }
            R.id.mBtnInvite -> {
                val pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // Because picks are cut to the day, two picks on the same day give the
                        // same text, and the contains check adds it only once.
                        val dateText = CommonUtils.formatDateMillis("yyyy-MM-dd",date!!.time)
                        if(!selectedDates.contains(dateText))
                        {
                            selectedDates.add(dateText)
                            mAdapter.notifyDataSetChanged()
                        }

                    }
                })

                // 控制时间范围
                pvTime.setType(type)
                pvTime.setRangeDate(null,endDate)
                pvTime.build().show()
            }

            R.id.createBtn->
            {
                // Days are checked before the sensor, and each failure shows a toast and returns
                // before loading starts.
                if(selectedDates.size==0)
                {
                    CommonUtils.showToast(getString(R.string.sensor_input_data_hint))
                    return
                }
                // The run block returns from onClick when no sensor is set.
                selectedSensor ?: kotlin.run {
                    CommonUtils.showToast(getString(R.string.sensor_input_hint))
                    return
                }
                mProgressDialog.show()
                if(chartView!=null)
                {
                    llRoot.removeView(chartView)
                }
                // selectedSensor is a var, so let passes a stable non-null value to the presenter.
                selectedSensor?.let {
                    presenter.loadDayOverview(it,selectedDates)
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    // region mvp

    override fun createPresenter(): SensorOverviewPresenter {
        return SensorOverviewPresenter(this)
    }

    override fun hideOverview() {
        mProgressDialog.dismiss()
    }

    override fun showLoading() {
        mProgressDialog.show()
    }

    override fun hideLoading() {
        mProgressDialog.dismiss()
    }

    override fun showDayOverviews(list: ArrayList<DayOverViewCustom>) {
        // The chart is built on the application context, not the activity.
        val ctx = CommonUtils.getAppContext()
        chartView = StatisticalCustomChartView(ctx)
        chartView!!.setDayData(list)
        // The chart title is the sensor's name, which may be null.
        chartView!!.setName(selectedSensor?.name)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dp2px(30f)
        params.bottomMargin = DensityUtils.dp2px(16f)
        llRoot.addView(chartView,params)

        // Posting delays the scroll until after layout, so the new chart's height is included.
        Handler().post {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    override fun showCustomOverviews(list: ArrayList<CustomOverView>) {

    }

    override fun showOverviewError(s: String?) {
        // A single shared listener only dismisses the dialog, and s may be null.
        DialogUtils.showAlertDialog(activity,getString(R.string.error),s,SensorDismissListener.instance)
    }

    // endregion
}
