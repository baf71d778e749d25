/*
 * Shows the devices, stations and phone tracks of one map record on an AMap view, and lets the
 * user add, inspect, delete and filter them. The record comes from the intent extra "map". The
 * presenter loads data and calls back into showMarkerList, showMapStations, showDeviceLocation and
 * showLocation. Each callback turns its records into DeviceBean objects and calls map helpers that
 * add a marker and a text label and record both in markerSorts and the lookup maps. The
 * checkboxes, the type spinner and a repeating timer then change visibility by walking
 * markerSorts. Map clicks lead to reverse geocoding, and regeoAction and selectedLatLng must be
 * set before each lookup.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.Text
import com.amap.api.maps.model.TextOptions
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.Animation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import android.os.CountDownTimer
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.LocationMsg
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MapStation
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MarkerSort
import com.ixmevex.intelligence.entity.MixSetting
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.MyTip
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.presenter.MapPresenter2
import com.ixmevex.intelligence.view.LocationView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.MonitoringStationActivity
import com.ixmevex.intelligence.utils.BitmapUtils
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.SensorIconMapper
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.utils.StatusBar
import com.ixmevex.intelligence.widget.AddMarkerDialog
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.BottomDialog
import com.ixmevex.intelligence.widget.LocationDialog
import entity.DeviceBean
import kotlinx.android.synthetic.main.activity_map.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class OnlineMapActivity : MvpActivity<MapPresenter2>(), LocationView, GeocodeSearch.OnGeocodeSearchListener, WeatherSearch.OnWeatherSearchListener, Inputtips.InputtipsListener, View.OnClickListener {

    /**
     * Every marker drawn by addMarkerToMap or showMapStations gets one MarkerSort here, pairing
     * the marker with its label and a type: 9 for stations, 1 for everything else. All visibility
     * filters walk this list, so a marker that is missing from it is never shown or hidden by the
     * checkboxes or the spinner.
     */
    private  val  markerSorts = ArrayList<MarkerSort>()

    /**
     * Holds the markers drawn from location records, keyed by that record. hidePhoneMarkersOnMap
     * uses these values to remove exactly the markers that the next location poll will draw again.
     */
    private val locationMarkers = HashMap<LocationMsg.InfoBean, Marker>()
    /**
     * Finds the marker of a device bean. refreshAvatarIcons uses it to swap phone icons, and
     * hidePhoneMarkersOnMap prunes the entries whose markers it removes.
     */
    private val deviceMarkers = HashMap<MarkerListBean.InfoBean.DeviceBean, Marker>()
    /**
     * Holds the label drawn with each marker, so highlightMarker and hidePhoneMarkersOnMap can
     * hide or remove the label together with its marker.
     */
    private val markerTexts = HashMap<Marker, Text>()
    private lateinit var map: AMap
    /**
     * Set once in onCreate from the intent extra. Being lateinit, any read before that point
     * throws.
     */
    private lateinit var mapInfo: GetMapResult.InfoBean
    /**
     * The last marker the user tapped. Its icon is enlarged while selected and scaled back on the
     * next marker tap. btn_msg, btn_prw and btn_delete all act on it.
     */
    private var selectedMarker: Marker? = null
    private var pickMode = false // Gets set to true when a marker is clicked
    /**
     * Set by onConfigurationChanged and read by onWindowFocusChanged to choose the status bar
     * style.
     */
    private var landscape = false
    /**
     * The device picked in an add dialog. addDeviceAtLocation takes its uuid for the duplicate
     * check and the request, and showSaveResult copies that uuid onto the new marker's bean.
     */
    private var selectedDevice: DeviceBean.InfoBean? = null
    private var regeoDialog: com.ixmevex.intelligence.widget.BaseDialog? = null
    private var weatherDialog: com.ixmevex.intelligence.widget.BaseDialog? = null
    private val polylineOptions = ArrayList<PolylineOptions>()
    private val polylines = ArrayList<Polyline>()
    private var regeoAction = 0 // 0 = address dialog, 1 = save address with a name, 2 = weather
    /**
     * The point that the pending reverse lookup is for. onRegeocodeSearched puts it into its
     * dialogs, and submitSelectedAddress sends it with the saved name.
     */
    private var selectedLatLng: LatLng? = null
    /**
     * Holds the beans from the last marker load plus the converted mobile entries.
     * addDeviceAtLocation checks it for duplicates and refreshAvatarIcons walks it.
     */
    private var deviceBeans = ArrayList<MarkerListBean.InfoBean.DeviceBean>()
    private var selectedSource: SourceBean? = null
    private var selectedGateway: SourceBean? = null
    /**
     * The spinner labels, loaded on first use. The position of the selected label is the filter
     * index given to filterMarkersByType.
     */
    private val types: Array<String> by lazy { resources.getStringArray(R.array.types) }
    /**
     * Ensures that moveToPoint adds the "my location" marker and label at most once for the life
     * of the activity.
     */
    private var locationShown = false
    /**
     * The phone device list from the last type 3 device load. While it is non-null,
     * refreshDeviceMarkers skips the device reload and asks for locations directly.
     */
    private var pendingDevices: List<DeviceBean.InfoBean>? = null
    private val deviceList = ArrayList<DeviceBean.InfoBean>()
    /**
     * The location polling timer, started in setupCheckBoxListeners and cancelled in onDestroy.
     */
    private var locusTimer: CountDownTimer? = null
    /**
     * Collects every station delivered so far. cb_station checks whether it is empty to decide if
     * stations still need to be requested.
     */
    private var mapStations = ArrayList<MapStation>()
    /**
     * The request code used when starting AddressActivity. onActivityResult only handles results
     * carrying this code.
     */
    private val mapRequestCode = 0x63

    /**
     * Has no body because this screen only issues reverse lookups, through regeocode.
     */
    override fun onGeocodeSearched(result: GeocodeResult, errorCode: Int) {

    }

    /**
     * Only errorCode 1000 is handled, and then result is assumed non-null; any other code closes
     * the loading dialog of a named save and says the lookup failed.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, errorCode: Int) {
        if (errorCode == 1000) {
            val regeo: RegeocodeAddress? = result!!.regeocodeAddress
            if (regeo != null) {
                val city = regeo.city
                // The meaning of regeoAction was set by whoever called regeocode: the map action
                // dialog or btn_msg.
                when (regeoAction) {
                    0 -> {
                        // The address dialog is created on first use and then reused, with fresh
                        // data set before each show.
                        if (regeoDialog == null)
                            regeoDialog = DialogFactory.createDialog(10, this)
                        // The dialog data is ordered latitude, longitude, province, city, district
                        // and formatted address.
                        regeoDialog?.setData(arrayOf(selectedLatLng?.latitude.toString() + "", selectedLatLng?.longitude.toString() + "", regeo.province, regeo.city, regeo.district, regeo.formatAddress))
                        regeoDialog?.show()
                    }
                    1 -> {
                        // Closes the loading dialog shown by map action index 3 before the name
                        // prompt opens.
                        loadingDialog.dismiss()
                        // Opens a name prompt filled with latitude, longitude and the formatted
                        // address. Entering a name saves it through submitSelectedAddress together
                        // with that address.
                        DialogFactory.createDialog(1, this).setData(LocationDialog.Location(
                            arrayOf(selectedLatLng?.latitude.toString() + "", selectedLatLng?.longitude.toString() + "", regeo.formatAddress), 0))
                            .setListener(object : com.ixmevex.intelligence.widget.BaseDialog.NameInputListener {
                                override fun onNameInput(name: String) {
                                    submitSelectedAddress(name, regeo.formatAddress)
                                }
                            })
                            .show()
                    }
                    // The city from this address becomes the query of a live weather search.
                    2 -> showAlarmDialog(city)
                }
            }
        } else {
            loadingDialog.dismiss()
            CommonUtils.showToast(getString(R.string.load_fail))
        }
    }

    /**
     * Starts an asynchronous live weather search for the city. The answer arrives in
     * onWeatherLiveSearched, which fills the weather dialog.
     */
    private fun showAlarmDialog(city: String) {
        val query = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
        val weatherSearch = WeatherSearch(this)
        weatherSearch.setOnWeatherSearchListener(this)
        weatherSearch.setQuery(query)
        weatherSearch.searchWeatherAsyn() //异步搜索
    }

    /**
     * Only a 1000 code with a non-null live result opens the dialog. Every other result is dropped
     * without a message.
     */
    override fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, errorCode: Int) {
        if (errorCode == 1000) {
            if (result != null && result.liveResult != null) {
                val liveResult = result.liveResult
                // The weather dialog is created once and reused, like the address dialog.
                if (weatherDialog == null)
                    weatherDialog = DialogFactory.createDialog(11, this)
                // The data is ordered temperature, city, weather text, today's date as yyyy-MM-dd,
                // report time, wind power, wind direction and humidity.
                weatherDialog?.setData(arrayOf(liveResult.temperature, liveResult.city, liveResult.weather, CommonUtils.formatDate(Date(), SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), liveResult.reportTime, liveResult.windPower, liveResult.windDirection, liveResult.humidity))
                weatherDialog?.show()
            }
        }
    }

    /**
     * Has no body because only live weather is requested, never forecasts.
     */
    override fun onWeatherForecastSearched(weatherLiveResult: LocalWeatherForecastResult, errorCode: Int) {

    }

    override fun createPresenter(): MapPresenter2 = MapPresenter2(this)

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Clears only the device, source and gateway chosen in the add dialogs. No marker's visibility
     * changes here.
     */
    override fun hideMarkers() {
        selectedDevice = null
        selectedSource = null
        selectedGateway = null
    }

    /**
     * Rebinds the type spinner adapter and checks cb_msg and cb_icon again.
     */
    override fun resetMap() {
        initCheckBoxes()
    }

    /**
     * The order matters. mapView.onCreate must run before mapView.map is read, and mapInfo must be
     * set before showMapTitle reads its name and onLayoutReady passes it to the presenter.
     * onDataReady comes last and installs the listeners and the polling timer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        mapView.onCreate(savedInstanceState)
        map = mapView.map
        // The cast throws if the "map" extra is missing or has another type, so this screen needs
        // the record in its start intent.
        mapInfo = intent.getParcelableExtra<Parcelable>("map") as GetMapResult.InfoBean
        showMapTitle()
        onLayoutReady()
        onDataReady()
    }

    override fun onLayoutReady() {
        val bean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        val uiSettings = map.uiSettings
        uiSettings.zoomPosition = 1//地图ZoomButton位置
        // Without a network connection, neither the default camera move nor the marker load
        // happens.
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            moveToDefaultCamera()
            // The marker load later calls showMarkerList and possibly showMapStations.
            presenter.loadMapMarkers(mapInfo)
        }
    }

    /**
     * Registers every click target and the map, marker and search listeners, then moves to the
     * record's own point when it has one.
     */
    override fun onDataReady() {
        iv_rl_close.setOnClickListener(this)
        my_location.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        drawerLayout_switch.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        btn_msg.setOnClickListener(this)
        btn_prw.setOnClickListener(this)
        btn_delete.setOnClickListener(this)
        tvStandard.setOnClickListener(this)
        tvSatellite.setOnClickListener(this)
        fl_click.setOnClickListener(this)
        map.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                // A tap on empty map opens the action dialog only while no marker is picked.
                // Otherwise the tap just ends pick mode.
                if (!pickMode) {
                    // The five entries are indexes 0 to 4 of the when below, so the array order
                    // must match those branches.
                    val arr = arrayOf(getString(R.string.add_device), getString(R.string.save_current_position), getString(R.string.save_current_position_alarm), getString(R.string.send_location_nblot), getString(R.string.display_elements_within_range))
                    DialogFactory.createDialog(14, this@OnlineMapActivity)
                        .setData(arr)
                        .setData(getString(R.string.action))
                        .setListener(object : com.ixmevex.intelligence.widget.BaseDialog.IndexListener {
                            override fun onIndexSelected(index: Int) {
                                // The point is stored before branching because onRegeocodeSearched
                                // and submitSelectedAddress read it later, not from the tap.
                                selectedLatLng = latLng
                                // Index 1 fetches the address for the address dialog (action 0),
                                // and index 2 fetches the address to get the city's weather
                                // (action 2).
                                when (index) {
                                    0 -> showAddTypeDialog(latLng)
                                    1 -> {
                                        regeoAction = 0
                                        regeocode(latLng)
                                    }
                                    2 -> {
                                        regeoAction = 2
                                        regeocode(latLng)
                                    }
                                    3 -> {
                                        // This loading dialog is dismissed by onRegeocodeSearched:
                                        // in branch 1, or when the lookup fails.
                                        loadingDialog.setTitle(getString(R.string.add_alarm))
                                        loadingDialog.show()
                                        regeoAction = 1
                                        regeocode(latLng)
                                    }
                                    // Lists the markers within a distance the user types, measured
                                    // from this point.
                                    4 -> showDistanceFilter(latLng)
                                }
                            }
                        })
                        .show()
                } else {
                    // This tap only ends pick mode and hides the info window. The enlarged icon of
                    // the marker stays until another marker is tapped.
                    pickMode = false
                    selectedMarker?.hideInfoWindow()
                }
            }
        })
        map.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            override fun onMarkerClick(marker: Marker): Boolean {

                // Before switching selection, the previous marker's first icon is scaled back
                // down. With avatars on, phones go to 80x80 and other devices to 60x60. Without
                // avatars, every device goes to 60x60.
                if (selectedMarker != null) {
                    val bean = selectedMarker!!.`object` as MarkerListBean.InfoBean.DeviceBean?
                    if (cb_head.isChecked) {
                        val map: BitmapDescriptor = selectedMarker?.icons?.get(0) as BitmapDescriptor
                        val bitmap = map.bitmap
                        selectedMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(if (bean != null) (if (bean.isPhone) CommonUtils.scaleBitmap(bitmap, 80, 80, false) else CommonUtils.scaleBitmap(bitmap, 60, 60, false)) else null))
                    } else {
                        val map: BitmapDescriptor = selectedMarker?.icons?.get(0) as BitmapDescriptor
                        selectedMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(map.bitmap, 60, 60, false)))
                    }
                }
                // pickMode is set here so that the next tap on empty map clears the selection
                // instead of opening the action dialog.
                selectedMarker = marker
                pickMode = true
                // The object is null for markers drawn without a bean, such as the "my location"
                // marker from moveToPoint. Tapping those hides the info panel.
                val bean = marker.`object` as MarkerListBean.InfoBean.DeviceBean?
                if (bean != null) {
                    val map: BitmapDescriptor = marker.icons?.get(0) as BitmapDescriptor
                    val bitmap = map.bitmap
                    val mapIcon: Bitmap
                    if (cb_head.isChecked) {
                        // Selected sizes: phones with avatars on grow to 100x100 and everything
                        // else to 90x80. For example, a 60x60 detector icon becomes 90x80 when
                        // tapped and returns to 60x60 when another marker is tapped.
                        mapIcon = if (bean.isPhone) CommonUtils.scaleBitmap(bitmap, 100, 100, false) else CommonUtils.scaleBitmap(bitmap, 90, 80, false)
                        BitmapDescriptorFactory.fromBitmap(mapIcon)
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapIcon))
                    } else {
                        mapIcon = CommonUtils.scaleBitmap(bitmap, 90, 80, false)
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapIcon))
                    // Fills and shows the bottom panel that btn_msg, btn_prw and btn_delete belong
                    // to.
                    showDeviceInfoPanel(bean)
                } else {
                    rl_msg.visibility = View.GONE
                }
                return true
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }

            // Each non-empty edit starts a new asynchronous input-tips query, and its suggestions
            // arrive in onGetInputtips.
            override fun afterTextChanged(text: Editable?) {
                if (text != null)
                    if (text.isNotEmpty()) {
                        val searchQuery = InputtipsQuery(text.toString(), null)
                        val inputTips = Inputtips(this@OnlineMapActivity, searchQuery)
                        inputTips.setInputtipsListener(this@OnlineMapActivity)
                        inputTips.requestInputtipsAsyn()
                    }
                // The clear button is shown only while the field has text.
                iv_clear.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
        })

        // A record with a latitude moves the camera there at zoom 18, replacing the default view.
        // Its longitude must then parse as a double too.
        if (mapInfo.lat != null && mapInfo.lat.isNotEmpty()) {
            val lat = mapInfo.lat.toDouble()
            val lng = mapInfo.lng.toDouble()
            moveToPoint(LatLonPoint(lat, lng), false)
        }
        // This runs after initCheckBoxes has already checked the boxes in showMapTitle, so that
        // first setup triggers no listener.
        setupCheckBoxListeners()
    }

    /**
     *  初始化各个checkbox
     */
    private fun initCheckBoxes() {
        initTypeSpinner()
        // CompoundButton calls its listener only when the state changes. Called from resetMap,
        // these lines refilter only boxes that were unchecked.
        cb_msg.isChecked = true
        cb_icon.isChecked = true
    }

    /**
     *  显示地图顶部的地图标题
     */
    protected fun showMapTitle() {
        tv_title.text = mapInfo.map_name
        // Every map opens in standard mode with the standard tab highlighted.
        switchMapType(0)
        fl_click.visibility = View.VISIBLE
        iv_write.visibility = View.VISIBLE
        // loadingDialog is created here. That must happen before onLayoutReady or any presenter
        // callback calls showLoading.
        loadingDialog = DialogUtils.createProgressDialog(getString(R.string.loading_wait), this)
        initCheckBoxes()
    }

    /**
     *  地图默认位置中心点
     */
    private fun moveToDefaultCamera() {
        // The fallback view at zoom 4 with no tilt or bearing. It stays until a record point or a
        // flagged marker moves the camera.
        val latLng = LatLng(34.262324, 108.946609)
        var position = CameraPosition(latLng, 4f, 0f, 0f)
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newCameraPosition(position)
        map.moveCamera(cameraUpdate)
    }

    private fun setupCheckBoxListeners() {
        sp_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner position is passed as is. filterMarkersByType handles positions 0 to
                // 6, and any other position changes nothing.
                filterMarkersByType(position)
            }
        }
        // When checked, station markers are shown and all other beans hidden. If no station has
        // arrived yet, the presenter is also asked to refresh. When unchecked, stations are hidden
        // and the spinner filter is applied again.
        cb_station.setOnCheckedChangeListener { view: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                // Both branches hide the device markers, but only an empty station list triggers a
                // new request, so stations are not fetched twice.
                if (mapStations.size != 0) {
                    updateMarkerVisibilityOnMap()
                } else {
                    updateMarkerVisibilityOnMap()
                    presenter.refreshMarkers()
                }
            } else {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val tag = sort.text
                    // Only entries of type 9, the station entries, are hidden here.
                    // filterMarkersByType then restores the other markers by the current spinner
                    // choice.
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean && sort.type == 9) {
                        marker.isVisible = false
                        tag.isVisible = false
                    }
                }
                filterMarkersByType(sp_type.selectedItemPosition)
            }
        }

        // A marker is shown when the box is checked and its label has text. The spinner selection
        // plays no part here, so this can show markers that the spinner had hidden.
        cb_icon.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    sort.text.apply {
                        val text2 = this.text
                        sort.marker.isVisible = !TextUtils.isEmpty(text2) && isChecked
                    }
                }
            }
        }

        // A label follows the box only where its marker is currently visible, so hidden markers
        // keep their labels hidden.
        cb_msg.setOnCheckedChangeListener { _, isChecked ->
            if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val tag = sort.text
                    val marker = sort.marker
                    tag.isVisible = isChecked && marker.isVisible
                }
            }
        }
        // Each 30000 ms tick (about 11.6 days in total for 999999999 ms) removes the track lines
        // and their markers and hides the other phone markers, then asks for a type 3 device load.
        // That load ends in showLocation, which adds the markers and lines again. locusTimer is
        // cancelled in onDestroy.
        locusTimer = object : CountDownTimer(999999999, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                // When cb_locus is unchecked, a tick does nothing, but the timer keeps running
                // until onDestroy.
                if (cb_locus.isChecked) {
                    hidePhoneMarkersOnMap()
                    presenter.loadDevice(null,3)
                }
            }

            override fun onFinish() {

            }
        }.start()
        // Checking the box loads the phone locations, through a device load the first time.
        // Unchecking it removes the tracks and location markers and hides phone markers.
        cb_locus.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                refreshDeviceMarkers()
            } else {
                hidePhoneMarkersOnMap()
            }
        }

        // Swaps phone icons between avatars and the default phone icon.
        cb_head.setOnCheckedChangeListener { buttonView, isChecked ->
            refreshAvatarIcons(isChecked)
        }
    }

    /**
     *   根据标记是否显示来更新地图上的标记和文本
     */
    private fun updateMarkerVisibilityOnMap() {
        // Shows stations by the two boxes and hides every other bean marker. For example, with
        // cb_icon checked and cb_msg unchecked, a station shows its icon without a label.
        for (sort in markerSorts) {
            val marker = sort.marker
            val tag = sort.text
            if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                val selectedTypeIndex = sort.type
                marker.isVisible = if (9 == selectedTypeIndex) {
                    cb_icon.isChecked
                } else {
                    false
                }
                tag.isVisible = if (9 == selectedTypeIndex) {
                    cb_msg.isChecked
                } else {
                    false
                }
            }
        }
    }

    /**
     *   隐藏地图上的手机标记和轨迹线
     */
    private fun hidePhoneMarkersOnMap() {
        // Removes all track lines and the markers placed from locations, which the next location
        // load draws again, then hides every marker whose uuid normalizes to "0001".
        if (polylines.size != 0) {
            for (polyline in polylines) {
                polyline.remove()
            }
        }
        polylines.clear()
        polylineOptions.clear()
        for (marker in locationMarkers.values) {
            marker.remove()
            markerTexts.remove(marker)?.remove()
        }
        // Drops the sort entries of the removed markers, so later filters never touch a marker
        // that is gone from the map.
        markerSorts.removeAll { it.marker in locationMarkers.values }
        // Removing from the values view deletes the deviceMarkers entries that point to removed
        // markers.
        deviceMarkers.values.removeAll(locationMarkers.values)
        // Cleared last because the two lines above still read its values.
        locationMarkers.clear()

        for (sort in markerSorts) {
            val marker = sort.marker
            val deviceType =
                DeviceCodeUtils.normalizeCode((marker.`object` as MarkerListBean.InfoBean.DeviceBean).uuid)
            if ("0001" == deviceType) {
                sort.marker.isVisible = false
                sort.text.isVisible = false
            }
        }
    }

    /**
     * Replaces deviceBeans with the server device list, appends the converted mobile entries, and
     * then redraws everything through setDeviceMarkers.
     */
    override fun showMarkerList(result: HttpComResult<MarkerListBean>) {
        // The cast requires the parsed list to be an ArrayList, otherwise it throws
        // ClassCastException. deviceBeans then shares that list with the response.
        deviceBeans = result.data.info.device as ArrayList<MarkerListBean.InfoBean.DeviceBean>
        val mobileBeans = result.data.info.mobile
        if (mobileBeans != null) {
            addMobileDevices(mobileBeans)
        }
        setDeviceMarkers(deviceBeans)
    }

    override fun setMarkerCount(count: Int) {
        // Only a count of 2 shows the warning, and the dialog just closes on its button.
        if (count == 2)
            DialogUtils.showAlertDialog(
                this, getString(R.string.text_warn), getString(R.string.add_new_marker),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
    }

    /**
     *   添加移动设备
     */
    private fun addMobileDevices(list: List<MarkerListBean.InfoBean.MobileBean>) {
        // Each mobile entry becomes a bean with isPhone set, so the marker-tap sizing treats it as
        // a phone.
        for (mobileBean in list) {
            val deviceBean = MarkerListBean.InfoBean.DeviceBean()
            deviceBean.device_id = mobileBean.device_id
            deviceBean.device_name = mobileBean.device_name
            val deviceId = mobileBean.device_id
            // The uuid is the text before the first underscore. For example, "A1_0_0" gives "A1",
            // and an id with no underscore is used whole.
            val splitByUnderline = deviceId.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            deviceBean.uuid = splitByUnderline[0]
            deviceBean.lat = mobileBean.lat
            deviceBean.lng = mobileBean.lng
            deviceBean.avatar = mobileBean.avatar
            deviceBean.isonline = mobileBean.isonline
            deviceBean.isPhone = true
            deviceBeans.add(deviceBean)
        }
    }

    /**
     * Appends the stations to mapStations and draws each one as a marker with a label and a type 9
     * sort entry. The beans get isStation and no uuid, which btn_prw and showDeviceInfoPanel use
     * to tell stations apart.
     */
    override fun showMapStations(info: MutableList<MapStation>) {
        mapStations.addAll(info)
        for (station in info) {
            val deviceBean = MarkerListBean.InfoBean.DeviceBean()
            deviceBean.id = station.id
            deviceBean.isalarm = station.isalarm
            deviceBean.device_name = station.name
            deviceBean.lng = station.lng
            deviceBean.lat = station.lat
            deviceBean.remark = station.remark
            deviceBean.map_id = station.map_id
            deviceBean.map_image = station.map_img
            deviceBean.map_name = station.map_name
            deviceBean.isStation = true
            // The station's lat and lng strings must parse as doubles, or NumberFormatException
            // ends the loop.
            val latLng = LatLng(deviceBean.lat.toDouble(), deviceBean.lng.toDouble())
            val markOpt = MarkerOptions().position(latLng).title("")
            // The check is contains, so any isalarm text with a "1" anywhere, such as "01", picks
            // the alarm icon.
            if (station.isalarm.contains("1")) {
                markOpt.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                    BitmapFactory.decodeResource(this.resources,
                        R.mipmap.new_station_icon_2), 60, 60, true)))
            } else {
                markOpt.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                    BitmapFactory.decodeResource(this.resources,
                        R.mipmap.new_station_icon_1),60, 60, true)))
            }
            val marker = map.addMarker(markOpt)
            marker.setObject(deviceBean)
            val targetName = deviceBean.device_name
            val textOptions = TextOptions()
            textOptions.position(latLng).fontSize(24).text(targetName).zIndex(1.0f)
            val text = map.addText(textOptions)
            val sort = MarkerSort(marker, 9, text, deviceBean.device_name)
            markerSorts.add(sort)
            markerTexts[marker] = text
        }
    }

    /**
     *   清空后重新添加设备标记
     */
    private fun setDeviceMarkers(deviceBeans: ArrayList<MarkerListBean.InfoBean.DeviceBean>) {
        // Empties markerSorts, including any station entries, and then adds one marker per bean
        // through addDeviceMarker.
        markerSorts.clear()
        for (deviceBean in deviceBeans) {
            addDeviceMarker(deviceBean, null)
        }
    }

    /**
     * Sets the bean's uuid to the id prefix and then picks an icon from the normalized device
     * code, the online flag, the middle id segment and config_type. A null or unmatched code
     * leaves the options without an icon before the marker is added.
     */
    private fun addDeviceMarker(
        deviceBean: MarkerListBean.InfoBean.DeviceBean,
        locationInfoBean: LocationMsg.InfoBean?
    ) {
        val lat = deviceBean.lat
        val lng = deviceBean.lng
        val deviceId = deviceBean.device_id
        // A plain split, so index 0 exists even when the id has no underscore.
        val splitByUnderline = deviceId.split("_")
        deviceBean.uuid = splitByUnderline[0]
        // The code here is taken from the full device_id, while the filters and the info panel
        // take it from uuid.
        val deviceType = DeviceCodeUtils.normalizeCode(deviceId)
        val isOnline = deviceBean.isonline
        val latLng = LatLng(lat.toDouble(), lng.toDouble())
        val markOpt = MarkerOptions().position(latLng).title("")
        if (deviceType != null) {
            when (deviceType) {
                "0001" -> {
                    markOpt.icon(
                        BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                            BitmapFactory.decodeResource(this.resources,
                                R.mipmap.new_phone_icon), 60, 60, true)))
                }
                "0002" -> {
                    // Only isonline 1 counts as online. Any other value gets the offline icon.
                    if (isOnline == 1) {
                        markOpt.icon(
                            BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                BitmapFactory.decodeResource(this.resources,
                                    R.mipmap.new_computer_icon_1), 60, 60, true)))
                    } else {
                        markOpt.icon(
                            BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                BitmapFactory.decodeResource(this.resources,
                                    R.mipmap.new_computer_icon_2), 60, 60, true)))
                    }
                }
                "0003" -> {
                    // The middle segment decides the icon: "0" gives the sensor and chart icon
                    // pair, anything else the detector icons, or setStationIcon when config_type
                    // is 2. For example, "X_0_0" gives "0" and "X_3_0" gives "3". An id with fewer
                    // than two segments throws here.
                    val split = deviceBean.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (split[1] == "0") {
                        if (isOnline == 1) {
                            markOpt.icon(
                                BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(this.resources,
                                        R.mipmap.new_sensor_icon_1), 60, 60, true)))
                        } else {
                            markOpt.icon(
                                BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(this.resources,
                                        R.mipmap.new_chart_icon_2), 60, 60, true)))
                        }
                    } else {
                        if (deviceBean.config_type == 2) {
                            setStationIcon(deviceBean, isOnline, markOpt)
                        } else {
                            if (isOnline == 1) {
                                markOpt.icon(
                                    BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(this.resources,
                                            R.mipmap.new_detect_icon_1), 60, 60, true)))
                            } else {
                                markOpt.icon(
                                    BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(this.resources,
                                            R.mipmap.new_detect_icon_2), 60, 60, true)))
                            }
                        }
                    }
                }
                "0004" -> {
                    // Code "0004" always takes its icon from setStationIcon.
                    setStationIcon(deviceBean, isOnline, markOpt)
                }
                "0006" -> {
                    // Code "0006" picks its icon by the same segment and config_type rules as
                    // "0003".
                    val split = deviceBean.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (split[1] == "0") {
                        if (isOnline == 1) {
                            markOpt.icon(
                                BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(this.resources,
                                        R.mipmap.new_sensor_icon_1), 60, 60, true)))
                        } else {
                            markOpt.icon(
                                BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(this.resources,
                                        R.mipmap.new_chart_icon_2), 60, 60, true)))
                        }
                    } else {
                        if (deviceBean.config_type == 2) {
                            setStationIcon(deviceBean, isOnline, markOpt)
                        } else {
                            if (isOnline == 1) {
                                markOpt.icon(
                                    BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(this.resources,
                                            R.mipmap.new_detect_icon_1), 60, 60, true)))
                            } else {
                                markOpt.icon(
                                    BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(this.resources,
                                            R.mipmap.new_detect_icon_2), 60,60, true)))
                            }
                        }
                    }
                }
            }
        }

        addMarkerToMap(deviceBean, latLng, markOpt, locationInfoBean)
    }

    /**
     * When getSmall is present, SensorIconMapper supplies a pair of icons: index 1 when online,
     * index 0 otherwise. If the mapper returns null, no icon is set. Without getSmall, the
     * collector icons are used.
     */
    private  fun setStationIcon(deviceBean:MarkerListBean.InfoBean.DeviceBean,isOnline:Int,markOpt:MarkerOptions){
        val s = deviceBean.getSmall()
        if (s != null){
            val iconResIds = SensorIconMapper.getIconResIds(s)
            if (iconResIds != null) {
                if( isOnline == 1){
                    markOpt.icon(
                        BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                            BitmapFactory.decodeResource(this.resources, iconResIds[1]), 60, 60, true)))
                }else{
                    markOpt.icon(
                        BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                            BitmapFactory.decodeResource(this.resources, iconResIds[0]), 60, 60, true)))
                }
            }
        }else{
            if( isOnline == 1){
                markOpt.icon(
                    BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                        BitmapFactory.decodeResource(this.resources, R.mipmap.collector_online),60, 60, true)))
            }else{
                markOpt.icon(
                    BitmapDescriptorFactory.fromBitmap(CommonUtils.scaleBitmap(
                        BitmapFactory.decodeResource(this.resources, R.mipmap.collector_nobringing),60, 60, true)))
            }
        }
    }

    /**
     * Draws the marker and a label at the same point, attaches the bean as the marker object for
     * taps, filters and the panel, and records it in markerSorts, deviceMarkers, markerTexts and,
     * for location records, locationMarkers.
     */
    private fun addMarkerToMap(
        deviceBean: MarkerListBean.InfoBean.DeviceBean,
        latLng: LatLng,
        markOpt: MarkerOptions,
        locationInfoBean: LocationMsg.InfoBean?
    ) {
        val marker = map.addMarker(markOpt)
        marker.setObject(deviceBean)
        val targetName = deviceBean.device_name
        val textOptions = TextOptions()
        // zIndex 1 keeps the label drawn above the marker.
        textOptions.position(latLng).fontSize(24).text(targetName).zIndex(1.0f)
        val text = map.addText(textOptions)
        // Type 1 marks an entry as a non-station, so only station entries carry 9.
        val sort = MarkerSort(marker, 1, text, deviceBean.device_name)
        markerSorts.add(sort)
        if (locationInfoBean != null) {
            locationMarkers[locationInfoBean] = marker //手机当前位置
        }
        deviceMarkers[deviceBean] = marker //设备信息
        markerTexts[marker] = text
        // This runs after every single add. With a "flag" extra, each later add searches again,
        // restarts the blinking and moves the camera again.
        focusFlaggedMarker()
    }

    // 让 intent 中 flag 指定的设备标记闪烁，并把地图移到该处
    private fun focusFlaggedMarker() {
        // The extra holds the device_id of the marker to highlight. Without it, nothing happens.
        val flag = intent.getStringExtra("flag")
        if (flag == null) {
            return
        } else {
            for (sort in markerSorts) {
                val marker = sort.marker
                val `object` = marker.`object`
                if (`object` != null && `object` is MarkerListBean.InfoBean.DeviceBean) {
                    if (flag == `object`.device_id) {
                        // The listener captures isAppearing and flips it at each animation end.
                        // Fade-out (500 ms), then fade-in (500 ms), repeats, so the marker blinks
                        // once per second until onDestroy clears its animation.
                        var isAppearing = false //当前是否在播放淡入动画
                        val disappearAnimation = AlphaAnimation(1F, 0F)
                        disappearAnimation.setDuration(500)
                        val appearAnimation = AlphaAnimation(0F, 1F)
                        appearAnimation.setDuration(500)
                        marker.setAnimation(disappearAnimation)
                        marker.startAnimation()
                        marker.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart() {

                            }

                            override fun onAnimationEnd() {
                                // 淡出与淡入交替进行，使标记闪烁
                                isAppearing = !isAppearing
                                marker.setAnimation(if (isAppearing) appearAnimation else disappearAnimation)
                                marker.startAnimation()
                            }
                        })

                        val lat = `object`.lat.toDouble()
                        val lng = `object`.lng.toDouble()
                        moveToPoint(LatLonPoint(lat, lng), false)
                        // Returns at the first match, so each call makes at most one marker blink
                        // and moves the camera once.
                        return
                    }
                }
            }
        }
    }

    /**
     * For each location record, draws the whole track and then adds a marker at its last point,
     * named after the device owner and marked online. Avatar icons are then applied again.
     */
    override fun showLocation(result: HttpComResult<LocationMsg>?) {
        for (info in result!!.data.info) {
            val talkingDeviceName = info.name
            val locationBeanList = info.location
            drawTrack(locationBeanList)
            // The last entry is taken as the current position. An empty location list throws
            // IndexOutOfBoundsException here.
            val locationBean = locationBeanList[locationBeanList.size - 1]
            val deviceBean = MarkerListBean.InfoBean.DeviceBean()
            // The id is built as uuid_0_0. For example, uuid "U9" gives "U9_0_0", and
            // addDeviceMarker then takes "U9" back as the uuid.
            deviceBean.device_id = info.uuid + "_${"0"}_${"0"}"
            deviceBean.lng = locationBean.lng
            deviceBean.lat = locationBean.lat
            deviceBean.uuid = info.uuid
            deviceBean.device_name = "${talkingDeviceName}的移动设备"
            deviceBean.isonline = 1
            // Passing the record makes addMarkerToMap store this marker in locationMarkers, so the
            // next poll removes it.
            addDeviceMarker(deviceBean, info)
            // This walks deviceBeans, not the bean created just above.
            refreshAvatarIcons((cb_head.isChecked))
        }
    }


    /**
     *  轮询获取设备位置数据
     */
    override fun showDeviceLocation(result: HttpComResult<DeviceBean>, type: Int) {
        // The same list object is cleared on every call, whatever the type.
        deviceList.clear()
        if (result.isStatus) {
            val resultInfo = result.data.info
            for (info in resultInfo) {
                val uuid = DeviceCodeUtils.normalizeCode(info.uuid)
                // Type 3 keeps only the entries whose normalized uuid is "0001", and other types
                // keep only the rest. For example, entries coded 0001 and 0002 give [0001] for
                // type 3 and [0002] for type 1.
                if ("0001" != uuid) {
                    if (type != 3) {
                        deviceList.add(info)
                    }
                    continue
                }
                if (type == 3)
                    deviceList.add(info)
            }
        }
        // Only a type 3 load goes on to request locations, which end in showLocation.
        if (type == 3) {
            // pendingDevices now refers to deviceList itself, so the next showDeviceLocation call
            // changes its contents.
            pendingDevices = deviceList
            presenter.loadLocation(deviceList)
        }
    }

    /**
     *   刷新设备位置
     */
    private fun refreshDeviceMarkers() {
        // The first call requests the phone device list. Later calls reuse it and only refresh
        // locations.
        val devices = pendingDevices
        if (devices == null) {
            presenter.loadDevice(null,3)
        } else {
            presenter.loadLocation(devices)
        }
    }


    /**
     * Runs after the presenter has saved a new marker, and draws it right away with the returned
     * id and the tapped point.
     */
    override fun showSaveResult(
        result: HttpComResult<Void>,
        finalDeviceId: String,
        name: String,
        latLng: LatLng
    ) {
        CommonUtils.showToast(getString(R.string.save_success))
        val deviceBean = MarkerListBean.InfoBean.DeviceBean()
        deviceBean.device_id = finalDeviceId
        deviceBean.device_name = name
        // The uuid comes from the device picked in the add dialog, not from finalDeviceId.
        deviceBean.uuid = selectedDevice?.uuid
        deviceBean.lat = "" + latLng.latitude.toString()
        deviceBean.lng = "" + latLng.longitude.toString()
        addDeviceMarker(deviceBean, null)
    }

    /**
     * Hides the given marker and its label, clears the selection and closes the info panel. A null
     * marker only closes the panel.
     */
    override fun highlightMarker(marker: Marker?) {
        if (marker != null) {
            marker.isVisible = false
            selectedMarker = null
            val text = markerTexts[marker]
            text?.isVisible = false
        }
        rl_msg.visibility = View.GONE
    }

    /**
     * Moves the camera at once to zoom 18 with 30 degrees of tilt. Only the my-location button
     * passes isCenter true, which adds the "my location" marker the first time.
     */
    override fun moveToPoint(latLonPoint: LatLonPoint, isCenter: Boolean) {
        val latLng = LatLng(latLonPoint.latitude, latLonPoint.longitude)
        var position = CameraPosition(latLng, 18f, 30f, 0f)
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newCameraPosition(position)
        map.moveCamera(cameraUpdate)
        if (!locationShown && isCenter) {
            val markOpt = MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        CommonUtils.scaleBitmap(
                            BitmapFactory.decodeResource(this.resources,
                                R.mipmap.new_phone_icon),60, 60, true))

                ).position(latLng)
            val targetName = "我的位置"
            val textOptions =
                TextOptions().position(latLng).fontSize(24).text(targetName).zIndex(1.0f)
            // This marker has no bean attached, so tapping it only hides the info panel.
            map.addMarker(markOpt)
            map.addText(textOptions)
            locationShown = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            mapRequestCode -> {
                if (data != null) { //选择地址后显示该地址
                    // Any non-null data with this request code moves the camera to the returned
                    // record's point. resultCode is not checked.
                    val map = data.getParcelableExtra<GetMapResult.InfoBean>("map")
                    moveToPoint(
                        LatLonPoint(map.lat.toDouble(), map.lng.toDouble()),
                        false
                    )
                }
            }
        }
    }

    override fun onClick(v: View) {

        // Repeated taps on the same view id within ClickUtils' interval are ignored.
        if (ClickUtils.isFastClickKey(v.id)) return
        when (v.id) {
            R.id.iv_rl_close -> rl_msg.visibility = View.GONE
            R.id.fl_back -> finish()
            R.id.my_location -> {
                // A stored fix younger than 300000 ms (5 minutes) is reused. Otherwise a new fix
                // is requested. For example, a fix stored 10 minutes ago gives 600000 ms, which is
                // over the limit, so startLocation runs. With no stored time, the default "0"
                // always exceeds the limit.
                val time = SpUtils.getString(CommonUtils.getAppContext(),"locationTime","0")
                val loctionTime = time.toLong()
                com.orhanobut.logger.Logger.d((System.currentTimeMillis() - loctionTime).toString())
                val t = System.currentTimeMillis()
                if ((t-loctionTime) <= 300000){
                    // Stored coordinates fall back to "0" as well, and they are parsed as doubles.
                    var latitude = SpUtils.getString(CommonUtils.getAppContext(),"latitude","0")
                    val lat = latitude.toDouble()
                    var longitude = SpUtils.getString(CommonUtils.getAppContext(),"longitude","0")
                    val lng = longitude.toDouble()
                    moveToPoint(LatLonPoint(lat,lng),true)
                }else{
                    presenter.startLocation()
                }
            }
            R.id.drawerLayout_switch -> activity_map.openDrawer(Gravity.RIGHT)
            R.id.btn_delete -> {
                // Deleting needs a selected marker. With none, the tap does nothing.
                val marker = selectedMarker
                if (marker != null) {
                    queryMarker(marker)
                }
            }
            R.id.btn_msg -> {
                if (selectedMarker != null) {
                    // Looks up the address of the selected marker's stored coordinates. Action 0
                    // shows the address dialog.
                    regeoAction = 0
                    val device =
                        selectedMarker!!.`object` as MarkerListBean.InfoBean.DeviceBean
                    selectedLatLng = LatLng(device.lat.toDouble(), device.lng.toDouble())
                    regeocode(selectedLatLng!!)
                }
            }
            R.id.btn_prw -> {


                // Checked in order: stations open MonitoringStationActivity, offline devices stop
                // with a toast, config_type 2 opens the settings dialog with one entry, and
                // everything else opens the device screen.
                if (selectedMarker != null) {
                    val device = selectedMarker!!.`object` as MarkerListBean.InfoBean.DeviceBean
                    if (device.isStation) {
                        // Rebuilds the station from the fields that showMapStations copied onto
                        // the bean, with map_type fixed at 2.
                        val mapStationFromList = MonitoringStations()
                        mapStationFromList.id = device.id
                        mapStationFromList.name = device.device_name
                        mapStationFromList.lng = device.lng
                        mapStationFromList.lat = device.lat
                        mapStationFromList.map_type = 2
                        mapStationFromList.map_name = device.map_name
                        mapStationFromList.map_img = device.map_image
                        mapStationFromList.map_id = device.map_id
                        val intent =
                            Intent(this@OnlineMapActivity, MonitoringStationActivity::class.java)
                        intent.putExtra("bean", mapStationFromList)
                        startActivity(intent)
                        return
                    }
                    // Only isonline 0 blocks the preview. Any other value goes on.
                    if (device.isonline == 0) {
                        CommonUtils.showToast(getString(R.string.device_offline))
                        return
                    }
                    if (device.config_type == 2) {
                        val deviceSetting = DetecDevice()
                        deviceSetting.fullname = device.device_name
                        deviceSetting.flag = device.device_id
                        deviceSetting.identify = "SENSE"
                        val settings = ArrayList<DetecDevice>()
                        settings.add(deviceSetting)
                        val mixSetting = MixSetting()
                        mixSetting.type = 3
                        mixSetting.settings = settings
                        DialogFactory.createDialog(17, this@OnlineMapActivity)
                            .setData(mixSetting)
                            .show()
                    } else {
                        openDevice(device)
                    }
                }
            }
            R.id.iv_clear -> et_search.text.clear()
            R.id.fl_click -> showAddDialog()
            R.id.tvStandard -> switchMapType(0)
            R.id.tvSatellite -> switchMapType(1)
        }
    }

    /**
     * Opens a bottom sheet with one entry. That entry starts AddressActivity with type 1, and the
     * result returns through onActivityResult under mapRequestCode.
     */
    private fun showAddDialog() {
        val dialog = BottomDialog(this, R.style.Theme_Dialog_Bottom)
        val items = ArrayList<String>()
        items.add(getString(R.string.add_device_address))
        dialog.setItems(items)

        dialog.setItemClickCallback(object : BottomDialog.ItemClickCallback {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                when (position) {
                    0 -> startActivityForResult(
                        Intent(this@OnlineMapActivity, AddressActivity::class.java).putExtra(
                            "type",
                            1
                        ), mapRequestCode
                    )
                }
                dialog.dismiss()
            }

        })
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()
        // The width is set to the full display width after show().
        val display = windowManager.defaultDisplay
        val params = dialog.window?.attributes ?: throw NullPointerException()
        params.width = display.width
        dialog.window!!.attributes = params
    }

    /**
     *   地址查询
     */
    private fun regeocode(latLng: LatLng) {
        // Each lookup uses a new GeocodeSearch with a 200 radius around the point in AMap
        // coordinates. The answer goes to onRegeocodeSearched, so callers must set regeoAction and
        // selectedLatLng first.
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(this)
        geocodeSearch.getFromLocationAsyn(
            RegeocodeQuery(
                LatLonPoint(latLng.latitude, latLng.longitude),
                200f,
                GeocodeSearch.AMAP
            )
        )
    }

    /**
     *  显示范围内的元素
     */
    private fun showDistanceFilter(latLng: LatLng) {
        // The dialog returns a distance. Every marker whose straight-line distance from the tapped
        // point is at most that value is collected, and the distance is written onto its bean. For
        // example, with "500", a marker 320 away is kept with distance 320, and one 800 away is
        // skipped.
        val dialog = DialogFactory.createDialog(5, this)
        dialog.setListener(object : BaseDialog.DeviceMarkerListener {
            override fun onMarkerText(distance: String?) {
                KeyboardUtils.hideKeyboard(this@OnlineMapActivity)
                val markers = ArrayList<Marker>()
                for (sort in markerSorts) {
                    // The cast holds because both marker-adding paths attach a DeviceBean.
                    val bean = sort.marker.`object` as MarkerListBean.InfoBean.DeviceBean
                    val lat = java.lang.Double.valueOf(bean.lat)!!
                    val lng = java.lang.Double.valueOf(bean.lng)!!
                    val point = LatLng(lat, lng)
                    val lineDistance = AMapUtils.calculateLineDistance(latLng, point)
                    // The typed distance must parse as a float, or the callback throws.
                    if (lineDistance <= java.lang.Float.valueOf(distance)) {
                        bean.distance = lineDistance
                        markers.add(sort.marker)
                    }
                }
                dialog.setData(markers)
            }

            // Choosing a listed device closes the dialog and opens that device's screen.
            override fun onDeviceClick(bean: MarkerListBean.InfoBean.DeviceBean?) {
                dialog.dismiss()
                openDevice(bean)
            }
        })
        dialog.show()
    }

    /**
     * 选择添加设备或输入源
     * @param latLng 地图上点击的位置
     */
    private fun showAddTypeDialog(latLng: LatLng) {
        // Index 0 adds a device and index 1 adds an input source, each through its own dialog.
        val arr =  arrayOf("设备","输入源")
        DialogFactory.createDialog(14, this@OnlineMapActivity)
            .setData(arr)
            .setData("选择添加类型")
            .setListener(object : com.ixmevex.intelligence.widget.BaseDialog.IndexListener {
                override fun onIndexSelected(index: Int) {
                    when (index) {
                        0 -> showAddDeviceDialog(latLng)
                        1 -> showAddSourceDialog(latLng)
                    }
                }
            })
            .show()
    }


    /**
     * 显示添加马克弹窗
     */
    private fun showAddDeviceDialog(latLng: LatLng) {
        // In category mode only onDevicePlaced is handled. Without a picked unit, a toast appears
        // and the dialog stays open.
        DialogFactory.createDialog(2, this)
            .setData(AddMarkerDialog.MODE_CATEGORY)
            .setData(latLng)
            .setListener(object : com.ixmevex.intelligence.widget.BaseDialog.MapDeviceListener {
                override fun onDevicePlaced(
                    unit: DeviceBean.InfoBean?,
                    latLng: LatLng?,
                    dialog: Dialog
                ) {
                    selectedDevice = unit
                    if (selectedDevice == null) {
                        CommonUtils.showToast(getString(R.string.choose_device))
                    } else {
                        addDeviceAtLocation(latLng, 0)
                        dialog.dismiss()
                    }
                }

                override fun onDevicePlacedWithSources(
                    unit: DeviceBean.InfoBean?, latLng: LatLng?,
                    source: SourceBean?, gw: SourceBean?, dialog: Dialog?
                ) {

                }
            })
            .show()
    }

    /**
     *  显示添加输入源弹窗
     */
    private fun showAddSourceDialog(latLng: LatLng) {
        // In device mode a source is required and the gateway may be null. With no source, a toast
        // appears and the dialog stays open.
        DialogFactory.createDialog(2, this)
            .setData(AddMarkerDialog.MODE_DEVICE)
            .setData(latLng)
            .setListener(object : BaseDialog.MapDeviceListener {
                override fun onDevicePlacedWithSources(
                    unit: DeviceBean.InfoBean?, latLng: LatLng?,
                    source: SourceBean?, gw: SourceBean?, dialog: Dialog
                ) {
                    selectedDevice = unit
                    selectedSource = source
                    selectedGateway = gw
                    if (selectedSource == null) {
                        CommonUtils.showToast(getString(R.string.choose_source))
                        return
                    }
                    addDeviceAtLocation(latLng, 1)
                    dialog.dismiss()
                }

                override fun onDevicePlaced(
                    unit: DeviceBean.InfoBean?,
                    latLng: LatLng?,
                    dialog: Dialog
                ) {

                }
            })
            .show()
    }

    /**
     * 当点击确定按钮时，添加设备到指定位置
     * @param position 地图上的经纬度坐标
     * @param type 0 为设备，1 为输入源
     */

    private fun addDeviceAtLocation(position: LatLng?, type: Int) {
        //从选中的设备ID中获取uuid，并检查uuid是否已存在
        val uuid = selectedDevice!!.uuid.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        // Builds the device_id that the new marker would get and rejects it if it is already in
        // deviceBeans. Devices use uuid_0_0. Sources use uuid_<source segment 1>_0, or with a
        // gateway uuid_<source segment 1>_<gateway segment 2>. For example, uuid "D7", source
        // "D7_2_0" and gateway "G_1_5" give "D7_2_5". An empty deviceBeans skips the check.
        if (deviceBeans.size != 0) {
            if (type == 0) {
                for (bean in deviceBeans) {
                    if (uuid + "_0_0" == bean.device_id) {
                        CommonUtils.showToast(getString(R.string.device_exist_map))
                        return
                    }
                }
            } else {
                if (selectedGateway == null) {
                    for (bean in deviceBeans) {
                        if (uuid + "_" + (selectedSource?.id
                                ?: throw NullPointerException()).split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "_" + "0" == bean.device_id) {
                            CommonUtils.showToast(getString(R.string.device_exist_map))
                            return
                        }
                    }
                } else {
                    for (bean in deviceBeans) {
                        if (uuid + "_" + (selectedSource?.id
                                ?: throw NullPointerException()).split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "_" + (selectedGateway?.id
                                ?: throw NullPointerException()).split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2] == bean.device_id) {
                            CommonUtils.showToast(getString(R.string.device_exist_map))
                            return
                        }
                    }
                }
            }
        }
        //若有网络连接，则添加标记
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            loadingDialog.setMessage(getString(R.string.loading_wait))
            loadingDialog.show()
            // The selections are passed as they stand. A successful save comes back through
            // showSaveResult.
            presenter.addMarker(
                position,
                type,
                uuid,
                mapInfo,
                selectedDevice,
                selectedSource,
                selectedGateway
            )
        }

    }

    /**
     * Shows the loading dialog and asks the presenter to delete the given marker from this map
     * record.
     */
    private fun queryMarker(marker: Marker) {
        loadingDialog.setTitle(getString(R.string.searching_marker))
        loadingDialog.show()
        presenter.deleteMarker(marker, mapInfo)
    }

    /**
     * Null or empty tips, and every error code, are ignored. Otherwise a new adapter and item
     * listener replace the old ones on each answer.
     */
    override fun onGetInputtips(list: List<Tip>?, errorCode: Int) {
        if (list != null)
            if (list.isNotEmpty()) {
                val mMyTips = ArrayList<MyTip>()

                for (tip in list) {
                    val myTip = MyTip()
                    myTip.name = tip.name
                    myTip.setPostion(tip.point)
                    mMyTips.add(myTip)
                }

                val adapter = FilterableArrayAdapter<MyTip>(this, R.layout.widget_drop_down_item, mMyTips)

                et_search.setAdapter(adapter)
                adapter.notifyDataSetChanged()

                et_search.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        KeyboardUtils.hideKeyboard(this@OnlineMapActivity)
                        val myTip = mMyTips[position]
                        val point = myTip.point
                        if (point != null) {
                            // A tip without a point is skipped, and the camera only moves when one
                            // is present.
                            moveToPoint(point, false)
                        }
                    }

                })
            }
    }


    override fun onResume() {
        super.onResume()
        // MapView needs every activity lifecycle call forwarded, just like onCreate, onPause,
        // onDestroy and onSaveInstanceState do.
        mapView.onResume()

    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Clearing the animations ends the endless blink loop started by focusFlaggedMarker.
        for (sort in markerSorts) {
            sort.marker.setAnimation(null)
        }
        presenter.stopLocation()
        // Cancelling the timer stops ticks from calling the presenter after the screen is gone.
        locusTimer?.cancel()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map's saved state goes into the same bundle that onCreate passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState)

    }

    /**
     *  地图的横竖屏设置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // onWindowFocusChanged is called directly to restyle the status bar for the new
        // orientation.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false
            onWindowFocusChanged(false)
        } else if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true
            onWindowFocusChanged(true)
        }
        super.onConfigurationChanged(newConfig)
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Landscape with focus makes the status bar translucent, and portrait restores a colored
        // bar. Landscape without focus changes nothing.
        if (hasFocus && landscape) {
            StatusBar.translucent().setEnabled(true).build(this).apply() //全透
        } else if (!landscape) {
            StatusBar.color().setEnabled(false).build(this).apply() //状态栏颜色
        }
    }

    /**
     *  初始化设备类型下拉框
     */
    private fun initTypeSpinner() {
        // The adapter rows are the types array, so spinner positions match the filter indexes.
        val adapter = FilterableArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item, types
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_type.adapter = adapter
    }

    private fun switchMapType(mapType: Int) {
        when (mapType) {
            // Tab 0 selects AMap's normal map type and tab 1 the satellite type. Any other index
            // changes only the tab highlight.
            0 -> map.mapType = 1
            1 -> map.mapType = 2
        }
        tvStandard.isSelected = mapType == 0
        tvSatellite.isSelected = mapType == 1
    }

    /**
     *  地图标记，ICON过滤
     */
    private fun filterMarkersByType(filterType: Int) {
        // Each spinner index shows one device group under the cb_icon and cb_msg boxes and hides
        // the rest. With no markers, nothing happens.
        when (filterType) {
            0 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    // Index 0 shows every non-station marker and hides the stations.
                    marker.isVisible = if (sort.type == 9) false else cb_icon.isChecked
                    val tag = sort.text
                    tag.isVisible = if (sort.type == 9) false else cb_msg.isChecked
                }
            }
            1 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val deviceIcon = sort.text
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                        val uuid =
                            DeviceCodeUtils.normalizeCode((marker.`object` as MarkerListBean.InfoBean.DeviceBean).uuid)
                        // Index 1 keeps only beans whose normalized uuid is "0002".
                        marker.isVisible = if ("0002" == uuid) {
                            cb_icon.isChecked
                        } else {
                            false
                        }
                        deviceIcon.isVisible = if ("0002" == uuid) {
                            cb_msg.isChecked
                        } else {
                            false
                        }
                    }
                }
            }
            2 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val deviceIcon = sort.text
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                        val uuid =
                            DeviceCodeUtils.normalizeCode((marker.`object` as MarkerListBean.InfoBean.DeviceBean).uuid)
                        // Index 2 keeps only beans whose normalized uuid is "0001".
                        marker.isVisible = if ("0001" == uuid) {
                            cb_icon.isChecked
                        } else {
                            false
                        }
                        deviceIcon.isVisible = if ("0001" == uuid) {
                            cb_msg.isChecked
                        } else {
                            false
                        }
                    }
                }
            }
            3 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val deviceIcon = sort.text
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                        val result = (marker.`object` as MarkerListBean.InfoBean.DeviceBean)
                        val uuid = DeviceCodeUtils.normalizeCode(result.uuid)
                        if ("0003" == uuid) {
                            val deviceId = result.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Index 3 keeps "0003" beans whose middle device_id segment is "0".
                            // For example, "X_0_0" stays and "X_2_0" is hidden.
                            marker.isVisible = if ("0" == deviceId[1]) {
                                cb_icon.isChecked
                            } else {
                                false
                            }
                            deviceIcon.isVisible = if ("0" == deviceId[1]) {
                                cb_msg.isChecked
                            } else {
                                false
                            }
                        } else {
                            marker.isVisible = false
                            deviceIcon.isVisible = false
                        }
                    }
                }
            }
            4 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val deviceIcon = sort.text
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                        val result = (marker.`object` as MarkerListBean.InfoBean.DeviceBean)
                        val uuid = DeviceCodeUtils.normalizeCode(result.uuid)
                        // Index 4 shows "0004" beans by cb_icon, and it shows every config_type 2
                        // bean whatever its code and whatever cb_icon says. Their labels follow
                        // cb_msg.
                        marker.isVisible = ("0004" == uuid && cb_icon.isChecked) || result.config_type == 2
                        deviceIcon.isVisible = if ("0004" == uuid) {
                            cb_msg.isChecked
                        } else if (result.config_type == 2) {
                            cb_msg.isChecked
                        } else {
                            false
                        }
                    }
                }
            }
            5 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val deviceIcon = sort.text
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                        val result = (marker.`object` as MarkerListBean.InfoBean.DeviceBean)
                        val deviceCode = DeviceCodeUtils.normalizeCode(result.uuid)
                        if ("0003" == deviceCode) {
                            val deviceId = result.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Index 5 keeps "0003" beans whose middle segment is not "0" and whose
                            // config_type is not 2.
                            marker.isVisible = if ("0" != deviceId[1]) {
                                cb_icon.isChecked&& result.config_type != 2
                            } else {
                                false
                            }
                            deviceIcon.isVisible = if ("0" != deviceId[1]) {
                                cb_msg.isChecked && result.config_type != 2
                            } else {
                                false
                            }
                        } else {
                            marker.isVisible = false
                            deviceIcon.isVisible = false
                        }
                    }
                }
            }
            6 -> if (markerSorts.size != 0) {
                for (sort in markerSorts) {
                    val marker = sort.marker
                    val deviceIcon = sort.text
                    if (marker.`object` is MarkerListBean.InfoBean.DeviceBean) {
                        val result = (marker.`object` as MarkerListBean.InfoBean.DeviceBean)
                        val deviceCode = DeviceCodeUtils.normalizeCode(result.uuid)
                        // Index 6 keeps "0006" beans whose config_type is not 2.
                        marker.isVisible = if ("0006" == deviceCode) {
                            cb_icon.isChecked&& result.config_type != 2
                        } else {
                            false
                        }
                        deviceIcon.isVisible = if ("0006" == deviceCode) {
                            cb_msg.isChecked&& result.config_type != 2
                        } else {
                            false
                        }
                    }
                }
            }
        }
    }

    /**
     *   刷新地图上的头像图标
     */
    private fun refreshAvatarIcons(isChecked: Boolean) {
        // Only beans whose normalized uuid is "0001" and that have a marker in deviceMarkers
        // change. When checked, they get a round avatar, or the default avatar when the URL is
        // empty. When unchecked, they get the phone icon.
        if (deviceBeans.size != 0) {
            for (deviceBean in deviceBeans) {
                val deviceType = DeviceCodeUtils.normalizeCode(deviceBean.uuid)
                if ("0001" == deviceType) {
                    val marker = deviceMarkers[deviceBean]
                    if (marker != null) {
                        if (isChecked) {
                            val avatar = deviceBean.avatar
                            if (TextUtils.isEmpty(avatar)) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.roundBitmap(CommonUtils.scaleBitmap(BitmapFactory.decodeResource(this.resources, R.mipmap.default_avatar), 80, 80, false))))
                            } else {
                                Glide.with(this)
                                    .load(avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .dontAnimate()

                                // The load is tied to the application context rather than this
                                // activity, and AvatarTarget sets the icon when the image arrives.
                                Glide.with(applicationContext)
                                    .load(avatar)
                                    .override(80, 80)
                                    .into(AvatarTarget(marker))
                            }
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                    BitmapFactory.decodeResource(this.resources,
                                        R.mipmap.new_phone_icon),60, 60,true)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Glide calls back with the loaded drawable. Only GlideBitmapDrawable results change the icon,
     * which is scaled to 80x80 and rounded. Other drawable types are ignored.
     */
    class AvatarTarget(
        private val marker: Marker
    ) : SimpleTarget<GlideDrawable>(80, 80) {
        override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {

            val bitmap = (resource as? GlideBitmapDrawable)?.bitmap ?: return
            val roundBitmap = CommonUtils.scaleBitmap(bitmap, 80, 80, false)

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.roundBitmap(roundBitmap)))
        }
    }

    /**
     *  在地图下方显示所选标记的信息
     */
    private fun showDeviceInfoPanel(obj: Any?) {
        // Fills the panel for a bean and hides it for anything else. A bean without a uuid is
        // shown as a station, with alarm state, remark and an enter button but no delete button.
        if (obj is MarkerListBean.InfoBean.DeviceBean) {
            val configType = obj.config_type
            rl_msg.visibility = View.VISIBLE
            // The buttons are reset on each call because the same panel is reused for every
            // selection.
            btn_prw.visibility = View.GONE
            btn_prw.text = "预览"
            btn_delete.visibility = View.VISIBLE
            val uuid = obj.uuid
            if (uuid == null) {
                tv_device_id.text = "状态：" + if (obj.isalarm.contains("1")) "报警" else "未报警"
                tv_device_type.text = "备注:  " + obj.remark
                btn_prw.text = "进入"
                btn_delete.visibility = View.GONE
                btn_prw.visibility = View.VISIBLE
            } else {
                // The preview button appears for phones, computers, and "0003" or "0006" beans
                // with a non-"0" middle segment. config_type 2 renames it to view data.
                when (DeviceCodeUtils.normalizeCode(uuid)) {
                    "0001" -> {
                        tv_device_type.text = String.format(getString(R.string.device_type2), "手机设备")
                        btn_prw.visibility = View.VISIBLE
                    }
                    "0002" -> {
                        tv_device_type.text = String.format(getString(R.string.device_type2), "电脑设备")
                        btn_prw.visibility = View.VISIBLE
                    }
                    "0003" -> {
                        val split = obj.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if ("0" == split[1]) {
                            tv_device_type.text = String.format(getString(R.string.device_type2), "数字矩阵")
                        } else {
                            if (configType == 2) {
                                btn_prw.text = "查看数据"
                                tv_device_type.text = String.format(getString(R.string.device_type2), "传感器")
                            } else {
                                tv_device_type.text = String.format(getString(R.string.device_type2), "摄像头")
                            }
                            btn_prw.visibility = View.VISIBLE
                        }
                    }
                    "0004" -> {
                        tv_device_type.text = String.format(getString(R.string.device_type2), "传感器")
                    }
                    "0006" -> {
                        val split = obj.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if ("0" == split[1]) {
                            tv_device_type.text = String.format(getString(R.string.device_type2), "智慧网关")
                        } else {
                            if (configType == 2) {
                                btn_prw.text = "查看数据"
                                tv_device_type.text = String.format(getString(R.string.device_type2), "传感器")
                            } else {
                                tv_device_type.text = String.format(getString(R.string.device_type2), "摄像头")
                            }
                            btn_prw.visibility = View.VISIBLE
                        }
                    }
                }
                // Only isonline 0 reads as offline.
                tv_device_id.text = "状态：" + if (obj.isonline == 0) "离线" else "在线"
            }
            tv_device_name.text = String.format(getString(R.string.name), obj.device_name)
        } else {
            rl_msg.visibility = View.GONE
        }
    }

    /**
     *  跳转到设备界面
     */
    fun openDevice(device: MarkerListBean.InfoBean.DeviceBean?) {
        // Passes the device id and name, which are null when no device is given.
        showCommonWidget(device?.device_id, device?.device_name, null, 0)
    }

    /**
     * 提交选择的地址
     * @param selectedName
     * @param address
     */
    private fun submitSelectedAddress(selectedName: String, address: String) {
        // Without a network connection, only a toast appears. With one, the loading dialog shows
        // and the presenter saves the name, address and stored point.
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            loadingDialog.setMessage(getString(R.string.loading_wait))
            loadingDialog.show()
            presenter.addAddress(
                selectedName,
                address,
                mapInfo,
                selectedLatLng ?: throw NullPointerException()
            )
        } else
            CommonUtils.showToast(getString(R.string.check_network))
    }

    // 绘制轨迹线
    private fun drawTrack(list: List<LocationMsg.InfoBean.LocationBean>) {
        // Points are joined in list order. Both the options and the polyline are kept, so
        // hidePhoneMarkersOnMap can remove every drawn track.
        val trackPoints = ArrayList<LatLng>()

        for (location in list) {
            val latLng = LatLng(location.lat.toDouble(), location.lng.toDouble())
            trackPoints.add(latLng)
        }

        // Draws one red line, 6 wide, with a gradient for each location record. An empty list
        // gives a polyline with no points.
        val lineOptions = PolylineOptions().addAll(trackPoints).width(6f).color(Color.RED).useGradient(true)
        polylineOptions.add(lineOptions)
        val newPolyline = map.addPolyline(lineOptions)
        polylines.add(newPolyline)
    }

}
