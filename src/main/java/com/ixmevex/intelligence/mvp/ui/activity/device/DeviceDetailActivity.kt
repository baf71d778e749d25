/*
 * Shows the details and action grid for one device or one sensor, chosen by the "device" and
 * "sensor" intent extras. onCreate reads those extras and the stored login, initViews sets up the
 * adapters and fills sensor fields directly, and onLayoutReady then hands the device to the
 * presenter. The presenter calls back through the DeviceDetailView methods to fill the detail, the
 * source list and the pick dialogs. functionItems and sourceList are shared by the adapters, the
 * callbacks and the dialogs, so their order decides which entry a clicked index means.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.orhanobut.logger.Logger

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FunctionItemAdapter
import com.ixmevex.intelligence.adapter.InputSourceAdapter
import com.ixmevex.intelligence.presenter.DeviceControlPresenter
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.data.DataActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.DoubleChatActivity
import com.ixmevex.intelligence.mvp.ui.activity.msg.MsgDetailActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.BottomDialog
import com.ixmevex.intelligence.widget.NoSlidingListView
import com.ixmevex.intelligence.view.DeviceDetailView

import entity.DeviceBean

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

/**
 * Device detail Activity.
 * Displays device information and provides various operations
 * such as real-time monitoring, device control, video calls, etc.
 */
class DeviceDetailActivity : MvpActivity<DeviceControlPresenter>(), DeviceDetailView,
        EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Read from the "device" extra in onCreate. When it is null, no source adapter is made and
     * onLayoutReady does not hand anything to the presenter.
     */
    private var deviceInfo: DeviceBean.InfoBean? = null
    /**
     * Read from the "sensor" extra. When it is non-null, initViews hides the device operations and
     * fills the header from this object.
     */
    private var sensorData: RealTime? = null
    /**
     * Loaded in onCreate before initViews runs. Its info is force-unwrapped in showDetail, so the
     * stored login must carry info.
     */
    private lateinit var userInfo: LoginBean
    /**
     * Created only when deviceInfo is present. showSourceList force-unwraps it, so source
     * callbacks need device mode.
     */
    private var sourceAdapter: InputSourceAdapter? = null
    private lateinit var funcAdapter: FunctionItemAdapter
    private var deviceDetail: DeviceDetail? = null
    /**
     * Filled only by showSourceList, which appends to it. Picker indexes in finishDetail and the
     * empty checks in onClick read from it.
     */
    private val sourceList = ArrayList<SourceBean>()
    /**
     * Passed to EasyPermissions.requestPermissions and checked again in onPermissionsGranted to
     * match the result.
     */
    private val requestCode = 3
    /**
     * Backs funcAdapter. A click sends functionItems[i].name to the presenter, so these label
     * strings are the keys handleFunction receives.
     */
    private val functionItems = ArrayList<FunctionItem>()

    /**
     * Needs the content view and both intent extras already set. It assigns the lateinit
     * funcAdapter that onDataReady and showDetail use later.
     */
    protected fun initViews() {
        val iv_write = findViewById<ImageView>(R.id.iv_write)
        iv_write.visibility = View.VISIBLE
        funcAdapter = FunctionItemAdapter(2131493043, functionItems)
        val listView = findViewById<RecyclerView>(R.id.listView)
        listView.adapter = funcAdapter
        val tvTitle = findViewById<AlwaysMarqueeTextView>(R.id.tv_title)
        tvTitle.setText(2131689684)
        if (deviceInfo != null) {
            sourceAdapter = InputSourceAdapter(sourceList)
            val listViewSource = findViewById<NoSlidingListView>(R.id.listView_source)
            listViewSource.adapter = sourceAdapter
        }
        if (sensorData != null) {//传入了传感器数据时，隐藏设备操作并显示传感器信息
            findViewById<FrameLayout>(R.id.fl_click).visibility = View.GONE
            iv_write.visibility = View.GONE
            // The presenter gets the sensor here, before the item click listener is set in
            // onDataReady below.
            presenter.setRealTime(sensorData!!)
            findViewById<LinearLayout>(R.id.mLlSource).visibility = View.GONE
            // The header text is the name followed by the status label. For a name "A1", the span
            // below starts at 2 and colours only the status.
            val text = sensorData!!.fullname + if (sensorData!!.isonline == 0) {
                getString(R.string.off_line)
            } else {
                getString(R.string.on_line)
            }
            val ssb = SpannableStringBuilder(text)
            // The status is grey when isonline is 0 and red for any other value.
            val color = if (sensorData!!.isonline == 0) {
                Color.GRAY
            } else {
                Color.RED
            }
            val colorSpan = ForegroundColorSpan(color)
            ssb.setSpan(colorSpan, sensorData!!.fullname?.length ?: 0, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_name).text = ssb
            findViewById<TextView>(R.id.tv_uuid).text = "编号:" + sensorData!!.flag
            findViewById<TextView>(R.id.tv_type).text = sensorData!!.typename
            findViewById<TextView>(R.id.mTvMsg2).text = "所属监测点"
            findViewById<TextView>(R.id.tv_organ).text = sensorData!!.detec_name
            findViewById<LinearLayout>(R.id.mLlMsgLow).visibility = View.GONE
            // Wires the item and view click listeners for the sensor header built above.
            onDataReady()
            functionItems.add(FunctionItem("实时数据", 2131231173))
            functionItems.add(FunctionItem("数据统计", 2131231173))
            // The two sensor items are laid out as a two-column grid.
            listView.layoutManager = GridLayoutManager(applicationContext, 2)
            funcAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Caches the detail for the later intents (menu, tunnel, edit), fills the header fields, then
     * appends function items chosen from the device code of deviceInfo's uuid. Each call appends
     * again, because functionItems is never cleared here.
     */
    override fun showDetail(mDeviceDetail: DeviceDetail) {
        deviceDetail = mDeviceDetail
        val name = mDeviceDetail.name
        val isonline = mDeviceDetail.isonline

        // createtime is scaled by 1000 before formatting, so 1500000000 becomes "1500000000000".
        // The add-time line is left unchanged when formatting yields an empty string.
        val createTimeString = CommonUtils.formatTimestamp((mDeviceDetail.createtime * 1000).toString())

        if (!TextUtils.isEmpty(createTimeString)) {
            findViewById<TextView>(R.id.tv_id).text = "添加时间：$createTimeString"
        }

        val text = name + if (isonline == 0) {
            getString(R.string.off_line)
        } else {
            getString(R.string.on_line)
        }
        val ssb = SpannableStringBuilder(text)
        val color = if (isonline == 0) {
            Color.GRAY
        } else {
            Color.RED
        }
        val colorSpan = ForegroundColorSpan(color)
        // name is force-unwrapped. The colour span starts after the name, so only the online or
        // offline label is tinted.
        ssb.setSpan(colorSpan, name!!.length, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_name).text = ssb
        // The organisation shown comes from the logged-in user, not from the device detail.
        val organName = userInfo.info!!.organName
        if (!TextUtils.isEmpty(organName)) {
            findViewById<TextView>(R.id.tv_organ).text = organName
        }
        val identify_name = mDeviceDetail.identify_name
        if (!TextUtils.isEmpty(identify_name)) {
            findViewById<TextView>(R.id.tv_type).text = identify_name
        }
        val groups = mDeviceDetail.group
        if (groups != null && !groups.isEmpty()) {
            val types = StringBuilder()
            for (bean in groups) {
                // Every group name is followed by a comma, so groups a and b display as "a,b,".
                types.append(bean.name + ",")
            }
            findViewById<TextView>(R.id.tv_types).text = types
        }
        // The uuid comes from the intent's deviceInfo, not from mDeviceDetail. Nothing below runs
        // when it is empty.
        val uuid = deviceInfo?.uuid
        if (!TextUtils.isEmpty(uuid)) {
            findViewById<TextView>(R.id.tv_uuid).text = String.format(getString(R.string.uuid), uuid)
            // The normalized code picks the items. 0001/0002 get four call and message items,
            // 0003/0006 get push, text, request and control, and 0004 gets monitoring data. The
            // user's own uuid or any other code adds nothing.
            val code = DeviceCodeUtils.normalizeCode(uuid)
            if (uuid != userInfo.info!!.uuid && (code == "0001" || code == "0002")) {
                var prefix: String? = null
                if (uuid != null) {
                    // Drops the last two characters, so "abcdef01" gives "abcdef". A uuid shorter
                    // than two characters throws here.
                    prefix = uuid.substring(0, uuid.length - 2)
                }
                // The call items are skipped when the trimmed uuid equals the user's mobile.
                if (prefix != userInfo.info!!.mobile) {
                    functionItems.add(FunctionItem("视频对话", 2131231175))
                    functionItems.add(FunctionItem("推送视音频", 2131231183))
                    functionItems.add(FunctionItem("视音频请求", 2131231178))
                    functionItems.add(FunctionItem("发送文字信息", 2131231184))
                }
            } else if (uuid != userInfo.info!!.uuid && (code == "0003" || code == "0006")) {
                functionItems.add(FunctionItem("推送视音频", 2131231183))
                functionItems.add(FunctionItem("发送文字信息", 2131231184))
                functionItems.add(FunctionItem("视音频请求", 2131231178))
                functionItems.add(FunctionItem("设备控制", 2131231177))

            } else if (uuid != userInfo.info!!.uuid && code == "0004") {
                functionItems.add(FunctionItem("监控数据", 2131231173))
            }
            funcAdapter.notifyDataSetChanged()
        }
        // Click listeners are wired in device mode after the detail arrives.
        onDataReady()
    }

    /**
     * Opens the message screen at position 1 with the cached detail as a Parcelable.
     */
    override fun showDetailMenu() {
        val intent = Intent(this, MsgDetailActivity::class.java)
        intent.putExtra("position", 1)
        intent.putExtra("device", deviceDetail as Parcelable)
        startActivity(intent)
    }

    /**
     * On an empty detail, confirming posts "add_device" on the EventBus and closes this screen.
     */
    override fun showDetailEmpty() {
        DialogUtils.showAlertDialog(this,
                getString(2131689764),
                getString(2131689672),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    EventBus.getDefault().post(MessageEvent("add_device"))
                    finish()
                })
    }

    /**
     * Appends to the existing list rather than replacing it, so repeated calls accumulate entries.
     */
    override fun showSourceList(list: ArrayList<SourceBean>?) {
        sourceList.addAll(list!!)
        sourceAdapter!!.notifyDataSetChanged()
    }

    /**
     * Shows the base loading dialog, if one exists.
     */
    override fun resetDetail() {
        loadingDialog?.show()
    }

    /**
     * Gate before pushing. Without a network a toast is shown. A device whose isonline string is
     * "0" gets an alert, and otherwise the channel picker opens, behind the runtime camera and
     * audio check from API 23 (M) up.
     */
    override fun hideDetailLoading() {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            if ("0" == deviceInfo?.isonline) {
                DialogUtils.showAlertDialog(this,
                        getString(2131689764),
                        getString(2131689833),
                        DismissDialogListenerOffline)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermission()
                } else {
                    showChannelPicker()
                }
            }
        } else {
            CommonUtils.showToast(getString(2131689888))
        }
    }

    /**
     * Shows an alert whose button only dismisses it.
     */
    override fun hideLoading() {
        DialogUtils.showAlertDialog(this,
                getString(2131689764),
                getString(2131689926),
                DismissDialogListenerAlert)
    }

    /**
     * Opens TunnelActivity with the cached detail under "bean".
     */
    override fun startDetail() {
        val intent = Intent(this, TunnelActivity::class.java)
        intent.putExtra("bean", deviceDetail as Parcelable)
        startActivity(intent)
    }

    /**
     * Opens the chart screen with the sensor under "bean".
     */
    override fun dismissDetail() {
        val intent = Intent(this, LinerChartActivity::class.java)
        intent.putExtra("bean", sensorData)
        startActivity(intent)
    }

    /**
     * Opens DataActivity with the sensor under "sensor".
     */
    override fun stopDetail() {
        val intent = Intent(this, DataActivity::class.java)
        intent.putExtra("sensor", sensorData)
        startActivity(intent)
    }

    /**
     * Posts "preview_close" before starting the two-way chat with the device's uuid and name.
     */
    override fun refreshDetail() {
        EventBus.getDefault().post(MessageEvent("preview_close"))
        val intent = Intent(this, DoubleChatActivity::class.java)
        intent.putExtra("uuid", deviceInfo?.uuid)
        intent.putExtra("name", deviceInfo?.name)
        startActivity(intent)
    }

    /**
     * Runs from both initViews and showDetail. Setting a view's OnClickListener again replaces the
     * earlier one, and the item index is read from functionItems at click time.
     */
    override fun onDataReady() {
        funcAdapter.setOnItemClickListener { _, _, i -> presenter.handleFunction(functionItems[i].name) }

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_message).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_souce).setOnClickListener(this)

    }

    /**
     * Passes the source's id, name and cat, with 0 as the last argument.
     */
    override fun showSource(source: SourceBean) {
        showCommonWidget(source.id, source.name, source.cat, 0)
    }

    /**
     * Lists source names in sourceList order, so the selected index maps straight back to the same
     * SourceBean.
     */
    override fun finishDetail() {
        if (sourceList.size == 0) {
            CommonUtils.showToast("该设备没有输入源")
        } else {
            val names = arrayOfNulls<String>(sourceList.size)
            for (i in 0 until sourceList.size) {
                names[i] = sourceList[i].name
            }
            val dialog = DialogFactory.createDialog(14, this)
            dialog.setData(names).setData(getString(2131690144))
                    .setListener(object : BaseDialog.IndexListener {
                        override fun onIndexSelected(which: Int) {
                            val source = sourceList[which]
                            // With a network, shows the loading dialog and asks the presenter for
                            // that source's child resources. Otherwise it shows a toast.
                            if (NetworkUtils.isNetworkConnected()) {
                                loadingDialog!!.show()
                                presenter.loadChildResources(source)
                            } else {
                                CommonUtils.showToast(getString(2131689888))
                            }
                        }
                    }).show()
        }
    }

    /**
     * Both permissions must be held before the channel picker opens.
     */
    private val mediaPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    private fun requestCameraPermission() {
        // If both are already held, the picker opens at once. Otherwise the request result comes
        // back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *mediaPermissions)) {
            //有权限的逻辑
            showChannelPicker()
        } else {
            // 申请权限
            EasyPermissions.requestPermissions(this, getString(2131689878), requestCode, *mediaPermissions)
        }
    }

    /**
     * Lists the channel string array. The chosen index is shifted by one before startPush, so the
     * first entry starts channel 1.
     */
    private fun showChannelPicker() {
        val channels = resources.getStringArray(2130903047)
        val dialog = DialogFactory.createDialog(14, this)
        dialog.setData(channels).setData(getString(2131690151))
                .setListener(object : BaseDialog.IndexListener {
                    override fun onIndexSelected(which: Int) {
                        presenter.startPush(which + 1)
                    }
                }).show()
    }


    override fun showSourceChoices(sources: List<SourceBean>?) {
        // Force-unwraps sources. The names keep list order, so the picked index selects the same
        // entry.
        val list = arrayOfNulls<String>(sources!!.size)
        for ((index, source) in sources.withIndex()) {
            list[index] = source.name
        }
        val dialog = DialogFactory.createDialog(14, this)
        dialog.setData(list).setData(getString(2131690138))
                .setListener(object : BaseDialog.IndexListener {
                    override fun onIndexSelected(which: Int) {
                        val source = sources[which]
                        showCommonWidget(source.id, source.name,source.cat, 0)
                    }
                }).show()
    }

    override fun showSourceOptions(ss: Array<String>) {
        val dialog = DialogFactory.createDialog(14, this)
        dialog.setData(CommonUtils.getAppContext().getString(2131690154))
                .setData(ss).setListener(object : BaseDialog.IndexListener {
                    override fun onIndexSelected(which: Int) {
                        // The id is the detail uuid plus "_0_0", e.g. "abc" becomes "abc_0_0". The
                        // chosen option index goes as the last argument.
                        showCommonWidget(deviceDetail?.uuid + "_0_0", deviceInfo?.name,null, which)
                    }
                })
                .show()
    }

    override fun onClick(v: View?) {
        // A fast repeat click on the same view id is ignored.
        if (ClickUtils.isFastClickKey(v!!.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> finish()
            R.id.fl_click -> showOperationDialog()
            R.id.rl_message -> toggleMessageList()
            R.id.rl_souce -> {
                // The source panel does not toggle while sourceList is empty and shows a toast
                // instead.
                if (sourceList.size == 0) {
                    CommonUtils.showToast(getString(2131689735))
                    return
                }
                toggleSourceList()
            }
        }
    }


    /**
     * Bottom sheet with two items. Position 0 asks to confirm a delete, and position 1 opens the
     * edit screen. Devices with code 0001 or 0002 are refused for both.
     */
    private fun showOperationDialog() {
        val dialog = BottomDialog(this, 2131755009)
        val name = ArrayList<String>()
        dialog.setFirstItemHighlighted()
        name.add(getString(2131689668))
        name.add(getString(2131689709))
        dialog.setItems(name)
        dialog.setItemClickCallback(object : BottomDialog.ItemClickCallback {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> DialogUtils.showConfirmDialog(this@DeviceDetailActivity,
                            getString(2131689764),
                            getString(2131690239),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                // The network and code checks run only after the user confirms the
                                // delete.
                                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                                    val code = DeviceCodeUtils.normalizeCode(deviceInfo?.uuid)
                                    if (code == "0001" || code == "0002") {
                                        CommonUtils.showToast("系统级设备不能删除!")
                                    } else {
                                        presenter.deleteDevice()
                                    }
                                } else {
                                    CommonUtils.showToast(getString(2131689888))
                                }
                            }, DismissDialogListener)
                    1 -> {
                        val code = DeviceCodeUtils.normalizeCode(deviceInfo?.uuid)
                        if (code == "0002" || code == "0001") {
                            CommonUtils.showToast("系统添加的设备不能修改资料!")
                            dialog.dismiss()
                            // Returning skips the edit screen. The sheet was already dismissed on
                            // the line above.
                            return
                        }
                        val intent = Intent(this@DeviceDetailActivity, AddDeviceActivity::class.java)
                        intent.putExtra("device", deviceInfo as Parcelable)
                        intent.putExtra("detail", deviceDetail as Parcelable)
                        Logger.d(deviceDetail.toString())
                        startActivity(intent)
                        // This screen closes after the edit screen is launched.
                        finish()
                    }
                }
                // Any clicked item closes the sheet.
                dialog.dismiss()
            }
        })
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        dialog.show()
        //使dialog全屏，否则两边有空隙
        val dm = windowManager.defaultDisplay
        // The width is set after show(), so the sheet spans the full display width.
        val p = dialog.window!!.attributes
        p.width = dm.width
        dialog.window!!.attributes = p
    }

    /**
     * The selected state of rl_souce records whether the panel is open. The panel is measured with
     * UNSPECIFIED specs to get its full content height for the animation.
     */
    private fun toggleSourceList() {
        val rl_source = findViewById<RelativeLayout>(R.id.rl_souce)
        val isSelected = rl_source.isSelected
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        findViewById<LinearLayout>(R.id.ll_source).measure(width, width)
        val height = findViewById<LinearLayout>(R.id.ll_source).measuredHeight
        // When collapsing, the panel is hidden and the selected flag is flipped only when the
        // animation ends.
        if (isSelected) {
            //展开-->合并
            val mAnimator = DensityUtils.createHeightAnimator(findViewById(R.id.ll_source), height, 0)
            mAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.ll_source).visibility = View.GONE
                    rl_source.isSelected = !isSelected
                }
            })
            mAnimator.start()
        } else {
            //合并-->展开
            findViewById<LinearLayout>(R.id.ll_source).visibility = View.VISIBLE
            rl_source.isSelected = !isSelected
            DensityUtils.createHeightAnimator(findViewById(R.id.ll_source), 0, height).start()
        }
    }

    /**
     * Same expand and collapse scheme as toggleSourceList, keyed on the selected state of
     * rl_message for the ll_msg panel.
     */
    private fun toggleMessageList() {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        findViewById<LinearLayout>(R.id.ll_msg).measure(widthSpec, widthSpec)
        val height = findViewById<LinearLayout>(R.id.ll_msg).measuredHeight

        val isSelected = findViewById<RelativeLayout>(R.id.rl_message).isSelected
        if (isSelected) {
            //展开-->合并
            val mAnimator = DensityUtils.createHeightAnimator(findViewById(R.id.ll_msg), height, 0)
            mAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.ll_msg).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_message).isSelected = !isSelected
                }
            })
            mAnimator.start()
        } else {
            //合并-->展开
            findViewById<LinearLayout>(R.id.ll_msg).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_message).isSelected = !isSelected
            DensityUtils.createHeightAnimator(findViewById(R.id.ll_msg), 0, height).start()
        }
    }


    /**
     * Runs only in device mode. setDevice must come first, because both loads that follow act on
     * that device.
     */
    override fun onLayoutReady() {
        if (deviceInfo != null) {
            presenter.setDevice(deviceInfo!!) //用设备信息初始化presenter
            // Passing null loads the device's top-level sources.
            presenter.loadChildResources(null)
            presenter.loadDeviceDetail()
        }
    }

    override fun createPresenter(): DeviceControlPresenter {
        return DeviceControlPresenter(this, this)
    }

    /**
     * Dismisses the loading dialog shown by resetDetail or finishDetail.
     */
    override fun showLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * The order matters: the layout, extras and login must exist before initViews, and the views
     * before onLayoutReady starts the loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492909)
        deviceInfo = intent.getParcelableExtra<DeviceBean.InfoBean>("device")
        sensorData = intent.getParcelableExtra<RealTime>("sensor")
        // The stored object is cast to LoginBean, so anything else stored under "UserInfo" throws
        // here.
        userInfo = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        userUuid = CommonUtils.addDevPrefix(userInfo.info?.uuid)
        initViews()
        onLayoutReady()
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // Checks both permissions again, because a grant may cover only one of them.
        if (requestCode == this.requestCode && EasyPermissions.hasPermissions(this, *mediaPermissions)) {
            showChannelPicker()
        }
    }

    /**
     * On denial nothing happens, and the channel picker stays closed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
    }
}
