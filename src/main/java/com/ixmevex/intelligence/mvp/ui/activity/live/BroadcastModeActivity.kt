/*
 * Lists broadcast modes from BroadModelPresenter in a paged, pull-to-refresh list and returns the
 * tapped mode to the calling screen as an activity result. onCreate runs initViews, which first
 * touches the lazy adapter and wires up the list, then onLayoutReady loads the first page and
 * onDataReady attaches the listeners. loadBroadModels(true) is used for the first load and for
 * refreshes, and false for further pages; the flag comes back in showBroadcastModes to decide
 * whether modes is cleared before appending. Load-more here does not check the network or disable
 * refresh.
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

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.BroadcastModeAdapter
import com.ixmevex.intelligence.presenter.BroadModelPresenter
import com.ixmevex.intelligence.view.BroadcastModeView
import com.ixmevex.intelligence.entity.BroadcastMode
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration

class BroadcastModeActivity : MvpActivity<BroadModelPresenter>(), BroadcastModeView,
    View.OnClickListener {

    private val modes = ArrayList<BroadcastMode>()
    /**
     * Built on first access, in initViews, over the modes list that the presenter callbacks fill
     * in place.
     */
    private val adapter by lazy {
        BroadcastModeAdapter(R.layout.layout_broadcast_model, modes)
    }
    override fun createPresenter() = BroadModelPresenter(this)

    override fun onLayoutReady() {
        presenter.loadBroadModels(true)
    }

    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.sr).setOnRefreshListener {
            presenter.loadBroadModels(true)
        }

        adapter.setOnItemClickListener { adapter, _, position ->
            val mode = modes[position]
            // Hand the chosen mode back to the caller
            val intent = Intent()
            intent.putExtra("mode", mode)
            // The caller receives the chosen mode under the key mode with result code 9, and this
            // screen closes.
            setResult(9, intent)
            finish()
        }
    }

    override fun hideLoading() {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isRefreshing = false
    }

    override fun showLoading() {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isRefreshing = true
    }

    override fun showBroadcastModes(
        list: List<BroadcastMode>,
        isRefresh: Boolean
    ) {
        // A refresh replaces the rows and a page appends them: with 10 shown, a refresh returning
        // 5 leaves 5, while a further page returning 5 leaves 15.
        if (isRefresh) {
            modes.clear()
        }
        modes.addAll(list)
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
    }

    /**
     * Only the empty view changes with the flag; loadMoreEnd runs in both cases, so either report
     * stops further paging.
     */
    override fun setModeEnabled(enabled: Boolean) {
        if(enabled) {
            adapter.emptyView.visibility = View.VISIBLE
        } else {
            adapter.emptyView.visibility = View.GONE
        }
        adapter.loadMoreEnd()
    }

    protected fun initViews() {
        // Inflated against the list's parent without attaching, so its layout params fit that
        // parent.
        val emptyView =
            layoutInflater.inflate(R.layout.share_empty_view, findViewById<RecyclerView>(R.id.listView).parent as ViewGroup, false)
        adapter.setEmptyView(emptyView)
        val tv_title = findViewById<AlwaysMarqueeTextView>(R.id.tv_title)
        tv_title.text = getString(R.string.broadcast_model)
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_green_dark
        )
        val manager = LinearLayoutManager(this.applicationContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val listView = findViewById<RecyclerView>(R.id.listView)
        listView.layoutManager = manager
        val decoration = DividerItemDecoration(this.applicationContext, 1,
            DensityUtils.dp2px(applicationContext,10f),Color.parseColor("#EAEAEA"))
        listView.addItemDecoration(decoration)
        listView.adapter = adapter
        adapter.setEnableLoadMore(true)
        // Each scroll to the end asks for the next page without clearing the current rows.
        adapter.setOnLoadMoreListener({
            presenter.loadBroadModels(false)
        }, listView)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.fl_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same layout as the broadcast list, so the ids sr, listView, tv_title and
        // fl_back resolve here too.
        setContentView(R.layout.activity_broadlist)
        initViews()
        onLayoutReady()
        onDataReady()
    }
}
