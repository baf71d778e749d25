/*
 * Shows a pull-to-refresh list of live streams and opens a viewer for the tapped one. onCreate
 * binds dataList to the adapter, asks the presenter to load, then wires the listeners and a
 * repeating timer. The presenter answers through the LiveListView callbacks, which switch between
 * the list and an empty-state label. Every reload path clears dataList and notifies the adapter
 * before the presenter refills it.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.MyListAdapter
import com.ixmevex.intelligence.entity.BroadcastInviteMsg
import android.os.CountDownTimer
import com.ixmevex.intelligence.entity.LiveListBean
import com.ixmevex.intelligence.presenter.LiveListPresenter
import com.ixmevex.intelligence.view.LiveListView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import entity.RequestBean
import kotlinx.android.synthetic.main.activity_list.*

class LiveListActivity : MvpActivity<LiveListPresenter>(), LiveListView {

    private var adapter: MyListAdapter? = null
    // Handed to the adapter by reference, so click positions index straight into it.
    private val dataList = ArrayList<LiveListBean.InfoBean>()
    private var timer: CountDownTimer? = null

    override fun onLayoutReady() {
        presenter.loadLiveList()
    }

    override fun onDataReady() {
        fl_back.setOnClickListener { finish() }
        // Builds a watch request from the tapped row. For example, a live_device of "7" gives peer
        // "_DEV_7" and group name "thisGroup__DEV_7". The message and a RequestBean with the same
        // peer travel under the "msg" and "requestBean" extras.
        listView.setOnItemClickListener { parent, view, position, id ->
            val bean = dataList[position]
            val live_device = bean.live_device
            val intent = Intent(this, WatchActivity::class.java)
            val peer = "_DEV_" + live_device
            val msg = BroadcastInviteMsg()
            msg.peer = (peer)
            msg.setGroupName("thisGroup_" + peer)
            msg.setLiveName("thisLive_" + peer)
            msg.setAudioName("thisAudio_" + peer)
            msg.setDataName("thisData_" + peer)
            msg.setDeviceName(bean.username)
            msg.type = (4)
            intent.putExtra("msg", msg)
            val reqBean = RequestBean()
            reqBean.peer = peer
            intent.putExtra("requestBean", reqBean)
            startActivity(intent)
        }

        // Clears the visible rows first so stale entries are not shown while the reload runs.
        sr.setOnRefreshListener({
            dataList.clear()
            adapter!!.notifyDataSetChanged()
            presenter.loadLiveList()
        })
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            // 列表滚动到顶部时才允许下拉刷新
            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
                val enable: Boolean
                // With no children laid out, the swipe state is left as it was. For example, if
                // the first item is at index 0 with its top at 12, pull-to-refresh is enabled;
                // scrolling past index 0 disables it.
                if (listView!!.childCount > 0) {
                    enable = if (firstVisibleItem == 0) {
                        view.getChildAt(firstVisibleItem).getTop() <= 30
                    } else false
                    sr.setEnabled(enable)
                }
            }
        })

        // 每分钟刷新一次直播列表
        timer = object : CountDownTimer(999999999L, 60000L) {

            // CountDownTimer fires its first tick right after start and then every 60000 ms. So
            // the list reloads once more at startup and then once a minute.
            override fun onTick(millisUntilFinished: Long) {
                dataList.clear()
                adapter!!.notifyDataSetChanged()
                presenter.loadLiveList()
            }

            override fun onFinish() {

            }
        }.start()
    }

    override fun showLoading() {
        sr.isRefreshing = false
    }

    override fun hideLoading() {
        sr.isRefreshing = true
    }

    // The passed message is not shown; the label always gets the fixed empty-list text.
    override fun showLiveMessage(msg: String) {
        listView.visibility = View.GONE
        tv_none.text = "暂无直播"
        tv_none.visibility = View.VISIBLE
    }

    override fun showLiveList(info: List<LiveListBean.InfoBean>) {
        tv_none.visibility = View.GONE
        listView.visibility = View.VISIBLE
        dataList.clear()
        dataList.addAll(info)
        adapter!!.notifyDataSetChanged()
    }

    protected fun initAdapter() {
        adapter = MyListAdapter(dataList)
        listView.adapter = adapter

        tv_title.text = "直播列表"
        sr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
    }

    override fun createPresenter(): LiveListPresenter {
        return LiveListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)


        // Must run before the load and the listeners, because showLiveList and the reload paths
        // dereference adapter with !!.
        initAdapter()
        onLayoutReady()
        onDataReady()
    }

    // Cancelling stops ticks from reaching the presenter and the views after the activity is gone.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

}
