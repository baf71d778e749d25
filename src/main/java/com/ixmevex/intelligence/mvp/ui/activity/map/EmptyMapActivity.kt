/*
 * Shows one point on an AMap map: either the AlarmPoint passed in the "bean" intent extra or, when
 * there is none, the device's own position from a one-shot location request. onCreate sets up the
 * map view, reads the extra and calls onDataReady. onDataReady either draws the point at once or
 * starts location, in which case onLocationChanged later calls showMarker with the fix. showMarker
 * moves the camera, picks an icon and label from alarmPoint, and adds both to the map. The
 * lifecycle overrides pass each callback on to mapView so the map follows the activity.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.TextOptions
import com.amap.api.services.core.LatLonPoint
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.AlarmPoint
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_empty_map.*

class EmptyMapActivity : BaseActivity(), View.OnClickListener, AMapLocationListener {

    // Set only in initLocation(), which is also the only path that leads to onLocationChanged.
    private lateinit var mLocationClient: AMapLocationClient

    //项目中调用时，尽量使用委托来获取mapView
    private val mMap: AMap by lazy {
        // Lazy, so it is first read inside showMarker, which runs only after setContentView has
        // made mapView available.
        mapView.map
    }

    // Null means "show my own location"; set from the intent extra in onCreate before onDataReady
    // reads it.
    private var alarmPoint: AlarmPoint? = null

    private fun showMarker(point: LatLonPoint) {
        val lng = LatLng(point.latitude, point.longitude)
        // Target, zoom 18, tilt 30 and bearing 0, applied at once without animation.
        val newCameraPosition = CameraUpdateFactory.newCameraPosition(CameraPosition(lng, 18f, 30f, 0f))
        mMap?.moveCamera(newCameraPosition)

        val markerOption = if (alarmPoint != null){
            // An isalarm of 0 picks the warning icon; every other value picks the normal icon.
            val drawable: Int = when{
                alarmPoint!!.isalarm == 0 -> R.mipmap.icon_warn_location
                else -> R.mipmap.icon_normal_location
            }
            val bm = BitmapFactory.decodeResource(resources, drawable)
            // Both branches scale the decoded bitmap through CommonUtils.scaleBitmap with 60 and
            // 60 before it becomes the marker icon.
            val newBitmap = CommonUtils.scaleBitmap(bm, 60, 60, true)
            MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(newBitmap))
                    .position(lng)
        }else{
            val bm = BitmapFactory.decodeResource(resources, R.mipmap.map_location)
            val newBitmap = CommonUtils.scaleBitmap(bm, 60, 60, true)
            MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(newBitmap))
                    .position(lng)
        }
        // The label reads "我的位置" for the own-location case and the alarm point's name otherwise.
        val text = if (alarmPoint == null){
            TextOptions().position(lng).fontSize(24).text("我的位置").zIndex(1f)
        }else{
            TextOptions().position(lng).fontSize(24).text(alarmPoint!!.name).zIndex(1f)
        }
        mMap.addMarker(markerOption)
        mMap.addText(text)
        if (alarmPoint == null){
            // Only the own-location case shows the raw coordinates as a message.
            CommonUtils.showMessage("经度：${lng.longitude}  纬度：${lng.latitude}")
        }
    }

    override fun onDataReady() {
        if (alarmPoint == null){
            initLocation()
        }else{
            // lat and lng are asserted non-null, so an AlarmPoint missing either throws here.
            showMarker(LatLonPoint(alarmPoint!!.lat!!.toDouble(), alarmPoint!!.lng!!.toDouble()))
        }
        fl_back.setOnClickListener(this)
    }

    // Builds and starts the location client that delivers its result to onLocationChanged.
    fun initLocation(){
        val locationOption = AMapLocationClientOption()
        mLocationClient = AMapLocationClient(CommonUtils.getAppContext())
        //设置定位监听
        mLocationClient.setLocationListener(this)
        // 设置定位模式为高精度模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置定位一次模式
        locationOption.isOnceLocation = true
        // Together with isOnceLocation, this asks for a single fix instead of repeated updates.
        locationOption.isOnceLocationLatest = true
        //设置定位参数
        mLocationClient.setLocationOption(locationOption)
        // 启动定位
        mLocationClient.startLocation()

    }

    // fl_back is the only view registered with this listener, so any click here closes the screen.
    override fun onClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty_map)
        // The MapView must receive onCreate with the saved state before the map is used.
        mapView.onCreate(savedInstanceState)
        alarmPoint = intent.getParcelableExtra("bean")
        tv_title.text = getString(R.string.online_map_title)
        onDataReady()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The client exists only when no alarm point was given, so it is checked before being
        // released.
        if (::mLocationClient.isInitialized) {
            mLocationClient.unRegisterLocationListener(this)
            mLocationClient.onDestroy()
        }
        mapView.onDestroy()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // An errorCode of 0 means success; a failed or null fix is ignored and no marker appears.
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            val latitude = aMapLocation.latitude//获取纬度
            val longitude = aMapLocation.longitude//获取经度
            showMarker(LatLonPoint(latitude, longitude))
            // Released after the first good fix, since only one position is needed.
            mLocationClient.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }


    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    // This variant only calls super and does not forward the state to mapView.
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }
}
