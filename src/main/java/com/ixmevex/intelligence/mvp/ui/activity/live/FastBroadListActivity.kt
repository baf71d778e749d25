/*
 * Shows the fast-broad entries fetched from the server in a RecyclerView with pull-to-refresh.
 * Tapping an entry opens FastBroadActivity with that entry as the "bean" extra, and the header
 * button opens a type-choice dialog that launches CreateFastBrodActivity. onLayoutReady loads the
 * data on every onResume and on every swipe, and it refills the list that the adapter shares.
 * initViews has to run first because it attaches the adapter and the empty view that the load
 * callback uses. onDestroy cancels OkGo requests tagged with this activity.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FastBroadAdapter
import com.ixmevex.intelligence.entity.FastBroad
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.lzy.okgo.OkGo

class FastBroadListActivity : BaseActivity(), View.OnClickListener {

    /**
     * The adapter is built over this same list object, so the list is changed in place and then
     * notifyDataSetChanged redraws it.
     */
    private val list = ArrayList<FastBroad>()
    /**
     * This is lazy, so the first access in initViews builds the adapter around list.
     */
    private val adapter: FastBroadAdapter by lazy { FastBroadAdapter(R.layout.item_fast_broad, list) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fast_broad_list)
        initViews()
        onDataReady()
    }

    override fun onLayoutReady() {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        // The spinner is switched on before the request and switched off only in
        // onSuccessComplete.
        sr.isRefreshing = true
        HttpUtil.getCustomBroadList(this, 100, 1, object : JsonCall<HttpComResult<List<FastBroad>>>() {
            override fun onSuccessComplete(result: HttpComResult<List<FastBroad>>?) {
                sr.isRefreshing = false
                // A null result changes nothing except stopping the spinner.
                result?.apply {
                    if (isStatus) {
                        val data = this.data
                        // The list is cleared before adding, so repeated loads from onResume and
                        // from swipes replace the rows rather than duplicating them.
                        list.clear()
                        list.addAll(data)
                    } else {
                        list.clear()
                        // A non-success status leaves the list empty and reveals the empty view
                        // that initViews hid.
                        adapter.emptyView.visibility = View.VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                }
            }

            override fun getTokenSucceed(token: String?) {}
        })
    }

    override fun onDataReady() {

        // Both frames send their clicks to onClick, which tells them apart by view id.
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // position indexes list directly because the adapter's data is this same list.
                val broad = list[position]
                val intent = Intent(this@FastBroadListActivity, FastBroadActivity::class.java)
                intent.putExtra("bean", broad)
                startActivity(intent)
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.sr).apply {
            // A swipe reruns the same load that onResume runs.
            setOnRefreshListener { onLayoutReady() }
        }
    }

    protected fun initViews() {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_dark)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.fast_broad)
        findViewById<TextView>(R.id.tv_head).text = getString(R.string.my_fast_broad)
        findViewById<TextView>(R.id.tv_head).visibility = View.VISIBLE

        // The view is inflated with the RecyclerView's parent only for its layout params and is
        // not attached; the adapter shows it as the empty view.
        val viewEmpty = layoutInflater.inflate(R.layout.layout_empty_view, findViewById<RecyclerView>(R.id.mRecyclerView).parent as ViewGroup, false)
        // An 8dp gap is converted to pixels for the divider between rows.
        val divider = DividerItemDecoration(CommonUtils.getAppContext(), LinearLayoutManager.VERTICAL, DensityUtils.dp2px(CommonUtils.getAppContext(), 8f), Color.parseColor("#ededed"))
        val layoutManager = LinearLayoutManager(CommonUtils.getAppContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        adapter.setEmptyView(viewEmpty)
        // The view is hidden until a load reports a failed status, so it does not show before the
        // first result.
        adapter.emptyView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> finish()
            R.id.fl_click -> {
                // The string array gives the dialog its choices, and the picked index becomes the
                // "broad_type" extra.
                val mSelfPermissions = resources.getStringArray(R.array.self_permission)
                DialogFactory.createDialog(14, this)
                        .setData(mSelfPermissions)
                        .setData(getString(R.string.choose_title))
                        .setListener(BaseDialog.IndexListener {
                            val mIntent = Intent(this, CreateFastBrodActivity::class.java)
                            mIntent.putExtra("broad_type", it)
                            startActivity(mIntent)
                        })
                        .show()
            }
        }
    }

    override fun onResume() {
        // The load runs here rather than in onCreate, so the first display and every return from
        // the detail or create screens fetch fresh data.
        onLayoutReady()
        super.onResume()
    }

    override fun onDestroy() {
        // This stops pending callbacks from touching the views of a destroyed activity.
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
