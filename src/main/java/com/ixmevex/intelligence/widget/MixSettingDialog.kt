/*
 * Fills a mix-settings dialog from a MixSetting and chooses the layout by its type. Type 1 lists
 * devices in a RecyclerView through DeviceAdapter, with a device-type label on each row. Types 2
 * and 3 hide that list, show a scroll view and add one LineChartView per "SENSE" setting, each
 * followed 500 ms later by a ChartRefreshTask. Other types change nothing. setData returns the
 * dialog for chaining, and the confirm button only dismisses it.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.MixSetting
import com.ixmevex.intelligence.screen.ScreenCallback
import com.ixmevex.intelligence.utils.CommonUtils

class MixSettingDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_mix_setting, null, false))
        findViewById<AppCompatButton>(R.id.btnSure).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun setData(content: Any): BaseDialog {
        if(content is MixSetting) {
            val mixSetting = content
            when(mixSetting.type) {
                1 -> {
                    val layoutManager =  LinearLayoutManager(CommonUtils.getAppContext())
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView.layoutManager = layoutManager
                    val settings = mixSetting.settings
                    // With null or empty settings no adapter is set, so the list stays empty while
                    // the subtitle is still applied.
                    if(settings != null && !settings.isEmpty()) {
                        val deviceAdapter = DeviceAdapter(R.layout.item_select_device, settings)
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = deviceAdapter
                    }
                    var tvName = findViewById<TextView>(R.id.tvName)
                    tvName.setText(CommonUtils.getAppContext().getString(R.string.msg_setting_eq_subtitle))
                }
                2 -> {
                    var tvName = findViewById<TextView>(R.id.tvName)
                    tvName.setText(CommonUtils.getAppContext().getString(R.string.msg_setting_channel_data))
                    bindSettings(mixSetting)
                }
                3 -> {
                    val tvName = findViewById<TextView>(R.id.tvName)
                    // Type 3 uses a hard-coded title instead of a string resource.
                    tvName.setText("传感器数据")
                    bindSettings(mixSetting)
                }
            }
        }
        return this
    }

    /**
     * Shared by types 2 and 3. Charts are appended to the LinearLayout inside the scroll view and
     * nothing is removed first, so each call adds its charts to any that are already present.
     */
    private fun bindSettings(mixSetting: MixSetting) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.GONE
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        scrollView.visibility = View.VISIBLE

        val settings = mixSetting.settings
        if(settings != null && !settings.isEmpty()) {
            for (setting in settings) {
                if("SENSE" == setting.identify) {
                    val chartView = LineChartView(context)
                    val flag = setting.flag;
                    // A SENSE setting without a flag aborts with a NullPointerException. Charts
                    // already added for earlier settings stay in place.
                    if(flag == null) {
                        throw NullPointerException()
                    }
                    chartView.bindDevice(flag, setting.fullname)
                    val linearLayout = findViewById<LinearLayout>(R.id.linearLayout)
                    linearLayout.addView(chartView)
                    // The refresh runs through the chart's own post queue after 500 ms and toggles
                    // the graph only for type 2, so type 3 charts keep their initial state.
                    chartView.postDelayed(ChartRefreshTask(chartView, this, mixSetting), 500)
                }
            }
        }
    }

    /**
     * The callback is ignored. Returning this keeps the chained call form that BaseDialog's
     * signature uses.
     */
    override fun setListener(listener: ScreenCallback): BaseDialog {
        return this
    }

    inner class DeviceAdapter(
        layoutResId: Int,
        data: List<DetecDevice>?
    ): BaseQuickAdapter<DetecDevice, BaseViewHolder>(layoutResId, data){

        /**
         * Maps the device's identify code to a localized type label. A null or unknown code gives
         * an empty label, and a missing fullname gives an empty name. A null item leaves the row's
         * views unchanged.
         */
        override fun convert(helper: BaseViewHolder, device: DetecDevice?) {
            if(device != null) {
                val identify = device.identify
                if(identify != null) {
                    when(identify) {
                        "AUDIO" -> helper.setText(R.id.tvDeviceType, CommonUtils.getAppContext().getString(R.string.device_type_audio))
                        "VIDEO" -> helper.setText(R.id.tvDeviceType, CommonUtils.getAppContext().getString(R.string.device_type_video))
                        "SENSE" -> helper.setText(R.id.tvDeviceType, CommonUtils.getAppContext().getString(R.string.device_type_sensor))
                        "OUTAUDIO" -> helper.setText(R.id.tvDeviceType, CommonUtils.getAppContext().getString(R.string.device_type_audio_output))
                        "OUTVIDEO" -> helper.setText(R.id.tvDeviceType, CommonUtils.getAppContext().getString(R.string.device_type_video_output))
                        else -> helper.setText(R.id.tvDeviceType, "")
                    }
                } else {
                    helper.setText(R.id.tvDeviceType, "")
                }
                val fullname = device.fullname
                helper.setText(R.id.tvDeviceName, fullname?: "")
            }
        }
    }

}
