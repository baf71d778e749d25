/*
 * A monitoring screen with a left drawer for browsing devices and their sources, and a vertical
 * column of video and chart cards. initData asks DevicePresenter for devices, type lists and
 * groups, and the presenter answers through the DeviceListView callbacks. Those callbacks append
 * to the lists behind the drawer adapters and notify them. Picking a device either adds a card
 * straight away or switches the drawer into source mode (viewMode 1) and loads that device's
 * sources. Cards added at the top are recorded in mouldItems, which saveModels stores and onEdit
 * rebuilds. Full-screen playback goes out as an EventBus message, and an event with orientation 0
 * brings the column back.
 */
package com.ixmevex.intelligence.fragment2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.AdapterView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.adapter.MyDeviceAdapter
import com.ixmevex.intelligence.adapter.MySourceAdapter
import com.ixmevex.intelligence.presenter.DevicePresenter
import com.ixmevex.intelligence.fragment.PresenterFragment
import com.ixmevex.intelligence.view.DeviceListView
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MouldItem
import com.ixmevex.intelligence.entity.MouldResult
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.mvp.ui.activity.device.MonitorSettingActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.MyFileActivity
import com.ixmevex.intelligence.utils.CharacterParser
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.PinyinComparator
import com.ixmevex.intelligence.widget.BaseCommonWidget
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.CommonWidget
import com.ixmevex.intelligence.widget.LineChartView
import entity.DeviceBean
import entity.Request
import kotlinx.android.synthetic.main.fragment_monitor.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Also acts as the click handler for the header, drawer and search views; onClick routes each of
 * them by view id.
 */
class MonitorListFragment : PresenterFragment<DevicePresenter>(), DeviceListView, View.OnClickListener {

    // Device type list
    private val typeList = ArrayList<TypeBean.InfoBean>()
    /**
     * Set from the sp_type entry chosen while the drawer is open and returned by getKey; stays
     * null until such a selection happens.
     */
    private var typeFilter: String? = null
    // Devices shown in the drawer
    private var deviceList = ArrayList<DeviceBean.InfoBean>()
    // Sources (channels) under a selected device
    private var sourceList = ArrayList<SourceBean>()
    // Device category filter
    private val typesList = ArrayList<TypesBean.InfoBean>()
    /**
     * Code of the sp_types entry chosen while the drawer is open, returned by getSelectedType.
     */
    private var typesCode: String? = null
    // Free-text search in device list
    private var searchText: String? = null
    // Converts device names to pinyin for sorting
    private val characterParser: CharacterParser by lazy {
        CharacterParser()
    }

    // Left drawer filter spinners
    private val typeSpinnerAdapter: FilterableArrayAdapter<TypeBean.InfoBean> by lazy {
        // Each lazy adapter keeps the list instance it was built with, so the lists are only
        // changed in place (add, clear, sort, reverse) and never reassigned, even though
        // deviceList and sourceList are declared var.
        FilterableArrayAdapter<TypeBean.InfoBean>(activity, android.R.layout.simple_spinner_item, typeList)
    }
    private val deviceAdapter: MyDeviceAdapter by lazy {
        MyDeviceAdapter(deviceList)
    }
    // 0 = device list, 1 = source list
    private var viewMode = 0
    // Index of device currently being browsed in source mode
    private var devicePosition = -1
    private val sourceAdapter: MySourceAdapter by lazy {
        MySourceAdapter(sourceList)
    }
    private val typesSpinnerAdapter: FilterableArrayAdapter<TypesBean.InfoBean> by lazy {
        FilterableArrayAdapter<TypesBean.InfoBean>(activity, android.R.layout.simple_spinner_item, typesList)
    }
    // Orientation value carried by the last requestedOrientation event
    private var orientation = 0
    /**
     * Built on first use, which is the first hideLoading call, because hideLoading is what shows
     * it.
     */
    private val progressDialog: ProgressDialog by lazy {
        DialogUtils.createProgressDialog(getString(R.string.doing_loading), activity)
    }
    // Name of the device last picked in the drawer
    private var deviceName: String? = null
    private val userInfo: LoginBean by lazy {
        // Read from login storage and cast to LoginBean the first time a device with normalized
        // code 0001 is picked.
        LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
    }
    // Card width, also the slide distance of add/remove animations
    private val widthPx: Int by lazy {
        DensityUtils.dp2px(CommonUtils.getAppContext(), 290f)
    }

    /**
     * Only video cards are tracked here. clearWidgets releases them, and full-screen mode hides
     * their overlays and surfaces. Chart cards from showNamedStatus are never added to this list.
     */
    private val widgets = ArrayList<CommonWidget>()
    /**
     * The layout record that saveModels stores. Cards added with fwd true insert their record at
     * index 0 to match their view position. Cards rebuilt with fwd false add no record, because
     * onEdit has already filled this list.
     */
    private val mouldItems = ArrayList<MouldItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is matched by the unregister call in onDestroy, so events keep
        // arriving while the view is gone but the fragment still exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_monitor, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init must run first: it adds the index-0 placeholders and attaches the adapters before
        // any presenter data or listener can touch them.
        init()
        initData()
        initListeners()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 初始化默认显示
     */
    private fun init() {
        // The "all" entry holds index 0 so that server types append after it. The device click
        // handler treats sp_type position 0 as "no type chosen".
        val type = TypeBean.InfoBean().apply {
            name = getString(R.string.all)
        }
        typeList.add(type)

        typeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_type.adapter = typeSpinnerAdapter

        lv_device.adapter = deviceAdapter
        lv_source.adapter = sourceAdapter

        // The "filter by type" entry likewise holds index 0, ahead of the entries from showTypes.
        val typeBean = TypesBean.InfoBean().apply {
            name = getString(R.string.filter_by_type)
        }
        typesList.add(typeBean)

        typesSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        sp_types.adapter = typesSpinnerAdapter

        // Positions 1 and 2 of this array trigger the ascending and descending sorts below; any
        // other position leaves the order alone.
        val stringArray = activity!!.resources.getStringArray(R.array.item_array)
        val sortAdapter = FilterableArrayAdapter(activity, android.R.layout.simple_spinner_item, stringArray)
        sortAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        sp_sort.adapter = sortAdapter
        // The oval outline clip only runs on API 21 and later; on older systems the add icon is
        // drawn unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val viewOutlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
            mIvAddIcon.outlineProvider = viewOutlineProvider
            mIvAddIcon.clipToOutline = true
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // With no network nothing is requested, so the drawer keeps only its placeholders until a
        // later load succeeds.
        if (NetworkUtils.isNetworkConnected(activity)) {
            presenter.loadResources(0)
            presenter.loadResourceTypes()
            presenter.loadDeviceGroups()
        } else {
            CommonUtils.showToast(getString(R.string.no_network))
        }
    }

    /**
     * 初始化监听
     */
    private fun initListeners() {
        mIvAddIcon.setOnClickListener(this)
        ll_setting.setOnClickListener(this)
        fl_back_left.setOnClickListener(this)
        ll_mode.setOnClickListener(this)
        et_search.setOnClickListener(this)
        iv_clear_main.setOnClickListener(this)
        // Closing the drawer always returns it to device mode, so the next opening starts from the
        // device list with an empty search.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                resetDrawerViews()
            }

            override fun onDrawerOpened(drawerView: View) {
            }

        })
        sp_sort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Each device gets a one-letter key from the first pinyin letter. A name whose
                // pinyin starts with "b" gets "B", and one starting with a digit gets "#".
                // PinyinComparator then orders the list by these keys.
                if (position == 1) {
                    for (content in deviceList) {
                        // 汉字转换成拼音
                        val pinyin = characterParser.parse(content.name)
                        // 正则表达式，判断首字母是否是英文字母
                        val firstLetter = pinyin.substring(0, 1).toUpperCase()
                        if (firstLetter.matches("[A-Z]".toRegex())) { // 不区分大小写
                            content.pinyin = firstLetter.toUpperCase()
                        } else {
                            content.pinyin = "#"
                        }
                    }
                    // Sorting rearranges deviceList itself, so devicePosition from a later click
                    // indexes the sorted order the adapter shows.
                    Collections.sort(deviceList, PinyinComparator())
                    deviceAdapter.notifyDataSetChanged()
                } else if (position == 2) {

                    for (content in deviceList) {
                        // 汉字转换成拼音
                        val pinyin = characterParser.parse(content.name)
                        // 正则表达式，判断首字母是否是英文字母
                        val firstLetter = pinyin.substring(0, 1).toUpperCase()
                        if (firstLetter.matches("[A-Z]".toRegex())) { // 不区分大小写
                            content.pinyin = firstLetter.toUpperCase()
                        } else {
                            content.pinyin = "#"
                        }
                    }
                    Collections.sort(deviceList, PinyinComparator())
                    // Descending order is the ascending sort reversed in place.
                    deviceList.reverse()
                    deviceAdapter.notifyDataSetChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
        // A search runs on the keyboard action. In device mode it reloads the device list; in
        // source mode it reloads the sources of the device at devicePosition. Returning true
        // consumes the action.
        et_search.setOnEditorActionListener { v, actionId, event ->
            val tempStr = et_search.text.toString().trim { it <= ' ' }
            searchText = if (TextUtils.isEmpty(tempStr)) null else tempStr
            if (viewMode == 0) {
                presenter.loadResources(0)
            } else if (viewMode == 1) {
                presenter.loadChildResources(deviceList[devicePosition], 0, searchText)
            }
            KeyboardUtils.hideKeyboard(activity)
            // Moving focus to the drawer takes it off the text field after the keyboard is hidden.
            drawerLayout.requestFocus()
            true
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The clear icon shows only while the field has text.
                iv_clear_main.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // The previous device's sources are cleared first so they do not linger while the new
        // request is loading.
        lv_device.setOnItemClickListener { parent, view, position, id ->
            sourceList.clear()
            sourceAdapter.notifyDataSetChanged()
            devicePosition = position
            val beans = deviceList[position]
            deviceName = beans.name

            // Device-specific handling applies only while sp_type is still on the "all"
            // placeholder; with a type chosen, the click goes to presenter.selectDevice.
            if (sp_type.selectedItemPosition == 0) {
                val uuid = beans.uuid
                 val code = DeviceCodeUtils.normalizeCode(uuid)

                // For codes 0002 and 0001 a card opens at once. The id "<uuid>_0_0" is parsed by
                // showSourcePair as channel 0, and with a null bean the active id is also 0.
                if (code == "0002") {
                    drawerLayout.closeDrawer(Gravity.START)
                    val source = SourceBean()
                    source.id = "${beans.uuid}_0_0"
                    showSourcePair(source, null)
                    return@setOnItemClickListener
                } else if (code == "0001") {
                    // The logged-in user's own device cannot be picked
                    if (uuid == userInfo.info!!.uuid) {
                        CommonUtils.showToast(getString(R.string.cannot_select_yourself))
                        return@setOnItemClickListener
                    }
                    drawerLayout.closeDrawer(Gravity.START)
                    val source = SourceBean()
                    source.id = "${beans.uuid}_0_0"
                    showSourcePair(source, null)
                    return@setOnItemClickListener
                }

                // Standard device → enter source browsing mode
                searchText = null
                if (NetworkUtils.isNetworkConnected(activity)) {
                    presenter.loadChildResources(beans, 0, searchText)
                } else {
                    CommonUtils.showToast(getString(R.string.no_network))
                }
                // showMessage ignores its argument. It only switches the drawer into source mode
                // and shows the progress bar.
                showMessage(uuid)
            } else {
                presenter.selectDevice(beans)
            }
        }
        sp_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The drawer check keeps the spinner's own selection callbacks, fired while the
                // drawer is closed, from starting reloads.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    typeFilter = typeList[position].type
                    presenter.loadResources(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
        sp_types.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    typesCode = typesList[position].code
                    presenter.loadResources(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
        // Picking a source closes the drawer and leaves opening it to presenter.openSource.
        lv_source.setOnItemClickListener { parent, view, position, id ->
            drawerLayout.closeDrawer(Gravity.START)
            val source = sourceList[position]
            presenter.openSource(source)
        }

        ll_playback.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click that ClickUtils judges too fast is dropped for every view routed here.
        if (ClickUtils.isFastClick()) {
            return
        }
        // A null view maps to 0, which falls into the empty else branch.
        when (v?.id ?: 0) {
            R.id.mIvAddIcon -> {
                drawerLayout.openDrawer(Gravity.START)
            }
            R.id.ll_playback -> {
                showPlaybackMenu()
            }
            // Back arrow: restores device mode with the same view state as resetDrawerViews,
            // clearing the search.
            R.id.fl_back_left -> {
                tv_right_title.text = getString(R.string.video_surveillance)
                tv_none.visibility = View.GONE
                fl_back_left.visibility = View.GONE
                lv_device.visibility = View.VISIBLE
                lv_source.visibility = View.GONE
                sp_type.visibility = View.VISIBLE
                sp_sort.visibility = View.VISIBLE
                sp_types.visibility = View.VISIBLE
                pb_load.visibility = View.GONE
                rl_search.visibility = View.VISIBLE
                et_search.text.clear()
                searchText = null
                viewMode = 0
            }
            R.id.ll_setting -> {
                startActivity(Intent(activity, MonitorSettingActivity::class.java))
            }
            R.id.et_search -> {
                drawerLayout.requestFocus()
                KeyboardUtils.showKeyboard(et_search, activity)
            }
            // Clearing the field also drops the filter and reloads whichever list the current
            // viewMode shows.
            R.id.iv_clear_main -> {
                et_search.setText("")
                searchText = null
                if (viewMode == 0) {
                    presenter.loadResources(0)
                } else if (viewMode == 1) {
                    presenter.loadChildResources(deviceList[devicePosition], 0, searchText)
                }
            }
            R.id.ll_mode -> {
                showAddMenu()
            }
            else -> {

            }
        }
    }

    override fun getKey(): String? {
        return typeFilter
    }

    override fun getSelectedType(): String? {
        return typesCode
    }

    override fun getDeviceName(): String? {
        return this.deviceName
    }

    override fun getDeviceInfos(): ArrayList<DeviceBean.InfoBean> {
        return this.deviceList
    }

    override fun getSearchText(): String? {
        return this.searchText
    }

    override fun getSources(): ArrayList<SourceBean> {
        return this.sourceList
    }

    /**
     * Empties the device list so the next showDevices does not append to stale rows.
     */
    override fun refreshList() {
        deviceList.clear()
        deviceAdapter.notifyDataSetChanged()
    }

    /**
     * Only hides the drawer progress bar.
     */
    override fun clearSelection() {
        pb_load.visibility = View.GONE
    }

    override fun finishPage() {
        drawerLayout.closeDrawer(Gravity.START)
    }

    /**
     * Enters source mode. The progress bar stays visible until clearSelection or a return to
     * device mode hides it.
     */
    override fun showMessage(message: String?) {
        pb_load.visibility = View.VISIBLE
        lv_device.visibility = View.GONE
        lv_source.visibility = View.VISIBLE
        fl_back_left.visibility = View.VISIBLE
        sp_type.visibility = View.GONE
        sp_sort.visibility = View.GONE
        sp_types.visibility = View.GONE
        viewMode = 1
        et_search.text.clear()
        tv_right_title.text = getString(R.string.device_selection)
    }

    override fun showError(message: String) {
        tv_none.visibility = View.VISIBLE
        tv_none.text = message
    }

    /**
     * Empties the source list.
     */
    override fun dismissDialog() {
        sourceList.clear()
        sourceAdapter.notifyDataSetChanged()
    }

    /**
     * Sources are appended, so a clear must come first (the device click or dismissDialog) to
     * avoid mixing devices.
     */
    override fun showSources(sources: ArrayList<SourceBean>) {
        tv_none.visibility = View.GONE
        sourceList.addAll(sources)
        sourceAdapter.notifyDataSetChanged()
    }

    /**
     * Server types are appended after the "all" placeholder, not merged with earlier entries.
     */
    override fun showTypeList(typeList: ArrayList<TypeBean.InfoBean>) {
        this.typeList.addAll(typeList)
        typeSpinnerAdapter.notifyDataSetChanged()
    }

    override fun showTypes(types: ArrayList<TypesBean.InfoBean>) {
        typesList.addAll(types)
        typesSpinnerAdapter.notifyDataSetChanged()
    }

    /**
     * Devices are appended; refreshList empties the list before a fresh load.
     */
    override fun showDevices(device: ArrayList<DeviceBean.InfoBean>) {
        deviceList.addAll(device)
        deviceAdapter.notifyDataSetChanged()
    }

    // The presenter calls hideLoading when a request starts and showLoading when it has finished.
    override fun hideLoading() {
        progressDialog.show()
    }

    override fun showLoading() {
        progressDialog.dismiss()
    }

    /**
     * Puts the drawer back to the device list
     */
    fun resetDrawerViews() {
        lv_source.visibility = View.GONE
        sp_type.visibility = View.VISIBLE
        sp_sort.visibility = View.VISIBLE
        sp_types.visibility = View.VISIBLE
        lv_device.visibility = View.VISIBLE
        rl_search.visibility = View.VISIBLE
        et_search.text.clear()
        searchText = null
        viewMode = 0
        pb_load.visibility = View.GONE
        fl_back_left.visibility = View.GONE
        tv_right_title.text = getString(R.string.video_surveillance)
        tv_none.visibility = View.GONE
    }

    /**
     * Releases each video card, removes every view in the column (charts included) and empties the
     * layout record, so the column is blank before a model is restored.
     */
    private fun clearWidgets() {
        for (widget in widgets) {
            widget.release()
        }
        widgets.clear()
        mLlMain.removeAllViews()
        mouldItems.clear()
    }

    /**
     * Rebuilds cards from mouldItems in list order. A type 1 flag such as "u1_3_7" becomes
     * addMouldWidget("u1", 3, 7, name, null, false). A type 2 entry becomes a chart. Any other
     * type is skipped.
     */
    private fun restoreMouldItems() {
        for (mould in mouldItems) {
            if (mould.type == 1) {
                val modelItem = mould.flag.split("_")
                addMouldWidget(modelItem[0], Integer.parseInt(modelItem[1]), Integer.parseInt(modelItem[2]), mould.name, null, false)
            } else if (mould.type == 2) {
                showNamedStatus(mould.flag, mould.name, false)
            }

        }
    }

    /**
     * Runs on the main thread. Only orientation 0 changes the views: the column comes back and
     * every video card gets its surface again. Other values are only stored, and other messages
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.message) {
            "requestedOrientation" -> {
                orientation = messageEvent.orientation
                if (orientation == 0) {
                    llFull.visibility = View.VISIBLE
                    for (widget in widgets) {
                        widget.showSurfaceView()
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * dataBean.id is split into device uuid and channel. bean, when present, supplies the active
     * id from the third part of its id and the category. Example: deviceName "Cam", dataBean
     * "u1_3_0"/"Ch3", bean "u1_3_7"/"Sub" gives addMouldWidget("u1", 3, 7, "Cam:Ch3:Sub",
     * bean.cat, true).
     */
    override fun showSourcePair(dataBean: SourceBean, bean: SourceBean?) {
        // dropLastWhile removes trailing empty pieces, so "u1_3_" splits into ["u1", "3"].
        val split = dataBean.id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val activeId = if (bean == null) 0 else Integer.parseInt(bean.id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2])
        val category = if (bean == null) dataBean.cat else bean.cat
        // This local shadows the field, which still supplies the "device" prefix of the title.
        var deviceName: String?

        if (!dataBean.name.isNullOrEmpty()) {
            deviceName = "${this.deviceName}:${dataBean.name}"
        } else {
            deviceName = this.deviceName

        }
        if (bean != null) {
            deviceName = "${this.deviceName}:${dataBean.name}:${bean.name}"
        }
        addMouldWidget(split[0], Integer.parseInt(split[1]), activeId, deviceName, category, true)
    }

    /**
     * Adds a chart card. With fwd true it goes to the top and its type 2 record is saved; with fwd
     * false it is appended without a record, as when restoring.
     */
    override fun showNamedStatus(flag: String, name: String?, fwd: Boolean) {
        val config = MouldItem(flag, 2, name)
        val context = CommonUtils.getAppContext()
        val chartWidget = LineChartView(context)
        chartWidget.bindDevice(flag, name)
        chartWidget.setOnClickListenered(object : LineChartView.ChartListener {
            override fun onLineToggled() {
            }

            override fun onExpandClicked() {
                fitViewHeight(mLlMain)
            }

            override fun remove() {
                // The record is dropped at once, before the card slides out by its own width and
                // its view is removed.
                mouldItems.remove(config)
                chartWidget.animate().xBy(chartWidget.width.toFloat()).setDuration(500).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        mLlMain.removeView(chartWidget)
                        fitViewHeight(mLlMain)
                    }
                }).start()
            }

        })
        val width = DensityUtils.dp2px(CommonUtils.getAppContext(), 290f)
        // Cards are 290 dp wide with a 10 dp top margin. The same layout is used in
        // showRequestResult and addMouldWidget.
        val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 200f)
        layoutParams.topMargin = DensityUtils.dp2px(CommonUtils.getAppContext(), 10f)
        if (fwd) {
            mLlMain.addView(chartWidget, 0, layoutParams)
            mouldItems.add(0, config)
        } else {
            mLlMain.addView(chartWidget, layoutParams)
        }
        // The column is resized to its content after each add, and again after each remove.
        fitViewHeight(mLlMain)
        // New cards slide in from one card width to the left over 500 ms.
        val animator = ObjectAnimator.ofFloat(chartWidget, "translationX", -widthPx.toFloat(), 0f)
        animator.duration = 500
        animator.start()

    }

    /**
     * Adds a video card from a request result at the bottom. It is tracked in widgets but has no
     * record in mouldItems, so it is not saved with a model.
     */
    override fun showRequestResult(request: Request?, mainBean: DeviceBean.InfoBean, sn: String?) {
        val widget = CommonWidget(CommonUtils.getAppContext())
        widget.attachDevice(request, mainBean, sn)
        val width = DensityUtils.dp2px(CommonUtils.getAppContext(), 290f)
        val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 200f)
        layoutParams.topMargin = DensityUtils.dp2px(CommonUtils.getAppContext(), 10f)
        mLlMain.addView(widget, layoutParams)
        widgets.add(widget)
        widget.setClickListener(object : BaseCommonWidget.WidgetListener {
            override fun onStatusChanged(status: Int) {

            }

            override fun onLoadingChanged(p0: Boolean) {
            }

            override fun remove() {
                // Slides the card right by one card width, then removes its view and drops it from
                // widgets.
                widget.animate().xBy(widthPx.toFloat()).setDuration(500).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        mLlMain.removeView(widget)
                        widgets.remove(widget)
                        fitViewHeight(mLlMain)
                    }
                }).start()
            }

            // A stream going full screen forces sensor landscape, hides the overlays on all cards
            // and takes their surfaces off (the full-screen layout takes this card's, and the
            // return puts them all back). It then posts orientation 1 with this card attached. The
            // column stays hidden until an event with orientation 0 arrives.
            override fun onStreamReady(streamConfig: BaseCommonWidget.StreamConfig, request: Request?, request2: Request?) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                for (child in widgets) {
                    child.hideOverlay()
                    child.removeSurfaceView()
                }
                this@MonitorListFragment.orientation = 1
                val messageEvent = MessageEvent("requestedOrientation")
                messageEvent.commonWidget = widget
                messageEvent.orientation = 1
                llFull.visibility = View.GONE
                EventBus.getDefault().post(messageEvent)
            }

        })
        // Playback starts only once the slide-in has finished.
        val animator = ObjectAnimator.ofFloat(widget, "translationX", -widthPx.toFloat(), 0f)
        animator.duration = 500
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                widget.startPlayback(false)
            }
        })
        // The column is resized before the animation starts, so the new card has room during the
        // slide.
        fitViewHeight(mLlMain)
        animator.start()

    }

    /**
     * index selects the dialog title: 1 add model, 2 alter model, 3 cancel, 4 select device to
     * save. Any other value leaves the title null.
     */
    override fun showChoiceDialog(tipArray: Array<String>, index: Int, listener: BaseDialog.IndexListener) {
        var message: String? = null
        when (index) {
            1 -> {
                message = getString(R.string.add_mould)
            }
            2 -> {
                message = getString(R.string.alter_model)
            }
            3 -> {
                message = CommonUtils.getAppContext().getString(R.string.button_cancel)
            }
            4 -> {
                message = getString(R.string.select_device_save)
            }
            else -> {

            }
        }
        DialogFactory.createDialog(14, activity).setData(tipArray).setData(message).setListener(listener).show()
    }

    /**
     * The model dialog receives the result's info list, or null when the result or its info is
     * missing.
     */
    override fun showMould(mouldResult: MouldResult?) {
        val mouldDialog = DialogFactory.createDialog(8, activity)
        if (mouldResult != null && mouldResult.info != null) {
            mouldDialog.setData(mouldResult.info)
        } else {
            mouldDialog.setData(null)
        }
        mouldDialog.setListener(object : BaseDialog.MouldResultListener {
            // Choosing a model from this dialog asks the presenter to delete it; a null choice
            // does nothing.
            override fun onSelect(bean: MouldResult.InfoBean?) {
                if (bean != null) {
                    presenter.deleteModel(bean)
                }
            }

            override fun onEdit(bean: MouldResult.InfoBean) {
                // The TypeToken keeps the element type List<MouldItem> for Gson, which the erased
                // class alone would not give.
                val type = object : TypeToken<List<MouldItem>>() {}.type
                val mouldItems = Gson().fromJson<List<MouldItem>>(bean.getModel_content(), type)
                // clearWidgets must run before addAll, because it empties mouldItems; the other
                // order would wipe the loaded model.
                clearWidgets()
                this@MonitorListFragment.mouldItems.addAll(mouldItems)
                restoreMouldItems()
            }

        })
        mouldDialog.show()
    }

    override fun showTitle(title: String?) {
        DialogUtils.showAlertDialog(activity, getString(R.string.reminder), title, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
    }

    /**
     * Adds a video card for the given device, channel and category id. Its record flag
     * "uuid_channel_categoryId", for example "u1_3_7", uses the format restoreMouldItems splits.
     * With fwd true the card and its record go to the top.
     */
    private fun addMouldWidget(uuid: String, channel: Int, categoryId: Int, title: String?, category: String?, fwd: Boolean) {
        val widget = CommonWidget(CommonUtils.getAppContext())
        widget.setDevice(uuid, channel, categoryId, title, category)
        val width = DensityUtils.dp2px(CommonUtils.getAppContext(), 290f)
        val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 200f)
        layoutParams.topMargin = DensityUtils.dp2px(CommonUtils.getAppContext(), 10f)
        val config = MouldItem("${uuid}_${channel}_$categoryId", 1, title)
        if (fwd) {
            mLlMain.addView(widget, 0, layoutParams)
            mouldItems.add(0, config)
        } else {
            mLlMain.addView(widget, layoutParams)
        }
        widgets.add(widget)
        widget.setClickListener(object : BaseCommonWidget.WidgetListener {
            override fun onStatusChanged(status: Int) {

            }

            override fun onLoadingChanged(p0: Boolean) {
            }

            override fun remove() {
                widget.animate().xBy(widthPx.toFloat()).setDuration(500).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        mLlMain.removeView(widget)
                        // Unlike chart cards, the record is removed only after the slide-out ends.
                        mouldItems.remove(config)
                        widgets.remove(widget)
                        fitViewHeight(mLlMain)
                    }
                }).start()
            }

            // Same full-screen hand-off as in showRequestResult: landscape, all card surfaces
            // removed, then an orientation-1 event carrying this card.
            override fun onStreamReady(streamConfig: BaseCommonWidget.StreamConfig, request: Request?, request2: Request?) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                for (child in widgets) {
                    child.hideOverlay()
                    child.removeSurfaceView()
                }
                this@MonitorListFragment.orientation = 1
                val messageEvent = MessageEvent("requestedOrientation")
                messageEvent.commonWidget = widget
                messageEvent.orientation = 1
                llFull.visibility = View.GONE
                EventBus.getDefault().post(messageEvent)

            }

        })
        val animator = ObjectAnimator.ofFloat(widget, "translationX", -widthPx.toFloat(), 0f)
        animator.duration = 500
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                widget.startPlayback(false)
            }
        })
        fitViewHeight(mLlMain)
        animator.start()
    }

    /**
     * Measures the view with no limits on either side and fixes its height to the measured result,
     * so the column always matches the cards it holds. The view must already have layout params.
     */
    private fun fitViewHeight(view: View) {
        val widthHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthHeight, widthHeight)
        val height = view.measuredHeight
        val terramParams = view.layoutParams
        terramParams.height = height
        view.layoutParams = terramParams
    }

    override fun createPresenter(): DevicePresenter {
        return DevicePresenter(this)
    }

    /**
     * Keeps only devices whose normalized code is 0003 or 0006. The names array is built from the
     * filtered list, so the chosen index maps straight back to it.
     */
    override fun showDeviceList(shareDeviceInfos: List<DeviceBean.InfoBean>) {
        val deviceList = ArrayList<DeviceBean.InfoBean>()
         for (deviceInfo in shareDeviceInfos) {
             val code = DeviceCodeUtils.normalizeCode(deviceInfo.uuid)
             if (code == "0003" || code == "0006") {
                 deviceList.add(deviceInfo)
             }
        }
        val devices = Array(deviceList.size) { i ->
            deviceList[i].name
        }
        DialogFactory.createDialog(14, activity).setData(devices).setData(getString(R.string.select_iot_device)).setListener(object : BaseDialog.IndexListener {
            override fun onIndexSelected(index: Int) {
                val deviceInfo = deviceList[index]
                // The second dialog gets the chosen uuid. Its confirm result goes to
                // queryRecordings with end time before start time, in the order the listener
                // provides.
                DialogFactory.createDialog(13, activity).setData(deviceInfo.uuid).setListener(object : BaseDialog.ChannelConfirmListener {
                    override fun onConfirm(endTime: String, startTime: String, channelId: Int, page: Int) {
                        presenter.queryRecordings(endTime, startTime, channelId, page, deviceInfo)
                    }
                }).show()
            }

        }).show()

    }

    /**
     * Item 0 loads the saved models into the model dialog. Item 1 asks for a name and saves the
     * current mouldItems under it, provided there is a network connection.
     */
    private fun showAddMenu() {
        val actions = resources.getStringArray(R.array.new_room_array)
        DialogFactory.createDialog(14, activity).setData(actions).setData(getString(R.string.function_select)).setListener(object : BaseDialog.IndexListener {
            override fun onIndexSelected(index: Int) {
                if (index == 0) {
                    presenter.loadModels()
                } else if (index == 1) {
                    // The name dialog is given its title through the "title" key of the map.
                    val editMould = DialogFactory.createDialog(6, activity)
                    val data = HashMap<String, String>()
                    data.put("title", getString(R.string.model_name))
                    editMould.setData(data)
                    editMould.setListener(object : BaseDialog.TextListener{
                        override fun onTextSubmit(value: String?) {
                            // The dialog closes before the network check, so a failed save needs
                            // the menu to be opened again.
                            editMould.dismiss()
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                presenter.saveModels(value, this@MonitorListFragment.mouldItems)
                            } else {
                                CommonUtils.showToast(getString(R.string.no_network))
                            }
                        }
                    })
                    editMould.show()
                }
            }

        }).show()
    }

    /**
     * Item 0 opens MyFileActivity. Any other item reloads resources with argument 4, unless the
     * device list is empty, in which case only a toast appears.
     */
    private fun showPlaybackMenu() {
        val types = arrayOf(getString(R.string.my_file), getString(R.string.online_statistics))
        DialogFactory.createDialog(14, activity).setData(getString(R.string.select_scan_way)).setData(types).setData(true).setListener(object : BaseDialog.IndexListener {
            override fun onIndexSelected(index: Int) {
                if (index == 0) {
                    startActivity(Intent(activity, MyFileActivity::class.java))
                } else {
                    if (deviceList.size == 0) {
                        CommonUtils.showToast(getString(R.string.have_not_shared))
                    } else {
                        presenter.loadResources(4)
                    }
                }
            }

        }).show()
    }
}
