/*
 * Presenter for a device detail screen, with state set from outside through setDevice and
 * setRealTime. handleFunction reads the online flag, preferring mDevice and falling back to
 * mRealTime, and routes a menu label to a view action or a toast. loadDeviceDetail stores the
 * first detail entry, and deleteDevice uses that entry's uuid, so deletion depends on a detail
 * load having finished. startPush opens an SDK push with a cancelable loading dialog and a
 * 30-second PushTimer. The SDK callbacks, the dialog click and the timer share mTimer and
 * mLoadingDialog.
 */
package com.ixmevex.intelligence.presenter

import android.app.Activity
import android.view.View
import com.ixmevex.intelligence.R
import android.os.CountDownTimer
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.EquipmentListBean
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.DeviceDetailView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.widget.BaseDialog
import entity.DeviceBean
import entity.Push
import listener.PushListener
import sdk.P2PSdk

class DeviceControlPresenter(view: DeviceDetailView, context: Activity?) : BasePresenter<DeviceDetailView>() {
    /**
     * Source of the uuid for detail, resource and push requests, and the preferred source of the
     * online status.
     */
    private var mDevice: DeviceBean.InfoBean? = null
    /**
     * Fallback status source used by handleFunction only when mDevice is null.
     */
    private var mRealTime: RealTime? = null
    /**
     * Filled only by a successful loadDeviceDetail; null before that, which makes deleteDevice
     * send a null uuid.
     */
    private var mDeviceDetail: DeviceDetail? = null
    /**
     * Cleared in detachView; the toast branches of handleFunction dereference it with !!.
     */
    private var mActivity: Activity? = context
    private var mTimer: CountDownTimer? = null
    private var mLoadingDialog: BaseDialog? = null

    init {
        attachView(view)
    }


    /**
     * Reached only from handleFunction for codes "0001" and "0002" while the device is online.
     */
    private fun showDeviceOptions() {
        val arrays = CommonUtils.getAppContext().resources.getStringArray(R.array.resource_type)
        view!!.showSourceOptions(arrays)
    }


    /**
     * 删除设备
     */
    fun deleteDevice() {
        // The view is reset before the request, whatever the outcome.
        view!!.resetDetail()
        HttpUtil.delDevice(this, mDeviceDetail?.uuid, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                // Responses may arrive after detachView, so a null view stops all handling.
                if (view == null)
                    return
                // showLoading is called on every response, including null ones.
                view!!.showLoading()
                if (result != null) {
                    if (result.isStatus)
                        view!!.showDetailEmpty()
                    else
                        CommonUtils.showMessage(result.msg)
                }
            }

            override fun getTokenSucceed(token: String) {
                deleteDevice()
            }
        })
    }

    /**
     * 加载设备详情信息
     */
    fun loadDeviceDetail() {
        HttpUtil.getDeviceDetail(this, mDevice?.uuid, object : JsonCall<HttpComResult<Info<DeviceDetail>>>() {
            override fun onSuccessComplete(result: HttpComResult<Info<DeviceDetail>>?) {
                if (view == null)
                    return
                if (result == null || !result.isStatus)
                    return
                // Throws if info is null, and an empty list throws on index 0. Only the first
                // entry is kept.
                mDeviceDetail = result.data.info.let {
                    if (it == null)
                        throw NullPointerException()
                    else
                        it[0]
                }
                view!!.showDetail(mDeviceDetail)
            }

            override fun getTokenSucceed(token: String) {
                loadDeviceDetail()
            }
        })
    }


    override fun detachView() {
        // super runs first, then the activity reference is dropped.
        super.detachView()
        mActivity = null
    }

    fun setRealTime(realTime: RealTime?) {
        mRealTime = realTime
    }

    /**
     * 加载子资源，selected 为空时加载设备下的资源
     */
    fun loadChildResources(selected: SourceBean?) {
        val device: String?
        val channel: String?
        if (selected == null) {
            device = mDevice?.uuid
            channel = null
        } else {
            // The id must contain "_". For example, "abc_3" gives device "abc" and channel "3". An
            // id without an underscore throws, and parts after the second are ignored.
            val result = selected.id.split("_")
            device = result[0]
            channel = result[1]
        }
        HttpUtil.getChildResource(this, device, channel, object : JsonCall<HttpComResult<EquipmentListBean>>() {
            override fun onSuccessComplete(result: HttpComResult<EquipmentListBean>?) {
                if (view == null)
                    return
                view!!.showLoading()
                if (result != null && result.isStatus) {
                    val sources = result.data.info
                    // With no selection, the result is shown as the device's top-level list;
                    // otherwise it is offered as choices under the selection.
                    if (selected == null)
                        view!!.showSourceList(sources as ArrayList<SourceBean>)
                    else
                        view!!.showSourceChoices(sources)
                } else {
                    // On failure with a selection, the selected source is shown again; without a
                    // selection, nothing beyond showLoading happens.
                    if (selected != null)
                        view!!.showSource(selected)
                }
            }

            override fun getTokenSucceed(token: String) {
                loadChildResources(selected)
            }
        })
    }

    fun setDevice(device: DeviceBean.InfoBean?) {
        mDevice = device
    }


    /**
     * 处理功能的
     */
    fun handleFunction(current: String?) {
        // Status is compared with "1" below to gate online-only actions. If both mDevice and
        // mRealTime are null, this throws.
        val status = if (mDevice != null) {
            mDevice!!.isonline
        } else {
            if (mRealTime == null)
                throw NullPointerException()
            mRealTime!!.isonline.toString()
        }
        when {
            //推送视音频
            current!!.contains("推送视音频") ->
                view!!.hideDetailLoading()
            //对讲
            current.contains("视频对话") -> {
                if ("1" == status)
                    view!!.refreshDetail()
                else
                    CommonUtils.showToast(mActivity!!.getString(R.string.device_offline))
            }
            //视音频请求
            "视音频请求" == current -> {
                // The normalized uuid code decides: "0001" and "0002" open the source options when
                // online, "0003" and "0006" finish the view, and any other code does nothing.
                val code = DeviceCodeUtils.normalizeCode(mDevice?.uuid)
                when (code) {
                    "0001", "0002" -> if ("1" != status)
                        CommonUtils.showToast(mActivity!!.getString(R.string.device_offline))
                    else
                        showDeviceOptions()
                    "0003", "0006" -> view!!.finishDetail()
                    else -> {
                    }
                }
            }
            //发送文字信息
            current.contains("发送文字信息") -> if ("1" != status)
                CommonUtils.showToast(mActivity!!.getString(R.string.device_offline))
            else
                view!!.showDetailMenu()
            //实时数据
            "实时数据" == current -> view!!.dismissDetail()
            //数据统计
            "数据统计" == current ->
                view!!.stopDetail()
            //设备控制
            "设备控制" == current ->
                view!!.startDetail()
        }
    }

    fun startPush(mode: Int) {
        // Requires setDevice to have been called with a non-null device.
        val uuid = "_DEV_" + mDevice!!.uuid
        val push = P2PSdk.getInstance().push(uuid, mode, 15000, object : PushListener {
            override fun onAudioClosed(push: Push?) {}

            override fun onConnected(push: Push?) {
                // Connecting closes the dialog but leaves the timer running; its onFinish finds
                // status 2 and does nothing more.
                mLoadingDialog?.dismiss()
            }

            override fun onFailed(errorcode: Int, errordesc: String) {
                // On failure, the timer is cancelled so its onFinish cannot stop the push or alert
                // the view a second time.
                mTimer?.cancel()
                mLoadingDialog?.dismiss()
                CommonUtils.showToast(errordesc)
            }

            override fun onVideoClosed(push: Push?) {}
        })
        val context = mActivity
        val loadingDialog = DialogFactory.createDialog(7, context)
        loadingDialog.setData(loadingDialog.context.getString(R.string.get_video_tip))
        loadingDialog.setListener(object : BaseDialog.ViewClickListener {
            // The dialog click cancels the timer and stops the push; the dialog's own dismissal is
            // left to the dialog.
            override fun onClick(view: View) {
                mTimer?.cancel()
                push?.stop(push)
            }
        })
        loadingDialog.show()
        // 5 * 6 * 1000 = 30000 ms, ticking every 1000 ms. start() returns the timer, so cancel
        // calls reach it through mTimer.
        mTimer = PushTimer(loadingDialog, 5 * 6 * 1000.toLong(), 1000, this, push).start()
        mLoadingDialog = loadingDialog
    }

    /**
     * Each tick closes the dialog once the push status is 2. If 30 s pass without status 2, the
     * push is stopped, the dialog is closed and the view shows its alert (hideLoading).
     */
    private class PushTimer constructor(private val dialog: BaseDialog, millisInFuture: Long, countDownInterval: Long, private val presenter: DeviceControlPresenter, private val push: Push?) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(interval: Long) {
            if (push != null && push.status == 2) {
                dialog.dismiss()
                // Cancelling here keeps onFinish from running after the push is ready.
                cancel()
            }
        }

        override fun onFinish() {
            // Status is checked again because it may reach 2 after the last tick.
            if (push == null || push.status != 2) {
                push?.stop(push)
                dialog.dismiss()
                presenter.view?.hideLoading()
            }
        }
    }

}
