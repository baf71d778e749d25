/*
 * Shows an AMap map centred on a coordinate and name passed in through the fragment's arguments,
 * then places an icon marker with a text label for each device delivered to showMarkerDeviceList.
 * newInstance packs lat, lng and name into a Bundle and onCreate reads them back; onCreateView
 * inflates the layout and starts the TextureMapView. onActivityCreated must fetch the AMap in
 * initListener before initView draws the centre marker, because both steps use mMap. lazyLoad asks
 * the presenter for markers, and each returned device gets an icon chosen by its normalized type
 * code, online flag and config fields. Loading state is posted on the default EventBus, and the
 * map view's lifecycle is forwarded from the fragment callbacks.
 */
package com.ixmevex.intelligence.map.marker

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.TextOptions
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.presenter.MarkerPresenter
import com.ixmevex.intelligence.fragment.LazyFragment
import com.ixmevex.intelligence.view.MarkerDeviceView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.SensorIconMapper
import org.greenrobot.eventbus.EventBus

class MarkerMapFragment : LazyFragment<MarkerPresenter>(), MarkerDeviceView {

    /**
     * Assigned only in initListener; every drawing method reads it, so any call before
     * onActivityCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var mMap: AMap
    private var latitude: String? = null
    private var longitude: String? = null
    private var deviceName: String? = null

    companion object {

        /**
         * These keys are shared by newInstance for writing and onCreate for reading, so both sides
         * must use the same keys.
         */
        private val latKey = "lat"
        private val lngKey = "lng"
        private val nameKey = "name"

        /**
         * Null arguments are stored as null, which later gives a 0.0 coordinate and a null label
         * text.
         */
        fun newInstance(lat: String?, lng: String?, name: String?): MarkerMapFragment {
            val fragment = MarkerMapFragment()
            val args = Bundle()
            args.putString(latKey, lat)
            args.putString(lngKey, lng)
            args.putString(nameKey, name)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each call adds markers on top of whatever is already on the map; nothing here clears earlier
     * ones.
     */
    override fun showMarkerDeviceList(device: ArrayList<MarkerListBean.InfoBean.DeviceBean>) {
        addDevices(device)
    }

    override fun showLoading() {
        // The fragment draws no loader itself; whichever subscriber receives "show_loading" on the
        // default bus is expected to display it.
        EventBus.getDefault().post(MessageEvent("show_loading"))
    }

    override fun hideLoading() {
        EventBus.getDefault().post(MessageEvent("hide_loading"))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_marker_map
    }

    /**
     * Draws only the centre marker and camera position, so it needs mMap set first.
     */
    override fun initView() {
        addCenterMarker()
    }

    /**
     * By this point onCreateView has returned, so the map view can be found; initListener must run
     * first because it sets mMap, which initView uses.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        initView()
    }

    /**
     * Runs before onCreateView; without arguments the three fields stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            latitude = it.getString(latKey)
            longitude = it.getString(lngKey)
            deviceName = it.getString(nameKey)
        }
    }

    /**
     * The fragment inflates its own layout and passes savedInstanceState to the map view's
     * onCreate, which AMap needs before the map is used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutId(), container, false)
        val mapView = rootView.findViewById<TextureMapView>(R.id.textureMapView)
        mapView.onCreate(savedInstanceState)
        return rootView
    }

    override fun onDestroyView() {
        // Destroys the map while the view still exists.
        view?.findViewById<TextureMapView>(R.id.textureMapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Fragment clears its view after onDestroyView, so here view is normally null and the ?.
        // chain skips the map.
        view?.findViewById<TextureMapView>(R.id.textureMapView)?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The !! assumes a view exists, which holds between onCreateView and onDestroyView;
        // otherwise it throws NullPointerException.
        getView()!!.findViewById<TextureMapView>(R.id.textureMapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        getView()!!.findViewById<TextureMapView>(R.id.textureMapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses ?. because state can be saved when no view is present.
        getView()?.findViewById<TextureMapView>(R.id.textureMapView)?.onSaveInstanceState(outState)
    }

    override fun initListener() {
        val mapView = view?.findViewById<TextureMapView>(R.id.textureMapView)
        // The !! throws NullPointerException if the view or its map is missing; on success every
        // later map call goes through this AMap.
        mMap = mapView?.map!!
        // 设置UI控件位置
        val uiSettings = mMap.uiSettings
        // Moves the zoom buttons to the right edge, centred vertically.
        uiSettings.zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
    }

    /**
     * After the base lazy-load step, this is where the marker request starts.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        trackPageView()
    }

    override fun createPresenter(): MarkerPresenter {
        return MarkerPresenter(this)
    }

    private fun trackPageView() {
        // The same fixed argument "7" is sent on every load.
        presenter.loadMarkers("7")
    }

    private fun addCenterMarker() {
        // 设置地图中心点（使用纬度和经度）
        val lat = latitude?.toDouble() ?: 0.0
        val lng = longitude?.toDouble() ?: 0.0
        val centerLatLng = LatLng(lat, lng)

        // CameraPosition takes target, zoom, tilt and bearing: zoom 18, tilt 30 degrees, bearing 0
        // (north up); moveCamera jumps there without animation.
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(centerLatLng, 18f, 30f, 0f)
        )
        mMap.moveCamera(cameraUpdate)

        // 添加中心标记（使用原始坐标）
        val dp60 = 60
        // The value 60 is passed to scaleBitmap as both width and height; the trailing true is
        // passed through unchanged.
        val centerMarkerOptions = MarkerOptions()
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    CommonUtils.scaleBitmap(
                        BitmapFactory.decodeResource(resources, R.drawable.ic_location_marker),
                        dp60, dp60, true
                    )
                )
            )
            .position(centerLatLng)

        // 文字坐标
        val textOptions = TextOptions()
            .position(centerLatLng)
            .fontSize(24)
            .text(deviceName)
            .zIndex(1f)

        // Unlike device markers, this marker gets no attached object, so code reading
        // Marker.object sees null for it.
        mMap.addMarker(centerMarkerOptions)
        mMap.addText(textOptions)
    }

    private fun addDevices(deviceList: List<MarkerListBean.InfoBean.DeviceBean>) {
        deviceList.forEach { element ->
            addDeviceMarker(element)
        }
    }

    private fun addDeviceMarker(element: MarkerListBean.InfoBean.DeviceBean) {
        val lat = element.lat
        val lng = element.lng
        // The uuid is the part of device_id before the first underscore, for example "A12_0" gives
        // "A12"; an id with no underscore gives the whole id. It overwrites element.uuid, and the
        // bean is later attached to the marker.
        val id = element.device_id.split("_")[0]
        element.uuid = id
        val rawDeviceId = element.device_id
        // 标准化设备类型
        val deviceTypeCode = DeviceCodeUtils.normalizeCode(rawDeviceId)
        val isOnline = element.isonline
        val dp60 = 60
        val servicePosition = LatLng(lat.toDouble(), lng.toDouble())
        val markerOptions = MarkerOptions()
            .position(servicePosition)
            .title("")

        // 按设备类型码和在线状态选择图标
        when (deviceTypeCode) {
            "0001" -> {
                // Only isonline equal to 1 counts as online; 0 or any other value takes the
                // offline icon.
                if (isOnline == 1) {
                    markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            CommonUtils.scaleBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.green_marker),
                                dp60, dp60, true
                            )
                        )
                    )
                } else {
                    markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            CommonUtils.scaleBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.gray_marker),
                                dp60, dp60, true
                            )
                        )
                    )
                }
            }
            "0002" -> {
                if (isOnline == 1) {
                    markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            CommonUtils.scaleBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.map_icon_of_gps),
                                dp60, dp60, true
                            )
                        )
                    )
                } else {
                    markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            CommonUtils.scaleBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.map_icon_disable_of_gps),
                                dp60, dp60, true
                            )
                        )
                    )
                }
            }
            "0003" -> {
                // Takes the second underscore-separated part of device_id; for "A12_0" it is "0",
                // which selects the gps2 icons. An id with no underscore makes index 1 out of
                // range and throws ArrayIndexOutOfBoundsException.
                if (element.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] == "0") {
                    if (isOnline == 1) {
                        markerOptions.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(resources, R.drawable.map_icon_of_gps2),
                                    dp60, dp60, true
                                )
                            )
                        )
                    } else {
                        markerOptions.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(resources, R.drawable.map_icon_disable_of_gps2),
                                    dp60, dp60, true
                                )
                            )
                        )
                    }
                } else {
                    // When the second part is not "0", config_type 2 hands icon choice to
                    // setMarkerIcon, and any other value uses the generic device icons.
                    if (element.config_type == 2) {
                        setMarkerIcon(element, isOnline, markerOptions)
                    } else {
                        if (isOnline == 1) {
                            markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(resources, R.drawable.map_default_device_normal),
                                        dp60, dp60, true
                                    )
                                )
                            )
                        } else {
                            markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.map_default_device_off
                                        ), dp60, dp60, true
                                    )
                                )
                            )
                        }
                    }
                }
            }
            "0004" -> {
                // Type "0004" always goes through setMarkerIcon, whatever the id suffix or
                // config_type.
                setMarkerIcon(element, isOnline, markerOptions)
            }
            "0006" -> {
                // Same rules as "0003": a "0" second part selects gps2 icons, config_type 2 goes
                // through setMarkerIcon, and everything else uses the generic icons.
                if (element.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] == "0") {
                    if (isOnline == 1) {
                        markerOptions.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(resources, R.drawable.map_icon_of_gps2),
                                    dp60, dp60, true
                                )
                            )
                        )
                    } else {
                        markerOptions.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(resources, R.drawable.map_icon_disable_of_gps2),
                                    dp60, dp60, true
                                )
                            )
                        )
                    }
                } else {
                    if (element.config_type == 2) {
                        setMarkerIcon(element, isOnline, markerOptions)
                    } else {
                        if (isOnline == 1) {
                            markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(resources, R.drawable.map_default_device_normal),
                                        dp60, dp60, true
                                    )
                                )
                            )
                        } else {
                            markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.map_default_device_off
                                        ), dp60, dp60, true
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
        // Runs for every branch, including codes that set no icon, so each device gets a marker
        // and a label.
        addMarkerWithText(element, servicePosition, markerOptions)
    }

    // 添加设备标记及名称文字
    private fun addMarkerWithText(
        element: MarkerListBean.InfoBean.DeviceBean,
        position: LatLng,
        markerOptions: MarkerOptions
    ) {
        // 添加Marker（使用原始坐标）
        val marker = mMap.addMarker(markerOptions)
        // Attaches the device bean, including its rewritten uuid, so it can be read back from the
        // Marker object.
        marker.`object` = element

        // 添加文字坐标
        val textOptions = TextOptions()
            .position(position)
            .fontSize(24)
            .text(element.device_name)
            .zIndex(1f)
        // The label sits at the marker's own position with zIndex 1; a null device_name is passed
        // through as is.
        mMap.addText(textOptions)
    }

    /**
     * Picks a sensor icon: when small is non-null, SensorIconMapper supplies a pair of resource
     * ids, index 1 for online and index 0 for offline; when small is null, the default sensor
     * icons are used.
     */
    private fun setMarkerIcon(
        element: MarkerListBean.InfoBean.DeviceBean,
        isOnline: Int,
        markerOptions: MarkerOptions
    ) {
        val dp60 = 60
        if (element.small != null) {
            val resIds = SensorIconMapper.getIconResIds(element.small)
            // A null result from the mapper leaves markerOptions with no icon set here.
            if (resIds != null) {
                if (isOnline == 1) {
                    val bitmap = CommonUtils.scaleBitmap(
                        BitmapFactory.decodeResource(resources, resIds[1]),
                        dp60, dp60, true
                    )
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                } else {
                    val bitmap = CommonUtils.scaleBitmap(
                        BitmapFactory.decodeResource(resources, resIds[0]),
                        dp60, dp60, true
                    )
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }
            }
        } else {
            if (isOnline == 1) {
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        CommonUtils.scaleBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.map_sensor_default_on),
                            dp60, dp60, true
                        )
                    )
                )
            } else {
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        CommonUtils.scaleBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.map_sensor_default_off),
                            dp60, dp60, true
                        )
                    )
                )
            }
        }
    }
}
