/*
 * Shows the devices passed in whose identify equals this fragment's type, in a two-column grid
 * with a header, and turns a tap on one into an action chosen by that type. onCreate reads the
 * arguments set by newInstance, and onActivityCreated then fills the list and binds the clicks.
 * VIDEO and AUDIO taps post a request on EventBus with stream mode 1 or 2 when the network is up;
 * otherwise they open a dialog holding the raw values. OUTAUDIO starts a live session in
 * liveSession and stops it when its dialog closes. SENSE opens a dialog carrying a MixSetting of
 * type 3.
 */
package com.ixmevex.intelligence.fragment2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.DetecDeviceAdapter2
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MixSetting
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.VideoParamStore
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.ComWidget
import entity.DeviceBean
import org.greenrobot.eventbus.EventBus
import briletor.PgLive
import sdk.P2PSdk
import com.orhanobut.logger.Logger

class DeviceSelectFragment : Fragment() {
    /**
     * Full device list from the arguments; when it is null, nothing is added and the grid stays
     * empty.
     */
    private var devices: ArrayList<DetecDevice>? = null
    private var type: String? = null
    /**
     * The adapter renders this same list instance, so it is refilled in place and never
     * reassigned.
     */
    private val selectedDevices = mutableListOf<DetecDevice>()
    private val adapter by lazy { DetecDeviceAdapter2(R.layout.item_live_media, selectedDevices) }

    private var dialog: BaseDialog? = null
    /**
     * Non-null only between startLive4 and stopLive.
     */
    private var liveSession: PgLive? = null

    private fun bindItemClicks() {
        adapter.setOnItemClickListener { _, _, position ->
            val device = selectedDevices[position]
            when (type) {
                "VIDEO" -> {
                    sendCommand(device.flag, device.fullname, 1)
                }
                "AUDIO" -> {
                    sendCommand(device.flag, device.fullname, 2)
                }
                "OUTAUDIO" -> {
                    // The session starts before the dialog opens, and closing dialog 19 ends it
                    // through stopLive.
                    startLive4(device)
                    DialogFactory.createDialog(19, activity)
                            .setListener(object : BaseDialog.CloseListener {
                                override fun onClose() {
                                    stopLive()
                                }
                            })
                            .show()
                }
                "SENSE" -> {
                    // MixSetting.settings takes a list, so the one tapped device is wrapped in a
                    // list of one.
                    val setting = ArrayList<DetecDevice>()
                    setting.add(device)
                    val mixSetting = MixSetting()
                    mixSetting.type = 3
                    mixSetting.settings = setting
                    DialogFactory.createDialog(17, activity)
                            .setData(mixSetting)
                            .show()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        val inflater=layoutInflater
        // getView()!! needs onCreateView to have run, which holds when this is called from
        // onActivityCreated.
        val mRecyclerView = getView()!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        val container = mRecyclerView.parent as ViewGroup
        // Inflated against the RecyclerView's parent only to get layout params; false keeps it
        // unattached until addHeaderView.
        val headView=inflater.inflate(R.layout.item_headview_strcut,container,false)

        mRecyclerView.layoutManager = GridLayoutManager(CommonUtils.getAppContext(), 2)
        // Existing headers are removed first, so running setup again does not stack headers.
        adapter.removeAllHeaderView()
        adapter.addHeaderView(headView)
        mRecyclerView.adapter = adapter

        Logger.d(type)
        //过滤type
        selectedDevices.clear()
        devices?.forEach {
            // The match is exact, so a null type keeps only devices whose identify is also null.
            if (it.identify == type) {
                selectedDevices.add(it)
            }
        }
        // With no match the adapter's empty view is shown; otherwise the adapter is told the data
        // changed.
        if (selectedDevices.size == 0) adapter.emptyView.visibility = View.VISIBLE
        else adapter.notifyDataSetChanged()
    }

    fun stopLive() {
        liveSession?.let {
            it.Stop()
            // Nulling after Stop makes a second stopLive call do nothing.
            liveSession = null
        }

    }

    fun startLive4(allDeviceList: DetecDevice) {
        val liveParam = VideoParamStore.loadLiveParam(CommonUtils.getAppContext())
        liveSession = P2PSdk.getInstance().startLive(liveParam, CommonUtils.getAppContext(), 3, null)
        val lst = ArrayList<DeviceBean.InfoBean>()
        val info = DeviceBean.InfoBean()
        // The device's flag becomes the uuid of the single invitee.
        info.uuid = allDeviceList.flag
        lst.add(info)
        liveSession?.setInviteList(lst, "喊话", P2PSdk.getInstance().deviceName)
    }

    /**
     * 发送命令
     */
    protected fun sendCommand(name: String?, uniqueCode: String?, streamMode: Int) {
        // name must be three underscore-separated parts; "cam_5_0" gives ["cam","5","0"] and then
        // setDevice("cam", 5, 0). A trailing "_" is dropped. Fewer parts throw an index error, a
        // non-numeric second or third part throws NumberFormatException, and a null name throws.
        val split = name!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (NetworkUtils.isNetworkConnected()) {
            // setStreamMode's result is cast back to ComWidget so the event can hold it.
            val widget = ComWidget(CommonUtils.getAppContext()).setDevice(split[0], Integer.valueOf(split[1]), Integer.valueOf(split[2]), uniqueCode, null).setStreamMode(streamMode) as ComWidget
            val event = MessageEvent("commonRequest")
            event.commonWidget = widget
            EventBus.getDefault().post(event)
        } else {
            // Offline, the same three values go to dialog 18 as strings.
            val datas = arrayOf(name, uniqueCode, streamMode.toString())
            // Any previous dialog is closed before it is replaced, so at most one stays open.
            dialog?.dismiss()
            dialog = DialogFactory.createDialog(18, activity).setData(datas)
            dialog?.show()
        }
    }

    //生命周期回调

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        bindItemClicks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            devices = it.getParcelableArrayList(devicesArgKey)
            type = it.getString(typeArgKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_select, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /***
         * DetecDevice数据类型key
         */
        private val devicesArgKey = "param1"

        /***
         * 参数类型key
         */
        private val typeArgKey = "param2"

        /***
         * 实例化
         * @param devices DetecDevice数据
         * @param type 参数类型
         */
        fun newInstance(devices: ArrayList<DetecDevice>?, type: String?): DeviceSelectFragment {
            // Values travel in the arguments bundle, which onCreate reads back.
            return DeviceSelectFragment().apply {
                val bundle = Bundle()
                bundle.putParcelableArrayList(devicesArgKey, devices)
                bundle.putString(typeArgKey, type)
                arguments = bundle
            }
        }
    }
}
