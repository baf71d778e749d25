/*
 * Presenter that drives a map screen's markers and addresses through HTTP calls and feeds the
 * results back to a MarkerView2. Each action method sends one request through HttpUtil with a
 * JsonCall callback. When the callback reports a refreshed token, the method re-invokes itself
 * with the same arguments. On completion it updates the view, shows toasts, or posts an EventBus
 * MessageEvent. setMapInfo must be called first, because loadMarkers, deleteMap and addMarker
 * dereference the map info with !!.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import android.text.TextUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.MarkerView2
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import entity.DeviceBean
import org.greenrobot.eventbus.EventBus

class MapMarkerPresenter(view: MarkerView2, context: Context?) : BasePresenter<MarkerView2>() {
    /**
     * Current map, null until setMapInfo runs; map ids for every request are read from here.
     */
    private var mapInfo: GetMapResult.InfoBean? = null
    private var context: Context? = null
    private val loginBean: LoginBean

    init {
        this.context = context
        attachView(view)
        // Reads login info stored under "UserInfo"; the cast to a non-null LoginBean throws if
        // nothing is stored or the stored object has another type, so construction needs saved
        // login info.
        loginBean = LoginStorage.loadLoginInfo(this.context, "UserInfo") as LoginBean
    }
    /**
     * loadMarkers
     */
    fun loadMarkers() {
        // Needs both mapInfo and loginBean.info to be non-null, or the !! throws before any
        // request is sent.
        HttpUtil.getMapMarker(this, mapInfo!!.id.toString(), mapInfo!!.map_type,
            loginBean.info!!.uuid,
            object : JsonCall<HttpComResult<MarkerListBean>>() {
                override fun getTokenSucceed(token: String) {
                    // Re-issues the whole request with the same map after a token refresh.
                    loadMarkers()
                }

                override fun onSuccessComplete(result: HttpComResult<MarkerListBean>?) {
                    if (result != null && result.isStatus()) {
                        val deviceList: ArrayList<MarkerListBean.InfoBean.DeviceBean>//设备列表
                        // The cast assumes the returned device list is an ArrayList; another List
                        // type throws ClassCastException.
                        deviceList = result.data.getInfo().getDevice() as ArrayList<MarkerListBean.InfoBean.DeviceBean>
                        view.showMarkerDevices(deviceList)
                    }
                    // Runs on every completion, after any list was shown, including failed or null
                    // results.
                    view.clearMarkers()
                }
            })
    }

    override fun detachView() {
        // clearState has an empty body, so detaching only drops the view and then the context.
        clearState()
        super.detachView()
        context = null
    }

    fun clearState() {}

    //region 修改或添加
    /**
     * deleteMap 删除地图
     */
    fun deleteMap() {
        HttpUtil.delMap(this, mapInfo!!.getId(), object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                // Stores the refreshed token on the shared login bean before repeating the delete.
                loginBean.token = token
                deleteMap()
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                // showLoading is called first on every completion, even for a null result.
                view.showLoading()
                if (result != null) {
                    if (result.isStatus) {
                        view.focusMarkers()
                        // On success the view refocuses its markers and "add_map" is broadcast
                        // through the default EventBus.
                        EventBus.getDefault().post(MessageEvent("add_map"))
                    } else {
                        CommonUtils.showToast(result.msg)
                    }
                }
            }
        })
    }

    /**
     * setMapInfo
     *
     * @param info mapInfo
     */
    fun setMapInfo(info: GetMapResult.InfoBean?) {
        // Must run before loadMarkers, deleteMap or addMarker; with null info those throw, while
        // addAddress and deleteMarker send a null map id instead.
        mapInfo = info
    }

    /**
     * 根据经纬度进行添加地址
     *
     * @param latLng LatLng 坐标信息
     * @param name   String 地点名称
     */
    fun addAddress(name: String?, address: String?, latLng: LatLng?) {
        // TextUtils.isEmpty treats null and "" alike, so an empty name falls back to the address:
        // name "" with address "A" gives title "A".
        val title = if (TextUtils.isEmpty(name)) address else name
        // Coordinates go longitude first, then latitude, each passed through roundDouble and
        // defaulting to 0.0 when latLng is null; addMarker sends them in the opposite order.
        HttpUtil.addAddress(this, address,
            if (mapInfo != null) mapInfo!!.getId().toString() else null, title,
            CommonUtils.roundDouble(if (latLng != null) latLng.longitude else 0.0).toString(),
            CommonUtils.roundDouble(if (latLng != null) latLng.latitude else 0.0).toString()
            , object : JsonCall<HttpComResult<Void>>() {
                override fun getTokenSucceed(token: String) {
                    addAddress(name, address, latLng)
                }

                override fun onSuccessComplete(result: HttpComResult<Void>?) {
                    view.showLoading()
                    if (result != null) {
                        if (result.isStatus) {
                            EventBus.getDefault().post(MessageEvent("add_address"))
                            CommonUtils.showToast(context!!.getString(R.string.add_success))
                        } else {
                            CommonUtils.showToast(result.msg)
                        }
                    }
                }
            })
    }

    /**
     * addMarker 添加标记点
     */
    fun addMarker(
        latLng: LatLng?, type: Int, source_type: String?, deviceBean: DeviceBean.InfoBean?,
        selectedSourceGn: SourceBean?, selectedSource: SourceBean?
    ) {
        val deviceId: String
        val deviceName: String //标记的名称
        if (type == 0) {//设备
            // Device marker: the id is source_type plus "_0_0", so "s" gives "s_0_0"; the name
            // falls back to "" when deviceBean is null.
            deviceId = source_type + "_0_0"
            deviceName = deviceBean?.getName() ?: ""
        } else {//资源
            if (selectedSourceGn == null) {//选择到了通道
                // For any non-zero type, deviceBean and selectedSource must be non-null or the !!
                // throws.
                deviceName = deviceBean!!.getName() + ":" + selectedSource!!.name
                // Takes the second "_"-separated part of the source id: id "a_3" with source_type
                // "s" gives "s_3_0". The id needs at least two parts or indexing throws;
                // dropLastWhile drops trailing empty parts first.
                deviceId = source_type + "_" + selectedSource.id.split("_".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()[1] +
                        "_0"
            } else {//选择到了功能
                deviceName =
                    deviceBean!!.getName() + ":" + selectedSource!!.name + ":" + selectedSourceGn.name
                // Combines the source id's second part with the function id's third part: source
                // "a_3", function "b_c_7" and source_type "s" give "s_3_7". The function id needs
                // three parts.
                deviceId = source_type + "_" + selectedSource.id.split("_".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "_" +
                        selectedSourceGn.id.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[2]
            }
        }
        // Latitude is sent before longitude here, both rounded and 0.0 when latLng is null.
        HttpUtil.addMarker(this,
            mapInfo!!.getId().toString(),
            CommonUtils.roundDouble(if (latLng != null) latLng.latitude else 0.0).toString(),
            CommonUtils.roundDouble(if (latLng != null) latLng.longitude else 0.0).toString(),
            source_type,
            deviceId,
            deviceName,
            object : JsonCall<HttpComResult<Void>>() {
                override fun getTokenSucceed(token: String) {
                    addMarker(latLng, type, source_type, deviceBean, selectedSourceGn, selectedSource)
                }

                override fun onSuccessComplete(result: HttpComResult<Void>?) {
                    view.showLoading()
                    if (result != null) {
                        if (result.isStatus) {
                            CommonUtils.showToast(context!!.getString(R.string.add_success)) //添加成功
                            // Builds the local marker from the values just sent, so the view can
                            // show it without reloading; its coordinates are unrounded, and a null
                            // latLng yields the text "null".
                            val devices = MarkerListBean.InfoBean.DeviceBean()
                            devices.setDevice_id(deviceId)
                            devices.setDevice_name(deviceName)
                            devices.setLat(latLng?.latitude.toString() + "")
                            devices.setLng(latLng?.longitude.toString() + "")
                            devices.setUuid(deviceBean?.getUuid())
                            view.showMarkerDevice(devices)
                        } else {
                            CommonUtils.showToast(result.msg)
                        }
                    }
                    // refreshMarkers runs on every completion, whether or not the add succeeded.
                    view.refreshMarkers()
                }
            })
    }

    fun deleteMarker(marker: Marker) {
        // The marker's attached object must be a MarkerListBean device bean, or the cast throws
        // before any request.
        val deviceInfo: MarkerListBean.InfoBean.DeviceBean = marker.getObject() as MarkerListBean.InfoBean.DeviceBean
        HttpUtil.delMarker(
            this,
            if (mapInfo != null) mapInfo!!.getId().toString() else null, deviceInfo.device_id,
            object : JsonCall<HttpComResult<Void>>() {
                override fun getTokenSucceed(token: String) {
                    deleteMarker(marker)
                }

                override fun onSuccessComplete(result: HttpComResult<Void>?) {
                    view.showLoading()
                    if (result != null) {
                        if (result.isStatus) {
                            // On success the view receives the same marker object that was passed
                            // in.
                            view.showMarker(marker)
                        } else {
                            CommonUtils.showToast(result.msg)
                        }
                    }
                }
            })
    }
    //endregion
}
