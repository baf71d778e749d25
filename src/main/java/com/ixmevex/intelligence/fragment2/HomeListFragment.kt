/*
 * Shows one swipe-to-refresh list, chosen by a single type string in its arguments: "overview",
 * "share", "alarm", "dian", "alarm_log" or "analysis". initListener builds the matching adapter
 * over one of the backing lists, initView wires the refresh and click handlers for the same type,
 * and lazyLoad registers for EventBus and starts the first load. DataListPresenter answers through
 * the ShareView callbacks at the bottom, which fill or clear the lists and drive the adapter's
 * load-more state. Each paged callback treats a page shorter than 20 items as the last one, and
 * EventBus messages trigger reloads, list clears and keyword searches.
 */
package com.ixmevex.intelligence.fragment2

import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.AlarmLogAdapter
import com.ixmevex.intelligence.adapter.MixedItemAdapter
import com.ixmevex.intelligence.entity.AlarmLog
import com.ixmevex.intelligence.entity.AlarmPoint
import com.ixmevex.intelligence.entity.AnalysisItem
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.OrganMsg
import com.ixmevex.intelligence.entity.OverViewItem
import com.ixmevex.intelligence.entity.ShareConfig
import com.ixmevex.intelligence.presenter.DataListPresenter
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.data.CustomDataActivity
import com.ixmevex.intelligence.mvp.ui.activity.data.DataActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.AddShareInputActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.AlarmPointActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.StationDeviceActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadcastListActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.DepartmentActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganMemberActivity
import com.ixmevex.intelligence.fragment.LazyFragment
import com.ixmevex.intelligence.view.ShareView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.AlarmDetailDialog
import com.ixmevex.intelligence.widget.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_data_list2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One instance serves one type for its whole life: type is fixed in onCreate and every when block
 * below switches on it.
 */
class HomeListFragment : LazyFragment<DataListPresenter>(), ShareView, View.OnClickListener {
    /**
     * Attaches the refresh action and the click handlers for the current type. It reads adapter,
     * so initListener must have assigned it first; otherwise the lateinit access throws.
     */
    override fun initView() {
        rlSearch.setOnClickListener(this)
        sr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
        // A pull reloads the first page (refresh = true) with the current keyword; types with no
        // remote data, such as "analysis", just stop the spinner.
        sr.setOnRefreshListener {
            when (type) {
                "overview" -> presenter.loadOverview()
                "share" -> {
                    // Only "share" shows the progress dialog on refresh. Every answer to the share
                    // load, showShareError and closeShare dismiss it.
                    progressDialog.show()
                    presenter.loadShareConfigs(true)
                }
                "alarm" -> presenter.loadAlarmPoints(true, keyword)
                "dian" -> presenter.loadDetectionList(true, keyword)
                "alarm_log" -> presenter.loadAlarmLogs(true)

                else -> sr.isRefreshing = false
            }
        }
        // Each branch listens on the adapter built for the same type in initListener, so a click
        // position indexes the same list the adapter shows.
        when (type) {
            "analysis" ->
                adapter.setOnItemClickListener { _, _, position ->
                    when (position) {
                        // Positions 0 to 4 follow the order of the five AnalysisItem entries added
                        // in initListener; reordering those entries without changing this switch
                        // opens the wrong screen.
                        0 -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "device_overview")
                            startActivity(intent2)
                        }
                        1 -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "broadcast_overview")
                            startActivity(intent2)
                        }
                        2 -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "alarm_overview")
                            startActivity(intent2)
                        }
                        3 -> {
                            startActivity(Intent(activity, DataActivity::class.java))
                        }
                        4 -> {
                            startActivity(Intent(activity, CustomDataActivity::class.java))
                        }
                        else -> {
                        }
                    }
                }
            "overview" ->
                adapter.setOnItemClickListener { _, _, position ->
                    val item = overViewItems.get(position)
                    // Navigation is keyed on each item's code, not on its position, so the grid
                    // order from loadOverview does not matter; an unknown code does nothing.
                    when (item.code) {
                        "deviceCnt" -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "device")
                            startActivity(intent2)
                        }
                        "alarmCnt", "pointCnt" -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "alarm")
                            startActivity(intent2)
                        }
                        "groupCnt" -> {
                            val intent = Intent(activity, DepartmentActivity::class.java)
                            // organId is passed even when user.info is null, unlike the member
                            // branch below.
                            intent.putExtra("organId", user.info?.organId)
                            startActivity(intent)
                        }
                        "userCnt" -> startActivity(Intent(activity, OrganMemberActivity::class.java).apply {
                            putExtra("organ", OrganMsg.Msg().apply {
                                // The !! throws NullPointerException when the stored login has no
                                // info block.
                                id = user.info!!.organId
                            })
                        })
                        "broadCnt" ->
                            startActivity(Intent(activity, BroadcastListActivity::class.java))
                        "mapCnt" -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "map")
                            startActivity(intent2)
                        }
                        "detectionCnt" -> {
                            val intent2 = Intent(activity, HomeActivity::class.java)
                            intent2.putExtra("token", "jc")
                            startActivity(intent2)
                        }
                        else -> {
                        }
                    }
                }
            "share" -> {
                // Share rows react to clicks on child views, the delete button and the config list
                // area, rather than to whole-row clicks.
                adapter.setOnItemChildClickListener { _, view, position ->
                    val bean = shareInfos.get(position)
                    when (view.id) {
                        R.id.btn_delete ->
                            DialogUtils.showConfirmDialog(activity, getString(R.string.warning), getString(R.string.delete_mgs), DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                progressDialog.show()
                                // Deletion runs only after the user confirms; the cancel button
                                // just closes the confirm dialog.
                                presenter.deleteShareConfig(bean)
                            }, DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            })
                        // Offline, editing a config is blocked with a toast instead of opening the
                        // input screen.
                        R.id.configList -> if (NetworkUtils.isNetworkConnected(activity)) {
                            val intent = Intent(activity, AddShareInputActivity::class.java)
                            // The cast picks the Parcelable overload of putExtra and throws
                            // ClassCastException if InfoBean does not implement Parcelable.
                            intent.putExtra("config", bean as Parcelable)
                            startActivity(intent)
                        } else {
                            CommonUtils.showToast(getString(R.string.no_net))
                        }
                    }
                }

            }
            "alarm_log" -> adapter.setOnItemClickListener { _, _, position ->
                val id = alarmLogs.get(position).id
                // Tapping a log entry opens a detail dialog for that log's id rather than a new
                // screen.
                DialogFactory.createDialog(20, activity)
                        .setData(AlarmDetailDialog.Companion.AlarmMsgBean(1, id))
                        .show()
            }
            "dian" -> {
                (adapter as MixedItemAdapter<*>).setOnItemClickListener { _, _, position ->
                    val bean = monitoringStations.get(position)
                    // The whole station object goes into the "bean" extra.
                    val intent = Intent(activity, StationDeviceActivity::class.java)
                    intent.putExtra("bean", bean)
                    startActivity(intent)
                }
            }
            "alarm" -> {
                adapter.setOnItemClickListener { _, _, position ->
                    val bean = alarmPoints.get(position)
                    // The whole alarm point goes into the "bean" extra, as for stations.
                    val intent = Intent(activity, AlarmPointActivity::class.java)
                    intent.putExtra("bean", bean)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Builds the layout manager and adapter for the current type. Each branch binds the adapter to
     * the list its callbacks later fill, so those callbacks only change that list and call
     * notifyDataSetChanged to update the screen.
     */
    override fun initListener() {

        sr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
        // Vertical list for every type; "overview" replaces it with a two-column grid below.
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        listView.layoutManager = linearLayoutManager
        when (type) {
            "dian" -> {
                // Only "dian" and "alarm" show the search bar, matching the two types that act on
                // "search_keywords" events.
                rlSearch.visibility = View.VISIBLE
                adapter = MixedItemAdapter(R.layout.item_monitoring_stations_info, monitoringStations)
                adapter.setEnableLoadMore(true)
                // Load more asks for the next page (refresh = false) with the same keyword, so
                // appended pages stay filtered.
                adapter.setOnLoadMoreListener({
                    presenter.loadDetectionList(false, keyword)
                }, listView)
                // A 1dp light grey line between rows; "alarm_log", "analysis" and "alarm" use the
                // same one.
                listView.addItemDecoration(DividerItemDecoration(CommonUtils.getAppContext(), LinearLayoutManager.VERTICAL, DensityUtils.dp2px(CommonUtils.getAppContext(), 1f), Color.parseColor("#ededed")))
            }
            "alarm_log" -> {
                adapter = AlarmLogAdapter(R.layout.item_alarm_log, alarmLogs)
                listView.addItemDecoration(DividerItemDecoration(CommonUtils.getAppContext(), LinearLayoutManager.VERTICAL, DensityUtils.dp2px(CommonUtils.getAppContext(), 1f), Color.parseColor("#ededed")))
                adapter.setEnableLoadMore(true)
                adapter.setOnLoadMoreListener({
                    // Swipe refresh stays off while the next page loads, until clearShare turns it
                    // back on.
                    sr.isEnabled = false
                    presenter.loadAlarmLogs(false)
                }, listView)
            }
            "analysis" -> {
                // A fixed menu with no network load; its order is the position order used by the
                // click switch in initView.
                val datas = ArrayList<AnalysisItem>()
                datas.add(AnalysisItem(getString(R.string.equipment_statistics), R.drawable.ic_analysis_yw))
                datas.add(AnalysisItem(getString(R.string.radio_statistics), R.drawable.ic_work))
                datas.add(AnalysisItem(getString(R.string.police_statistics), R.drawable.ic_alarm_stats))
                datas.add(AnalysisItem(getString(R.string.sensing_statistical), R.drawable.ic_local_list))
                datas.add(AnalysisItem(getString(R.string.custom_statistics), R.drawable.ic_local_list))

                adapter = MixedItemAdapter(R.layout.item_monitoring_stations_info, datas)
                listView.addItemDecoration(DividerItemDecoration(CommonUtils.getAppContext(), LinearLayoutManager.VERTICAL, DensityUtils.dp2px(CommonUtils.getAppContext(), 1f), Color.parseColor("#ededed")))
                // Nothing is loaded for this type, so any spinner is stopped right away.
                sr.isRefreshing = false
            }
            "overview" -> {
                // 20dp side padding frames the two-column overview grid.
                listView.setPadding(DensityUtils.dpToPx(20f), 0, DensityUtils.dpToPx(20f), 0)
                listView.layoutManager = GridLayoutManager(activity, 2)
                adapter = MixedItemAdapter(R.layout.item_overview, overViewItems)
            }
            "alarm" -> {
                rlSearch.visibility = View.VISIBLE
                adapter = MixedItemAdapter(R.layout.item_monitoring_stations_info, alarmPoints)
                adapter.setEnableLoadMore(true)
                adapter.setOnLoadMoreListener({
                    presenter.loadAlarmPoints(false, keyword)
                }, listView)
                listView.addItemDecoration(DividerItemDecoration(CommonUtils.getAppContext(), LinearLayoutManager.VERTICAL, DensityUtils.dp2px(CommonUtils.getAppContext(), 1f), Color.parseColor("#ededed")))
            }
            "share" -> {
                adapter = MixedItemAdapter(R.layout.item_alarm_message, shareInfos)
                adapter.setEnableLoadMore(true)
                adapter.setOnLoadMoreListener({
                    sr.isEnabled = false
                    presenter.loadShareConfigs(false)
                }, listView)
                // A 10dp transparent decoration acts as spacing between share cards instead of a
                // visible line.
                listView.addItemDecoration(DividerItemDecoration(CommonUtils.getAppContext(), LinearLayoutManager.VERTICAL, DensityUtils.dp2px(CommonUtils.getAppContext(), 10f), Color.parseColor("#00000000")))
            }
        }
        // A type outside the six branches leaves adapter unassigned, so this access throws.
        listView.adapter = adapter
        // The empty view is inflated once and starts hidden; the offline path of refreshData and
        // the empty-result callbacks show it.
        val view = View.inflate(activity, R.layout.explain_view, null)
        adapter.setEmptyView(view)
        adapter.emptyView.visibility = View.GONE
        adapter.openLoadAnimation()
    }

    /**
     * Set from arguments in onCreate; null when no argument was given, which matches no branch.
     */
    private var type: String? = null
    /**
     * Search filter for "alarm" and "dian"; set by "search_keywords" events and cleared when the
     * search screen opens.
     */
    private var keyword: String? = null
    /**
     * Created on first use; activity!! throws if the fragment is detached at that moment.
     */
    private val progressDialog by lazy {
        DialogUtils.createProgressDialog(getString(R.string.loadTips), activity!!)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlSearch -> {
                // With keyword cleared, later refreshes and load-more calls are unfiltered until a
                // new "search_keywords" event arrives.
                keyword = null
                val intent2 = Intent(activity, SearchActivity::class.java)
                // The type goes along as "para"; the event handler only accepts a search whose
                // param equals this type.
                intent2.putExtra("para", type)
                // Shared-element transition on the search bar under the name "rlSearch".
                val compat = ActivityOptions.makeSceneTransitionAnimation(activity, rlSearch, "rlSearch")
                startActivity(intent2, compat.toBundle())
            }

            else -> {

            }
        }
    }

    /**
     * Backing lists for the adapters; only the list matching type is bound, and the callbacks
     * change it in place.
     */
    private val shareInfos = ArrayList<ShareConfig.InfoBean>()
    private val monitoringStations = ArrayList<MonitoringStations>()
    private val alarmPoints = ArrayList<AlarmPoint>()
    private val alarmLogs = ArrayList<AlarmLog>()
    private val overViewItems = ArrayList<OverViewItem>()
    /**
     * Assigned in initListener and read by initView, the callbacks and the helpers.
     */
    private lateinit var adapter: BaseQuickAdapter<*, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key is the one newInstance writes.
            type = it.getString(argKey)
        }
    }

    /**
     * First load: starts the spinner and asks for page one. Offline, it only shows the empty view
     * and sends no request.
     */
    private fun refreshData() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            sr.isRefreshing = true
            when (type) {
                "overview" -> presenter.loadOverview()
                "share" -> presenter.loadShareConfigs(true)
                "alarm" -> presenter.loadAlarmPoints(true, keyword)
                "dian" -> presenter.loadDetectionList(true, keyword)
                "alarm_log" -> presenter.loadAlarmLogs(true)
                else -> sr.isRefreshing = false
            }
        } else {
            adapter.emptyView.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with register in lazyLoad, so events stop reaching handlers that touch views
        // already destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // ThreadMode.MAIN delivers on the main thread, so each branch may touch views directly.
        when (event.message) {
            "add_share" -> {
                reloadByType()
            }
            "switch_firm" -> {
                // The share and station lists are emptied first, then the type's first page is
                // loaded again.
                clearCaches()
                reloadByType()
            }
            "shareChange" -> {
                reloadByType()
            }
            "search_keywords" -> {
                // Every HomeListFragment receives this event; only the one whose type equals the
                // event's param acts. For example, a search sent for "alarm" reloads alarm points
                // only.
                if (type == event.getsParam()) {
                    keyword = event.getsObj()
                    // A null keyword skips the reload but still writes null into the search field.
                    keyword?.let {
                        when (type) {
                            "alarm" -> {
                                presenter.loadAlarmPoints(true, it)
                            }
                            "dian" -> presenter.loadDetectionList(true, it)
                            else -> {
                            }
                        }
                    }
                    et_search.text = keyword
                }
            }
        }
    }

    /**
     * Read from storage under "UserInfo" on first use; the cast throws if the stored value is not
     * a LoginBean.
     */
    private val user by lazy { LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean }
    /**
     * Registers for EventBus, then starts the first load; onDestroyView undoes the registration.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        EventBus.getDefault().register(this)
        refreshData()
    }

    /**
     * Unlike refreshData, this neither checks the network nor starts the spinner, and "alarm_log"
     * gets no reload.
     */
    private fun reloadByType() {
        when (type) {
            "overview" -> presenter.loadOverview()
            "share" -> presenter.loadShareConfigs(true)
            "alarm" -> presenter.loadAlarmPoints(true, keyword)
            "dian" -> presenter.loadDetectionList(true, keyword)
            else -> {
            }
        }
    }

    /**
     * Only the share and station lists are emptied; the redraw makes the bound list appear empty
     * at once.
     */
    private fun clearCaches() {
        shareInfos.clear()
        monitoringStations.clear()

        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * One key shared by newInstance and onCreate.
         */
        private var argKey = "param1"

        /**
         * For example, newInstance("alarm") gives a fragment with the search bar and the alarm
         * point list.
         */
        fun newInstance(param1: String): HomeListFragment {
            val fragment = HomeListFragment()
            val args = Bundle()
            args.putString(argKey, param1)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_data_list2

    override fun createPresenter(): DataListPresenter {
        return DataListPresenter(this)
    }

    /**
     * Paging works the same way in every list callback. A refresh returning 20 configs leaves 20
     * rows with load more still open; a next page of 7 is appended, giving 27 rows, and
     * loadMoreEnd stops further requests.
     */
    override fun showShareConfigs(configs: List<ShareConfig.InfoBean>, refresh: Boolean) {
        if (refresh) {
            shareInfos.clear()
        }
        adapter.emptyView.visibility = View.GONE
        progressDialog.dismiss()
        shareInfos.addAll(configs)
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
        // A page under 20 counts as the last. If the total is an exact multiple of 20, one more
        // request, returning an empty page, is needed before loadMoreEnd.
        if (configs.size < 20) {
            adapter.loadMoreEnd()
        }
    }

    /**
     * Current rows are kept; only the dialog closes and the message is toasted.
     */
    override fun showShareError(msg: String) {
        progressDialog.dismiss()
        CommonUtils.showToast(msg)
    }

    /**
     * pageSize 1 empties the alarm point list and shows the empty view; any other value only ends
     * load more and keeps the rows already shown.
     */
    override fun showShareStatus(msg: String?, refresh: Boolean, pageSize: Int) {
        when (pageSize) {
            1 -> {
                alarmPoints.clear()
                adapter.notifyDataSetChanged()
                adapter.emptyView.visibility = View.VISIBLE

            }
            else -> adapter.loadMoreEnd()
        }
    }

    /**
     * Clears the overview grid and shows the empty view; msg is not displayed.
     */
    override fun showShareMessage(msg: String?) {
        overViewItems.clear()
        adapter.notifyDataSetChanged()
        adapter.emptyView.visibility = View.VISIBLE
    }

    override fun showAlarmPoints(result: List<AlarmPoint>, refresh: Boolean) {
        if (refresh) {
            alarmPoints.clear()
        }
        adapter.emptyView.visibility = View.GONE
        alarmPoints.addAll(result)
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
        if (result.size < 20) {
            adapter.loadMoreEnd()
        }
    }

    /**
     * A null list leaves the grid as it is; a non-null list, even an empty one, replaces it. The
     * empty view is not touched here.
     */
    override fun showOverviewItems(items: List<OverViewItem>?) {
        items?.let {
            overViewItems.clear()
            overViewItems.addAll(items)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * With refresh, the share rows are cleared and the empty view shown; without it, rows are kept
     * and the empty view hidden. Both paths end load more.
     */
    override fun setShareEnabled(refresh: Boolean) {
        progressDialog.dismiss()
        if (refresh) {
            shareInfos.clear()
            adapter.notifyDataSetChanged()
            adapter.loadMoreFail()
            adapter.emptyView.visibility = View.VISIBLE
        } else {
            adapter.emptyView.visibility = View.GONE
        }
        adapter.loadMoreEnd()
    }

    /**
     * Stops the spinner, shows the list and re-enables swipe refresh, which the "share" and
     * "alarm_log" load-more listeners turn off.
     */
    override fun clearShare() {
        sr.isRefreshing = false
        listView.visibility = View.VISIBLE
        sr.isEnabled = true
    }

    /**
     * Station counterpart of showShareStatus: pageSize 1 empties the station list and shows the
     * empty view, any other value only ends load more.
     */
    override fun showSubmitResult(msg: String, refresh: Boolean, pageSize: Int) {
        when (pageSize) {
            1 -> {
                monitoringStations.clear()
                adapter.notifyDataSetChanged()
                adapter.emptyView.visibility = View.VISIBLE
            }
            else -> adapter.loadMoreEnd()
        }
    }

    /**
     * Same paging as showShareConfigs, for the "alarm_log" list.
     */
    override fun showAlarmLogs(result: List<AlarmLog>, refresh: Boolean) {
        if (refresh) {
            alarmLogs.clear()
        }
        adapter.emptyView.visibility = View.GONE
        alarmLogs.addAll(result)
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
        if (result.size < 20) {
            adapter.loadMoreEnd()
        }
    }

    /**
     * Shows a success alert; confirming it clears the share list and loads page one again, so the
     * refresh path of showShareConfigs rebuilds it.
     */
    override fun closeShare() {
        progressDialog.dismiss()
        DialogUtils.showAlertDialog(activity, getString(R.string.warning), getString(R.string.submit_success),
                DialogInterface.OnClickListener { dialog, _ ->
                    shareInfos.clear()
                    adapter.notifyDataSetChanged()
                    presenter.loadShareConfigs(true)
                    dialog.dismiss()
                })
    }

    /**
     * Same paging as showShareConfigs, for "dian" stations; search reloads pass refresh = true, so
     * the filtered result replaces the old list.
     */
    override fun showMonitoringStations(stations: List<MonitoringStations>, refresh: Boolean) {
        if (refresh) {
            monitoringStations.clear()
        }
        adapter.emptyView.visibility = View.GONE
        monitoringStations.addAll(stations)
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
        if (stations.size < 20) {
            adapter.loadMoreEnd()
        }
    }
}
