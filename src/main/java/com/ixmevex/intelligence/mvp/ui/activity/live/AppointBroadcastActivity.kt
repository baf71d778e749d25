/*
 * Lets the user pick a device from a paged, searchable list and returns it to the calling activity
 * with result code 100. onCreate loads the stored login, builds the list, asks the presenter for
 * devices and both filter lists, and then wires the listeners. The presenter answers through the
 * DeviceSelectView callbacks, which either append a page to deviceList or fill the sp_type and
 * sp_sort spinners. Every search, filter or refresh path clears deviceList, calls resetPageNum and
 * then calls loadDevices with the current sp_type code, sp_sort code and keyword. Tapping a device
 * returns it at once for some uuid codes, while for others SourceSelectDialog must first supply
 * input lists.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.presenter.DevicePresenter3
import com.ixmevex.intelligence.view.DeviceSelectView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.ixmevex.intelligence.widget.SourceSelectDialog
import com.ixmevex.intelligence.widget.spinner.NiceSpinner

import entity.DeviceBean
import entity.DeviceInputBean

import java.util.ArrayList
import java.util.LinkedList

/** 预约直播设备选择页，支持搜索、分类筛选和输入源选择。 */
class AppointBroadcastActivity : MvpActivity<DevicePresenter3>(), DeviceSelectView, View.OnClickListener {
    /** 当前搜索关键词。 */
    private var searchKeyword: String? = null
    /** sp_sort 下拉框当前选中索引。 */
    private var typesSelect = 0
    /** sp_type 下拉框当前选中索引。 */
    private var typeSelect = 0
    /** 页面入口传入的 type，决定输入源弹窗的模式。 */
    private var deviceType = 0
    /** 当前选中设备 UUID。 */
    private var selectedUuid: String? = null
    /** 当前选中设备名称。 */
    private var selectedName: String? = null
    /**
     * Assigned only in initRecyclerView, so onCreate must run that before onDataReady or any
     * presenter callback touches it.
     */
    private lateinit var recyclerAdapter: DeviceAdapter
    /** 当前登录用户信息。 */
    private lateinit var userInfo: LoginBean
    /** RecyclerView 空态视图。 */
    private var emptyView: View? = null
    /** 已加载的设备列表。 */
    private val deviceList = ArrayList<DeviceBean.InfoBean>()
    /** sp_type 的筛选项列表。 */
    private val typeList = ArrayList<TypeBean.InfoBean>()
    /** sp_sort 的筛选项列表。 */
    private val typesList = ArrayList<TypesBean.InfoBean>()

    /** 拉取设备列表、类型列表和分组列表。 */
    override fun onLayoutReady() {
        // A missing extra falls back to 1, which later picks dialog mode 3.
        deviceType = intent.getIntExtra("type", 1)
        // Each filter list gets one local entry at index 0 before any server data, so index 0 is
        // always valid and spinner positions match list indices. For example, three server types
        // make typeList hold four items, and spinner position 2 reads typeList[2], the second
        // server item.
        typeList.add(TypeBean.InfoBean().apply { name = getString(2131689562) })
        typesList.add(TypesBean.InfoBean().apply { name = getString(2131689563) })
        presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, searchKeyword)
        presenter.loadDeviceTypes()
        presenter.loadDeviceGroups()
    }

    /** 绑定返回、清空搜索、下拉刷新、列表点击、搜索和筛选事件。 */
    override fun onDataReady() {
        findViewById<View>(R.id.fl_back).setOnClickListener(this)
        findViewById<View>(R.id.iv_clear).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.sr).setOnRefreshListener {
            deviceList.clear()
            recyclerAdapter.notifyDataSetChanged()
            findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = true
            presenter.resetPageNum()
            presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, searchKeyword)
        }
        // position indexes deviceList directly because the adapter was built on this same list
        // instance in initRecyclerView.
        recyclerAdapter.setOnItemClickListener { _, _, position ->
            val bean = deviceList[position]
            selectedUuid = deviceList[position].uuid
            selectedName = deviceList[position].name
            // Normalized codes "0001" and "0002" return the device immediately, "0003" and "0006"
            // open the input-source dialog, and any other code does nothing on tap.
            when (DeviceCodeUtils.normalizeCode(selectedUuid)) {
                "0002", "0001" -> {
                    // With no network the device is not returned, and only a toast from a string
                    // resource is shown.
                    if (NetworkUtils.isNetworkConnected(applicationContext)) {
                        finishWithResult(bean)
                    } else {
                        CommonUtils.showToast(getString(2131689888))
                    }
                }
            }
            if (DeviceCodeUtils.normalizeCode(selectedUuid) == "0003" || DeviceCodeUtils.normalizeCode(selectedUuid) == "0006") {
                val dialog = SourceSelectDialog(this, 2131755212)
                dialog.setCanceledOnTouchOutside(false)
                // The entry type maps to dialog modes 1→3, 2→1 and 3→2. Any other value leaves the
                // dialog unconfigured but still shown.
                when (deviceType) {
                    1 -> dialog.configure(3, selectedUuid, userInfo.token, userInfo.info?.organId ?: 0)
                    2 -> dialog.configure(1, selectedUuid, userInfo.token, userInfo.info?.organId ?: 0)
                    3 -> dialog.configure(2, selectedUuid, userInfo.token, userInfo.info?.organId ?: 0)
                }
                dialog.setListener(object : SourceSelectDialog.OnSourceSelectedListener {
                    override fun onSelected(videoList: List<DeviceInputBean.InfoBean.VideoBean>?, audioList: List<DeviceInputBean.InfoBean.VideoBean>?, haveOut: Boolean) {
                        // If both input lists are empty the activity stays open, and the toast
                        // appears only when haveOut is false.
                        if (videoList!!.size == 0 && audioList!!.size == 0) {
                            if (!haveOut) {
                                CommonUtils.showToast(getString(2131689925))
                            }
                            return
                        }
                        // The chosen input lists ride along on the same Parcelable bean that is
                        // handed back.
                        bean.videoList = videoList
                        bean.audioList = audioList
                        finishWithResult(bean)
                    }
                })
                dialog.show()
            }
        }
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Fires for any editor action. An empty keyword reloads nothing, but the event is
                // still consumed by returning true.
                searchKeyword = findViewById<EditText>(R.id.et_search).text.toString().trim()
                if (!TextUtils.isEmpty(searchKeyword)) {
                    deviceList.clear()
                    recyclerAdapter.notifyDataSetChanged()
                    presenter.resetPageNum()
                    presenter.loadDevices(typeList[typeSelect].code,typesList[typesSelect].code,searchKeyword)
                    KeyboardUtils.hideKeyboard(this@AppointBroadcastActivity)
                }
                return true
            }
        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Typing only updates searchKeyword without reloading. Emptying the field, including
            // through iv_clear, resets the keyword to "" and reloads the unfiltered first page.
            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString().trim()
                findViewById<View>(R.id.iv_clear).visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                if (TextUtils.isEmpty(s)) {
                    searchKeyword = ""
                    presenter.resetPageNum()
                    deviceList.clear()
                    recyclerAdapter.notifyDataSetChanged()
                    presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code,searchKeyword)
                }
            }
        })
        findViewById<NiceSpinner>(R.id.sp_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // position is also the index into typeList, because the spinner data was built
                // from the whole typeList including its local first entry.
                typeSelect = position
                findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = true
                deviceList.clear()
                recyclerAdapter.notifyDataSetChanged()
                presenter.resetPageNum()
                presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code,searchKeyword)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        findViewById<NiceSpinner>(R.id.sp_sort).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Same flow as sp_type, but the position indexes typesList.
                typesSelect = position
                findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = true
                deviceList.clear()
                recyclerAdapter.notifyDataSetChanged()
                presenter.resetPageNum()
                presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, searchKeyword)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    /**  初始化 RecyclerView 列表。 */
    protected fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.listView)
        // The empty view is inflated against the list's parent for layout params but not attached;
        // the adapter takes it at setEmptyView below.
        emptyView = layoutInflater.inflate(2131493090, recyclerView.parent as ViewGroup, false)
        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(2131690134)
        findViewById<TextView>(R.id.tv_head).visibility = View.GONE
        findViewById<TextView>(R.id.tv_send).visibility = View.GONE
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listView).layoutManager = linearLayoutManager
        // Draws a 1dp divider in #f0f0f0 between rows, with dp converted to pixels for this
        // screen's density.
        val itemDecoration = DividerItemDecoration(this, 1, DensityUtils.dp2px(applicationContext, 1f), Color.parseColor("#f0f0f0"))
        findViewById<RecyclerView>(R.id.listView).addItemDecoration(itemDecoration)
        recyclerAdapter = DeviceAdapter(2131492954, deviceList)
        recyclerAdapter.setEnableLoadMore(true)
        recyclerAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Swipe refresh is disabled while a page loads, and showDeviceResult or
                // showDeviceHint turns it back on. This keeps a pull-to-refresh from clearing the
                // list in the middle of a page load.
                findViewById<SwipeRefreshLayout>(R.id.sr).isEnabled = false
                presenter.loadDevices(typeList[typeSelect].code,typesList[typesSelect].code, searchKeyword)
            }

        }, findViewById<RecyclerView>(R.id.listView))
        findViewById<RecyclerView>(R.id.listView).adapter = recyclerAdapter
        findViewById<SwipeRefreshLayout>(R.id.sr).setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_green_dark)
        // Must run after the adapter exists, because showEmptyView, showErrorView and
        // showDeviceResult read recyclerAdapter.emptyView.
        recyclerAdapter.setEmptyView(emptyView)
    }

    /**     显示空数据视图。 */
    fun showEmptyView() {
        recyclerAdapter.emptyView.visibility = View.VISIBLE
    }

    /**     显示错误或无设备提示视图。 */
    fun showErrorView() {
        recyclerAdapter.emptyView.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> finish()
            // Clearing the text triggers afterTextChanged, which performs the reload.
            R.id.iv_clear -> findViewById<EditText>(R.id.et_search).text.clear()
        }
    }

    /**
     * The order matters: the layout must exist before findViewById, userInfo must be set before
     * rows bind or items are tapped, and the adapter must exist before onDataReady attaches
     * listeners to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492917)
        userInfo = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        initRecyclerView()
        onLayoutReady()
        onDataReady()
    }

    /** 停止下拉刷新转圈。 */
    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = false
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = true
    }

    override fun createPresenter(): DevicePresenter3 {
        return DevicePresenter3(this, this)
    }

    /**     缓存设备列表，过滤掉 0004 类设备后刷新列表。 */
    override fun showDeviceResult(result: HttpComResult<DeviceBean>, type: Int) {
        // Results are appended and never cleared here, so pages accumulate. Every reset path
        // clears deviceList before requesting page one.
        val onLineList = result.data.info
        if (onLineList != null) {
            // The cache under "deviceOnlineList" holds the unfiltered server list, including the
            // "0004" devices left out of the display.
            val json = Gson().toJson(onLineList)
            SpUtils.putString(applicationContext, "deviceOnlineList", json)
        }
        for (device in onLineList ?: emptyList<DeviceBean.InfoBean>()) {
            // For example, a page of five devices with one normalizing to "0004" adds four rows.
            if (DeviceCodeUtils.normalizeCode(device.uuid) != "0004") {
                deviceList.add(device)
            }
        }
        recyclerAdapter.notifyDataSetChanged()
        recyclerAdapter.loadMoreComplete()
        // Hides the empty view even when the filtered page added no rows.
        recyclerAdapter.emptyView.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.sr).isEnabled = true
    }

    /**     填充 sp_type 下拉框。 */
    override fun showTypeChoices(typeBeanList: List<TypeBean.InfoBean>) {
        // An empty response neither appends to typeList nor refills the spinner.
        if (typeBeanList.size != 0) {
            typeList.addAll(typeBeanList)
            fillSpinner(typeList, findViewById<View>(R.id.sp_type) as NiceSpinner)
        }
    }

    /**     填充 sp_sort 下拉框。 */
    override fun showTypeSelection(beanList: ArrayList<TypesBean.InfoBean>) {
        // Same rule for the sort list: nothing is appended or refilled on an empty response.
        if (beanList.size != 0) {
            typesList.addAll(beanList)
            fillSpinner(typesList, findViewById<View>(R.id.sp_sort) as NiceSpinner)
        }
    }

    /** 以各项的 toString() 作为下拉框的显示文本。 */
    private fun fillSpinner(list: List<Any>, spinner: NiceSpinner) {
        val items = LinkedList<String>()
        for (item in list) {
            items.add(item.toString())
        }
        spinner.attachDataSource(items)
    }

    /** 设备列表适配器，高亮显示当前设备。 */
    private inner class DeviceAdapter(layoutId: Int, datas: List<DeviceBean.InfoBean>) : BaseQuickAdapter<DeviceBean.InfoBean, BaseViewHolder>(layoutId, datas) {

        override fun convert(helper: BaseViewHolder, item: DeviceBean.InfoBean) {
            // Compares each row's uuid with the logged-in user's device uuid, so only that row
            // gets the suffix.
            if (item.uuid == userInfo.info?.uuid) {
                val name = item.name + "(本设备)"
                val builder = SpannableStringBuilder(name)
                val colorSpan = ForegroundColorSpan(Color.RED)
                // Only the appended suffix is colored red. For a name "Cam" of length 3, the full
                // text has length 8, so the span covers indices 3 to 8.
                builder.setSpan(colorSpan, item.name.length, name.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                helper.setText(R.id.tv_device_name, builder)
            } else {
                helper.setText(R.id.tv_device_name, item.name)
            }
        }
    }

    private fun finishWithResult(bean: Parcelable) {
        val data = Intent()
        data.putExtra("bean", bean)
        // The caller reads the device from the "bean" extra under result code 100.
        setResult(100, data)
        finish()
    }

    override fun showDeviceHint(msg: String?, type: Int) {
        // Only type 1 toggles the empty or error view, depending on whether a message came back.
        // loadMoreEnd and re-enabling swipe happen for every type.
        if (type == 1) {
            if (!TextUtils.isEmpty(msg)) {
                showErrorView()
            } else {
                showEmptyView()
            }
        }
        recyclerAdapter.loadMoreEnd()
        findViewById<SwipeRefreshLayout>(R.id.sr).isEnabled = true
    }
}
