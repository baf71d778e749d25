/*
 * Shows one alarm point's screen. It reads the AlarmPoint from the intent, asks AlarmPresenter to
 * load its details and offers a grid of nine function items. onCreate runs initViews,
 * onLayoutReady and onDataReady in that order, so the adapter is attached before items are added
 * and clicks are wired last. The presenter answers through the AlarmDetailView methods.
 * showAlarmPointDetail fills the devices and maps lists, which later item clicks filter by
 * identify. setAlarmLevel and showAlarmMessage close the loading dialog and show an alert.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FunctionItemAdapter
import com.ixmevex.intelligence.adapter.TabPagerAdapter
import com.ixmevex.intelligence.presenter.AlarmPresenter
import com.ixmevex.intelligence.map.marker.OfflineMapFragment
import com.ixmevex.intelligence.view.AlarmDetailView
import com.ixmevex.intelligence.entity.AlarmPoint
import com.ixmevex.intelligence.entity.AlarmPointDetail
import com.ixmevex.intelligence.entity.AlarmPointMap
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.entity.MixSetting
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.EmptyMapActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.banner.BannerItem
import kotlinx.android.synthetic.main.activity_trible.*

class AlarmPointActivity : MvpActivity<AlarmPresenter>(), AlarmDetailView, View.OnClickListener {

    // Read once on first access. When the intent has no "bean" extra, AlarmPoint(1) is used
    // instead, so the rest of the class never sees null here.
    private val mAlarmPoint: AlarmPoint by lazy {
        intent.getParcelableExtra<AlarmPoint>("bean") ?: AlarmPoint(1)
    }
    // Backing list for funcAdapter. An item's index in this list decides which branch of the click
    // handler in onDataReady it runs.
    private val functionItems = ArrayList<FunctionItem>()
    private val funcAdapter by lazy { FunctionItemAdapter(2131493084, functionItems) }
    // Stays empty until showAlarmPointDetail fills it, so a tap before the detail arrives gets the
    // empty-device toasts.
    private val devices = ArrayList<DetecDevice>()
    // One entry per map in the loaded detail. Each entry becomes one banner page.
    private val maps = ArrayList<AlarmPointMap>()
    override fun onLayoutReady() {
        // Loading starts before the items are added. The result comes back later through
        // showAlarmPointDetail.
        presenter.loadAlarmPoint(mAlarmPoint.id)

        // The order of these adds matters. The item at index n is handled by case n in
        // onDataReady, so adding, removing or reordering an item here needs the same change there.
        functionItems.add(FunctionItem(getString(R.string.device), 2131231179))
        functionItems.add(FunctionItem(getString(R.string.map), 2131231174))
        functionItems.add(FunctionItem(getString(R.string.audio), 2131231186))
        functionItems.add(FunctionItem(getString(R.string.video), 2131231181))
        functionItems.add(FunctionItem(getString(R.string.propaganda), 2131231176))
        functionItems.add(FunctionItem(getString(R.string.chart), 2131231182))
        functionItems.add(FunctionItem(getString(R.string.fortified), 2131231180))
        functionItems.add(FunctionItem(getString(R.string.removal), 2131231172))
        functionItems.add(FunctionItem(getString(R.string.eliminating), 2131231185))

        // This is needed because initViews attached the adapter while the list was still empty.
        funcAdapter.notifyDataSetChanged()
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        // position indexes functionItems. For example, position 3 is the fourth item added and
        // opens the video chooser.
        funcAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    if (devices.size == 0) {
                        CommonUtils.showToast(getString(2131690051))
                    } else {
                        val intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("token", "device_list")
                        // The whole device list travels with the intent, not a filtered part of
                        // it.
                        intent.putExtra("device", devices)
                        intent.putExtra("title", getString(2131690049))
                        startActivity(intent)
                    }
                }
                1 -> {
                    // TextUtils.isEmpty is true for both null and "", so a missing coordinate
                    // shows a toast instead of opening the map.
                    if (TextUtils.isEmpty(mAlarmPoint.lat) || TextUtils.isEmpty(mAlarmPoint.lng)) {
                        CommonUtils.showToast(getString(2131690052))
                    } else {
                        val intent = Intent(this, EmptyMapActivity::class.java)
                        intent.putExtra("bean", mAlarmPoint)
                        startActivity(intent)
                    }
                }
                2 -> {
                    // In showDeviceChooser, code 2 selects "AUDIO" devices and code 1 selects
                    // "VIDEO" devices.
                    showDeviceChooser(2)
                }
                3 -> {
                    showDeviceChooser(1)
                }
                4 -> {
                    // Only devices whose identify is exactly "OUTAUDIO" are offered. If there are
                    // none, the dialog gets an empty items array.
                    val b = ArrayList<DetecDevice>()
                    devices.forEach {
                        if ("OUTAUDIO" == it.identify) {
                            b.add(it)
                        }
                    }
                    val items = Array(b.size) { b[it].fullname }
                    // DeviceCheckListener writes each tick into isCheck of the matching entry in
                    // b. When the confirm button runs, b already carries the selection that
                    // startLive2 receives.
                    DialogUtils.showMultiChoiceDialog(this@AlarmPointActivity, getString(2131689623), items, DeviceCheckListener(b), DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        presenter.startLive2(b)
                        // Closing this dialog calls stopLive, which pairs with the startLive2 call
                        // just made.
                        DialogFactory.createDialog(19, this)
                                .setListener(object : BaseDialog.CloseListener {
                                    override fun onClose() {
                                        presenter.stopLive()
                                    }
                                }).show()
                    })
                }
                5 -> {
                    // The dialog gets type 2 and the full, unfiltered device list as its settings.
                    val setting = MixSetting()
                    setting.type = 2
                    setting.settings = devices
                    DialogFactory.createDialog(17, this).setData(setting).show()
                }
                6 -> {
                    // The three status branches differ only in the value passed: 1, 2 or 3. The
                    // loading dialog shown here is dismissed in setAlarmLevel or showAlarmMessage.
                    loadingDialog.show()
                    presenter.setAlarmPointStatus(mAlarmPoint, 1)
                }
                7 -> {
                    loadingDialog.show()
                    presenter.setAlarmPointStatus(mAlarmPoint, 2)
                }
                8 -> {
                    loadingDialog.show()
                    presenter.setAlarmPointStatus(mAlarmPoint, 3)
                }
            }
        }
    }

    // Closes the loading dialog first, then shows s in an alert whose button only dismisses it.
    override fun showAlarmMessage(s: String) {
        loadingDialog.dismiss()
        DialogUtils.showAlertDialog(this, getString(2131689764), s, ErrorDismissListener)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    // Runs before onLayoutReady, so the adapter is attached while functionItems is still empty.
    protected fun initViews() {
        tv_title.text = mAlarmPoint.name
        funcRecyclerView.adapter = funcAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492899)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    // The banner is released before the base class tears down the activity.
    override fun onDestroy() {
        mBannerView.release()
        super.onDestroy()
    }

    override fun createPresenter(): AlarmPresenter {
        return AlarmPresenter(this)
    }

    // i picks the message shown. A value outside 1 to 3 only closes the loading dialog and shows
    // no alert.
    override fun setAlarmLevel(i: Int) {
        loadingDialog.dismiss()
        when (i) {
            1 -> {
                DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131689739), FirstErrorDismissListener)
            }
            2 -> {
                DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131690308), SecondErrorDismissListener)
            }
            3 -> {
                DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131689559), ThirdErrorDismissListener)
            }
        }
    }

    // A null detail changes nothing. Devices are appended to whatever the list already holds.
    override fun showAlarmPointDetail(detail: AlarmPointDetail?) {
        detail?.let {
            it.devices?.let {
                if (it.isNotEmpty()) {
                    devices.addAll(it)
                }
            }
            // A null map list leaves the banner untouched, while an empty list hides it.
            it.maps?.let {
                if (it.isNotEmpty()) {
                    maps.addAll(it)
                    val list = ArrayList<Fragment>()
                    // Creates one OfflineMapFragment per map, passing map_id as a string.
                    maps.forEach { map ->
                        list.add(OfflineMapFragment.newInstance(map.map_id.toString(), map.map_img, map.map_name))
                    }
                    val adapter = TabPagerAdapter(supportFragmentManager, list)
                    // The page count is handed to the banner before its adapter is set.
                    mBannerView.setOff(maps.size)
                    mBannerView.setAdapter(adapter)
                    val items = ArrayList<BannerItem>()
                    maps.forEach { map ->
                        items.add(BannerItem(map.map_img, map.map_name, map.map_id))
                    }
                } else {
                    mBannerView.visibility = View.GONE
                }
            }
            // The remark replaces mTvMark's text only when it is non-empty. Otherwise the existing
            // text stays.
            if (!TextUtils.isEmpty(it.remark)) {
                mTvMark.text = it.remark
            }
        }
    }

    // c maps 1 to "VIDEO" and 2 to "AUDIO". Any other c leaves identify as "", which matches only
    // devices whose identify equals "". For example, c=2 with devices [AUDIO, VIDEO, AUDIO] leaves
    // two devices in b, and the chooser lists their fullnames.
    private fun showDeviceChooser(c: Int) {
        if (devices.isNotEmpty()) {
            var identify = ""
            when (c) {
                1 -> {
                    identify = "VIDEO"
                }
                2 -> {
                    identify = "AUDIO"
                }
            }
            val b = ArrayList<DetecDevice>()
            devices.forEach {
                if (identify == it.identify) {
                    b.add(it)
                }
            }
            // The toast depends on c, so video and audio each get their own "none found" message.
            if (b.size == 0) {
                if (c == 1) {
                    CommonUtils.showToast(getString(2131689475))
                } else {
                    CommonUtils.showToast(getString(2131689894))
                }
            } else {
                val items = Array(b.size) { i -> b[i].fullname }
                DialogFactory.createDialog(14, this)
                        .setData(items)
                        .setListener(object : BaseDialog.IndexListener {
                            override fun onIndexSelected(i: Int) {
                                // The selected index maps straight back into b, because items was
                                // built from b in the same order.
                                val device = b[i]
                                showCommonWidget(device.flag, device.fullname, null, c)
                            }
                        }).show()
            }
        } else {
            // There are no devices at all, whatever the requested kind.
            CommonUtils.showToast(getString(2131689896))
        }
    }
}
