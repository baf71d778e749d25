/*
 * Shows a map picture, downloaded from the map's image URL, as a ground overlay on an AMap view.
 * It draws a marker and a text label for each device the presenter returns, and lets the user
 * filter, inspect, place and delete those devices. onCreate runs in a fixed order: initViews (map
 * handle, loading dialog, default camera and backdrop, spinner and checkbox state), then
 * onLayoutReady (reads the "map" extra, asks MapMarkerPresenter for markers, starts the image
 * download), then onDataReady (map, marker and button listeners). The presenter answers through
 * MarkerView2 callbacks such as showMarkerDevices and refreshMarkers. markerSorts is the shared
 * list that the type spinner, both checkboxes and the preference restores all walk, and mMarker is
 * the one marker the info panel and its buttons act on.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.PersistableBundle
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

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
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Text
import com.amap.api.maps.model.TextOptions
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.presenter.MapMarkerPresenter
import com.ixmevex.intelligence.view.MarkerView2
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MarkerSort
import com.ixmevex.intelligence.entity.MixSetting
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.helper.ProgressInterceptor
import com.ixmevex.intelligence.helper.ProgressListener
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.BitmapUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.SensorIconMapper
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.utils.StatusBar
import com.ixmevex.intelligence.widget.AddMarkerDialog
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.BottomDialog
import com.ixmevex.intelligence.widget.NumberProgressBar

import entity.DeviceBean

/**
 * 离线地图：叠加底图 + 按类型筛选 Marker + 放置/移除设备.
 */
class OfflineMapActivity : MvpActivity<MapMarkerPresenter>(), MarkerView2, View.OnClickListener {

    /**
     * Assigned in initViews from the TextureMapView. Every other method that touches the map needs
     * initViews to have run first.
     */
    private lateinit var mMap: AMap
    /**
     * Set in onLayoutReady from the intent extra "map". onDestroy reads it too, so the activity
     * relies on onLayoutReady having completed.
     */
    private lateinit var map: GetMapResult.InfoBean
    /**
     * Last device list the presenter delivered. submitDevice scans it to refuse a device whose
     * composed id already exists; while it is null or empty that duplicate check is skipped.
     */
    private var devices: ArrayList<MarkerListBean.InfoBean.DeviceBean>? = null
    /**
     * Non-null only after the downloaded map image has been added. Map taps before that, or
     * outside its bounds, do nothing.
     */
    private var overlayOptions: GroundOverlayOptions? = null
    /**
     * Last point tapped on the map. It is written before the fast-click check, and
     * showRenameDialog sends it to presenter.addAddress.
     */
    private var selectedLatLng: LatLng? = null
    /**
     * True while a marker is selected. The next map tap then only closes that marker's info window
     * instead of opening the action dialog.
     */
    private var markerSelected = false
    /**
     * mSelectDevice, firstSource and secondSource hold the picks made in the add dialogs and feed
     * submitDevice. refreshMarkers clears all three.
     */
    private var mSelectDevice: DeviceBean.InfoBean? = null
    /**
     * The marker clicked last. onMarkerClick shrinks its icon back before enlarging the new one,
     * and btn_prw and btn_delete act on it.
     */
    private var mMarker: Marker? = null
    private var firstSource: SourceBean? = null
    private var secondSource: SourceBean? = null
    /**
     * onWindowFocusChanged picks the status-bar style from this flag.
     */
    private var keepScreenOn = false

    /**
     * Spinner labels: all types, computer devices, phone devices, digital matrix, sensor, camera,
     * smart gateway. Each label's index is the case number handled in setupFilters'
     * onItemSelected.
     */
    private val typeNames =
            arrayOf("全部类型", "电脑设备", "手机设备", "数字矩阵", "传感器", "摄像头", "智慧网关")
    /**
     * One entry per device marker, pairing the marker with its text label and device name.
     * addDeviceMarkers empties it before a new list is drawn.
     */
    private val markerSorts = ArrayList<MarkerSort>()
    /**
     * Lets showMarker find the label that belongs to a marker so both can be hidden together.
     */
    private val markerTextMap = HashMap<Marker, Text>()

    /**
     * Uses mMap, so it must follow initViews. The presenter receives the map info before
     * loadMarkers is called, and the image download then starts alongside the marker request. When
     * map_name is empty the title view keeps whatever text it already has.
     */
    override fun onLayoutReady() {
        mMap.uiSettings.zoomPosition = 1
        // The launching intent must carry a GetMapResult.InfoBean under "map". A missing extra
        // fails on this assignment because the property is non-null.
        map = intent.getParcelableExtra<GetMapResult.InfoBean>("map")
        presenter.setMapInfo(map)
        presenter.loadMarkers()
        loadMapImage()
        val title = map.map_name
        if (!TextUtils.isEmpty(title)) {
            findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = title
        }
    }

    /**
     * Shows an alert whose button dismisses it and then closes the whole activity.
     */
    override fun focusMarkers() {
        DialogUtils.showAlertDialog(
                this,
                getString(2131689764),
                getString(2131689672),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    finish()
                })
    }

    override fun showLoading() {
        loadingDialog.dismiss()
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        loadingDialog.show()
    }

    /**
     * Forgets the device and source picks from the add dialogs, so the next placement starts
     * without the previous choices.
     */
    override fun refreshMarkers() {
        mSelectDevice = null
        firstSource = null
        secondSource = null
    }

    /**
     * Recreates the type spinner adapter, then applies the saved icon and label preferences to
     * both checkboxes and to any markers already in markerSorts.
     */
    override fun clearMarkers() {
        setupTypeSpinner()
        restoreIconVisibility()
        restoreTextVisibility()
    }

    /**
     * Hides the given marker and its label rather than removing them, drops the selection and
     * closes the info panel. The alert uses DismissListener, so it only closes itself. The marker
     * stays in markerSorts, so a later filter or checkbox change sets its visibility again.
     */
    override fun showMarker(marker: Marker?) {
        DialogUtils.showAlertDialog(
                this,
                getString(2131689764),
                getString(2131689672),
                DismissListener)
        if (marker != null) {
            marker.isVisible = false
            mMarker = null
            markerTextMap[marker]?.isVisible = false
        }
        findViewById<RelativeLayout>(R.id.rl_msg).visibility = View.GONE
    }

    /**
     * Keeps the list for the duplicate check in submitDevice and draws it. A null list is stored
     * but draws nothing and leaves existing markers as they are.
     */
    override fun showMarkerDevices(devices: ArrayList<MarkerListBean.InfoBean.DeviceBean>?) {
        this.devices = devices
        this.devices?.let { addDeviceMarkers(it) }
    }

    /**
     * Empties markerSorts before drawing, so filters and checkboxes then only reach markers from
     * this list. Markers already on the map are not removed here.
     */
    private fun addDeviceMarkers(list: List<MarkerListBean.InfoBean.DeviceBean>) {
        markerSorts.clear()
        for (bean in list) {
            showMarkerDevice(bean)
        }
    }

    /**
     * Builds one marker from a device entry. device_id is underscore-separated: the device uuid
     * comes first and source ids follow, the same way submitDevice composes keys (for example
     * "A1_0_0" for the device itself, "A1_5_0" for source 5). The icon depends on the normalized
     * code, on whether the second part is "0", on config_type and on isonline, where only 1 counts
     * as online. Every entry, whatever its code, ends in addMarkerToMap.
     */
    override fun showMarkerDevice(bean: MarkerListBean.InfoBean.DeviceBean) {
        val lat = bean.lat
        val lng = bean.lng
        val uuid = bean.device_id
        // Stores the part before the first underscore as uuid; for "A1_5_0" that is "A1".
        // setupFilters and showMarkerInfo later take the code from this field.
        bean.uuid = uuid.split("_")[0]
        // The code here comes from the full device_id, while setupFilters and showMarkerInfo
        // normalize bean.uuid instead.
        val code = DeviceCodeUtils.normalizeCode(uuid)
        val online = bean.isonline
        val latLng = LatLng(lat.toDouble(), lng.toDouble())
        val markerOptions = MarkerOptions().position(latLng).title("")
        // Codes not listed below reach addMarkerToMap without any icon set on the options.
        when (code) {
            "0001" ->
                    if (online == 1) {
                        // Every device icon is decoded from resources and scaled to 60 by 60.
                        // onMarkerClick restores device markers to this same size when they lose
                        // selection.
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231062),
                                                60,
                                                60,
                                                true)))
                    } else {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231063),
                                                60,
                                                60,
                                                true)))
                    }
            "0002" ->
                    if (online == 1) {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231058),
                                                60,
                                                60,
                                                true)))
                    } else {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231059),
                                                60,
                                                60,
                                                true)))
                    }
            "0003" -> {
                // A second part of "0" marks the device entry itself rather than one of its
                // sources. parts[1] requires device_id to contain at least one underscore.
                val parts = bean.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if ("0" == parts[1]) {
                    if (online == 1) {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231060),
                                                60,
                                                60,
                                                true)))
                    } else {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231061),
                                                60,
                                                60,
                                                true)))
                    }
                } else {
                    // Source entries with config_type 2 get their icon from setSmallIcon instead
                    // of the fixed pair below.
                    if (bean.config_type == 2) {
                        setSmallIcon(bean, online, markerOptions)
                    } else {
                        if (online == 1) {
                            markerOptions.icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                            CommonUtils.scaleBitmap(
                                                    BitmapFactory.decodeResource(
                                                            resources,
                                                            2131231054),
                                                    60,
                                                    60,
                                                    true)))
                        } else {
                            markerOptions.icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                            CommonUtils.scaleBitmap(
                                                    BitmapFactory.decodeResource(
                                                            resources,
                                                            2131231055),
                                                    60,
                                                    60,
                                                    true)))
                        }
                    }
                }
            }
            "0004" -> {
                // Code "0004" always goes through setSmallIcon, whatever its config_type.
                setSmallIcon(bean, online, markerOptions)
            }
            "0006" -> {
                // Same rules as "0003": a second part of "0" gets the first icon pair, config_type
                // 2 goes to setSmallIcon, and anything else gets the second pair.
                val parts = bean.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if ("0" == parts[1]) {
                    if (online == 1) {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231060),
                                                60,
                                                60,
                                                true)))
                    } else {
                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.scaleBitmap(
                                                BitmapFactory.decodeResource(
                                                        resources,
                                                        2131231061),
                                                60,
                                                60,
                                                true)))
                    }
                } else {
                    if (bean.config_type == 2) {
                        setSmallIcon(bean, online, markerOptions)
                    } else {
                        if (online == 1) {
                            markerOptions.icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                            CommonUtils.scaleBitmap(
                                                    BitmapFactory.decodeResource(
                                                            resources,
                                                            2131231054),
                                                    60,
                                                    60,
                                                    true)))
                        } else {
                            markerOptions.icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                            CommonUtils.scaleBitmap(
                                                    BitmapFactory.decodeResource(
                                                            resources,
                                                            2131231055),
                                                    60,
                                                    60,
                                                    true)))
                        }
                    }
                }
            }
            else -> {}
        }
        addMarkerToMap(bean, latLng, markerOptions)
    }

    /**
     * Chooses the icon for entries drawn as sensors. When small is set, SensorIconMapper maps it
     * to an array whose index 1 is used online and index 0 offline. If the mapper returns null, no
     * icon is set. When small is null, a fixed online/offline pair is used. online is compared to
     * 1 only.
     */
    private fun setSmallIcon(
            bean: MarkerListBean.InfoBean.DeviceBean,
            online: Int,
            options: MarkerOptions
    ) {
        val small = bean.small
        if (small != null) {
            val icons = SensorIconMapper.getIconResIds(small)
            if (icons != null) {
                if (online == 1) {
                    options.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                    CommonUtils.scaleBitmap(
                                            BitmapFactory.decodeResource(resources, icons[1]),
                                            60,
                                            60,
                                            true)))
                } else {
                    options.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                    CommonUtils.scaleBitmap(
                                            BitmapFactory.decodeResource(resources, icons[0]),
                                            60,
                                            60,
                                            true)))
                }
            }
        } else {
            if (online == 1) {
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(
                                                resources, 2131231077),
                                        60,
                                        60,
                                        true)))
            } else {
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(
                                CommonUtils.scaleBitmap(
                                        BitmapFactory.decodeResource(
                                                resources, 2131231072),
                                        60,
                                        60,
                                        true)))
            }
        }
    }

    /**
     * Attaches the entry as the marker's object. onMarkerClick, the filters and btn_prw use that
     * object to tell device markers apart and to read their data. The label sits at the same point
     * with font size 24 and zIndex 1. It is registered in both markerSorts and markerTextMap so
     * that later visibility changes can reach it.
     */
    private fun addMarkerToMap(
            bean: MarkerListBean.InfoBean.DeviceBean,
            latLng: LatLng,
            options: MarkerOptions
    ) {
        val marker = mMap.addMarker(options)
        marker.`object` = bean
        val textOptions =
                TextOptions()
                        .position(latLng)
                        .fontSize(24)
                        .text(bean.device_name)
                        .zIndex(1f)
        val text = mMap.addText(textOptions)
        val sort = MarkerSort(marker, 1, text, bean.device_name)
        markerSorts.add(sort)
        markerTextMap[marker] = text
    }

    /**
     * Does nothing without a network connection, and shows no message in that case. Otherwise it
     * shows the loading dialog and leaves the removal to presenter.deleteMarker.
     */
    private fun deleteMarker(marker: Marker) {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            val dialog = loadingDialog
            dialog.setTitle(getString(2131689673))
            dialog.show()
            presenter.deleteMarker(marker)
        }
    }

    override fun createPresenter(): MapMarkerPresenter = MapMarkerPresenter(this, this)

    /**
     * Places the camera at a fixed center with zoom 3 and no tilt or bearing, then adds the fixed
     * backdrop overlay.
     */
    private fun moveCameraToDefault() {
        val latLng = LatLng(34.262324, 102.946609)
        val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 3f, 0f, 0f))
        mMap.moveCamera(update)
        addGroundOverlay2()
    }

    /**
     * Wires the type spinner and the two checkboxes to markerSorts. Each spinner position sets
     * visibility per entry from the device code and the checkbox states. Markers whose object is
     * not a device bean keep their current visibility. The checkbox listeners walk every entry and
     * ignore the spinner, so toggling a box can show markers the current type filter had hidden.
     */
    private fun setupFilters() {
        findViewById<Spinner>(R.id.sp_type)
                .onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // Position 0 shows every entry, with icons following cb_icon and labels
                        // following cb_msg.
                        when (position) {
                            0 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        marker.isVisible =
                                                findViewById<CheckBox>(R.id.cb_icon).isChecked
                                        val text = sort.text
                                        text.isVisible = findViewById<CheckBox>(R.id.cb_msg).isChecked
                                    }
                                }
                            }
                            // Position 1 keeps only code "0002". Every other entry is hidden
                            // regardless of the checkboxes.
                            1 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        val text = sort.text
                                        val obj = marker.`object`
                                        if (obj is MarkerListBean.InfoBean.DeviceBean) {
                                            val code = DeviceCodeUtils.normalizeCode(obj.uuid)
                                            marker.isVisible =
                                                    if ("0002" == code)
                                                            findViewById<CheckBox>(R.id.cb_icon)
                                                                    .isChecked
                                                    else false
                                            text.isVisible =
                                                    if ("0002" == code)
                                                            findViewById<CheckBox>(R.id.cb_msg)
                                                                    .isChecked
                                                    else false
                                        }
                                    }
                                }
                            }
                            // Position 2 keeps only code "0001".
                            2 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        val text = sort.text
                                        val obj = marker.`object`
                                        if (obj is MarkerListBean.InfoBean.DeviceBean) {
                                            val code = DeviceCodeUtils.normalizeCode(obj.uuid)
                                            marker.isVisible =
                                                    if ("0001" == code)
                                                            findViewById<CheckBox>(R.id.cb_icon)
                                                                    .isChecked
                                                    else false
                                            text.isVisible =
                                                    if ("0001" == code)
                                                            findViewById<CheckBox>(R.id.cb_msg)
                                                                    .isChecked
                                                    else false
                                        }
                                    }
                                }
                            }
                            // Position 3 keeps "0003" entries whose second id part is "0", meaning
                            // the device entries themselves. "0003" source entries and all other
                            // codes are hidden.
                            3 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        val text = sort.text
                                        val obj = marker.`object`
                                        if (obj is MarkerListBean.InfoBean.DeviceBean) {
                                            val code = DeviceCodeUtils.normalizeCode(obj.uuid)
                                            if ("0003" == code) {
                                                val parts = obj.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                marker.isVisible =
                                                        if ("0" == parts[1])
                                                                findViewById<CheckBox>(R.id.cb_icon)
                                                                        .isChecked
                                                        else false
                                                val parts2 =
                                                        obj.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                text.isVisible =
                                                        if ("0" == parts2[1])
                                                                findViewById<CheckBox>(R.id.cb_msg)
                                                                        .isChecked
                                                        else false
                                            } else {
                                                marker.isVisible = false
                                                text.isVisible = false
                                            }
                                        }
                                    }
                                }
                            }
                            // Position 4: an entry with config_type 2 shows its icon even when
                            // cb_icon is unchecked, while a "0004" entry follows cb_icon. Labels
                            // of both follow cb_msg. For example, with cb_icon cleared, a "0003"
                            // entry of config_type 2 still shows its icon.
                            4 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        val text = sort.text
                                        val obj = marker.`object`
                                        if (obj is MarkerListBean.InfoBean.DeviceBean) {
                                            val code = DeviceCodeUtils.normalizeCode(obj.uuid)
                                            marker.isVisible =
                                                    ("0004" == code &&
                                                            findViewById<CheckBox>(R.id.cb_icon)
                                                                    .isChecked) ||
                                                            obj.config_type == 2
                                            text.isVisible =
                                                    if ("0004" == code || obj.config_type == 2)
                                                            findViewById<CheckBox>(R.id.cb_msg)
                                                                    .isChecked
                                                    else false
                                        }
                                    }
                                }
                            }
                            // Position 5 keeps "0003" and "0006" source entries (second part not
                            // "0") whose config_type is not 2. The same test applies to icon and
                            // label.
                            5 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        val text = sort.text
                                        val obj = marker.`object`
                                        if (obj is MarkerListBean.InfoBean.DeviceBean) {
                                            val code = DeviceCodeUtils.normalizeCode(obj.uuid)
                                            if ("0003" == code || "0006" == code) {
                                                val parts1 = obj.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                marker.isVisible =
                                                        if ("0" != parts1[1])
                                                                findViewById<CheckBox>(R.id.cb_icon)
                                                                        .isChecked &&
                                                                        obj.config_type != 2
                                                        else false
                                                val parts2 =
                                                        obj.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                text.isVisible =
                                                        if ("0" != parts2[1])
                                                                findViewById<CheckBox>(R.id.cb_msg)
                                                                        .isChecked &&
                                                                        obj.config_type != 2
                                                        else false
                                            } else {
                                                marker.isVisible = false
                                                text.isVisible = false
                                            }
                                        }
                                    }
                                }
                            }
                            // Position 6 keeps code "0006" with config_type other than 2. Unlike
                            // positions 3 and 5, the second id part is not checked, so both the
                            // gateway entry and its sources pass.
                            6 -> {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val marker = sort.marker
                                        val text = sort.text
                                        val obj = marker.`object`
                                        if (obj is MarkerListBean.InfoBean.DeviceBean) {
                                            val code = DeviceCodeUtils.normalizeCode(obj.uuid)
                                            marker.isVisible =
                                                    if ("0006" == code)
                                                            findViewById<CheckBox>(R.id.cb_icon)
                                                                    .isChecked &&
                                                                    obj.config_type != 2
                                                    else false
                                            text.isVisible =
                                                    if ("0006" == code)
                                                            findViewById<CheckBox>(R.id.cb_msg)
                                                                    .isChecked &&
                                                                    obj.config_type != 2
                                                    else false
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
        // An icon needs both the box checked and non-empty label text, so an entry whose label
        // text is empty stays hidden.
        findViewById<CheckBox>(R.id.cb_icon)
                .setOnCheckedChangeListener(
                        object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val text = sort.text
                                        val content = text.text
                                        sort.marker.isVisible = !TextUtils.isEmpty(content) && isChecked
                                    }
                                }
                            }
                        })
        // A label is shown only if its marker is visible at that moment. The outcome therefore
        // depends on the icon visibility at the time this box is toggled.
        findViewById<CheckBox>(R.id.cb_msg)
                .setOnCheckedChangeListener(
                        object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                if (markerSorts.size != 0) {
                                    for (sort in markerSorts) {
                                        val text = sort.text
                                        val marker = sort.marker
                                        text.isVisible = if (isChecked) marker.isVisible else false
                                    }
                                }
                            }
                        })
    }

    /**
     * Adds a bundled resource image as a ground overlay over fixed bounds. It is called from
     * initViews, before any downloaded image exists.
     */
    private fun addGroundOverlay2() {
        val options = GroundOverlayOptions()
        val sw = LatLng(-60.991872, 5.261332)
        val ne = LatLng(79.537586, 174.890238)
        val bounds = LatLngBounds(sw, ne)
        val desc = BitmapDescriptorFactory.fromResource(2131231234)
        mMap.addGroundOverlay(options.positionFromBounds(bounds).image(desc))
    }

    /**
     * Skipped entirely when map_img is empty, so only the backdrop remains and this method never
     * hides the loading frame. Otherwise a progress listener keyed by the URL drives the progress
     * bar, and the Glide target turns the loaded drawable into a bitmap overlay.
     */
    private fun loadMapImage() {
        val url = map.map_img
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).
            load(url)
                .let {
                        it.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        it.dontAnimate()
                }
            ProgressInterceptor.addListener(
                    url,
                    object : ProgressListener {
                        override fun onProgress(progress: Int) {
                            // The progress callback posts to the UI thread before touching the
                            // bar, because view updates must run there.
                            runOnUiThread(
                                    Runnable {
                                        val bar = findViewById<NumberProgressBar>(R.id.numberProgressBar)
                                        bar.setProgress(progress)
                                    })
                        }
                    })
            val listener =
                    object : SimpleTarget<GlideDrawable>() {
                        override fun onResourceReady(
                                resource: GlideDrawable?,
                                glideAnimation: GlideAnimation<in GlideDrawable>
                        ) {
                            if (resource != null) {
                                // The listener is removed here only on success. onDestroy removes
                                // it again for the case where the image never arrived.
                                ProgressInterceptor.removeListener(url)
                                val options = GroundOverlayOptions()
                                val sw = LatLng(16.951454, 63.879784)
                                val ne = LatLng(50.275118, 140.871971)
                                // Fixed bounds: the image is stretched to fit them whatever its
                                // aspect ratio.
                                val bounds = LatLngBounds(sw, ne)
                                val bitmap = BitmapUtils.drawableToBitmap(resource)
                                val desc = BitmapDescriptorFactory.fromBitmap(bitmap)
                                val ground = options.positionFromBounds(bounds).image(desc)
                                // Storing these options is what enables map taps, since onMapClick
                                // tests points against their bounds.
                                overlayOptions = ground
                                mMap.addGroundOverlay(overlayOptions)
                                findViewById<FrameLayout>(R.id.fl_load).visibility =
                                        View.GONE
                                // —
                                mMap.mapType = AMap.MAP_TYPE_NORMAL
                            }
                        }
                    }
            // DiskCacheStrategy.SOURCE keeps the original download on disk, so reopening the same
            // map can reuse it instead of fetching it again.
            Glide.with(this).
            load(url).
            diskCacheStrategy(DiskCacheStrategy.SOURCE).
            dontAnimate().
            into(listener)
        }
    }

    /**
     * Reads "map_show_icon" (default true) into cb_icon and applies it to every marker, ignoring
     * the spinner. When called from initViews, the checkbox listener is not attached yet, because
     * setupFilters runs later in onDataReady.
     */
    private fun restoreIconVisibility() {
        val show = SpUtils.getBoolean(applicationContext, "map_show_icon", true)
        val cb = findViewById<CheckBox>(R.id.cb_icon)
        cb.isChecked = show
        if (markerSorts.size != 0) {
            for (sort in markerSorts) {
                sort.marker.isVisible = show
            }
        }
    }

    /**
     * Reads "map_show_text" (default true). When true it only rewrites each label with its stored
     * device name and leaves visibility unchanged. When false it hides every label.
     */
    private fun restoreTextVisibility() {
        val show = SpUtils.getBoolean(applicationContext, "map_show_text", true)
        val cb = findViewById<CheckBox>(R.id.cb_msg)
        cb.isChecked = show
        if (markerSorts.size != 0) {
            for (sort in markerSorts) {
                val text = sort.text
                val content = sort.content
                if (show) {
                    text.text = content
                } else {
                    text.isVisible = false
                }
            }
        }
    }

    /**
     * A fresh adapter holding typeNames, whose indexes match the cases in setupFilters.
     */
    private fun setupTypeSpinner() {
        val adapter = FilterableArrayAdapter(this, android.R.layout.simple_spinner_item, typeNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.sp_type).adapter = adapter
    }

    /**
     * Registers the map, marker and button listeners, then calls setupFilters. It runs last in
     * onCreate, so mMap and all views already exist.
     */
    override fun onDataReady() {
        mMap.setOnMapClickListener(
                object : AMap.OnMapClickListener {
                    override fun onMapClick(latLng: LatLng) {
                        selectedLatLng = latLng
                        // selectedLatLng has already been updated even when the fast-click guard
                        // swallows the tap.
                        if (ClickUtils.isFastClick()) {
                            return
                        }
                        // Only taps inside the downloaded image's bounds count. Until that image
                        // loads, overlayOptions is null and taps do nothing.
                        if (overlayOptions != null && overlayOptions!!.bounds.contains(latLng)) {
                            if (!markerSelected) {
                                val items =
                                        arrayOf(getString(2131689537), getString(2131689530))
                                DialogFactory.createDialog(14, this@OfflineMapActivity)
                                        .setData(items)
                                        .setData(getString(2131690043))
                                        .setListener(
                                                object : BaseDialog.IndexListener {
                                                    override fun onIndexSelected(index: Int) {
                                                        // Index 0 leads to the place-device flow. Any other
                                                        // index opens the rename dialog, which sends
                                                        // selectedLatLng with the entered name to
                                                        // presenter.addAddress.
                                                        if (index == 0) {
                                                            showLocationChoiceDialog(latLng)
                                                        } else {
                                                            showRenameDialog()
                                                        }
                                                    }
                                                })
                                        .show()
                            } else {
                                markerSelected = false
                                mMarker?.hideInfoWindow()
                            }
                        }
                    }
                })
        mMap.setOnMarkerClickListener(
                object : AMap.OnMarkerClickListener {
                    // Swaps the enlarged icon. The previous selection returns to 60 by 60 if it
                    // carries an object (device markers) or 100 by 100 otherwise. The new one
                    // grows to 90 by 80 or 150 by 150. Each resize starts from the marker's
                    // current icon bitmap. Returning true marks the click as handled.
                    override fun onMarkerClick(marker: Marker): Boolean {
                        if (mMarker != null) {
                            if (mMarker!!.`object` != null) {
                                val scaledBitmap =
                                        CommonUtils.scaleBitmap(mMarker!!.icons.get(0).bitmap, 60, 60, false)
                                mMarker!!.icon = BitmapDescriptorFactory.fromBitmap(scaledBitmap)
                            } else {
                                val scaledBitmap =
                                        CommonUtils.scaleBitmap(mMarker!!.icons.get(0).bitmap, 100, 100, false)
                                mMarker!!.icon = BitmapDescriptorFactory.fromBitmap(scaledBitmap)
                            }
                        }
                        mMarker = marker
                        markerSelected = true
                        val obj = marker.`object`
                        if (obj != null) {
                            val scaledBitmap =
                                    CommonUtils.scaleBitmap(mMarker!!.icons.get(0).bitmap, 90, 80, false)
                            marker.zIndex = 0f
                            mMarker!!.icon = BitmapDescriptorFactory.fromBitmap(scaledBitmap)
                            showMarkerInfo(obj)
                        } else {
                            val scaledBitmap =
                                    CommonUtils.scaleBitmap(mMarker!!.icons.get(0).bitmap, 150, 150, false)
                            mMarker!!.icon = BitmapDescriptorFactory.fromBitmap(scaledBitmap)
                            // A marker without a device object closes the info panel instead of
                            // filling it.
                            findViewById<RelativeLayout>(R.id.rl_msg).visibility = View.GONE
                        }
                        return true
                    }
                })
        setupFilters()
        findViewById<ImageView>(R.id.iv_rl_close).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<ImageView>(R.id.drawerLayout_switch).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_prw).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_delete).setOnClickListener(this)
    }

    /**
     * The fast-click guard is keyed by view id, so quick repeat taps on the same button are
     * dropped.
     */
    override fun onClick(v: View) {
        if (ClickUtils.isFastClickKey(v.id)) {
            return
        }
        when (v.id) {
            R.id.iv_rl_close -> findViewById<RelativeLayout>(R.id.rl_msg).visibility = View.GONE
            R.id.fl_back -> finish()
            R.id.fl_click -> showActionSheet()
            R.id.drawerLayout_switch -> {
                findViewById<DrawerLayout>(R.id.activity_map_show)
                    .openDrawer(Gravity.RIGHT)
            }
            R.id.btn_prw -> {
                val marker = mMarker
                if (marker != null) {
                    // Requires the selected marker's object to be a device bean. The cast throws
                    // for any other object.
                    val bean = marker.`object` as MarkerListBean.InfoBean.DeviceBean
                    // config_type 2 entries open dialog type 17 with a one-item MixSetting of type
                    // 3. Its device carries the entry's name, its device_id as flag, and identify
                    // "SENSE". Other entries go to addDeviceFromBean.
                    if (bean.config_type == 2) {
                        val device = DetecDevice()
                        device.fullname = bean.device_name
                        device.flag = bean.device_id
                        device.identify = "SENSE"
                        val list = ArrayList<DetecDevice>()
                        list.add(device)
                        val mix = MixSetting()
                        mix.type = 3
                        mix.settings = list
                        DialogFactory.createDialog(
                                17,
                                this).setData(mix).show()
                    } else {
                        addDeviceFromBean(bean)
                    }
                }
            }
            R.id.btn_delete -> {
                val marker = mMarker
                if (marker != null) {
                    // Does nothing while no marker has been selected.
                    deleteMarker(marker)
                }
            }
            else -> {}
        }
    }

    /**
     * mapView.onCreate receives the saved state before the map handle is used. initViews,
     * onLayoutReady and onDataReady then run in this order because each needs what the previous
     * one set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492926)
        // TextureMapView needs the activity lifecycle forwarded. onResume, onPause,
        // onSaveInstanceState and onDestroy below do the same.
        findViewById<TextureMapView>(R.id.mapView).onCreate(savedInstanceState)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    /**
     * Its clearMarkers call runs while markerSorts is still empty. That call fills the spinner and
     * sets both checkboxes from preferences before any listener is attached.
     */
    protected fun initViews() {
        mMap = findViewById<TextureMapView>(R.id.mapView).map
        // loadingDialog is declared outside this class. It is created here, before any later step
        // can show it.
        loadingDialog = DialogUtils.createProgressDialog(getString(2131689673), this)
        moveCameraToDefault()
        clearMarkers()
        findViewById<TextView>(R.id.btn_msg).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
        mMap.setOnMapLoadedListener(
                object : AMap.OnMapLoadedListener {
                    // Hides the base map's own text once loading finishes, so only the overlays
                    // and device labels carry text.
                    override fun onMapLoaded() {
                        mMap.showMapText(false)
                    }
                })
    }

    /**
     * Drops the progress listener for this map's URL in case the download never finished. It reads
     * map, so it assumes onLayoutReady ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!TextUtils.isEmpty(map.map_img)) {
            ProgressInterceptor.removeListener(map.map_img)
        }
        findViewById<TextureMapView>(R.id.mapView).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        findViewById<TextureMapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    /**
     * With keepScreenOn false, every focus change turns off the colored status bar. With it true,
     * gaining focus makes the bar translucent and losing focus changes nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && keepScreenOn) {
            StatusBar.translucent().setEnabled(true).build(this@OfflineMapActivity).apply()
        } else if (!keepScreenOn) {
            StatusBar.color().setEnabled(false).build(this@OfflineMapActivity).apply()
        }
    }

    /**
     * Dialog type 1 is prefilled with the current map name. Without a network only a toast appears
     * and nothing is sent.
     */
    private fun showRenameDialog() {
        val renameDialog = DialogFactory.createDialog(1, this@OfflineMapActivity)
        renameDialog.setData(map.map_name).setListener(
                object : BaseDialog.NameInputListener {
                    override fun onNameInput(name: String) {
                        if (NetworkUtils.isNetworkConnected(applicationContext)) {
                            loadingDialog.setMessage(getString(2131689550))
                            loadingDialog.show()
                            // Sends the new name, the current map name and the last tapped point.
                            presenter.addAddress(name, map.map_name, selectedLatLng)
                        } else {
                            CommonUtils.showToast(getString(2131689888))
                        }
                    }
                }).show()
    }

    /**
     * Index 0 places a device on its own, index 1 places one with sources, and any other index
     * does nothing.
     */
    private fun showLocationChoiceDialog(latLng: LatLng) {
        val items = arrayOf(getString(2131689682), getString(2131689771))
        DialogFactory.createDialog(14, this).setData(items).setData(getString(2131690130))
                .setListener(
                        object : BaseDialog.IndexListener {
                            override fun onIndexSelected(index: Int) {
                                if (index != 0) {
                                    if (index == 1) {
                                        showSourcePickDialog(latLng)
                                    }
                                } else {
                                    showAddDeviceDialog(latLng)
                                }
                            }
                        }).show()
    }

    /**
     * Device-only placement, submitted as kind 0. A null device shows a toast and keeps the dialog
     * open. A null point closes the dialog without submitting. The sources callback does nothing
     * in this flow.
     */
    private fun showAddDeviceDialog(latLng: LatLng) {
            DialogFactory.createDialog(2, this@OfflineMapActivity).setData(AddMarkerDialog.MODE_CATEGORY)
                    .setData(latLng).setListener(
                            object : BaseDialog.MapDeviceListener {
                                override fun onDevicePlaced(
                                        bean: DeviceBean.InfoBean?,
                                        point: LatLng?,
                                        dialog: Dialog
                                ) {
                                    mSelectDevice = bean
                                    if (mSelectDevice == null) {
                                        CommonUtils.showToast(getString(2131689930))
                                        return
                                    }
                                    if (point != null) {
                                        submitDevice(point, 0)
                                    }
                                    dialog.dismiss()
                                }

                                override fun onDevicePlacedWithSources(
                                        bean: DeviceBean.InfoBean?,
                                        point: LatLng?,
                                        first: SourceBean?,
                                        second: SourceBean?,
                                        dialog: Dialog
                                ) {
                                }
                            }).show()
    }

    /**
     * Placement with sources, submitted as kind 1. Only the sources callback acts. It stores all
     * three picks, requires a first source (otherwise it shows a toast and stays open), and
     * submits only when a point is given.
     */
    private fun showSourcePickDialog(latLng: LatLng) {
            DialogFactory.createDialog(2, this@OfflineMapActivity).setData(AddMarkerDialog.MODE_DEVICE)
                    .setData(latLng).setListener(
                            object : BaseDialog.MapDeviceListener {
                                override fun onDevicePlaced(
                                        bean: DeviceBean.InfoBean?,
                                        point: LatLng?,
                                        dialog: Dialog
                                ) {
                                }

                                override fun onDevicePlacedWithSources(
                                        bean: DeviceBean.InfoBean?,
                                        point: LatLng?,
                                        first: SourceBean?,
                                        second: SourceBean?,
                                        dialog: Dialog
                                ) {
                                    mSelectDevice = bean
                                    firstSource = first
                                    secondSource = second
                                    if (firstSource == null) {
                                        CommonUtils.showToast(getString(2131689701))
                                        return
                                    }
                                    if (point != null) {
                                        submitDevice(point, 1)
                                    }
                                    dialog.dismiss()
                                }
                            }).show()
    }

    /**
     * Fills the info panel for a device marker; any other object leaves the panel untouched. The
     * preview button starts hidden with its default text, and it is shown only for code "0002" and
     * for "0003"/"0006" source entries. For example, "0006" with device_id "G1_0_0" shows the
     * smart gateway type and no button. "G1_4_0" with config_type 2 shows sensor and a "view data"
     * button.
     */
    private fun showMarkerInfo(obj: Any?) {
        if (obj is MarkerListBean.InfoBean.DeviceBean) {
            val bean = obj
            val type = bean.config_type
            findViewById<RelativeLayout>(R.id.rl_msg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_prw).visibility = View.GONE
            findViewById<TextView>(R.id.btn_prw).text = "预览"
            val code = DeviceCodeUtils.normalizeCode(bean.uuid)
            // A null code skips the type line and the button, so the type text from the previously
            // shown marker stays.
            if (code != null) {
                when (code) {
                    "0002" -> {
                        findViewById<TextView>(R.id.tv_device_type).text =
                                String.format(getString(R.string.device_type2), "电脑设备")
                        findViewById<TextView>(R.id.btn_prw).visibility = View.VISIBLE
                    }
                    "0003" -> {
                        // Needs at least one underscore in device_id, as in showMarkerDevice.
                        val parts = bean.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if ("0" == parts[1]) {
                            findViewById<TextView>(R.id.tv_device_type).text =
                                    String.format(getString(R.string.device_type2), "数字矩阵")
                        } else {
                            if (type == 2) {
                                findViewById<TextView>(R.id.btn_prw).text = "查看数据"
                                findViewById<TextView>(R.id.tv_device_type).text =
                                        String.format(getString(R.string.device_type2), "传感器")
                            } else {
                                findViewById<TextView>(R.id.tv_device_type).text =
                                        String.format(getString(R.string.device_type2), "摄像头")
                            }
                            findViewById<TextView>(R.id.btn_prw).visibility = View.VISIBLE
                        }
                    }
                    "0004" -> {
                        findViewById<TextView>(R.id.tv_device_type).text =
                                String.format(getString(R.string.device_type2), "传感器")
                    }
                    "0006" -> {
                        val parts = bean.device_id.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if ("0" == parts[1]) {
                            findViewById<TextView>(R.id.tv_device_type).text =
                                    String.format(getString(R.string.device_type2), "智慧网关")
                        } else {
                            if (type == 2) {
                                findViewById<TextView>(R.id.btn_prw).text = "查看数据"
                                findViewById<TextView>(R.id.tv_device_type).text =
                                        String.format(getString(R.string.device_type2), "传感器")
                            } else {
                                findViewById<TextView>(R.id.tv_device_type).text =
                                        String.format(getString(R.string.device_type2), "摄像头")
                            }
                            findViewById<TextView>(R.id.btn_prw).visibility = View.VISIBLE
                        }
                    }
                    else -> {}
                }
            }
            findViewById<TextView>(R.id.tv_device_name).text =
                    String.format(getString(R.string.name), bean.device_name)
            // Any isonline value other than 0 reads as online here, while the icon choice treats
            // only 1 as online.
            findViewById<TextView>(R.id.tv_device_id).text =
                    "状态：" + if (bean.isonline == 0) "离线" else "在线"
        }
    }

    /**
     * Passes the device id and name to showCommonWidget, with null as the third argument and 0 as
     * the last. A null bean passes nulls for both.
     */
    fun addDeviceFromBean(bean: MarkerListBean.InfoBean.DeviceBean?) {
        showCommonWidget(bean?.device_id, bean?.device_name, null, 0)
    }

    /**
     * Rejects duplicates, then submits. The uuid prefix before the first underscore, plus the
     * source ids, forms the key compared with each device_id. Kind 0 checks "A1_0_0". Kind 1 with
     * first source 5 and no second checks "A1_5_0", and with second source 7 checks "A1_5_7". A
     * match shows a toast and stops. mSelectDevice must be set, and firstSource too when kind is
     * 1.
     */
    private fun submitDevice(location: LatLng, kind: Int) {
        val id = mSelectDevice!!.uuid.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        // A null or empty devices list skips the duplicate check entirely.
        if (devices != null && devices!!.size != 0) {
            if (kind == 0) {
                for (deviceBean in devices!!) {
                    if (("${id}_0_0") == deviceBean.device_id) {
                        CommonUtils.showToast(getString(2131690002))
                        return
                    }
                }
            } else if (secondSource == null) {
                for (deviceBean in devices!!) {
                    if (("${id}_${firstSource!!.id}_0") == deviceBean.device_id) {
                        CommonUtils.showToast(getString(2131690002))
                        return
                    }
                }
            } else {
                for (deviceBean in devices!!) {
                    if (("${id}_${firstSource!!.id}_${secondSource!!.id}") == deviceBean.device_id) {
                        CommonUtils.showToast(getString(2131690002))
                        return
                    }
                }
            }
        }
        // Without a network nothing is sent and no message is shown.
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            loadingDialog.setMessage(getString(2131689550))
            loadingDialog.show()
            // The presenter receives the second source before the first in this argument list.
            presenter.addMarker(location, kind, id, mSelectDevice, secondSource, firstSource)
        }
    }

    /**
     * Bottom sheet with two actions, the first highlighted. Position 0 asks for confirmation and
     * then, if online, has the presenter delete this map; offline it only shows a toast. Position
     * 1 just closes the sheet.
     */
    private fun showActionSheet() {
        val bottomMenu = BottomDialog(this, 2131755009)
        val actions = ArrayList<String>()
        actions.add(getString(2131689670))
        actions.add(getString(2131689711))
        bottomMenu.setFirstItemHighlighted()
        bottomMenu.setItems(actions)
        bottomMenu.setItemClickCallback(object : BottomDialog.ItemClickCallback {
            override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                when (position ) {
                    0 -> {
                            DialogUtils.showConfirmDialog(
                                    this@OfflineMapActivity,
                                    this@OfflineMapActivity.getString(2131689764),
                                    getString(2131690237),
                                    DialogInterface.OnClickListener { _, _ ->
                                        if (NetworkUtils.isNetworkConnected(applicationContext)) {
                                            loadingDialog.setMessage(getString(2131689673))
                                            loadingDialog.show()
                                            presenter.deleteMap()
                                        } else {
                                            CommonUtils.showToast(getString(2131689888))
                                        }
                                    },
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    }
                }
                // Every item click closes the sheet, whether or not it triggered an action.
                bottomMenu.dismiss()
            }
        })
        // The window is anchored to the bottom before show and widened to the full display width
        // after it.
        val window = bottomMenu.window!!
        window.setGravity(Gravity.BOTTOM)
        bottomMenu.show()
        val display = windowManager.defaultDisplay
        val wlp = bottomMenu.window!!.attributes
        wlp.width = display.width
        bottomMenu.window!!.attributes = wlp
    }

    /**
     * Stateless, so one shared instance can close whichever dialog it is attached to.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
