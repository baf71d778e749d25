/*
 * Shows a paged, pull-to-refresh list of broadcasts loaded by BroadListPresenter, opening a detail
 * screen for a tapped item and a creation screen from the header button. onCreate calls initViews,
 * then onLayoutReady, then onDataReady; initViews must run first because it assigns the lateinit
 * adapter that the later steps and the presenter callbacks use. The presenter reports back through
 * showBroadList, which appends to the shared broads list, and through setBroadcastEnabled, which
 * toggles the empty view or ends paging. The load-more listener turns the swipe-refresh gesture
 * off, and both callbacks turn it back on, so a refresh cannot start while a page is loading.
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
import android.widget.ImageView

import butterknife.ButterKnife

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.BroadListAdapter
import com.ixmevex.intelligence.presenter.BroadListPresenter
import com.ixmevex.intelligence.view.BroadListView
import com.ixmevex.intelligence.entity.BroadListBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration

class BroadcastListActivity : MvpActivity<BroadListPresenter>(), BroadListView,
    View.OnClickListener {

    override fun createPresenter() = BroadListPresenter(this)

    /**
     * Handed to the adapter in initViews and only changed in place, with each change followed by
     * notifyDataSetChanged.
     */
    private val broads = ArrayList<BroadListBean.InfoBean>()
    private lateinit var adapter: BroadListAdapter
    /**
     * Starts the first page load with the refresh spinner already showing.
     */
    override fun onLayoutReady() {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isRefreshing = true
        presenter.loadBroadList()
    }

    override fun onDataReady() {

        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        // A refresh empties the list and rewinds the presenter's page before loading, so the
        // result replaces the old items instead of being appended after them.
        sr.setOnRefreshListener {
            broads.clear()
            adapter.notifyDataSetChanged()
            presenter.resetPage()
            presenter.loadBroadList()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val broad = broads[position]
            val intent = Intent(this, BroadDetailActivity::class.java)
            // The detail screen receives the tapped item under the key broad.
            intent.putExtra("broad", broad)
            startActivity(intent)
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

    /**
     * The presenter must pass a non-null list, since list!! throws on null; new items are appended
     * after those already shown.
     */
    override fun showBroadList(list: MutableList<BroadListBean.InfoBean>?) {
        adapter.emptyView.visibility = View.GONE
        broads.addAll(list!!)
        adapter.notifyDataSetChanged()
        // Returns the load-more footer to idle so the next scroll to the end can ask for another
        // page.
        adapter.loadMoreComplete()
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        // Undoes the disabling done in the load-more listener.
        sr.isEnabled = true
    }

    /**
     * True shows the empty view; false hides it and marks paging finished, so the adapter stops
     * asking for more pages.
     */
    override fun setBroadcastEnabled(enabled: Boolean) {
        if(enabled) {
            adapter.emptyView.visibility = View.VISIBLE
        } else {
            adapter.emptyView.visibility = View.GONE
            adapter.loadMoreEnd()
        }
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isEnabled = true
    }

    protected fun initViews() {

        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_green_dark
        )
        val tv_title = findViewById<AlwaysMarqueeTextView>(R.id.tv_title)
        tv_title.text = getString(R.string.broadcast_management)
        val iv_write = findViewById<ImageView>(R.id.iv_write)
        iv_write.setImageResource(R.drawable.iv_write)
        iv_write.visibility = View.VISIBLE
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val listView = findViewById<RecyclerView>(R.id.listView)
        listView.layoutManager = manager
        // Draws a 6dp light grey divider between rows.
        val decoration = DividerItemDecoration(this.applicationContext, 1,
            DensityUtils.dp2px(applicationContext,6f),Color.parseColor("#EAEAEA"))
        listView.addItemDecoration(decoration)
        adapter = BroadListAdapter(R.layout.layout_broad_item, broads)

        // Inflated against the list's parent without attaching, so its layout params fit that
        // parent.
        val emptyView = layoutInflater.inflate(R.layout.share_empty_view, listView.parent as ViewGroup, false)

        adapter.setEmptyView(emptyView)
        adapter.setEnableLoadMore(true)
        // Load the next page only while the network is available
        adapter.setOnLoadMoreListener({
            // When offline, no request is made and the footer is put into its failed state.
            if(NetworkUtils.isNetworkConnected(applicationContext)) {
                val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
                sr.isEnabled = false
                presenter.loadBroadList()
            } else {
                adapter.loadMoreFail()
            }
        }, listView)
        listView.adapter = adapter
        // Kept hidden until the presenter reports whether any broadcasts exist.
        adapter.emptyView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Repeated taps on the same view id that ClickUtils flags as too fast are dropped.
        if(ClickUtils.isFastClickKey(v!!.id)) {
            return
        }
        when(v.id) {
            R.id.fl_back -> finish()
            R.id.fl_click -> startActivity(Intent(this, CreateBroadcastActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadlist)

        ButterKnife.bind(this)
        initViews()
        onLayoutReady()
        onDataReady()
    }
}
