/*
 * Lets the user pick one device from a checkable list and a screen corner from a spinner, then
 * reports both to a DeviceInfoListener. setData binds the list and keeps a single selection by
 * clearing every isCheck before setting the tapped one. The OK button scans that same list for the
 * first checked device. The result is delivered only if setListener has been given a listener
 * before OK is pressed.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.DeviceCheckAdapter
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.screen.ScreenCallback
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import entity.DeviceBean

class DeviceSelectDialog(mContext: Context, themResId: Int) : BaseDialog(mContext, themResId) {
    private var listener: DeviceInfoListener? = null
    private var devices = ArrayList<DeviceBean.InfoBean>()
    fun getListener(): DeviceInfoListener? {
        return this.listener
    }

    override fun initView() {
        val mView = View.inflate(this.context, R.layout.layout_screen_device_check, null) as View
        this.setContentView(mView)
        // Spinner labels for the four corners: top right, bottom right, top left and bottom left.
        // The selected position, 0 to 3, is what onDeviceSelected receives.
        val ss = arrayOf("右上", "右下", "左上", "左下")
        val adapter = FilterableArrayAdapter(context, android.R.layout.simple_spinner_item, android.R.id.text1, ss)
        this.findViewById<AppCompatSpinner>(R.id.sp_location).adapter = adapter
        val linearLayoutManager = LinearLayoutManager(this.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        val h = DividerItemDecoration(this.context, 1, DensityUtils.toPx(this.context, 6f), Color.parseColor("#EAEAEA"))
        this.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(h)
        // Dismisses the dialog and reports the first checked device with the spinner position.
        // With none checked, the dialog stays open and shows a toast asking for a selection.
        this.findViewById<AppCompatButton>(R.id.mBtnOk).setOnClickListener {
            for (item in this.devices) {
                if (item.isCheck) {
                    this.dismiss()
                    val listener = this.getListener()
                    if (listener != null) {
                        val poi = this.findViewById<AppCompatSpinner>(R.id.sp_location).selectedItemPosition
                        listener.onDeviceSelected(item, poi)
                    }

                    return@setOnClickListener
                }
            }
            CommonUtils.showToast("请选择一个设备")
        }

        this.findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
    }

    override fun setData(data: Any?): BaseDialog {
        if (data is ArrayList<*>) {
            val deviceBean = data as ArrayList<DeviceBean.InfoBean>
            // Keeps the caller's list itself, not a copy, so isCheck changes made here are visible
            // to the caller.
            this.devices = deviceBean
            val adapter = DeviceCheckAdapter(R.layout.item_dialog_check_box, this.devices as List<DeviceBean.InfoBean>?)
            this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, index: Int) {
                    // Clears every check first, so at most one device is selected at a time.
                    for (item in this@DeviceSelectDialog.devices) {
                        item.isCheck = false
                    }

                    this@DeviceSelectDialog.devices[index].isCheck = true
                    adapter.notifyDataSetChanged()
                }
            })
        }

        return this
    }

    override fun setListener(listener: ScreenCallback?): BaseDialog {
        // A ScreenCallback that is not a DeviceInfoListener fails this cast; null clears the
        // listener.
        this.listener = listener as DeviceInfoListener?
        return this
    }
}
