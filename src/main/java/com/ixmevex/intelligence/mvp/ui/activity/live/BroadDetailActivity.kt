/*
 * Shows one broadcast record passed in the "broad" extra. Tapping mTvLog asks BroadPresenter to
 * load the record's details, and the results come back through the BroadcastView callbacks.
 * onCreate runs initTitle, which builds the title and the progress dialog, then onLayoutReady to
 * fill the fields, then onDataReady to attach the click listeners. The presenter drives
 * loadingDialog2 through showLoading and hideLoading. It either opens a list dialog through
 * showBroadcasts or shows a toast through showBroadcastMessage.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.BroadListBean
import com.ixmevex.intelligence.entity.BroadMsg
import com.ixmevex.intelligence.presenter.BroadPresenter
import com.ixmevex.intelligence.view.BroadcastView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_broad_detail.*

class BroadDetailActivity : MvpActivity<BroadPresenter>(), BroadcastView, View.OnClickListener {
    // Set from the "broad" extra in onLayoutReady, and its id is what a tap on the log sends to
    // the presenter.
    private var broadInfo: BroadListBean.InfoBean? = null
    // Created in initTitle, and showLoading and hideLoading read it with !!, so it must exist
    // before the presenter reports loading.
    private var loadingDialog2: Dialog? = null

    override fun onLayoutReady() {
        broadInfo = intent.getParcelableExtra("broad")
        broadInfo?.let {
            // broad_type 1, 2 and 3 select the manual, plan and quick labels, and any other value
            // leaves mTvType as laid out.
            when (it.broad_type) {
                1 -> {
                    mTvType.text = getString(R.string.broad_type_manual)
                }
                2 -> {
                    mTvType.text = getString(R.string.broad_type_plan)
                }
                3 -> {
                    mTvType.text = getString(R.string.quick_broad)
                }
            }
            // Times are stored in seconds, while formatTimestamp is given milliseconds as a
            // string, so a value of 90 is passed as "90000".
            val millis = 1000L
            mTvStartTime.text = CommonUtils.formatTimestamp((it.start_time * millis).toString())
            // An end_time of 0 leaves the end field as it was in the layout.
            if (it.end_time != 0L) {
                mTvEndTime.text = CommonUtils.formatTimestamp((it.end_time * millis).toString())
            }
            it.broader?.let { broader ->
                mTvPerson.text = broader
            }
                when (it.status) {
                    0 -> {
                        mTvStatu.text = getString(R.string.status_not_started)
                        mTvLog.visibility = View.VISIBLE
                    }
                    1 -> {
                        mTvStatu.text = getString(R.string.status_finished)
                        mTvLog.visibility = View.GONE
                    }
                }

            // This check runs after the status block and overrides its mTvLog visibility, so
            // is_save alone decides whether the log entry shows.
            if (it.is_save == 1) {
                mTvLog.visibility = View.VISIBLE
            } else {
                mTvLog.visibility = View.GONE
            }
        }
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        mTvLog.setOnClickListener(this)
    }

    override fun createPresenter(): BroadPresenter = BroadPresenter(this)

    override fun hideLoading() {
        loadingDialog2!!.dismiss()
    }

    override fun showLoading() {
        loadingDialog2!!.show()
    }

    override fun showBroadcasts(locBroadcasts: List<BroadMsg.InfoBean>) {
        // Dialog type 4 receives the loaded list through setData before it is shown.
        DialogFactory.createDialog(4, this)
            .setData(locBroadcasts)
            .show()
    }

    override fun showBroadcastMessage(msg: String) {
        CommonUtils.showToast(msg)
    }

    protected fun initTitle() {
        tv_title.text = getString(R.string.broad_detail)
        loadingDialog2 = DialogUtils.createProgressDialog(getString(R.string.handling), this)
    }

    override fun onClick(v: View?) {
        // ClickUtils.isFastClickKey drops repeated taps on the same view id that come in quick
        // succession.
        if (ClickUtils.isFastClickKey(v!!.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> finish()
            R.id.mTvLog -> {
                // Without a network connection, only a toast appears and no request is sent.
                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    presenter.loadBroadDetail(broadInfo!!.id)
                } else {
                    CommonUtils.showToast(getString(R.string.disable))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broad_detail)
        // initTitle must come before the other two steps, so that the progress dialog exists
        // before any tap can start a request.
        initTitle()
        onLayoutReady()
        onDataReady()
    }
}
