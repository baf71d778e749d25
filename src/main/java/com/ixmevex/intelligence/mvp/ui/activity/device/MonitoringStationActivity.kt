/*
 * Drives the screen for one monitoring station that arrives in the launching intent. onCreate runs
 * initViews, then onLayoutReady, then onDataReady: adapters are attached first, then the nine
 * function items are filled and the device load starts, then click handlers are wired.
 * showDetectedDevices stores every loaded device in allDevices and copies only "SENSE" devices
 * into deviceList, the list shown on screen. The function buttons work from allDevices, so they
 * only show empty-list toasts until that callback has run. Status and settings calls show
 * loadingDialog, and onStatusChanged or showDetectError closes it again.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.DetecDeviceAdapter
import com.ixmevex.intelligence.adapter.FunctionItemAdapter
import com.ixmevex.intelligence.presenter.DetectionPresenter
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.DeviceSetting
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.MixSetting
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.OfflineMapActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.view.DetecDeviceView
import com.ixmevex.intelligence.widget.AlarmDetailDialog
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.pnikosis.materialishprogress.ProgressWheel

import org.json.JSONArray
import org.json.JSONObject

class MonitoringStationActivity : MvpActivity<DetectionPresenter>(), DetecDeviceView, View.OnClickListener {

    /**
     * Read once, on first access, from the "bean" extra of the launching intent; every presenter
     * call and the map button use this same station.
     */
    private val bean: MonitoringStations by lazy {
        intent.getParcelableExtra<MonitoringStations>("bean")
    }

    private val functionItems: ArrayList<FunctionItem> = ArrayList()
    /**
     * Only the devices shown in the list, filled from allDevices in showDetectedDevices; adapter
     * positions index into it directly.
     */
    private val deviceList: ArrayList<DetecDevice> = ArrayList()
    /**
     * Lazy, so the adapter is built when initViews first attaches it, and it keeps a reference to
     * functionItems, which onLayoutReady fills afterwards.
     */
    private val funcAdapter: FunctionItemAdapter by lazy {
        FunctionItemAdapter(2131493084, functionItems)
    }
    private val deviceAdapter: DetecDeviceAdapter by lazy {
        DetecDeviceAdapter(2131493085, deviceList)
    }

    /**
     * Every device loaded for the station, whatever its identify value; the function buttons
     * filter and pass this list.
     */
    private val allDevices = ArrayList<DetecDevice>()

    // type 1 lists video devices, type 2 lists audio devices
    private fun showPickDialog(type: Int) {
        // The empty-list toast here comes before any filtering, so it covers the state where no
        // load has finished yet.
        if (allDevices.isNotEmpty()) {
            // Example: with devices whose identify is "VIDEO", "AUDIO" and "SENSE", type 2 gives
            // "AUDIO" and the picker lists one entry; any other type matches only devices whose
            // identify equals the empty string.
            val identify = when (type) {
                1 -> "VIDEO"
                2 -> "AUDIO"
                else -> ""
            }
            val videos = ArrayList<DetecDevice>()
            for (device in allDevices) {
                if (identify == device.identify)
                    videos.add(device)
            }
            // The empty-match toast message depends on type, so video and audio give different
            // messages.
            if (videos.size == 0) {
                if (type == 1) {
                    CommonUtils.showToast(getString(2131689475))
                } else {
                    CommonUtils.showToast(getString(2131689894))
                }
            } else {
                // names is built in the same order as videos, so the index the dialog returns maps
                // straight back to the matching device.
                val names = arrayOfNulls<String>(videos.size)
                for (i in 0 until videos.size)
                    names[i] = videos[i].fullname
                DialogFactory.createDialog(14, this)
                        .setData(names)
                        .setData(CommonUtils.getAppContext().getString(2131690146))
                        .setListener(BaseDialog.IndexListener {
                            val device = videos[it]
                            showCommonWidget(device.flag, device.fullname, null, type)
                        })
                        .show()
            }
        } else {
            CommonUtils.showToast(getString(2131689896))
        }
    }

    override fun onLayoutReady() {
        // The click handler in onDataReady dispatches by position, so this order (0 device through
        // 8 eliminating) must stay in step with its when branches.
        functionItems.add(FunctionItem(getString(R.string.device), 2131231179))
        functionItems.add(FunctionItem(getString(R.string.map), 2131231174))
        functionItems.add(FunctionItem(getString(R.string.audio), 2131231186))
        functionItems.add(FunctionItem(getString(R.string.video), 2131231181))
        functionItems.add(FunctionItem(getString(R.string.propaganda), 2131231176))
        functionItems.add(FunctionItem(getString(R.string.chart), 2131231182))
        functionItems.add(FunctionItem(getString(R.string.fortified), 2131231180))
        functionItems.add(FunctionItem(getString(R.string.removal), 2131231172))
        functionItems.add(FunctionItem(getString(R.string.eliminating), 2131231185))
        funcAdapter.notifyDataSetChanged()

        // Starts the device load; results come in through showDetectedDevices.
        presenter.loadDetecDevice(bean)
    }

    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)

        deviceAdapter.setOnItemClickListener { _, _, position ->
            val detecDevice = deviceList[position]
            // Only rows flagged as alarming open the alarm-detail dialog; flag must be non-null
            // here, because !! throws otherwise.
            if (detecDevice.isalarm == 1) {
                DialogFactory.createDialog(20, this@MonitoringStationActivity)
                        .setData(AlarmDetailDialog.Companion.AlarmMsgBean(1, detecDevice.flag!!))
                        .show()
            }
        }

        funcAdapter.setOnItemClickListener { _, _, position ->
            when(position) {
                // Hands the full unfiltered device list to HomeActivity under the "device_list"
                // token.
                0 -> {
                    if (allDevices.size == 0) {
                        CommonUtils.showToast(getString(2131689905))
                    } else {
                        val intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("token", "device_list")
                        intent.putExtra("device", allDevices)
                        startActivity(intent)
                    }
                }
                1 -> {
                    // Without a map image there is nothing to show. Otherwise the station's map
                    // fields are copied into a new InfoBean with map_type 2.
                    if (bean.map_img.isNullOrEmpty())
                        CommonUtils.showToast(getString(2131689946))
                    else {
                        val infoBean = GetMapResult.InfoBean().apply {
                            id = bean.map_id
                            map_name = bean.map_name
                            map_img = bean.map_img
                            map_type = 2
                        }
                        val intent = Intent(this, OfflineMapActivity::class.java)
                        intent.putExtra("map", infoBean)
                        startActivity(intent)
                    }
                }
                // Position 2 is the audio item and position 3 the video item, matching type 2 and
                // type 1 in showPickDialog.
                2 -> showPickDialog(2)
                3 -> showPickDialog(1)
                4 -> {
                    // Position 4 offers only "OUTAUDIO" devices. The names array is built before
                    // the empty check, which is harmless because a size of 0 gives an empty array.
                    val deviceAlter = ArrayList<DetecDevice>()
                    for (device in allDevices) {
                        if ("OUTAUDIO" == device.identify)
                            deviceAlter.add(device)
                    }
                    val devices = arrayOfNulls<String>(deviceAlter.size)
                    for (i in devices.indices)
                        devices[i] = deviceAlter[i].fullname
                    if (deviceAlter.size == 0) {
                        CommonUtils.showToast(getString(2131689924))
                    } else {
                        // On confirm, the same deviceAlter list that was given to
                        // DeviceCheckListener goes to startLiveInvite, and the follow-up dialog
                        // stops the live session when it is closed.
                        DialogUtils.showMultiChoiceDialog(this, getString(2131689623), devices, DeviceCheckListener(deviceAlter),
                                DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                    presenter.startLiveInvite(deviceAlter)
                                    DialogFactory.createDialog(19, this)
                                            .setListener(BaseDialog.CloseListener { presenter.stopLive() })
                                            .show()
                                })
                    }
                }
                // The chart dialog receives every loaded device as its settings, tagged with type
                // 2.
                5 -> DialogFactory.createDialog(17, this)
                        .setData(MixSetting().also {
                            it.type = 2
                            it.settings = allDevices
                        })
                        .show()
                6 -> {
                    // Each status call shows the loading dialog; onStatusChanged or showDetectError
                    // dismisses it.
                    loadingDialog.show()
                    presenter.setDetectionStatus(bean, 1)
                }
                7 -> {
                    loadingDialog.show()
                    presenter.setDetectionStatus(bean, 2)
                }
                8 -> {
                    loadingDialog.show()
                    presenter.setDetectionStatus(bean, 3)
                }
            }
        }

        deviceAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn1) {
                val device = deviceList[position]
                DialogFactory.createDialog(16, this)
                        .setListener(BaseDialog.DetectionListener { settings: ArrayList<DeviceSetting>, theDevice: DetecDevice ->
                            if (settings.size != 0) {
                                // Each setting becomes one object; two settings give a string like
                                // [{"smalltype":…,"max":…,"min":…},{…}]. An empty list sends
                                // nothing and shows no loading dialog.
                                val array: JSONArray = JSONArray()
                                for (setting: DeviceSetting in settings) {
                                    val obj: JSONObject = JSONObject()
                                        obj.put("smalltype", setting.smalltype)
                                        obj.put("max", setting.max)
                                        obj.put("min", setting.min)
                                    array.put(obj)
                                }
                                this.loadingDialog?.show()
                                // Uses the device handed back by the dialog rather than the row
                                // variable; it is the same device that was passed in through
                                // setData.
                                presenter.setDeviceSettings(theDevice.flag, array.toString())
                            }
                        })
                        .setData(device)
                        .show()
            }
        }
    }

    override fun showDetectedDevices(info: List<DetecDevice>) {
        // The progress wheel is hidden on every result, including an empty one.
        findViewById<ProgressWheel>(R.id.progress_wheel).visibility = View.GONE
        // Both lists are cleared before refilling, so a reload (the retry in onStatusChanged code 3)
        // does not duplicate entries.
        allDevices.clear()
        allDevices.addAll(info)
        deviceList.clear()
        for (device in info) {
            // Only "SENSE" devices appear in the on-screen list; the function buttons keep working
            // from allDevices. Only deviceAdapter is refreshed, because the function items do not
            // depend on the device data.
            if ("SENSE" == device.identify)
                deviceList.add(device)
        }
        deviceAdapter.notifyDataSetChanged()
    }

    protected fun initViews() {
        // The title is left as it is when the station has no name.
        bean.name?.let {
            findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = it
        }
        val divider = DividerItemDecoration(CommonUtils.getAppContext(), 1, DensityUtils.dp(CommonUtils.getAppContext(), 1f), Color.parseColor("#ededed"))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = deviceAdapter
        // Only the device list gets a vertical LinearLayoutManager in this method; the function
        // grid gets no layout manager here.
        findViewById<RecyclerView>(R.id.funcRecyclerView).adapter = funcAdapter
        val manager = LinearLayoutManager(applicationContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
    }

    override fun createPresenter(): DetectionPresenter {
        return DetectionPresenter(this, this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fl_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492930)

        // initViews must run first so that both adapters are attached before onLayoutReady fills
        // items and notifies them.
        initViews()
        onLayoutReady()
        onDataReady()
    }

    override fun onStatusChanged(błąd: Int) {
        // Closes the loading dialog opened by the fortified, removal or eliminating buttons. Codes
        // 1, 2 and 4 only show a message, and codes outside 1 to 4 show no dialog at all.
        loadingDialog.dismiss()
        when (błąd) {
            1 -> DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131689739), ErrorCodeOneDismissListener)
            2 -> DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131690308), ErrorCodeTwoDismissListener)
            // Code 3 is the only case whose button also reloads the device list, and
            // showDetectedDevices clears both lists before refilling them.
            3 -> DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131689559),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        presenter.loadDetecDevice(bean)
                    })
            4 -> DialogUtils.showAlertDialog(this, getString(2131689764), getString(2131690181), ErrorCodeFourDismissListener)
        }
    }

    override fun showDetectError(error: String) {
        // Shows the error text exactly as the presenter passed it, under the same title resource
        // as onStatusChanged.
        loadingDialog.dismiss()
        DialogUtils.showAlertDialog(this, getString(2131689764), error, ErrorMessageDismissListener)
    }

}
