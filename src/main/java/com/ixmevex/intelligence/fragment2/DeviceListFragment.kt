/*
 * Shows one scrollable, paged list picked by the mode string passed to newInstance. Mode "device"
 * lists DeviceBean.InfoBean rows; "detect" and "select_sensor" list RealTime readings. Two
 * spinners pick filter indexes into whichever pair of option lists the mode uses. initListener
 * seeds an "all" entry at index 0 of each list and builds the adapter, and it must run before
 * initView, which reads recyclerAdapter and those lists. lazyLoad registers for EventBus and
 * starts loading; the presenter then fills lists through the DeviceFilterView callbacks, while
 * EventBus messages patch device rows or trigger reloads.
 */
package com.ixmevex.intelligence.fragment2

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.fragment.LazyFragment
import com.ixmevex.intelligence.presenter.DeviceListPresenter
import android.os.CountDownTimer
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.SmallType
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.DeviceDetailActivity
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.view.DeviceFilterView
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.ixmevex.intelligence.widget.spinner.NiceSpinner

import entity.DeviceBean

import java.util.LinkedList

import kotlinx.android.synthetic.main.frg_device_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceListFragment : LazyFragment<DeviceListPresenter>(), DeviceFilterView, View.OnClickListener {

    companion object {
        /**
         * Key under which newInstance stores the mode and onCreate reads it back.
         */
        private val ARG_PARAM = "param1"
        /**
         * Builds the fragment with its mode in the arguments; onCreate fills the lateinit mode
         * only from there, so a fragment made any other way throws on the first read of mode.
         */
        fun newInstance(mode: String): DeviceListFragment {
            var f: DeviceListFragment = DeviceListFragment()
            var args: Bundle = Bundle()
            args.putString(ARG_PARAM, mode)
            f.arguments = args
            return f
        }
    }

    /**
     * Spinner position in sp_type; indexes typeList in device mode or smallTypeList otherwise, so
     * 0 means the seeded "all" entry.
     */
    private var typeSelect: Int = 0
    /**
     * Spinner position in sp_sort; indexes typesList in device mode or stationList otherwise.
     */
    private var typesSelect: Int = 0
    private lateinit var mode: String
    private lateinit var recyclerAdapter: ListItemAdapter
    /**
     * Keyword from a search event, used by the next loadData only and then moved into listKeyword.
     */
    private var searchParam: String? = null
    /**
     * Keyword that load-more requests reuse so later pages match the first filtered page.
     */
    private var listKeyword: String? = null
    private var countDownTimer: CountDownTimer? = null
    private val equipmentList: ArrayList<DeviceBean.InfoBean> = java.util.ArrayList()
    private val realTimeList: ArrayList<RealTime> = java.util.ArrayList()
    private val typeList: ArrayList<TypeBean.InfoBean> = java.util.ArrayList()
    private val typesList: ArrayList<TypesBean.InfoBean> = java.util.ArrayList()
    private val smallTypeList = java.util.ArrayList<SmallType>()
    private val stationList = java.util.ArrayList<MonitoringStations>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mode = it.getString(ARG_PARAM)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_device_list
    }

    override fun createPresenter(): DeviceListPresenter {
        // Requires a LoginBean saved under "UserInfo"; the non-null cast fails if nothing is
        // stored there.
        val loginBean = LoginStorage.loadLoginInfo(activity, "UserInfo") as LoginBean
        return DeviceListPresenter(this, loginBean)
    }

    /**
     * Labels come from each bean's toString, one per element in list order, so spinner position i
     * always maps to index i of the backing list.
     */
    private fun setSpinnerData(list: List<Any>, nsp: NiceSpinner) {
        val dataList = LinkedList<String>()
        for (bean in list) {
            dataList.add(bean.toString())
        }
        nsp.attachDataSource(dataList)
    }

    override fun showFilterTypes(list: List<TypeBean.InfoBean>) {
        // Appends after the "all" entry seeded in initListener, then rebuilds the whole spinner so
        // positions stay aligned with typeList.
        typeList.addAll(list)
        setSpinnerData(typeList, sp_type)
    }

    override fun showSmallTypes(list: List<SmallType>?) {
        if (list != null) {
            smallTypeList.addAll(list)
            setSpinnerData(smallTypeList, sp_type)
        }
    }

    override fun showStations(list: List<MonitoringStations>?) {
        if (list != null) {
            stationList.addAll(list)
            setSpinnerData(stationList, sp_sort)
        }
    }

    /**
     * With updateGroups true the groups are replaced: the list is cleared and a fresh "all" entry
     * put back at index 0. With false the new groups are appended after whatever is already there.
     */
    override fun showTypeGroups(list: List<TypesBean.InfoBean>, updateGroups: Boolean) {
        if (updateGroups) {
            typesList.clear()
            val all = TypesBean.InfoBean()
            all.name = getString(R.string.all2)
            typesList.add(all)
        }
        typesList.addAll(list)
        setSpinnerData(typesList, sp_sort)
    }

    /**
     * Despite the name, true clears the device rows and shows the empty view, while false hides it
     * and marks paging finished.
     */
    override fun setFilterEnabled(enabled: Boolean) {
        sr.isRefreshing = false
        if (enabled) {
            equipmentList.clear()
            recyclerAdapter.notifyDataSetChanged()
            recyclerAdapter.emptyView.visibility = View.VISIBLE
        } else {
            recyclerAdapter.emptyView.visibility = View.GONE
            recyclerAdapter.loadMoreEnd()
            sr.isEnabled = true
        }
    }

    /**
     * A refresh empties the list first; a load-more page is appended to what is already shown.
     */
    override fun showFilteredDevices(list: List<DeviceBean.InfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            equipmentList.clear()
            recyclerAdapter.notifyDataSetChanged()
        }
        list?.let {
            equipmentList.addAll(it)
            recyclerAdapter.notifyDataSetChanged()
            recyclerAdapter.emptyView.visibility = View.GONE
            // 20 items is the page-size threshold: a page of 19 goes to loadMoreEnd() and a page
            // of 20 goes to loadMoreComplete().
            if (it.size < 20) {
                recyclerAdapter.loadMoreEnd()
            } else {
                recyclerAdapter.loadMoreComplete()
            }
        }
        sr.isEnabled = true
    }

    /**
     * Same paging rule as showFilteredDevices, applied to the sensor list; the incoming page size
     * alone decides whether more pages may follow.
     */
    override fun showRealTimeData(list: List<RealTime>, isRefresh: Boolean) {
        if (isRefresh) {
            realTimeList.clear()
        }
        realTimeList.addAll(list)
        recyclerAdapter.emptyView.visibility = View.GONE
        recyclerAdapter.notifyDataSetChanged()
        if (list.size < 20) {
            recyclerAdapter.loadMoreEnd()
        } else {
            recyclerAdapter.loadMoreComplete()
        }
        sr.isEnabled = true
    }

    /**
     * Mirrors setFilterEnabled for the sensor list: true empties it and shows the empty view.
     */
    override fun setLoadMore(enabled: Boolean) {
        sr.isRefreshing = false
        if (enabled) {
            realTimeList.clear()
            recyclerAdapter.notifyDataSetChanged()
            recyclerAdapter.emptyView.visibility = View.VISIBLE
        } else {
            recyclerAdapter.emptyView.visibility = View.GONE
            recyclerAdapter.loadMoreEnd()
            sr.isEnabled = true
        }
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // The empty view doubles as the progress footer inflated from progress_bottom, so it is
        // shown while this flag is true.
        recyclerAdapter.emptyView.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        sr.isEnabled = true
    }

    override fun showLoading() {
        sr.isRefreshing = false
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        sr.isRefreshing = true
    }

    override fun initView() {
        recyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Position indexes the same list the adapter was built on in initListener,
                // equipmentList for device mode and realTimeList for the other two.
                when (mode) {
                    "detect" -> {
                        val real = realTimeList[position]
                        val intent = Intent(activity, DeviceDetailActivity::class.java)
                        intent.putExtra("sensor", real)
                        startActivity(intent)
                    }
                    "device" -> {
                        val device = equipmentList[position]
                        // Device rows open through the presenter instead of a direct Intent.
                        presenter.openDeviceDetail(activity!!, device, this@DeviceListFragment)
                    }
                    "select_sensor" -> {
                        val real = realTimeList[position]
                        val intent = Intent()
                        intent.putExtra("sensor", real)
                        // Picker mode: hands the chosen reading back to the calling activity with
                        // result code 1 and closes it.
                        activity?.setResult(1, intent)
                        activity?.finish()
                    }

                }
            }

        })
        // Pull-to-refresh reruns loadData with the current spinner positions.
        sr.setOnRefreshListener { loadData() }
        sp_type.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                typeSelect = position
                // Shows the spinner at once, since loadData also sets it.
                sr.isRefreshing = true
                loadData()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        sp_sort.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                typesSelect = position
                sr.isRefreshing = true
                loadData()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })
        // First request uses the positions still at 0, so it asks for the seeded "all" entries'
        // code or id.
        when (mode) {
            "device" -> {
                presenter.loadRealTimeForActivity(activity!!, typeList[typeSelect].code, typesList[typesSelect].code, null)
            }
            "detect", "select_sensor" -> {
                presenter.loadRealTimeAtPage(activity, smallTypeList[typeSelect].code,
                        stationList[typesSelect].id, null)
            }
        }

        mIvSearch.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvSearch -> {
                searchParam = null
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("para", mode)
                // Shared-element transition keyed on the name "ivSearch", which the search screen
                // must use for the same view.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, mIvSearch,
                        "ivSearch").toBundle())
            }
        }
    }

    override fun initListener() {
        // Seeds index 0 of every filter list so spinner positions and list indexes line up before
        // any server data arrives.
        val all = TypeBean.InfoBean()
        all.name = getString(R.string.all)
        typeList.add(all)
        val all2 = TypesBean.InfoBean()
        all2.name = getString(R.string.all2)
        typesList.add(all2)
        // The sensor modes use their own category and station lists, each seeded with a catch-all
        // entry.
        if (mode == "detect" || mode == "select_sensor") {
            val allType = SmallType(null, "全部分类")
            smallTypeList.add(allType)
            val allStation = MonitoringStations()
            allStation.name = "所有监控点"
            stationList.add(allStation)
        }

        val inflater = layoutInflater
        val recyclerParent = recyclerView.parent as ViewGroup
        // 列表为空时显示的视图
        val parentView = inflater.inflate(R.layout.progress_bottom, recyclerParent, false)
        // Any mode other than the three handled leaves recyclerAdapter unassigned, and the next
        // line that uses it throws.
        when (mode) {
            "device" -> {
                setSpinnerData(typeList, sp_type)
                setSpinnerData(typesList, sp_sort)
                recyclerAdapter = ListItemAdapter(R.layout.device_item, equipmentList)
            }
            "detect", "select_sensor" -> {
                setSpinnerData(smallTypeList, sp_type)
                setSpinnerData(stationList, sp_sort)
                recyclerAdapter = ListItemAdapter(R.layout.devices_item, realTimeList)
            }
        }
        // Divider of orientation value 1, 1dp thick, in light grey.
        val dividerDecoration: DividerItemDecoration = DividerItemDecoration(activity,
                1, DensityUtils.dp2px(activity, 1f),
                Color.parseColor("#CCCCCC"))
        recyclerView.addItemDecoration(dividerDecoration)
        recyclerAdapter.setEmptyView(parentView)
        recyclerView.adapter = recyclerAdapter
        recyclerAdapter.setEnableLoadMore(true)
        // Load-more requests ask for the next page rather than a refresh and pass listKeyword so
        // the search filter carries over.
        recyclerAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // With no network the page fails at once and swipe-refresh stays enabled.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    // Swipe-refresh is disabled while a page loads; the show callbacks turn it
                    // back on.
                    sr.isEnabled = false
                    if (mode == "device") {
                        presenter.loadUserEquipment(false, typeList[typeSelect].code,
                                typesList[typesSelect].code, listKeyword)
                    } else if (mode == "detect" || mode == "select_sensor") {
                        presenter.loadRealTime(false, smallTypeList[typeSelect].code, stationList[typesSelect].id, listKeyword)
                    }
                } else {
                    recyclerAdapter.loadMoreFail()
                }
            }
        }, recyclerView)
        sr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerAdapter.openLoadAnimation()
    }

    private fun loadOnStart() {
        // Offline start loads nothing at all, filter options included, and only shows the empty
        // view.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            recyclerAdapter.emptyView.visibility = View.VISIBLE
            return
        }
        if (mode == "device") {
            // Filter options and the list are requested together; the spinners fill in as their
            // callbacks arrive.
            presenter.loadDeviceTypes(activity!!)
            presenter.loadDeviceGroups(false, activity!!)
        } else if (mode == "detect" || mode == "select_sensor") {
            presenter.loadSmallTypes()
            presenter.loadDetectionList()
        }
        loadData()
    }

    private fun loadData() {
        sr.isRefreshing = true
        when (mode) {
            "device" -> {
                presenter.loadRealTimeOnUiThread(activity, typeList[typeSelect].code, typesList[typesSelect].code,
                searchParam)
            }
            "detect", "select_sensor" -> {
                presenter.loadRealTimeAtPage(activity, smallTypeList[typeSelect].code, stationList[typesSelect].id, searchParam)
            }
        }
        // The keyword applies to one load and its load-more pages; the next refresh or spinner
        // change loads unfiltered.
        listKeyword = searchParam
        searchParam = null
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        loadOnStart()
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private inner class ListItemAdapter(@LayoutRes layoutResId: Int,
                                        data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

        /**
         * One adapter renders both row types; the runtime type of the item decides the branch, and
         * the layout chosen in initListener must contain mIvFace and mTvNum.
         */
        override fun convert(helper: BaseViewHolder, item: Any?) {
            val mIvFace = helper.getView<ImageView>(R.id.mIvFace)
            val mTvNum = helper.getView<TextView>(R.id.mTvNum)
            when (item) {
                is DeviceBean.InfoBean -> {
                    val device = item
                    var name = device.name
                    // Null or empty names become an empty string so a recycled row never keeps an
                    // old label.
                    if (TextUtils.isEmpty(name)) {
                        name = ""
                    }
                    helper.setText(R.id.mTvNum, name)
                    val online = device.isonline
                    // Device online state is the string "1"; any other value, null included,
                    // renders as offline.
                    if ("1" == online) {
                        val onlineIcon = device.online_icon
                        if (!TextUtils.isEmpty(onlineIcon)) {
                            // Remote icon fitted into a 90dp square.
                            Glide.with(activity)
                                    .load(onlineIcon)
                                    .override(DensityUtils.dp2px(activity, 90f), DensityUtils.dp2px(activity, 90f))
                                    .fitCenter()
                                    .into(mIvFace)
                        } else {
                            // Clearing first stops a pending Glide load for this recycled view
                            // from later replacing the local icon.
                            Glide.clear(mIvFace)
                            mIvFace.setImageResource(R.drawable.icon_device_online)
                        }
                    } else {
                        val offlineIcon = device.offline_icon
                        if (!TextUtils.isEmpty(offlineIcon)) {
                            Glide.with(activity)
                                    .load(offlineIcon)
                                    .override(DensityUtils.dp2px(activity, 90f), DensityUtils.dp2px(activity, 90f))
                                    .fitCenter()
                                    .into(mIvFace)

                        } else {
                            Glide.clear(mIvFace)
                            mIvFace.setImageResource(R.drawable.icon_device_offline)
                        }
                    }
                    if ("1" == online) {
                        mTvNum.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                    } else {
                        mTvNum.setTextColor(ContextCompat.getColor(activity!!, R.color.bg_blue))
                    }
                }
                is RealTime -> {
                    val real = item
                    var username = real.fullname
                    if (TextUtils.isEmpty(username)) {
                        username = ""
                    }
                    helper.setText(R.id.mTvNum, username)
                    val num = real.isonline
                    // Reading online state is the integer 1, unlike the string flag on devices.
                    if (num == 1) {
                        helper.setTextColor(R.id.mTvTemperature, ContextCompat.getColor(activity!!, R.color.white))
                        helper.setTextColor(R.id.mTvNum, ContextCompat.getColor(activity!!, R.color.white))
                        mIvFace.setImageResource(R.drawable.icon_device_online)
                    } else {
                        helper.setTextColor(R.id.mTvTemperature, ContextCompat.getColor(activity!!, R.color.bg_blue))
                        helper.setTextColor(R.id.mTvNum, ContextCompat.getColor(activity!!, R.color.bg_blue))
                        mIvFace.setImageResource(R.drawable.icon_device_offline)
                    }
                    helper.setText(R.id.mTvDate, real.maxtime)
                    helper.setText(R.id.mTvTemperature, real.maxvalue)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val what = event.message
        when (what) {
            "add_device", "add_share", "shareChange" -> {
                if (mode == "device") {
                    listKeyword = null
                    presenter.loadRealTimeOnUiThread(activity, typeList[typeSelect].code, typesList[typesSelect].code,
                            searchParam)
                }
            }
            "add_types" -> {  //添加菜单
                if (mode == "device") {
                    presenter.loadDeviceGroups(true, activity!!)
                }
            }
            "deviceOnline" -> { //设备上线
                if (mode == "device") { //代表是设备列表，只刷新此类型的信息
                    // Moves the matching device to the top as online, e.g. an online event for C
                    // turns [A, B, C] into [C, A, B]. The lambda returns true right after changing
                    // the list, so iteration stops before the iterator steps over the changed
                    // list.
                    val isOnlineEvent: Boolean = equipmentList.withIndex().any {
                        if (it.value.uuid == event.getsPeer()) {
                            it.value.isonline = "1"
                            equipmentList.remove(it.value)
                            equipmentList.add(0, it.value)
                            recyclerAdapter.notifyDataSetChanged()
                            return@any true
                        }
                        return@any false
                    }
                    // An unknown device means the visible list is stale, so the whole list reloads
                    // without the keyword.
                    if (!isOnlineEvent) { //原来的设备列表没有此设备就去刷新此界面的所有列表，获取数据
                        listKeyword = null
                        presenter.loadRealTimeOnUiThread(activity, typeList[typeSelect].code, typesList[typesSelect].code,
                                searchParam)
                    }
                }
            }
            "deviceOffline" -> {  //设备下线
                if (mode == "device") { //代表是设备列表，只刷新此类型的信息
                    // Offline devices go to the end instead, e.g. an offline event for A turns [A,
                    // B, C] into [B, C, A].
                    val isOfflineEvent: Boolean = equipmentList.withIndex().any {
                        if (it.value.uuid == event.getsPeer()) {
                            it.value.isonline = "0"
                            equipmentList.remove(it.value)
                            equipmentList.add(it.value)
                            recyclerAdapter.notifyDataSetChanged()
                            return@any true
                        }
                        return@any false
                    }
                    if (!isOfflineEvent) { //原来的设备列表没有此设备就去刷新此界面的所有列表，获取数据
                        listKeyword = null
                        presenter.loadRealTimeOnUiThread(activity, typeList[typeSelect].code, typesList[typesSelect].code,
                                searchParam)
                    }
                }
            }
            "search_keywords" -> {
                if (event.getsParam() == mode) { //根据模式判断是哪个fragment
                    // Only a non-null keyword triggers a load, and loadData consumes it after that
                    // one request.
                    searchParam = event.getsObj()
                    if (searchParam != null) {
                        loadData()
                    }
                }
            }
        }
    }
}
