package com.ixmevex.intelligence.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.JsonObject
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.MonitoringStationActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.AddMapActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.AddressActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.OfflineMapActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.OnlineMapActivity
import com.ixmevex.intelligence.widget.BaseCommonWidget
import com.yuyh.library.imgsel.ImgSelActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.security.MessageDigest
import java.time.Duration

/** Issue 16: maps, the dispatch map, image maps and saved addresses. */
class MapJobsTest : AppTest() {

    // Spinner.setSelection then reports the selection after layout, with its view, as Android does.
    @Before
    fun realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun plainSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun dialogTexts() = texts(dialog()!!.window!!.decorView)

    /** The user pauses: the app's 500 ms double-tap guard (ClickUtils, on the wall clock) lets the next tap pass. */
    private fun pause() {
        forgetLastTap()
    }

    private fun tap(activity: Activity, id: Int) {
        pause()
        activity.findViewById<View>(id).performClick()
    }

    /** Taps row index of the shown single-choice dialog and confirms it. */
    private fun choose(index: Int) {
        var list: RecyclerView? = null
        waitUntil { list = dialog()?.findViewById(R.id.mRecyclerView); list?.findViewHolderForAdapterPosition(index) != null }
        list!!.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        dialog()!!.findViewById<View>(R.id.mTvChoice).performClick()
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() }

    private fun map(activity: Activity): AMap = activity.findViewById<TextureMapView>(R.id.mapView).map

    /** The labels the map shows. */
    private fun shown(map: AMap) = map.mapTexts.filter { it.isVisible }.map { it.text }

    private fun marker(map: AMap, name: String): Marker = map.mapScreenMarkers.last {
        (it.`object` as? MarkerListBean.InfoBean.DeviceBean)?.device_name == name
    }

    private fun table(name: String) = server.state().getAsJsonArray(name).map { it as JsonObject }

    private fun mapList(main: MainActivity): HomeActivity {
        main.findViewById<View>(R.id.tvMap).performClick()
        return next(HomeActivity::class.java)
    }

    /** Function tab, "dispatch". */
    private fun dispatch(main: MainActivity): OnlineMapActivity {
        main.findViewById<View>(R.id.main_tab_function).performClick()
        var grid: RecyclerView? = null
        waitUntil { grid = main.findViewById(R.id.mRecyclerView); grid?.findViewHolderForAdapterPosition(2) != null }
        pause()
        grid!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        return next(OnlineMapActivity::class.java).also { settle() }
    }

    /** The image map at position of the map list. */
    private fun imageMap(home: HomeActivity, position: Int): OfflineMapActivity {
        val images = home.findViewById<RecyclerView>(R.id.listView_off_line)
        waitUntil { images.adapter!!.itemCount > position }
        val item = row(images, position)
        pause()
        item.performClick()
        val image = next(OfflineMapActivity::class.java)
        waitUntil { image.findViewById<View>(R.id.fl_load).visibility == View.GONE }
        settle()
        return image
    }

    /**
     * In the shown marker dialog: an input source with its channel, confirmed. (The device option lists the
     * resource types the monitor list caches; that list is not opened here.)
     */
    private fun placeSourceChannel() {
        choose(1)
        settle()
        assertEquals(listOf("大门摄像头", "大门通道", "主码流"), listOf(R.id.mSp1, R.id.mSp2, R.id.mSp3).map {
            texts(dialog()!!.findViewById<Spinner>(it).selectedView).joinToString()
        })
        dialog()!!.findViewById<View>(R.id.mBtnOk).performClick()
        settle()
    }

    private fun list(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { list(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun at(point: LatLng) = listOf(point.latitude, point.longitude)

    /** The video widget CommonViewService shows in its overlay window, if any. */
    private fun overlayWidget(): BaseCommonWidget? =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
            .mapNotNull { it.findViewById<ViewGroup>(R.id.common_container) }
            .firstOrNull { it.childCount > 0 }?.getChildAt(0) as? BaseCommonWidget

    /** Picks the picture in the app's image picker; with wait, until its upload has answered. */
    private fun pickPicture(add: AddMapActivity, wait: Boolean = true): ByteArray {
        val picture = Base64.decode(PNG, Base64.DEFAULT)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(dir, "floor2.png").writeBytes(picture)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        tap(add, R.id.iv_image)
        val picker = next(ImgSelActivity::class.java)
        val files = list(picker.window.decorView)!!
        files.performItemClick(files.adapter.getView(0, null, files), 0, 0)
        shadowOf(add).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        if (wait) settle()
        return picture
    }

    @Test
    fun managesMaps() {
        val home = mapList(login())
        val online = home.findViewById<RecyclerView>(R.id.listView_online)
        val images = home.findViewById<RecyclerView>(R.id.listView_off_line)
        waitUntil { rows(images).isNotEmpty() && rows(online).isNotEmpty() }
        assertEquals("巡航地图", rows(online)[0][0])
        assertEquals("一号楼平面图", rows(images)[0][0])

        // a new image map: a name and a picture uploaded to the platform
        tap(home, R.id.fl_click)
        pick(R.id.categoryList, 0)
        val add = next(AddMapActivity::class.java)
        val picture = pickPicture(add)
        add.findViewById<EditText>(R.id.et_name).setText("二号楼平面图")
        tap(add, R.id.fl_click)
        settle()
        assertEquals(listOf("提示", "地图提交成功", "确定"), dialogTexts())
        dialog()!!.findViewById<View>(android.R.id.button1).performClick()
        waitUntil { add.isFinishing }
        waitUntil { images.adapter!!.itemCount == 2 }
        assertEquals("2", home.findViewById<TextView>(R.id.tv_offline_count).text.toString())
        val added = table("maps").single { it["map_name"].asString == "二号楼平面图" }
        val hash = MessageDigest.getInstance("SHA-1").digest(picture).joinToString("") { "%02x".format(it) }
        assertEquals(hash, added["map_img"].asString)

        // it opens on its picture, served back by the platform, and is deleted from there
        val image = imageMap(home, 1)
        assertEquals("二号楼平面图", image.findViewById<TextView>(R.id.tv_title).text.toString())
        val overlay = map(image).groundOverlays.last().image.bitmap
        assertEquals(listOf(2, 2), listOf(overlay.width, overlay.height))
        tap(image, R.id.fl_click)
        pick(R.id.categoryList, 0)
        waitUntil { dialog()?.findViewById<View>(android.R.id.button1) != null }
        dialog()!!.findViewById<View>(android.R.id.button1).performClick()
        settle()
        assertEquals(listOf("提示", "删除成功", "确定"), dialogTexts())
        waitUntil { images.adapter!!.itemCount == 1 }
        assertEquals(listOf(7, 8), table("maps").map { it["id"].asInt })
    }

    @Test
    fun newMapNeedsANameAndAPicture() {
        val home = mapList(login())
        // deleting the last image map leaves the image list empty, with its add button
        val image = imageMap(home, 0)
        tap(image, R.id.fl_click)
        pick(R.id.categoryList, 0)
        waitUntil { dialog()?.findViewById<View>(android.R.id.button1) != null }
        dialog()!!.findViewById<View>(android.R.id.button1).performClick()
        settle()
        dialog()!!.findViewById<View>(android.R.id.button1).performClick()
        val add = home.findViewById<View>(R.id.iv_add_offline_map)
        waitUntil { add.visibility == View.VISIBLE }
        assertEquals("0", home.findViewById<TextView>(R.id.tv_offline_count).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.listView_off_line).visibility)
        tap(home, R.id.iv_add_offline_map)
        val addMap = next(AddMapActivity::class.java)

        val name = addMap.findViewById<EditText>(R.id.et_name)
        name.setText("   ")
        tap(addMap, R.id.fl_click)
        assertEquals("名称不能为空", name.error.toString())
        name.setText("三号楼平面图")
        tap(addMap, R.id.fl_click)
        assertEquals("请选择地图图片", ShadowToast.getTextOfLatestToast())
        settle()
        assertNull(dialog())
        assertEquals(listOf(7), table("maps").map { it["id"].asInt })

        // a picture is uploaded, then another is picked: submitted before its upload has answered, the map
        // carries no picture (not the first one's) and the platform refuses it
        pickPicture(addMap)
        pickPicture(addMap, wait = false)
        tap(addMap, R.id.fl_click)
        settle()
        assertEquals("请上传地图图片", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(7), table("maps").map { it["id"].asInt })
    }

    @Test
    fun dispatchMap() {
        val dispatch = dispatch(login())
        val map = map(dispatch)
        assertEquals("智慧管理图层", dispatch.findViewById<TextView>(R.id.tv_title).text.toString())
        // the map's devices and the users' phones, from getMapMarker
        assertEquals(listOf("大门摄像头", "赵强的移动设备"), shown(map))
        assertEquals(listOf(23.1301, 113.2650), at(marker(map, "大门摄像头").position))

        // a tap on the map adds a marker there: an input source and its channel
        map.onMapClickListener.onMapClick(LatLng(23.1, 113.2))
        choose(0)
        placeSourceChannel()
        val stored = table("markers").single { it["map_id"].asInt == 7 && it["device_id"].asString.endsWith("_1_1") }
        assertEquals("大门摄像头:大门通道主码流", stored["device_name"].asString)
        assertEquals(listOf("23.1", "113.2"), listOf(stored["lat"].asString, stored["lng"].asString))
        val added = marker(map, "大门摄像头:大门通道主码流")
        assertEquals(listOf(23.1, 113.2), at(added.position))

        // and a tap on it deletes it
        map.onMarkerClickListener.onMarkerClick(added)
        assertTrue(texts(dispatch.findViewById<View>(R.id.rl_msg)).contains("名称：大门摄像头:大门通道主码流"))
        tap(dispatch, R.id.btn_delete)
        settle()
        assertFalse(added.isVisible)
        assertEquals(listOf("大门摄像头", "赵强的移动设备"), shown(map))
        assertTrue(table("markers").none { it["map_id"].asInt == 7 && it["device_id"].asString.endsWith("_1_1") })
    }

    @Test
    fun dispatchMapStationsTracksDistanceAndVideo() {
        val dispatch = dispatch(login())
        val map = map(dispatch)

        // stations (getDetectionMarker) show alone; a station opens its monitoring screen
        dispatch.findViewById<CheckBox>(R.id.cb_station).performClick()
        settle()
        assertEquals(listOf("一号机房监测站", "二号配电房监测站"), shown(map))
        map.onMarkerClickListener.onMarkerClick(marker(map, "一号机房监测站"))
        assertTrue(texts(dispatch.findViewById<View>(R.id.rl_msg)).containsAll(listOf("状态：未报警", "进入")))
        tap(dispatch, R.id.btn_prw)
        val station = next(MonitoringStationActivity::class.java)
        assertTrue(texts(station).contains("一号机房监测站"))
        dispatch.findViewById<CheckBox>(R.id.cb_station).performClick()
        assertEquals(listOf("大门摄像头", "赵强的移动设备"), shown(map))
        // the type filter by its label: phones only, then all types again
        val types = dispatch.findViewById<Spinner>(R.id.sp_type)
        types.setSelection((0 until types.count).first { types.getItemAtPosition(it) == "手机设备" })
        waitUntil { shown(map) == listOf("赵强的移动设备") }
        assertEquals(listOf("赵强的移动设备"), shown(map))
        types.setSelection(0)
        waitUntil { shown(map).size == 2 }

        // the phones' tracks (getResourceByDevice, getLocation) put the phone on its last position
        val before = map.mapScreenMarkers.size
        dispatch.findViewById<CheckBox>(R.id.cb_locus).performClick()
        settle()
        // the tracks reload every 30 s: the phone's marker and label are drawn again, not added once more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        settle()
        assertEquals(before + 1, map.mapScreenMarkers.size)
        assertEquals(listOf(false, true), map.mapTexts.filter { it.text == "赵强的移动设备" }.map { it.isVisible })
        val phone = map.mapScreenMarkers.drop(before).single()
        assertEquals("赵强的移动设备", (phone.`object` as MarkerListBean.InfoBean.DeviceBean).device_name)
        assertEquals(listOf(23.1310, 113.2670), at(phone.position))

        // a phone marker opens its video
        map.onMarkerClickListener.onMarkerClick(phone)
        tap(dispatch, R.id.btn_prw)
        waitUntil { overlayWidget() != null }
        assertEquals("IXMU000000000000000300010000", overlayWidget()!!.config.deviceId)

        // the markers within a distance of a tapped point; one opens its video (the first tap drops the selection)
        val here = LatLng(23.1291, 113.2644)
        map.onMapClickListener.onMapClick(here)
        map.onMapClickListener.onMapClick(here)
        choose(4)
        val distance = dialog()!!
        distance.findViewById<View>(R.id.button_go).performClick()
        assertEquals("请输入距离", distance.findViewById<EditText>(R.id.edit_input_search).error.toString())
        distance.findViewById<EditText>(R.id.edit_input_search).setText("200")
        distance.findViewById<View>(R.id.button_go).performClick()
        val list = distance.findViewById<ListView>(R.id.listview_select)
        waitUntil { list.childCount > 0 }
        // hidden markers count too (the stations); the phone, 340 m away, does not
        val near = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("大门摄像头", "一号机房监测站", "二号配电房监测站"), near.map { texts(it)[0] })
        assertTrue(near.all { texts(it)[1].toDouble() <= 200.0 })
        val metres = AMapUtils.calculateLineDistance(here, LatLng(23.1301, 113.2650))
        assertEquals(metres.toDouble(), texts(near[0])[1].toDouble(), 0.01)
        near[0].findViewById<View>(R.id.lv_marker_control).performClick()
        assertNull(dialog())
        waitUntil { overlayWidget()?.config?.deviceId == "IXMD000000000000000100050000" }
        assertEquals("大门摄像头", overlayWidget()!!.config.name)
    }

    @Test
    fun myLocationAndAMapWebServices() {
        val dispatch = dispatch(login())
        val map = map(dispatch)
        // my location: a GPS fix from Android's location service
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Robolectric binds the SDK's location service with no binder behind it. Connected as its thread starts,
        // the SDK's network step asks that service, which never answers, and the GPS fix decides. Connected later,
        // the SDK would locate in-process by the cells and Wi-Fi seen here (none) and stop on that error first.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        tap(dispatch, R.id.my_location)
        val fix = LatLng(23.1350, 113.2700)
        var sent = 0L
        waitUntil(40_000) {
            if (System.currentTimeMillis() - sent > 1000) {
                sent = System.currentTimeMillis()
                shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = fix.latitude; longitude = fix.longitude; accuracy = 5f; time = System.currentTimeMillis()
                })
            }
            map.mapTexts.any { it.text == "我的位置" }
        }
        val mine = map.mapTexts.single { it.text == "我的位置" }.position
        assertEquals(at(mine), at(map.cameraPosition.target))
        assertEquals(18f, map.cameraPosition.zoom)
        // AMap turns the GPS fix into its own coordinates: a few hundred metres off
        assertTrue(AMapUtils.calculateLineDistance(mine, fix) in 1f..1000f)

        // weather, saving the tapped place (both after reverse geocoding) and place search need AMap's web
        // services, unreachable here: they answer with an error; the save's loading dialog closes and says so
        map.onMapClickListener.onMapClick(LatLng(23.1291, 113.2644))
        choose(2)
        map.onMapClickListener.onMapClick(LatLng(23.1291, 113.2644))
        choose(3)
        dispatch.findViewById<EditText>(R.id.et_search).setText("体育")
        waitUntil(3000) { false }
        assertNull(dialog())
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast())
        assertNull(dispatch.findViewById<android.widget.AutoCompleteTextView>(R.id.et_search).adapter)
        assertEquals(1, table("addresses").size)
    }

    @Test
    fun imageMapMarkers() {
        val image = imageMap(mapList(login()), 0)
        val map = map(image)
        assertEquals("一号楼平面图", image.findViewById<TextView>(R.id.tv_title).text.toString())
        // the floor plan over the base picture, with its markers
        val plan = map.groundOverlays.last()
        assertEquals(listOf(1, 1), listOf(plan.image.bitmap.width, plan.image.bitmap.height))
        assertEquals(listOf("大门摄像头:大门通道"), shown(map))

        // taps outside the plan do nothing; inside they place a device
        pause()
        map.onMapClickListener.onMapClick(LatLng(10.0, 110.0))
        assertNull(dialog())
        pause()
        map.onMapClickListener.onMapClick(LatLng(35.0, 110.0))
        choose(0)
        placeSourceChannel()
        val stored = table("markers").single { it["map_id"].asInt == 8 && it["device_id"].asString.endsWith("_1_1") }
        assertEquals("大门摄像头:大门通道:主码流", stored["device_name"].asString)
        assertEquals(listOf("大门摄像头:大门通道", "大门摄像头:大门通道:主码流"), shown(map))

        // the type filter: no computers here, then all types again
        tap(image, R.id.drawerLayout_switch)
        val types = image.findViewById<Spinner>(R.id.sp_type)
        waitUntil { types.selectedView != null }
        types.setSelection(1)
        waitUntil { shown(map).isEmpty() }
        assertTrue(map.mapScreenMarkers.none { it.isVisible })
        types.setSelection(0)
        waitUntil { shown(map).size == 2 }

        // a tap on the new marker removes it
        val added = marker(map, "大门摄像头:大门通道:主码流")
        map.onMarkerClickListener.onMarkerClick(added)
        assertTrue(texts(image.findViewById<View>(R.id.rl_msg)).contains("名称：大门摄像头:大门通道:主码流"))
        tap(image, R.id.btn_delete)
        settle()
        assertFalse(added.isVisible)
        assertEquals(listOf("大门摄像头:大门通道"), shown(map))
        assertEquals(listOf("IXMD000000000000000100050000_1_0"),
            table("markers").filter { it["map_id"].asInt == 8 }.map { it["device_id"].asString })
    }

    @Test
    fun savedAddresses() {
        val home = mapList(login())
        // a place on the image map is saved under a name
        val image = imageMap(home, 0)
        pause()
        map(image).onMapClickListener.onMapClick(LatLng(35.0, 110.0))
        choose(1)
        dialog()!!.findViewById<EditText>(R.id.et_name).setText("一号楼门口")
        dialog()!!.findViewById<View>(R.id.btn_add).performClick()
        settle()
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        image.finish()

        // the saved addresses, newest first
        tap(home, R.id.fl_click)
        pick(R.id.categoryList, 1)
        val addresses = next(AddressActivity::class.java)
        val list = addresses.findViewById<RecyclerView>(R.id.listView)
        waitUntil { rows(list).size >= 2 }
        assertEquals(listOf(listOf("一号楼平面图", "一号楼门口", "编辑", "删除"), listOf("广州市天河区体育西路", "指挥中心", "编辑", "删除")),
            rows(list).take(2))
        // an image-map address opens its map
        row(list, 0).performClick()
        val opened = next(OfflineMapActivity::class.java)
        settle()
        assertEquals("一号楼平面图", opened.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("大门摄像头:大门通道"), shown(map(opened)))

        // search
        tap(addresses, R.id.fl_click)
        val search = next(SearchActivity::class.java)
        search.findViewById<TextView>(R.id.et_search).text = "体育"
        tap(search, R.id.iv1)
        settle()
        waitUntil { rows(list).isNotEmpty() }
        assertEquals(listOf("广州市天河区体育西路", "指挥中心"), rows(list)[0].take(2))

        // rename
        row(list, 0).findViewById<View>(R.id.tv_edit).performClick()
        dialog()!!.findViewById<EditText>(R.id.et_search).setText("值班室")
        dialog()!!.findViewById<View>(R.id.btn_confirm).performClick()
        settle()
        assertEquals("值班室", rows(list)[0][1])
        assertEquals("值班室", table("addresses").single { it["id"].asInt == 1 }["custom_name"].asString)

        // an address of the online map opens the dispatch map there
        pause()
        row(list, 0).performClick()
        val online = next(OnlineMapActivity::class.java)
        assertEquals("巡航地图", online.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf(23.1291, 113.2644), at(map(online).cameraPosition.target))

        // delete
        row(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        dialog()!!.findViewById<View>(android.R.id.button1).performClick()
        settle()
        assertEquals(listOf("一号楼门口"), table("addresses").map { it["custom_name"].asString })
        assertEquals(listOf(listOf("暂无数据")), rows(list))
    }

    @Test
    fun addressRulesAndThePickFromTheDispatchMap() {
        val dispatch = dispatch(login())
        // the dispatch map picks a saved address and moves there
        tap(dispatch, R.id.fl_click)
        pick(R.id.categoryList, 0)
        val addresses = next(AddressActivity::class.java)
        val list = addresses.findViewById<RecyclerView>(R.id.listView)
        waitUntil { rows(list).any { "指挥中心" in it } } // the list shows its empty view until the answer is in

        // a blank name is refused, a search without match shows the empty list
        row(list, 0).findViewById<View>(R.id.tv_edit).performClick()
        val edit = dialog()!!
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("名称不能为空", edit.findViewById<EditText>(R.id.et_search).error.toString())
        assertTrue(edit.isShowing)
        edit.findViewById<View>(R.id.btn_cancle).performClick()
        tap(addresses, R.id.fl_click)
        val search = next(SearchActivity::class.java)
        search.findViewById<TextView>(R.id.et_search).text = "不存在"
        tap(search, R.id.iv1)
        waitUntil { rows(list) == listOf(listOf("暂无数据")) }
        tap(addresses, R.id.fl_click)
        val again = next(SearchActivity::class.java)
        again.findViewById<TextView>(R.id.et_search).text = ""
        tap(again, R.id.iv1)
        waitUntil { rows(list).size > 1 }

        row(list, 0).performClick()
        assertTrue(addresses.isFinishing)
        assertEquals(8, shadowOf(addresses).resultCode)
        shadowOf(dispatch).receiveResult(addresses.intent, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        assertEquals(listOf(23.1291, 113.2644), at(map(dispatch).cameraPosition.target))
        assertEquals(18f, map(dispatch).cameraPosition.zoom)
    }

    companion object {
        /** A 2x2 PNG picture. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOQqzgBRAwQCgAjrgV5XtGN4QAAAABJRU5ErkJggg=="
    }
}
