/*
 * Shows a paged, filterable list of devices with checkboxes and hands the checked ones back in a
 * form chosen by the "activity" extra. The presenter loads devices, device types and groups, and
 * the view callbacks append filtered beans to deviceList, which the adapter shares by reference.
 * Searching, either spinner or a pull to refresh each clears the list, resets the presenter's
 * paging and reloads with the current type, sort and keyword. Selection lives in each bean's
 * isCheck flag, so onClick and returnSelection read the beans rather than the views. onCreate must
 * read the extras before initView and onLayoutReady, because both branch on source and
 * broadcastType.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.DeviceListPresenter2
import com.ixmevex.intelligence.entity.BroadcastInviteMsg
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.view.DeviceTypeView
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.ixmevex.intelligence.widget.SourceSelectDialog
import com.ixmevex.intelligence.widget.spinner.NiceSpinner

import entity.DeviceBean
import entity.DeviceInputBean

import java.util.ArrayList
import java.util.LinkedList

/**
 * 选择成员页面  列表
 * 支持单选与全选操作
 */
class InviteMeetingActivity : MvpActivity<DeviceListPresenter2>(), DeviceTypeView, View.OnClickListener {

    /**
     * State of the header select-all toggle; only the fl_click branch of onClick flips it, single
     * row taps never change it.
     */
    private var allChecked = false
    /**
     * Value of the "activity" extra; empty, "push", "appoint", "appoint1" and
     * "CreateFastBrodActivity" each pick a different title, list filter and way of returning the
     * selection.
     */
    private var source: String? = null
    /**
     * Trimmed search text passed to every loadDevices call; both the editor action and the text
     * watcher set it.
     */
    private var keyword: String? = null
    private var adapter: DeviceAdapter? = null
    /**
     * Indexes into typeList and typesList for the current spinner choices; both start at 0, which
     * is valid because onLayoutReady seeds one entry in each list before any load.
     */
    private var typeSelect = 0
    private var typesSelect = 0
    /**
     * Devices passed in as "alreadyJoinList"; when it is non-null, showDeviceForId hides every
     * bean it contains, compared with the bean's equals.
     */
    private var alreadyJoinList: ArrayList<DeviceBean.InfoBean>? = null
    /**
     * Comes from the "type" extra (default 1) and is replaced by the msg's type when a msg is
     * present; it picks the title and typeCode and is the result code for the fast broadcast
     * return.
     */
    private var broadcastType = 0
    /**
     * Derived from broadcastType in onLayoutReady and handed to SourceSelectDialog.configure.
     */
    private var typeCode = 0

    /**
     * Same list object the adapter displays, so each clear or add here needs a notify call before
     * the rows change.
     */
    private val deviceList = ArrayList<DeviceBean.InfoBean>()
    private val typeList = ArrayList<TypeBean.InfoBean>()
    private val typesList = ArrayList<TypesBean.InfoBean>()
    /**
     * Stored login info; its token and organId go to the source dialog and its uuid hides the
     * user's own device from the list.
     */
    private var loginBean4: LoginBean? = null


    //presenter必须初始化！
    override fun createPresenter(): DeviceListPresenter2 {

        // The presenter gets this activity both as its context and as the DeviceTypeView that
        // receives the load results.
        return DeviceListPresenter2(this, this)
    }

    override fun onClick(view: View) {
        //判断是否重复点击
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }

        when (view.id) {
            R.id.fl_back -> finish()

            R.id.iv_clear -> {
                val et_search = findViewById(R.id.et_search) as EditText?
                et_search!!.setText("")
            }

            R.id.fl_click//全选或者全不选
            -> {
                // With no rows the toggle is ignored and allChecked stays unchanged.
                if (deviceList.size == 0) {
                    return
                }
                // The label names what the next tap will do, so after selecting everything it
                // offers to clear the selection.
                if (allChecked) {
                    val tv_head = findViewById(R.id.tv_head) as TextView?
                    tv_head!!.text = "全选"
                    setAllChecked(false)
                } else {
                    val tv_head = findViewById(R.id.tv_head) as TextView?
                    tv_head!!.text = "全不选"
                    setAllChecked(true)
                }
                allChecked = !allChecked//全选或者全不选
            }

            R.id.tv_send//点击发送邀请
            -> returnSelection()
        }
    }

    /**
     * 传选择的成员
     */
    private fun returnSelection() {
        // Every checked bean adds its uuid, but whole beans are gathered only when source is
        // non-empty; the empty-source path returns ids and every other path returns beans.
        val selectUuids = ArrayList<String>()
        val alreadyJoinPin = ArrayList<DeviceBean.InfoBean>()
        for (info in deviceList) {
            if (info.isCheck) {
                if (!TextUtils.isEmpty(source)) {
                    alreadyJoinPin.add(info)
                }
                selectUuids.add(info.getUuid())
            }
        }

        // Example: source "push" with two checked rows finishes with result code 1 and a "list" of
        // those two beans; a non-empty source matching none of these branches leaves the screen
        // open.
        if (TextUtils.isEmpty(source)) {
            val intent = Intent()
            intent.putStringArrayListExtra("list", selectUuids)
            setResult(RESULT_OK, intent)
            finish()
            //如果是从广播推送界面跳转过来
        } else if ("push" == source) {//去上一页面
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", alreadyJoinPin)
            intent.putExtras(bundle)
            setResult(1, intent)
            finish()

            //广播邀请
        } else if ("appoint" == source || "appoint1" == source) {

            // Here intent is still the incoming one; the local intent declared on the next line
            // shadows it from then on, so msg must be read first.
            val msg = intent.getParcelableExtra<BroadcastInviteMsg>("msg")
            // The appoint flows open WatchActivity with the msg, the source and the chosen beans
            // instead of returning a result, then close this screen.
            val intent = Intent(this, WatchActivity::class.java)

            intent.putExtra("msg", msg)
            intent.putExtra("activity", source)
            intent.putExtra("invite_list", alreadyJoinPin)

            startActivity(intent)
            finish()
            //创建快速广播
        } else if ("CreateFastBrodActivity" == source) {//去上一页面

            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", alreadyJoinPin)
            intent.putExtras(bundle)
            // Using broadcastType as the result code lets the caller tell which kind of selection
            // came back.
            setResult(broadcastType, intent)
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_list_invite_meeting)
        //绑定黄油刀
        ButterKnife.bind(this)
        // The cast assumes login info has already been stored under "UserInfo".
        loginBean4 = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        source = intent.getStringExtra("activity")
        broadcastType = intent.getIntExtra("type", 1)

        //这个界面复用，所以也可通过广播Msg来判断
        val msg = intent.getParcelableExtra<BroadcastInviteMsg>("msg")
        if (msg != null) {
            // The reused screen trusts the msg's type over the "type" extra when both are present.
            broadcastType = msg.type
        }
        initView()
        onLayoutReady()
        onDataReady()
    }

    protected fun initView() {
        if (TextUtils.isEmpty(source)) {
            val tv_title = findViewById(R.id.tv_title) as AlwaysMarqueeTextView?
            tv_title!!.text = "选择成员"
            val tv_send = findViewById(R.id.tv_send) as TextView?
            tv_send!!.text = "发送邀请"
        } else if ("push" == source || "appoint" == source || "appoint1" == source) {
            val tv_title = findViewById(R.id.tv_title) as AlwaysMarqueeTextView?
            tv_title!!.text = "选择广播设备"
            val tv_send = findViewById(R.id.tv_send) as TextView?
            tv_send!!.text = "确定"
        } else if ("CreateFastBrodActivity" == source) {
            val tv_title = findViewById(R.id.tv_title) as AlwaysMarqueeTextView?
            val title: String
            // Only broadcastType 1, 2, 3 and 5 have a title; any other value leaves the title
            // empty.
            when (broadcastType) {
                1 -> title = "选择视音频输出"
                2 -> title = "选择视频输出"
                3 -> title = "选择音频输出"
                5 -> title = "选择视频输入"
                else -> title = ""
            }
            tv_title!!.text = title
            val tv_send = findViewById(R.id.tv_send) as TextView?
            tv_send!!.text = "确定"
        }
        val tv_head = findViewById(R.id.tv_head) as TextView?
        tv_head!!.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewById(R.id.listView) as RecyclerView?)!!.layoutManager = layoutManager

        //add ItemDecoration
        val decoration = DividerItemDecoration(this, 1, DensityUtils.dp2px(applicationContext, 1f), Color.parseColor("#f0f0f0"))
        (findViewById(R.id.listView) as RecyclerView?)!!.addItemDecoration(decoration)
        // The adapter wraps deviceList directly, so later changes to the list show after a notify.
        adapter = DeviceAdapter(R.layout.item_list_send_invite, deviceList)
        adapter!!.setEnableLoadMore(true)
        // Before loading the next page the pull refresh is disabled so a second request cannot
        // start; showDeviceForId and showDeviceIdMessage enable it again. The last argument is
        // true for every source except the fast broadcast one.
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
            sr!!.isEnabled = false
            presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, keyword, "CreateFastBrodActivity" != source)
        }, findViewById(R.id.listView) as RecyclerView?)

        (findViewById(R.id.listView) as RecyclerView?)!!.adapter = adapter

        val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
        sr!!.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_dark)
        val tv_head1 = findViewById(R.id.tv_head) as TextView?
        tv_head1!!.visibility = View.GONE

        // The empty view takes layout params from the list's parent without being attached there;
        // the adapter shows it when it has no rows.
        val view = layoutInflater.inflate(R.layout.empty_list_noresult, (findViewById(R.id.listView) as RecyclerView)
                .parent as ViewGroup, false)
        adapter!!.setEmptyView(view)
    }

    override fun onLayoutReady() {
        // These placeholder entries keep index 0 valid before server data arrives; their code is
        // left at its default, and server entries are appended after them.
        val infoBean = TypeBean.InfoBean()
        infoBean.name = getString(R.string.device_type1)
        typeList.add(infoBean)
        val infoBeans = TypesBean.InfoBean()
        infoBeans.name = getString(R.string.device_type_sort1)
        typesList.add(infoBeans)
        val typeCode = typeList[typeSelect].code
        val typesCode = typesList[typesSelect].code
        // Results return through showDeviceForId, showTypeListForDevice and showTypesForDevice.
        presenter.loadDevices(typeCode, typesCode, keyword, "CreateFastBrodActivity" != source)
        presenter.loadDeviceTypes()
        presenter.loadDeviceGroups()

        alreadyJoinList = intent.getParcelableArrayListExtra("alreadyJoinList")

        // Example: broadcastType 3 gives typeCode 5; values outside 1 to 6 leave typeCode at 0.
        when (broadcastType) {
            1 -> this.typeCode = 6
            2 -> this.typeCode = 4
            3 -> this.typeCode = 5
            4 -> this.typeCode = 3
            5 -> this.typeCode = 1
            6 -> this.typeCode = 2
            else -> {
            }
        }
    }

    override fun onDataReady() {
        (findViewById(R.id.fl_back) as FrameLayout?)!!.setOnClickListener(this)
        (findViewById(R.id.tv_send) as TextView?)!!.setOnClickListener(this)
        (findViewById(R.id.fl_click) as FrameLayout?)!!.setOnClickListener(this)
        (findViewById(R.id.iv_clear) as ImageView?)!!.setOnClickListener(this)
        (findViewById(R.id.sr) as SwipeRefreshLayout?)!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Refresh starts again from the first page with the current filters and keyword,
            // dropping all rows and their check flags.
            override fun onRefresh() {
                deviceList.clear()
                adapter!!.notifyDataSetChanged()
                val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
                sr!!.isRefreshing = true
                presenter.resetPage()
                presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, keyword, "CreateFastBrodActivity" != source)
            }
        })
        if (adapter != null) {
            adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The click position is used directly as an index into deviceList.
                    val infoBean = deviceList[position]
                    val code = DeviceCodeUtils.normalizeCode(infoBean.uuid)
                    val tv_name = view.findViewById(R.id.tv_name) as TextView
                    // Codes 0001 and 0002 toggle at once, 0003 and 0006 need a source choice
                    // first, and any other code ignores the tap.
                    when (code) {
                        "0001", "0002" -> {
                            toggleCheck(view, infoBean)
                        }
                        "0003", "0006" -> {
                            // Tapping a checked 0003 or 0006 row unchecks it and drops its chosen
                            // sources without opening the dialog.
                            if (infoBean.isCheck) {
                                toggleCheck(view, infoBean)
                                tv_name.text = infoBean.name
                                infoBean.audioList = null
                                infoBean.videoList = null
                                return
                            }
                            // 选择输入输出源后才选中该设备
                            val dialog = SourceSelectDialog(this@InviteMeetingActivity, R.style.PopDialog)
                            dialog.setCanceledOnTouchOutside(false)
                            // Only the fast broadcast flow lets the dialog pick several sources.
                            if ("CreateFastBrodActivity" == source) {
                                dialog.setMultiSelect(true)
                            }
                            dialog.configure(
                                typeCode,
                                infoBean.uuid,
                                loginBean4!!.token,
                                loginBean4!!.info!!.organId
                            )
                            dialog.setListener(object : SourceSelectDialog.OnSourceSelectedListener {
                                override fun onSelected(videoList: List<DeviceInputBean.InfoBean.VideoBean>, audioList: List<DeviceInputBean.InfoBean.VideoBean>, isNone: Boolean) {
                                    // An empty choice leaves the row unchecked; the toast is
                                    // skipped when the dialog reports isNone.
                                    if (videoList.size == 0 && audioList.size == 0) {
                                        if (!isNone) {
                                            CommonUtils.showToast(getString(R.string.toast78))
                                        }
                                        return
                                    }
                                    // The row is checked only after sources are chosen, so every
                                    // checked bean of this kind carries its lists into
                                    // returnSelection.
                                    toggleCheck(view, infoBean)
                                    infoBean.videoList = videoList
                                    infoBean.audioList = audioList
                                }
                            })
                        }
                    }
                }
            })
        }

        (findViewById(R.id.et_search) as EditText?)!!.setOnEditorActionListener { textView, actionId, keyEvent ->
            val et_search = findViewById(R.id.et_search) as EditText
            //过滤空格
            keyword = et_search.text.toString().trim { it <= ' ' }
            // A blank search on the editor action does nothing; returning true consumes the action
            // either way.
            if (!TextUtils.isEmpty(keyword)) {
                deviceList.clear()
                adapter!!.notifyDataSetChanged()
                presenter.resetPage()
                presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, keyword, "CreateFastBrodActivity" != source)
                KeyboardUtils.hideKeyboard(this@InviteMeetingActivity)
            }
            true
        }

        (findViewById(R.id.et_search) as EditText?)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Typing only updates keyword; the list reloads here only when the field becomes
                // empty, which restores the unfiltered list and hides the clear icon.
                keyword = editable.toString().trim { it <= ' ' }
                (findViewById(R.id.iv_clear) as ImageView?)!!.setVisibility(if (TextUtils.isEmpty(editable)) View.GONE else View.VISIBLE)
                if (TextUtils.isEmpty(editable)) {
                    deviceList.clear()
                    adapter!!.notifyDataSetChanged()
                    presenter.resetPage()
                    presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, keyword, "CreateFastBrodActivity" != source)
                }
            }
        })
        (findViewById(R.id.sp_type) as NiceSpinner?)!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Changing the type spinner drops the loaded rows and their check flags and
                // reloads page one with the new type.
                typeSelect = i
                val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
                sr!!.isRefreshing = true
                deviceList.clear()
                adapter!!.notifyDataSetChanged()
                presenter.resetPage()
                presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, keyword, "CreateFastBrodActivity" != source)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })
        (findViewById(R.id.sp_sort) as NiceSpinner?)!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                // Same reload as the type spinner, driven by the sort choice.
                typesSelect = i
                val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
                sr!!.isRefreshing = true
                deviceList.clear()
                adapter!!.notifyDataSetChanged()
                presenter.resetPage()
                presenter.loadDevices(typeList[typeSelect].code, typesList[typesSelect].code, keyword, "CreateFastBrodActivity" != source)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        })

    }


    /**
     * Flips both the row's checkbox and the bean's flag, keeping view and data in step without
     * rebinding the row.
     */
    private fun toggleCheck(v: View, infoBean: DeviceBean.InfoBean) {
        val isCheck = infoBean.isCheck
        (v.findViewById(R.id.checkbox) as CheckBox).isChecked = !isCheck
        infoBean.isCheck = !isCheck
    }

    /**
     * 全选或全不选
     * @param isChecked
     */
    private fun setAllChecked(isChecked: Boolean) {
        // Changes the flags on the beans and rebinds, because rows show isCheck through the
        // adapter.
        for (info in deviceList) {
            info.isCheck = isChecked
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun hideLoading() {
        val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
        sr!!.isRefreshing = false

    }

    override fun showLoading() {
        val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
        sr!!.isRefreshing = true
    }

    /**
     * For fast broadcast only types whose name equals one of two string resources are kept,
     * matched by display name; an empty response leaves the spinner untouched.
     */
    override fun showTypeListForDevice(info: List<TypeBean.InfoBean>) {
        if (info.size != 0) {
            var list: List<TypeBean.InfoBean> = info
            if ("CreateFastBrodActivity" == source) {
                val filtered = ArrayList<TypeBean.InfoBean>()
                for (bean in info) {
                    if (bean.name == getString(R.string.device_type_3)
                            || bean.name == getString(R.string.device_type_0)) {
                        filtered.add(bean)
                    }
                }
                list = filtered
            }
            // Appended after the placeholder, so spinner index i matches typeList[i] and
            // typeSelect can index it directly.
            typeList.addAll(list)
            setupSpinner(typeList, findViewById(R.id.sp_type) as NiceSpinner)
        }
    }

    override fun showTypesForDevice(info: ArrayList<TypesBean.InfoBean>) {
        if (info.size != 0) {
            typesList.addAll(info)
            setupSpinner(typesList, findViewById(R.id.sp_sort) as NiceSpinner)
        }
    }


    /**
     * The spinner shows each element's toString, in list order, so a chosen index maps back to the
     * same list position.
     */
    private fun setupSpinner(list: List<Any>, niceSpinner: NiceSpinner) {
        val dataset = LinkedList<String>()
        for (`object` in list) {
            dataset.add(`object`.toString())
        }
        niceSpinner.attachDataSource(dataset)
    }

    /**
     * 获取要邀请的人员数据返回
     * @param type
     * @param infBean
     */
    override fun showDeviceForId(type: Int?, infBean: HttpComResult<DeviceBean>) {

        //成员列表数据 记录DeviceBean
        var list = infBean.data.info
        //设备列表缓存
        if (list != null) {
            // The unfiltered page is cached as JSON under "deviceOnlineList"; each page overwrites
            // the previous one.
            val gson = Gson()
            val jsonInfo = gson.toJson(list)
            SpUtils.putString(applicationContext, "deviceOnlineList", jsonInfo)
        }
        if ("CreateFastBrodActivity" == source) {
            // Fast broadcast keeps only 0003 and 0006 devices; a page with none goes through
            // showDeviceIdMessage as if it were empty.
            val temp = ArrayList<DeviceBean.InfoBean>()
            for (infoBean in list.orEmpty()) {
                if (DeviceCodeUtils.normalizeCode(infoBean.uuid) == "0003" || DeviceCodeUtils.normalizeCode(infoBean.uuid) == "0006") {
                    temp.add(infoBean)
                }
            }
            if (temp.isEmpty()) {
                showDeviceIdMessage(type, "")
                return
            }
            list = temp
        }
        //成员列表数据
        for (infoBean in list.orEmpty()) {
            val uuid = infoBean.uuid
            // Empty source lists only 0001 and 0002; the named sources list anything except 0004,
            // the user's own uuid and already joined beans; other sources add nothing.
            if (TextUtils.isEmpty(source)) {
                if (DeviceCodeUtils.normalizeCode(uuid) == "0002" || DeviceCodeUtils.normalizeCode(uuid) == "0001") {
                    deviceList.add(infoBean)
                }
            } else {
                //不显示自己 已经加入的不显示
                if ("push" == source || "appoint" == source || "appoint1" == source || "CreateFastBrodActivity" == source) {
                    if (DeviceCodeUtils.normalizeCode(infoBean.uuid) != "0004") {//不显示0004类设备
                        if (uuid != loginBean4!!.info!!.uuid) {
                            if (alreadyJoinList != null) {//已经加入的成员不显示
                                if (!alreadyJoinList!!.contains(infoBean)) {
                                    deviceList.add(infoBean)
                                }
                            } else {
                                deviceList.add(infoBean)
                            }
                        }
                    }
                }
            }
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        if (adapter != null) {
            adapter!!.loadMoreComplete()
        }
        // Any page that reached this point hides the empty view, even when the filters added no
        // rows.
        if (adapter != null && adapter!!.emptyView != null) {
            adapter!!.emptyView.visibility = View.GONE
        }
        val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
        sr!!.isEnabled = true
    }

    override fun showDeviceIdMessage(type: Int?, s: String?) {
        // Type 1 shows the empty view; a null or any other type ends load-more so the adapter
        // stops asking for pages.
        if (type == null || type != 1) {
            if (adapter != null) {
                adapter!!.loadMoreEnd()
            }
        } else {
            if (adapter != null) {
                if (adapter!!.emptyView != null) {
                    adapter!!.emptyView.visibility = View.VISIBLE
                }

            }
        }
        val sr = findViewById(R.id.sr) as SwipeRefreshLayout?
        sr!!.isEnabled = true
    }

    /**
     * Binds the name, empty when missing, and the checkbox from isCheck, so rebinding after a
     * notify restores each row's state from its bean.
     */
    private inner class DeviceAdapter(@LayoutRes layoutResId: Int, data: List<DeviceBean.InfoBean>) : BaseQuickAdapter<DeviceBean.InfoBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: DeviceBean.InfoBean) {
            helper.setText(R.id.tv_name, if (TextUtils.isEmpty(item.name)) "" else item.name)
            helper.setChecked(R.id.checkbox, item.isCheck)
        }
    }
}
