/*
 * Drives a map screen and reports each result to the attached LocationView: it fetches stations
 * and markers, adds and deletes device markers, saves addresses, looks up device locations and
 * takes one AMap location fix. Each network call goes through HttpUtil with a JsonCall. Its
 * success handler updates the view, and its token callback repeats the same call, several of them
 * first storing the new token on the shared userInfo. userInfo is loaded once from LoginStorage at
 * construction and supplies the uuid for marker and device requests. startLocation creates a fresh
 * client that reports to this presenter, onLocationChanged moves the view and destroys that
 * client, and stopLocation tears it down directly.
 */
package com.ixmevex.intelligence.presenter

import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LocationMsg
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MapStation
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.LocationView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import entity.DeviceBean
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class MapPresenter2(view: LocationView) : BasePresenter<LocationView>(), AMapLocationListener {

    /**
     * Holds at most one client at a time, because startLocation destroys any previous one before
     * replacing it.
     */
    private var locationClient: AMapLocationClient? = null

    init {
        attachView(view)
    }

    /**
     * Kotlin runs initializers in declaration order, so this loads after the init block has
     * attached the view. If the stored value is not a LoginBean, the cast fails and construction
     * throws. Token refreshes write back into this object.
     */
    private val userInfo: LoginBean = LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean

    fun refreshMarkers() {
        HttpUtil.getDetectionMarker(this, object:
                JsonCall<HttpComResult<Info<MapStation>>>() {
            override fun onSuccessComplete(result: HttpComResult<Info<MapStation>>?) {
                // A null result or a false status leaves the shown stations unchanged.
                if (result?.isStatus == true) {
                    view.showMapStations(result.data.info)
                }
            }

            override fun getTokenSucceed(s: String?) {
                refreshMarkers()
            }
        })
    }

    fun startLocation(){
        val option = AMapLocationClientOption()
        // Destroys any earlier client so that repeated calls do not leave this listener registered
        // on an old one.
        locationClient?.onDestroy()
        locationClient = AMapLocationClient(CommonUtils.getAppContext())
        locationClient?.setLocationListener(this)
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // These once-location options ask for a single, most recent fix, which onLocationChanged
        // handles.
        option.isOnceLocation = true
        option.isOnceLocationLatest = true
        locationClient?.setLocationOption(option)
        locationClient?.startLocation()
    }

    fun stopLocation(){
        // Background location is disabled only on API 26 and above, before stopping.
        if (Build.VERSION.SDK_INT >= 26) {
            locationClient?.disableBackgroundLocation(true)
        }
        locationClient?.stopLocation()
        locationClient?.onDestroy()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null ) {
            // Only error code 0 moves the camera. Null locations and other codes are dropped
            // silently, and the client stays alive.
            if (location.errorCode == 0) {
                val lat = location.latitude
                val lng = location.longitude
                view.moveToPoint(LatLonPoint(lat, lng), true)
                // Releases the client after its one fix, which matches the once-location option.
                locationClient!!.onDestroy()
            }
        }
    }

    fun loadMapMarkers(map: GetMapResult.InfoBean) {
        val mapId = map.id.toString()
        val mapType = map.map_type
        HttpUtil.getMapMarker(this, mapId, mapType, userInfo.info!!.uuid, object :
                JsonCall<HttpComResult<MarkerListBean>>() {
            override fun onSuccessComplete(result: HttpComResult<MarkerListBean>?) {
                if (view == null) {
                    return
                }
                // resetMap runs after every response, including a null or failed one, after any
                // marker list has been shown.
                if (result?.isStatus == true) {
                    view.showMarkerList(result)
                }
                view.resetMap()

            }

            override fun getTokenSucceed(token: String) {
                loadMapMarkers(map)
            }
        })
    }

    fun deleteMarker(marker: Marker, map: GetMapResult.InfoBean) {
        if (NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
            // The marker's attached object must be a device bean. Anything else throws
            // ClassCastException before any request is sent.
            val deviceId = (marker.`object` as MarkerListBean.InfoBean.DeviceBean).device_id

            HttpUtil.delMarker(this, map.id.toString(), deviceId, object : JsonCall<HttpComResult<Void>>() {

                override fun onSuccessComplete(result: HttpComResult<Void>?) {
                    // Loading is hidden on any response. A failed status shows the server message
                    // as a toast.
                    view.hideLoading()
                    if (result != null) {
                        if (result.isStatus){
                            view.setMarkerCount(2)
                            view.highlightMarker(marker)
                        } else {
                            CommonUtils.showToast(result.msg)
                        }
                    }
                }

                override fun getTokenSucceed(token: String) {
                    // Stores the refreshed token before retrying, so that later requests use it.
                    userInfo.token = token
                    deleteMarker(marker, map)
                }
            })
        } else {
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.error_network_disconnected))
        }
    }

    fun loadDevice(deviceId: String?, type:Int){
        // Requests resources for the logged-in user's uuid. The fixed numeric arguments are passed
        // to HttpUtil unchanged, and the view receives any non-null result together with type.
        HttpUtil.getResourceByDevice(
                this,
                null,
                userInfo.info!!.uuid,
                1,
                null,
                10000,
                object : JsonCall<HttpComResult<DeviceBean>>() {

                    override fun onSuccessComplete(result: HttpComResult<DeviceBean>?) {
                        if (result != null) {
                            view.showDeviceLocation(result, type)
                        }
                    }

                    override fun getTokenSucceed(newToken: String) {
                        userInfo.token = newToken
                        loadDevice(deviceId, type)
                    }

                },
                null,
                null,
                if (!TextUtils.isEmpty(deviceId) && "0" != deviceId) deviceId else null
        )
    }

    fun addMarker(latLng: LatLng?,
                  type: Int,
                  uuid: String,
                  bean: GetMapResult.InfoBean,
                  deviceBean: DeviceBean.InfoBean?,
                  sourceBean: SourceBean?,
                  sourceGroupBean: SourceBean?) {
        val deviceName: String
        val resourceType: String
        // Resource key: <device uuid>_<source part>_<group part>, "0" where a level is not selected
        if (type == 0) {
            deviceName = deviceBean!!.name
            resourceType = uuid + "_0_0"
        } else {
            if (sourceGroupBean == null) {
                deviceName = deviceBean!!.name + ":" + sourceBean!!.name
                // The split drops trailing empty pieces. With uuid "u1" and source id "x_5", piece
                // 1 is "5", so the key becomes "u1_5_0". An id with no second piece throws
                // ArrayIndexOutOfBoundsException.
                resourceType = uuid + "_" + sourceBean.id.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()[1] + "_0"
            } else {
                deviceName = deviceBean!!.name + ":" + sourceBean!!.name + sourceGroupBean.name
                // With source id "x_5" and group id "x_5_7", pieces 1 and 2 give "u1_5_7". The
                // name joins the source and group names with no separator.
                resourceType = uuid + "_" + sourceBean!!.id.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()[1] + "_" + sourceGroupBean.id.split("_".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()[2]
            }

        }
        HttpUtil.addMarker(this,
                bean.id.toString(),
                CommonUtils.roundDouble(latLng!!.latitude).toString(),
                CommonUtils.roundDouble(latLng.longitude).toString(),
                uuid,
                resourceType,
                deviceName,
                object : JsonCall<HttpComResult<Void>>() {

                    override fun onSuccessComplete(result: HttpComResult<Void>?) {
                        view.hideLoading()
                        if (result != null) {
                            if (result.isStatus) {
                                // The view receives the same key, name and position that were
                                // sent, so it can place the saved marker.
                                view.showSaveResult(result, resourceType, deviceName, latLng)
                            } else {
                                CommonUtils.showToast(result.msg)
                            }
                        }
                        // Markers are hidden after every response, including failures and null
                        // results.
                        view.hideMarkers()
                    }

                    override fun getTokenSucceed(newToken: String) {
                        userInfo.token = newToken
                        addMarker(latLng, type, uuid, bean, deviceBean, sourceBean, sourceGroupBean)
                    }
                })
    }

    fun addAddress(name: String, formatAddress: String, bean: GetMapResult.InfoBean, laLng : LatLng) {
        // An empty place name falls back to the formatted address, so the saved entry always has a
        // label.
        val addressName = if ((TextUtils.isEmpty(name))) formatAddress else name
        HttpUtil.addAddress(this,
                formatAddress,
                bean.id.toString(),
                addressName,
                CommonUtils.roundDouble(laLng.longitude).toString(),
                CommonUtils.roundDouble(laLng.latitude).toString(),
                object : JsonCall<HttpComResult<Void>>() {
                    override fun onSuccessComplete(result: HttpComResult<Void>?) {
                        view.hideLoading()
                        if (result != null) {
                            if (result.isStatus) {
                                // Posted on the default EventBus so that subscribers elsewhere can
                                // react to the new address.
                                EventBus.getDefault().post(MessageEvent("add_address"))
                                CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.add_map_resource_successfully))
                            } else {
                                CommonUtils.showToast(result.msg)
                            }
                        }
                    }

                    override fun getTokenSucceed(token: String) {
                        addAddress(name, formatAddress, bean, laLng)
                    }
                })
    }

    fun loadLocation(resources: List<DeviceBean.InfoBean>?) {
        val deviceIds = ArrayList<String>()
        // A null list throws here. The uuids are serialized by Gson into one JSON string, so
        // devices "a" and "b" go out as ["a","b"], and an empty list sends [].
        for (data in resources!!) {
            deviceIds.add(data.uuid)
        }

        HttpUtil.getLocation(this, Gson().toJson(deviceIds), object :
                JsonCall<HttpComResult<LocationMsg>>() {
            override fun onSuccessComplete(result: HttpComResult<LocationMsg>?) {
                if (result?.isStatus == true) {
                    view.showLocation(result)
                }
            }

            // Stores the new token, then retries with the same resource list.
            override fun getTokenSucceed(token: String) {
                userInfo.token = token
                loadLocation(resources)
            }

        })
    }
}
