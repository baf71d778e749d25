/*
 * Builds a custom statistic chart from several sensor sources over a chosen hour range. The user
 * picks sources in SelectCustomActivity, which are merged into selectedSources, and picks start
 * and end hours with two time pickers. The create button checks that input, clears any earlier
 * chart and asks SensorOverviewPresenter.loadCustomOverview for data. The presenter answers
 * through showCustomOverviews, which appends a chart to llRoot, or through showOverviewError, and
 * through the hide callbacks that close the shared progress dialog. selectedSources is the same
 * list the adapter shows, so every change to it is followed by notifyDataSetChanged.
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
import com.ixmevex.intelligence.widget.StatisticalCustomChartView
import kotlinx.android.synthetic.main.fragment_combined_statistic.*
import java.util.Calendar
import java.util.Date

class CustomStatisticFragment : PresenterFragment<SensorOverviewPresenter>(), OverviewView, View.OnClickListener {
    /**
     * onActivityResult matches this code to know the result came from the SelectCustomActivity
     * launched by mBtnInvite.
     */
    private val requestCode = 99
    /**
     * The adapter is built on this same list object, so changes made here appear in the list view
     * once notifyDataSetChanged is called.
     */
    private val selectedSources: ArrayList<SensorSource> = ArrayList()
    /**
     * -1 means no time has been picked yet, and the create button checks for values below zero;
     * after a pick this holds epoch milliseconds.
     */
    private var startTime = (-1).toLong()
    private var endTime = (-1).toLong()
    private lateinit var mAdapter : InputSourceAdapter
    /**
     * Keeps the last added chart so the next create request can remove it before a new one is
     * appended.
     */
    private var chartView : StatisticalCustomChartView? = null

    /**
     * The listener holds no state, so one shared companion instance serves every error dialog.
     */
    private class CustomDismissListener : DialogInterface.OnClickListener {

        companion object {
            val instance = CustomDismissListener()
        }

        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * Built lazily on the first show or dismiss, when the fragment is attached; activity!! throws
     * if it is not.
     */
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
        return inflater.inflate(R.layout.fragment_combined_statistic, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter is set up before the listeners are bound, so mAdapter is already initialized
        // when any click handler uses it.
        setupListView()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        startBtn.setOnClickListener(this)
        endBtn.setOnClickListener(this)
        mBtnInvite.setOnClickListener(this)
        createBtn.setOnClickListener(this)
        mBtnReset.setOnClickListener(this)
    }

    private fun setupListView() {
        mAdapter = InputSourceAdapter(selectedSources)
        mListView.adapter = mAdapter
        mAdapter.setDeleteListener(object : InputSourceAdapter.OnDeleteListener{
            override fun onDelete(position: Int) {
                // The position from the adapter indexes selectedSources directly because both use
                // the same list.
                selectedSources.removeAt(position)
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onActivityResult(requestCode : Int, resultCode: Int, intent: Intent?)
    {
        super.onActivityResult(requestCode,resultCode,intent)

        if(requestCode == this.requestCode && intent != null)
        {
            val select : ArrayList<SensorSource>? = intent.getParcelableArrayListExtra("select")
            if(select!=null && (select.isNotEmpty()))
            {
                for (source in select)
                {
                    // Merging skips sources already present, using SensorSource equality; with [A]
                    // selected and [A, B] returned, the result is [A, B].
                    if(!selectedSources.contains(source))
                    {
                        selectedSources.add(source)
                    }
                }

                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        // The current time is the upper bound given to both pickers, so a future hour can't be
        // chosen; the lower bound is null.
        val endDate = Calendar.getInstance()
        // Both pickers get this same six-flag mask, so they show the same fields.
        val type = booleanArrayOf(true , true, true, true, false, false)
        when(v?.id)
        {
            R.id.mBtnReset ->
            {
                selectedSources.clear()
                mAdapter.notifyDataSetChanged()
            }
            R.id.endBtn->
            {
                val pvTime = TimePickerBuilder(context, object  : OnTimeSelectListener{
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // The millisecond value is kept only for checks and ordering, while the
                        // label, cut to the hour, is what is later sent to the presenter.
                        endTime = date!!.time
                        tvEndTime.text = CommonUtils.formatDateMillis("yyyy-MM-dd HH",date.time)
                    }
                })
                pvTime.setType(type)
                pvTime.setRangeDate(null,endDate)
                pvTime.build().show()
            }
            R.id.startBtn->
            {
                val pvTime = TimePickerBuilder(context, object : OnTimeSelectListener{
                    override fun onTimeSelect(date: Date?, v: View?) {
                        startTime = date!!.time
                        tvStartTime.text = CommonUtils.formatDateMillis("yyyy-MM-dd HH",date.time)
                    }
                })

                // 控制时间范围
                pvTime.setType(type)
                pvTime.setRangeDate(null,endDate)
                pvTime.build().show()
            }

            R.id.createBtn->
            {
                // The checks run in order (sources, then start, then end), and the first that
                // fails shows a toast and returns before any loading starts.
                if(selectedSources.size==0)
                {
                    CommonUtils.showToast("请选择至少一种数据输入源")
                    return
                }
                if(startTime<0)
                {
                    CommonUtils.showToast("请选择开始时间")
                    return
                }
                if(endTime<0)
                {
                    CommonUtils.showToast("请选择结束时间")
                    return
                }

                // The dialog opened here is closed by the presenter through hideLoading or
                // hideOverview.
                mProgressDialog.show()
                if(chartView!=null)
                {
                    llRoot.removeView(chartView)
                }
                // If the times were picked out of order, the labels are swapped so the earlier one
                // is sent as start: with start at 15 and end at 09 on the same day, start becomes
                // the 09 label.
                val start = if(startTime>endTime) tvEndTime.text.toString() else tvStartTime.text.toString()
                val end = if(startTime>endTime) tvStartTime.text.toString() else tvEndTime.text.toString()
                presenter.loadCustomOverview(selectedSources,start,end)
            }
            R.id.mBtnInvite->
            {
                val intent = Intent(activity , SelectCustomActivity::class.java)
                // The current selection is sent under "select", the same key the result is read
                // from.
                intent.putExtra("select",selectedSources)
                startActivityForResult(intent,requestCode)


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

    override fun showCustomOverviews(list: ArrayList<CustomOverView>) {
        // A new chart is made for every response; the old one was already removed when create was
        // clicked.
        chartView = StatisticalCustomChartView(activity!!)
        chartView!!.setOverViewData(list)
        // The same ordering rule as the request, so the title reads earlier label, then 至, then
        // later label.
        chartView!!.setName(if(startTime>endTime) tvEndTime.text.toString().trim() + "至" + tvStartTime.text.toString().trim() else tvStartTime.text.toString().trim() + "至" + tvEndTime.text.toString().trim() )
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dp2px(30f)
        params.bottomMargin = DensityUtils.dp2px(16f)
        llRoot.addView(chartView,params)

        // Posting delays the scroll until after layout, so the height of the new chart is counted
        // when scrolling to the bottom.
        Handler().post {
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    override fun showDayOverviews(list: ArrayList<DayOverViewCustom>) {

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
    override fun showOverviewError(s: String?) {
        DialogUtils.showAlertDialog(activity,getString(R.string.error),s,CustomDismissListener.instance)
    }

    // endregion
}
