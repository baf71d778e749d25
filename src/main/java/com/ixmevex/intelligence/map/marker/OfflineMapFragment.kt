/*
 * Shows a map view as a fixed picture: a fallback image covers a fixed box, a fetched map image is
 * laid over a smaller box, and device markers from a MarkerPresenter are drawn with name labels.
 * Arguments written by newInstance are read back in onCreate. onActivityCreated runs initListener,
 * which assigns aMap, before initView, which reads it. lazyLoad starts the image fetch and the
 * marker request together; the presenter answers through showMarkerDeviceList, which feeds
 * addDeviceMarker and addMarker for each device. A tap anywhere opens OfflineMapActivity, and
 * loading state is posted over EventBus.
 */
package com.ixmevex.intelligence.map.marker

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.TextOptions
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.MarkerPresenter
import com.ixmevex.intelligence.fragment.LazyFragment
import com.ixmevex.intelligence.view.MarkerDeviceView
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.helper.ProgressInterceptor
import com.ixmevex.intelligence.mvp.ui.activity.map.OfflineMapActivity
import com.ixmevex.intelligence.utils.BitmapUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.SensorIconMapper
import org.greenrobot.eventbus.EventBus

class OfflineMapFragment : LazyFragment<MarkerPresenter>(), MarkerDeviceView {
    /**
     * newInstance and onCreate both use these keys, so the Bundle written by one is read back by
     * the other under the same names.
     */
    companion object Factory {
        private val mapIdKey = "mapId"
        private val mapImageKey = "mapImage"
        private val mapNameKey = "mapName"

        /**
         * Null arguments are stored as null and read back as null in onCreate.
         */
        fun newInstance(
            mapId: String?,
            mapImage: String?,
            mapName: String?,
        ): OfflineMapFragment {
            val fragment = OfflineMapFragment()
            val bundle = Bundle()
            bundle.putString(mapIdKey, mapId)
            bundle.putString(mapImageKey, mapImage)
            bundle.putString(mapNameKey, mapName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_offline_map

    private var mapName: String? = null
    private var mapImage: String? = null
    private var mapId: String? = null

    /**
     * If arguments is null, all three fields stay null. A null mapId becomes id 0 on map click and
     * is passed unchanged to loadMarkers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mapId = it.getString(mapIdKey)
            mapImage = it.getString(mapImageKey)
            mapName = it.getString(mapNameKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The layout is inflated here directly. TextureMapView must get onCreate with the saved
        // state before use, and the other lifecycle overrides forward their calls to it.
        val root = inflater.inflate(R.layout.fragment_offline_map, container, false)
        val mapView = root.findViewById<TextureMapView>(R.id.textureMapView)
        mapView.onCreate(savedInstanceState)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        initView()
    }



    /**
     * Both onDestroyView and onDestroy forward to the map view; view?. skips the call when the
     * fragment no longer has a view.
     */
    override fun onDestroyView() {
        view?.findViewById<TextureMapView>(R.id.textureMapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        view?.findViewById<TextureMapView>(R.id.textureMapView)?.onDestroy()
        super.onDestroy()
    }

    /**
     * getView()!! throws if the fragment has no view when it resumes or pauses.
     */
    override fun onResume() {
        super.onResume()
        getView()!!.findViewById<TextureMapView>(R.id.textureMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        getView()!!.findViewById<TextureMapView>(R.id.textureMapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<TextureMapView>(R.id.textureMapView)?.onSaveInstanceState(outState)
    }

    /**
     * Assigned in initListener; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var aMap: AMap
    /**
     * Fetches the map, places the camera and the default overlay, hides map text once the map has
     * loaded, then turns off zoom buttons and all gestures so the map cannot be moved. Taps still
     * reach the click listener set in initView.
     */
    override fun initListener() {
        val mapView = getView()!!.findViewById<TextureMapView>(R.id.textureMapView)
        aMap = mapView.getMap()
        resetCamera()
        aMap.setOnMapLoadedListener {
            aMap.showMapText(false)
        }
        val uiSettings = aMap.uiSettings!!
        uiSettings.zoomPosition = 1
        uiSettings.isZoomControlsEnabled = false
        uiSettings.setAllGesturesEnabled(false)
    }

    /**
     * Moves the camera at once, without animation, to a fixed centre at zoom 3 with tilt 0 and
     * bearing 0, then adds the fallback overlay.
     */
    private fun resetCamera() {
        val center = LatLng(34.262324, 102.946609)
        val cameraUpdateFactory = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                center,
                3.0f, 0.0f, 0.0f
            )
        )
        aMap.moveCamera(cameraUpdateFactory)
        addDefaultOverlay()
    }

    /**
     * Every tap builds the same InfoBean from the arguments. mapId "12" gives id 12 and null gives
     * 0, but a non-numeric string makes toInt throw NumberFormatException.
     */
    override fun initView() {
        aMap.setOnMapClickListener {
            val map = GetMapResult.InfoBean()
            map.id = mapId?.toInt() ?: 0
            map.map_name = mapName
            map.map_img = mapImage
            map.map_type = 2
            val intent = Intent(activity, OfflineMapActivity::class.java)
            intent.putExtra("map", map)
            startActivity(intent)
        }
    }

    /**
     * Data loads only when LazyFragment calls lazyLoad, not during view setup.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        loadMapData()
    }

    /**
     * Holds the options of the image overlay from loadMapImage; the fallback overlay is not stored
     * here.
     */
    private var overlay: GroundOverlayOptions? = null
    /**
     * Stretches map_fail from (-60.99, 5.26) to (79.54, 174.89). It is never removed: loadMapImage
     * adds a second overlay over a box that lies inside this one.
     */
    private fun addDefaultOverlay() {
        val options = GroundOverlayOptions()
        val southwest = LatLng(-60.991872, 5.261332)
        val northeast = LatLng(79.537586, 174.890238)
        options.positionFromBounds(LatLngBounds(southwest, northeast))
            .image(BitmapDescriptorFactory.fromResource(R.mipmap.map_fail))
        aMap.addGroundOverlay(options)
    }

    /**
     * The marker request does not wait for the image, so the two can finish in either order.
     */
    private fun loadMapData() {
        loadMapImage()
        presenter.loadMarkers(mapId)
    }

    /**
     * A null or empty mapImage skips the fetch, leaving only the fallback overlay. The builder
     * calls configure one request object before into starts the load.
     */
    private fun loadMapImage() {
        val url = mapImage
        if (!TextUtils.isEmpty(url)) {
            val request: DrawableTypeRequest<String> = Glide.with(this).load(url)
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            request.dontAnimate()
            request.into(object : SimpleTarget<GlideDrawable>() {

                override fun onResourceReady(
                    resource: GlideDrawable?,
                    glideAnimation: GlideAnimation<in GlideDrawable>,
                ) {
                    // A null resource adds nothing. Otherwise the drawable becomes a bitmap and is
                    // placed over the fixed box (16.95, 63.88) to (50.28, 140.87), and mapType is
                    // set after the overlay is added.
                    if (resource != null) {
                        ProgressInterceptor.removeListener(url)
                        val options = GroundOverlayOptions()
                        val southwest = LatLng(16.951454, 63.879784)
                        val northeast = LatLng(50.275118, 140.871971)
                        options.positionFromBounds(
                            LatLngBounds(
                                southwest,
                                northeast
                            )
                        )
                        overlay = options.image(
                            BitmapDescriptorFactory.fromBitmap(
                                BitmapUtils.drawableToBitmap(resource)))
                        aMap.addGroundOverlay(overlay)
                        // normal map type
                        aMap.mapType = 1
                    }
                }
            })
        }
    }


    /**
     * Adds one marker and one text label per device, in list order; an empty list adds nothing.
     */
    private fun addDevices(device: List<MarkerListBean.InfoBean.DeviceBean>) {
        device.forEach {
            addDeviceMarker(it)
        }
    }

    override fun showMarkerDeviceList(device: ArrayList<MarkerListBean.InfoBean.DeviceBean>) {
        addDevices(device)
    }

    /**
     * Subscribers must match the strings "show_loading" and "hide_loading" exactly.
     */
    override fun showLoading() {
        EventBus.getDefault().post(MessageEvent("show_loading"))
    }

    override fun hideLoading() {
        EventBus.getDefault().post(MessageEvent("hide_loading"))
    }

    /**
     * The presenter is given this fragment as its view, and it reports back through
     * showMarkerDeviceList and the loading methods.
     */
    override fun createPresenter(): MarkerPresenter {
        return MarkerPresenter(this)
    }

    /**
     * uuid is set to the part of device_id before the first underscore: "abc_0" gives "abc", and
     * an id with no underscore is kept whole. The code from normalizeCode picks the icon branch.
     * An unmatched code sets no icon, so the marker keeps the MarkerOptions default. mode 1 picks
     * the "on" icons.
     */
    private fun addDeviceMarker(device: MarkerListBean.InfoBean.DeviceBean) {
        val lat = device.lat
        val lon = device.lng
        val deviceId = device.device_id
        device.uuid = deviceId.split("_")[0]
        val deviceType = DeviceCodeUtils.normalizeCode(deviceId)
        val mode = device.isonline
        val latLng = LatLng(lat.toDouble(), lon.toDouble())
        val options = MarkerOptions().position(latLng).title("");
        when (deviceType) {
            "0001" -> {
                // All icons are decoded from resources and scaled to 60 by 60 before being set on
                // the options.
                val originalBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fixed_toggle)
                val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
            }

            "0002" -> {
                if (mode == 1) {
                    val originalBitmap =
                        BitmapFactory.decodeResource(resources, R.mipmap.mobile_toggle)
                    val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                    options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                } else {
                    val originalBitmap =
                        BitmapFactory.decodeResource(resources, R.mipmap.mobile_toggle_off)
                    val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                    options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                }
            }

            "0003" -> {
                // Takes the second underscore-separated part of device_id: "X_0" splits to ["X",
                // "0"] and picks the group icons. Trailing empty parts are dropped, so "X_" leaves
                // one element and [1] throws IndexOutOfBoundsException.
                if ("0" == deviceId.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]) {
                    if (mode == 1) {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.group_toggle)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    } else {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.group_toggle_off)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    }
                } else {
                    // config_type 2 hands icon choice to applyIcon; any other value uses the
                    // fixed_one pair, chosen by mode.
                    if (device.config_type == 2) {
                        applyIcon(device, mode, options)
                    } else if (mode == 1) {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.fixed_one)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    } else {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.fixed_one_off)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    }
                }
            }

            "0004" -> {
                // Code "0004" always takes its icon from applyIcon, with no check of device_id
                // parts.
                applyIcon(device, mode, options)
            }

            "0006" -> {
                // Same rule as the "0003" branch: a second part equal to "0" picks group icons,
                // otherwise config_type and mode decide.
                if ("0" == deviceId.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]) {
                    if (mode == 1) {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.group_toggle)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    } else {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.group_toggle_off)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    }
                } else {
                    if (device.config_type == 2) {
                        applyIcon(device, mode, options)
                    } else if (mode == 1) {
                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.fixed_one)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    } else {

                        val originalBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.fixed_one_off)
                        val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))

                    }
                }
            }

            else -> {
            }
        }
        // Every device reaches here whatever its code, so each gets a marker even when no icon was
        // chosen.
        addMarker(device, latLng, options)
    }

    /**
     * Stores the device as the marker's object so that marker listeners can read it back. A
     * separate text at the same position, font size 24 and zIndex 1, shows device_name.
     */
    private fun addMarker(
        device: MarkerListBean.InfoBean.DeviceBean,
        latLng: LatLng,
        options: MarkerOptions,
    ) {
        val marker = aMap.addMarker(options)
        marker.`object` = device
        val options2 = TextOptions().position(latLng)
            .fontSize(24)
            .text(device.device_name)
            .zIndex(1f)
        aMap.addText(options2)
    }

    /**
     * With small set, SensorIconMapper supplies a pair of resource ids, indexed by mode. If it
     * returns null, no icon is set and the marker keeps the default. Without small, the fixed_two
     * pair is used.
     */
    private fun applyIcon(
        device: MarkerListBean.InfoBean.DeviceBean,
        mode: Int,
        options: MarkerOptions,
    ) {
        val small = device.small
        if (small != null) {
            val iconResources = SensorIconMapper.getIconResIds(small)
            if (iconResources != null) {
                if (mode == 1) {
                    val originalBitmap =
                        BitmapFactory.decodeResource(resources, iconResources[1]) // on
                    val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                    options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                } else {
                    val originalBitmap =
                        BitmapFactory.decodeResource(resources, iconResources[0]) // off
                    val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                    options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                }
            }
        } else {
            if (mode == 1) {
                val originalBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fixed_two)
                val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
            } else {
                val originalBitmap = BitmapFactory.decodeResource(resources, R.mipmap.fixed_two_off)
                val scaledBitmap = CommonUtils.scaleBitmap(originalBitmap, 60, 60, true)
                options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
            }
        }
    }
}
