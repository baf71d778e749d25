/*
 * Presenter for a device-list screen: it loads plans, resource types, device groups and devices
 * over HTTP and sends each result to an attached DeviceListView, caching some of them as JSON in
 * shared preferences. Every JsonCall re-invokes its own load method from getTokenSucceed, so a
 * request is sent again after a token refresh. After each mode-0 device load, the per-device
 * CountDownTimers are rebuilt; they poll some devices through the P2P SDK every 30 seconds.
 * Selecting a device branches on its identify string: matrix and gateway devices fetch child
 * sources, while other kinds go straight back to the view. Opening a source or querying recordings
 * shows a choice dialog whose listener passes the picked entry back to the view.
 */
package com.ixmevex.intelligence.presenter

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.SurfaceView
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import callback.P2PRequestCallback
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.EquipmentListBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MouldItem
import com.ixmevex.intelligence.entity.MouldResult
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.DeviceListView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.widget.BaseDialog.IndexListener
import com.lzy.okgo.model.Response
import entity.DeviceBean
import entity.Request
import sdk.P2PSdk

/**
 * The view is attached in init, so every method can use it right after construction. Callbacks
 * that run later often check it for null first.
 */
class DevicePresenter(deviceView: DeviceListView) : BasePresenter<DeviceListView>() {

    /**
     * Reset to null on each successful ResourceListCallback result, then set to the first source
     * whose identify is LOCAL, but only while loading is true.
     */
    private var selectedSource: SourceBean? = null
    /**
     * Read only by ResourceListCallback to decide whether to search for a LOCAL source. It starts
     * false.
     */
    private var loading: Boolean = false
    /**
     * Holds every timer startTimers starts, so cancelTimers can stop the whole set at once.
     */
    private val timers = ArrayList<CountDownTimer>()

    init {
        attachView(deviceView)
    }

    /**
     * Cancels each timer and then empties the list, so the next startTimers call starts from an
     * empty set.
     */
    private fun cancelTimers() {
        for (countDownTimer in timers) {
            countDownTimer.cancel()
        }
        timers.clear()
    }

    private fun startTimers() {

        // The set of polled devices comes from whatever device list the view holds at this moment,
        // not from the response that triggered the call.
        val deviceInfoBeans = view.deviceInfos
        for (listBean in deviceInfoBeans) {
            val uuid = listBean.uuid
            // A uuid must be non-empty and at least 26 characters long before normalizeCode is
            // applied. Shorter ones get no timer.
            if (!TextUtils.isEmpty(uuid) && uuid != null && uuid.length >= 26) {
                val id = DeviceCodeUtils.normalizeCode(uuid)
                //仅类型为0003或0006的设备需要定时请求
                if ("0003" != id && "0006" != id) {
                    continue
                }
                //启动倒计时器
                val timer = object : CountDownTimer(99900000, (1000 * 30).toLong()) {
                    override fun onTick(millisUntilFinished: Long) {
                        // If the view has been detached, the timer cancels itself. It stays in the
                        // timers list until cancelTimers clears it.
                        if (view == null) { cancel(); return }
                        // The default node may be null. The safe call then skips the request for
                        // this tick, and the timer keeps running.
                        val node = P2PSdk.getInstance().default
                        //第一个参数为设备ID，第三个参数包含登录用户名和手机号
                        node?.ObjectRequest("_DEV_$uuid", 36, ("0006@0@0@" + mUserInfo.info!!.username + "@" + mUserInfo.info!!.mobile), "")
                    }

                    // Nothing restarts polling when the run ends. Only a new mode-0 load calls
                    // startTimers again.
                    override fun onFinish() {

                    }
                }.start()
                timers.add(timer)
            }
        }
    }

    /**
     * Loaded once, on first use, from the login storage entry "UserInfo". Because of lazy, the
     * same object is kept for the presenter's lifetime.
     */
    private val mUserInfo: LoginBean by lazy { LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean}


    /**
     * 获取方案列表
     */
    fun loadModels() {
        // When offline, a toast is shown and no request is made, so the view's loading calls are
        // not touched.
        if (!NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.network_connect_failed))
            return
        }
        // Across this presenter, hideLoading is called before a request and showLoading when its
        // result arrives.
        view.hideLoading()
        HttpUtil.getModel(this, object : JsonCall<HttpComResult<MouldResult>>() {
            // Calls loadModels again from the start after a token refresh, which repeats the
            // network check too.
            override fun getTokenSucceed(strResult: String?) {
                loadModels()
            }

            override fun onSuccessComplete(bean: HttpComResult<MouldResult>?) {
                // The local copy shadows the presenter's view, so the rest of the callback uses
                // one non-null reference.
                val view = view ?: return
                view.showLoading()
                if (bean != null) {
                    view.showMould(bean.data)
                }
            }
        })
    }

    /**
     * 获取资源类型
     */
    fun loadResourceTypes() {

        val jsonCall = object : JsonCall<HttpComResult<TypeBean>>() {
            override fun getTokenSucceed(strResult: String) {
                loadResourceTypes()
            }

            override fun onSuccessComplete(bean: HttpComResult<TypeBean>?) {
                view ?: return
                // A reply with a false status is dropped silently: nothing is shown or cached.
                if (bean != null && bean.isStatus) {
                    val data = bean.data
                    view.showTypeList(data.info as ArrayList<TypeBean.InfoBean>)
                    // The whole data object, not only its info list, is stored as JSON under
                    // "getResourceTypeList", replacing any earlier value.
                    val gson = Gson().toJson(data)
                    SpUtils.putString(CommonUtils.getAppContext(), "getResourceTypeList", gson)
                }
            }
        }
        HttpUtil.getResourceTypeList(this, jsonCall)
    }

    /**
     * 获取机构下的设备分组类型
     */
    fun loadDeviceGroups() {
        val callback = object : JsonCall<HttpComResult<TypesBean>>() {
            override fun getTokenSucceed(strResult: String) {
                loadDeviceGroups()
            }

            override fun onSuccessComplete(bean: HttpComResult<TypesBean>?) {
                view ?: return
                bean?.let {
                    // As with resource types, a false status leaves the view unchanged and shows
                    // no message.
                    if (bean.isStatus) {
                        val data = bean.data
                        view.showTypes(data.info as ArrayList<TypesBean.InfoBean>)
                    }
                }

            }
        }

        HttpUtil.getDeviceGroupByOrg(this, callback)
    }


    /**
     * Only modes 0 and 4 act on the reply in the callback. For modes 1 and 2 the request is sent,
     * but the reply is not used here.
     */
    fun loadResources(mode: Int) {
        var id: String? = null
        var type: String? = null
        var assetName: String? = null
        // Mode 0 filters by the view's key (resource type), device group and search text. Modes 1
        // and 2 ask for "SENSE" resources. Any other mode sends a null id and null filters.
        if (mode == 0) {
            id = view.getKey()
            type = view.getSelectedType()
            assetName = view.getSearchText()
        } else if (mode == 1 || mode == 2) {
            id = "SENSE"
        }

        val callback = object : JsonCall<HttpComResult<DeviceBean>>() {
            override fun getTokenSucceed(strResult: String) {
                loadResources(mode)
            }

            override fun onSuccessComplete(bean: HttpComResult<DeviceBean>?) {
                val view = view ?: return
                bean?.let {
                    if (mode == 0) {
                        // refreshList runs for any non-null reply, before the status is checked.
                        view.refreshList()
                        if (it.isStatus) {
                            val data = it.data
                            if (data.info != null) {
                                view.showDevices(data.info as ArrayList<DeviceBean.InfoBean>)
                                val gson = Gson().toJson(data.info)
                                // Only the info list is cached, under "deviceOnlineList", and only
                                // when the status is true and info is non-null.
                                SpUtils.putString(CommonUtils.getAppContext(), "deviceOnlineList", gson)
                            }
                        }

                        // Cancelling first makes each load replace the timers rather than add a
                        // second set per device. This runs whether or not the status was true, and
                        // rebuilds from the view's current device list.
                        cancelTimers()
                        startTimers()
                    } else if (mode == 4) {
                        // In mode 4 a false status gives a toast, and the list shown before stays
                        // as it was.
                        if (it.isStatus) {
                            val data = it.data
                            val equipmentListBean = data.info
                            view.showDeviceList(equipmentListBean)
                        } else {
                            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.device_is_df_no))
                        }
                    }
                }
            }
        }

        val loginBean = mUserInfo
        // The user's uuid comes from the stored login and is null if that login has no info. The
        // three numeric arguments are the same for every mode.
        HttpUtil.getResourceByDevice(this, id, loginBean.info?.uuid, 1, 1, 10000, callback, type, assetName)
    }

    fun loadChildResources(listBean: DeviceBean.InfoBean, mode: Int, type: String?) {
        val callback = object : JsonCall<HttpComResult<EquipmentListBean>>() {
            override fun getTokenSucceed(strResult: String) {
                loadChildResources(listBean, mode, type)
            }

            // Request failures report a fixed error message on top of the base class handling.
            override fun onError(response: Response<HttpComResult<EquipmentListBean>>) {
                super.onError(response)
                view.showError("数据请求异常")
            }

            override fun onSuccessComplete(bean: HttpComResult<EquipmentListBean>?) {
                val view = view ?: return
                if (mode == 0) {
                    // The selection is cleared even when the reply is null. The dialog is
                    // dismissed only when a reply arrives.
                    view.clearSelection()
                    bean?.let {
                        view.dismissDialog()
                        if (it.isStatus) {
                            val info = it.data.info
                            view.showSources(info as ArrayList<SourceBean>)
                        } else {
                            view.showError("该设备无输入源")
                        }
                    }
                }
            }
        }
        // Only the device uuid and the optional type are sent. The second id argument is null
        // here, unlike in openSource.
        HttpUtil.getChildResource(this, listBean.uuid, null, callback, type)
    }

    fun selectDevice(listBean: DeviceBean.InfoBean) {
        val type = listBean.identify
        if (!TextUtils.isEmpty(type) && type != null) {
            when(type) {
                "MATRIX", "GATEWAY" -> {
                    loadChildResources(listBean, 0, null)
                    // showMessage runs right after the async child load starts, before its reply
                    // arrives.
                    view.showMessage(listBean.uuid)
                }
                "MOBILE", "VIDEO", "COMPUTER" -> {
                    val bean = SourceBean()
                    // The id joins uuid, id and channel with underscores. For example, uuid "D1",
                    // id 5 and channel 2 give "D1_5_2", the same underscore form that openSource
                    // splits.
                    bean.id = "${listBean.uuid}_${listBean.id}_${listBean.channel}"
                    bean.name = listBean.name
                    view.showSourcePair(bean, null)
                    view.finishPage()
                }
                "SENSE" -> {
                    // SENSE devices skip the pair screen: the view gets a named status with the
                    // joined id, and the page closes.
                    val id = listBean.uuid + "_" + listBean.id + "_" + listBean.channel
                    view.showNamedStatus(id, listBean.name, true)
                    view.finishPage()
                }
                else -> {
                }
            }
        }
    }


    fun openSource(dataBean: SourceBean) {
        if (!NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.network_connect_failed))
            return
        }
        view.hideLoading()
        // Splitting "D1_5_2" gives ["D1", "5", "2"]. dropLastWhile removes trailing empty parts,
        // so "D1_5_" gives ["D1", "5"]. The id must contain at least one underscore, because
        // ids[1] is read.
        val ids = dataBean.id!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The callback keeps dataBean, so a token refresh can rerun openSource with the same
        // source.
        val callback = ResourceListCallback(dataBean)
        HttpUtil.getChildResource(this, ids[0], ids[1], callback)
    }

    fun queryRecordings(endTime: String, startTime: String, page: Int, channel: Int, listBean: DeviceBean.InfoBean) {
        view.hideLoading()
        // The device id gets the same "_DEV_" prefix used by the polling timers. endTime is passed
        // before startTime, matching the SDK call's order.
        P2PSdk.getInstance().inquireRecording(endTime, startTime, "_DEV_" + listBean.uuid, page, channel, RecordingCallback(listBean, page, channel))
    }

    fun saveModels(defenceId: String?, mouldList: ArrayList<MouldItem>) {
        // An empty list is rejected with a toast before the network check, so nothing is sent.
        if (mouldList.size == 0) {
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.load_model))
            return
        }
        if (!NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.network_connect_failed))
            return
        }
        view.hideLoading()

        // The whole list is sent as one JSON array string.
        val json = Gson().toJson(mouldList)
        HttpUtil.saveModel(this, defenceId, json, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(strResult: String?) {
                saveModels(defenceId, mouldList)
            }

            override fun onSuccessComplete(bean: HttpComResult<Void>?) {
                view.showLoading()

                bean?.let {
                    if (bean.isStatus) {
                        view.showTitle(CommonUtils.getAppContext().getString(R.string.save_success))
                    } else {
                        view.showTitle(bean.msg)
                    }
                }
            }
        })
    }

    /**
     * Unlike loadModels and saveModels, this sends the request without a network check first.
     */
    fun deleteModel(infoBean: MouldResult.InfoBean) {
        view.hideLoading()
        val callback = object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(strResult: String) {
                deleteModel(infoBean)
            }

            override fun onSuccessComplete(bean: HttpComResult<Void>?) {
                view.showLoading()
                bean?.let {
                    if (bean.isStatus) {
                        CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.delete_success))
                    } else {
                        CommonUtils.showToast(bean.msg)
                    }
                }
            }

        }
        // The model id is sent as its string form.
        HttpUtil.deleteModel(this, infoBean.id.toString(), callback)
    }

    /**
     * Handles the child-source reply for one source and turns it into a choice dialog or a direct
     * hand-off to the view.
     */
    inner class ResourceListCallback(private val bean: SourceBean) : JsonCall<HttpComResult<EquipmentListBean>>() {

        override fun getTokenSucceed(strResult: String) {
            openSource(bean)
        }

        override fun onSuccessComplete(result: HttpComResult<EquipmentListBean>) {
            val view = view ?: return
            view.showLoading()
            if (result.isStatus) {
                // selectedSource is reset on every successful reply, so a value from an earlier
                // reply never carries over.
                selectedSource = null
                val sources = view.sources
                if (loading) {
                    for (bean in sources) {
                        if ("LOCAL" == bean.identify) {
                            selectedSource = bean
                            break
                        }
                    }
                }
                val list = result.data.info!!
                // The names are built in list order, so the index the dialog reports maps straight
                // back to the same element of list.
                val items = Array(list.size) { index -> list[index].name }
                // The dialog is opened as type 3. Its listener keeps the full source list so it
                // can resolve the picked index.
                view.showChoiceDialog(items, 3, SourceChooseListener(list))
            } else {
                // For config_type 2, a named status labelled "device name:name" is reported and
                // the page closes. Any other type opens the pair screen with no second source.
                if (bean.config_type == 2) {
                    view.showNamedStatus(this.bean.id, "${view.deviceName}:${this.bean.name}", true)
                    view.finishPage()
                } else {
                    view.showSourcePair(this.bean, null)
                }
            }
        }

        private inner class SourceChooseListener(private val list: List<SourceBean>) : IndexListener {

            override fun onIndexSelected(index: Int) {
                // bean is the outer callback's source. Its config_type, not the chosen entry's,
                // decides between the named-status and pair paths.
                val configType = bean.config_type
                val dataBean = list[index]
                if (configType == 2) {
                    // The label gains the chosen entry: "device name:source name:chosen name".
                    view.showNamedStatus(list[index].id, "${view.deviceName}:${bean.name}:${dataBean.name}", true)
                    view.finishPage()
                } else {
                    view.showSourcePair(bean, list[index])
                }
            }
        }
    }

    /**
     * Keeps the device, page and channel of one recording query. page and channel are written into
     * the device only when a recording is picked.
     */
    inner class RecordingCallback internal constructor(private val listBean: DeviceBean.InfoBean, private val page: Int, private val channel: Int) : P2PRequestCallback {

        override fun onClosed(request: Request?) {
        }

        /**
         * On failure the code is logged and the SDK's message is shown as a toast. The loading
         * state is reset first.
         */
        override fun onFailed(message: String?, code: Int) {
            view.showLoading()
            Logger.d(code.toString())
            CommonUtils.showToast(message)
        }

        override fun onSuccess(request: Request?, surfaceView: SurfaceView?) {
            view.showLoading()
            request?.let {
                val recordingData = it.recordingData
                if (recordingData != null) {
                    // Each entry is split on "/" and its fifth segment is shown. For example,
                    // "a/b/c/d/rec01" shows as "rec01". An entry with fewer than five segments
                    // would throw here.
                    val items = Array(recordingData.size) { i -> recordingData[i].split("/")[4] }
                    // Dialog type 4 is used for recordings. The listener gets the unsplit paths,
                    // so the full path is what gets passed on.
                    view.showChoiceDialog(items, 4, RecordingChooseListener(it, recordingData))
                }
            }
        }

        private inner class RecordingChooseListener(private val request: Request, private val recordingData: Array<String>?) : IndexListener {

            override fun onIndexSelected(index: Int) {
                // The passed device object is changed in place: its id becomes the queried page
                // and its channel the queried channel before it goes to the view.
                listBean.id = page
                listBean.channel = channel
                view.showRequestResult(request, listBean, recordingData!![index])
            }
        }
    }


}
