/*
 * Drives the app under Robolectric from its workstation menu: each test logs in, taps a menu entry
 * and walks through HomeActivity's pager pages, detail screens, dialogs and maps, checking shown
 * texts and the fake server's state. The private helpers wrap the recurring moves: section and
 * page reach a pager tab, choose works a NiceSpinner's popup list, search runs SearchActivity in
 * the lifecycle order Android uses, tap and item find RecyclerView rows, function taps a function
 * grid, and dialog and alert wait for Robolectric's latest dialog. Server answers arrive
 * asynchronously, so nearly every check polls through waitUntil, which returns whether its
 * condition came true in time.
 */
package com.ixmevex.intelligence.jobs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import briletor.PgLive
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.github.mikephil.charting.charts.LineChart
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.AlarmPointActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.DeviceDetailActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.MonitoringStationActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.StationDeviceActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.EmptyMapActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.OnlineMapActivity
import com.ixmevex.intelligence.widget.LineChartView
import com.ixmevex.intelligence.widget.spinner.NiceSpinner
import com.lzy.okgo.OkGo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import sdk.P2PSdk
import java.time.Duration

/** Issue 12: sensors, monitoring stations, alarm points and alarms, from the workstation menu. */
class SensorAlarmJobsTest : AppTest() {
    /**
     * me is the user id the push test addresses through server.pushTo; camera is the peer id whose
     * outgoing messages P2PSdk records and sentTo returns.
     */
    private val me = "IXMU000000000000000100010000"
    private val camera = "_DEV_IXMD000000000000000100050000"

    /** The workstation entry (tvJc, tvAlarm) opens HomeActivity with its two-tab pager. */
    private fun section(entry: Int): ActivityController<HomeActivity> {
        // login() returns the screen that holds the workstation entries; the click starts
        // HomeActivity, and started() hands it back as a controller so search can later pause,
        // stop and restart it.
        login().findViewById<View>(entry).performClick()
        return started(HomeActivity::class.java)
    }

    /** The view of the pager's page behind tab (text1, text2). */
    private fun page(home: HomeActivity, tab: Int): View {
        // Only text1 maps to page 0; any other id, text2 included, selects page 1.
        val index = if (tab == R.id.text1) 0 else 1
        home.findViewById<View>(tab).performClick()
        var page: Fragment? = null
        // The pager's pages are child fragments of the first top-level fragment and appear only
        // after the tab click, so the loop polls until the page at index exists and has inflated
        // its view.
        waitUntil {
            page = home.supportFragmentManager.fragments[0].childFragmentManager.fragments.getOrNull(index)
            page?.view != null
        }
        // The double !! holds only when the wait succeeded; after a timeout the page or its view
        // is null and this line throws.
        return page!!.view!!
    }

    /**
     * Picks entry position of the page's filter spinner through its drop-down list, once the list is loaded:
     * the list drops a load asked for while one runs.
     */
    private fun choose(page: View, spinnerId: Int, position: Int) {
        // Choosing while the SwipeRefreshLayout still refreshes would ask for a load the page
        // drops, so the pick waits for the refresh to end.
        waitUntil { !page.findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing }
        val spinner = page.findViewById<NiceSpinner>(spinnerId)
        var list: ListView? = null
        // the entries come from the server: wait until the drop-down holds the one asked for
        waitUntil { spinner.performClick(); list = shadowOf(app).latestPopupWindow.contentView as ListView; list!!.adapter.count > position }
        // The click goes through the list's own item-click path with a freshly built row, so the
        // spinner handles it as a user's pick at position.
        list!!.performItemClick(list!!.adapter.getView(position, null, list), position, 0)
    }

    /** Searches through SearchActivity (opened by searchView) while it covers host, as Android runs it. */
    private fun search(host: ActivityController<*>, searchView: View, keyword: String) {
        // The click starts SearchActivity; the host is paused before the search screen is created
        // by next() and stopped only after, the order Android uses when one activity covers
        // another.
        searchView.performClick()
        host.pause()
        val search = next(SearchActivity::class.java)
        host.stop()
        forgetLastTap()
        search.findViewById<EditText>(R.id.et_search).setText(keyword)
        search.findViewById<View>(R.id.iv1).performClick()
        // The search button must finish SearchActivity; the host is then restarted and resumed,
        // after which the tests expect its list to show only the matches.
        assertTrue(search.isFinishing)
        host.restart().resume()
    }

    /** The texts of each row of a list, without the load-more footer. */
    private fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() && it != listOf("没有更多了") }

    /** Taps the row of list that shows text. */
    private fun tap(list: RecyclerView, text: String) {
        // The failure message carries the rows seen, and the click goes to the first laid-out
        // child containing text; rows scrolled off screen are never searched.
        assertTrue("no row $text in ${rows(list)}", waitUntil { rows(list).any { text in it } })
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }.performClick()
    }

    /** Taps the station's or alarm point's function named label. */
    private fun function(screen: Activity, label: String) {
        // The grid's adapter data is read as FunctionItem, and the first item whose name equals
        // label is brought into view by item() and clicked.
        val grid = screen.findViewById<RecyclerView>(R.id.funcRecyclerView)
        item(grid, (grid.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as FunctionItem).name == label }).performClick()
    }

    /** The row of list at position, scrolled into view. */
    private fun item(list: RecyclerView, position: Int): View {
        // A holder for position exists only once the RecyclerView has scrolled and laid it out,
        // hence the wait before reading it.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The view first, then every descendant depth-first, so the first match of a filter is the
     * outermost one in layout order.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    private fun dialog(): Dialog {
        // Any showing latest dialog satisfies the wait, an earlier one left open included, so the
        // tests dismiss each dialog before the next is expected.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Waits for the alert that says text, and closes it. */
    private fun alert(text: String) {
        // The text may sit anywhere under the dialog's decor view; dismissing it afterwards keeps
        // a later dialog() or alert() from matching this same dialog.
        assertTrue("no alert $text", waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && text in texts(it.window!!.decorView) } == true })
        ShadowDialog.getLatestDialog().dismiss()
    }

    /**
     * Reads the fake server's current state fresh on each call; first() throws when no row of
     * table has that id.
     */
    private fun state(table: String, id: Int) =
        server.state().getAsJsonArray(table).map { it.asJsonObject }.first { it.get("id").asInt == id }

    /**
     * The texts of the map's text overlays, as mapTexts returns them.
     */
    private fun AMap.texts() = mapTexts.map { it.text }

    @Test
    fun realTimeSensorReadingsAreListedSearchedAndOpened() {
        // Tab text2 of the jc section is the real-time sensor list.
        val home = section(R.id.tvJc)
        val detect = page(home.get(), R.id.text2)
        val list = detect.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for the refresh to end as well keeps the search below from starting while a load
        // still runs.
        waitUntil { rows(list).size == 2 && !detect.findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing }
        // Each row's first text names device and sensor and its third holds the reading; the
        // second text is not checked.
        assertEquals(listOf("机房环境监测仪:温湿度", "26.5"), rows(list)[0].let { listOf(it[0], it[2]) })
        assertEquals(listOf("机房环境监测仪:PM2.5", "35"), rows(list)[1].let { listOf(it[0], it[2]) })
        search(home, detect.findViewById(R.id.mIvSearch), "PM2")
        // The keyword PM2 leaves a single row.
        assertTrue(waitUntil { rows(list).map { it[0] } == listOf("机房环境监测仪:PM2.5") })
        tap(list, "机房环境监测仪:PM2.5")
        val detail = next(DeviceDetailActivity::class.java)
        assertEquals("机房环境监测仪:PM2.5（在线）", detail.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("编号:IXMD000000000000000300040000_2_0", detail.findViewById<TextView>(R.id.tv_uuid).text.toString())
        assertEquals("二号配电房监测站", detail.findViewById<TextView>(R.id.tv_organ).text.toString())
    }

    @Test
    fun sensorFiltersNarrowTheReadingsAndOfflineSensorsShowSo() {
        // The device is marked offline on the fake server before login, so the list loads with
        // that status from the start.
        server.setOnline("IXMD000000000000000300040000", false)
        val home = section(R.id.tvJc)
        val detect = page(home.get(), R.id.text2)
        val list = detect.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(list).size == 2 }
        val name = list.getChildAt(0).findViewById<TextView>(R.id.mTvNum)
        // The first row's name colour is compared with the parsed colour value.
        assertEquals(Color.parseColor("#1E88E5"), name.currentTextColor)
        // Position 1 of the type spinner reads 温度 and keeps only the climate sensor; position 0
        // then restores all types before position 2 of the sort spinner narrows the list to one
        // station.
        choose(detect, R.id.sp_type, 1)
        assertEquals("温度", detect.findViewById<TextView>(R.id.sp_type).text.toString())
        assertTrue(waitUntil { rows(list).map { it[0] } == listOf("机房环境监测仪:温湿度") })
        choose(detect, R.id.sp_type, 0)
        choose(detect, R.id.sp_sort, 2)
        assertEquals("二号配电房监测站", detect.findViewById<TextView>(R.id.sp_sort).text.toString())
        assertTrue(waitUntil { rows(list).map { it[0] } == listOf("机房环境监测仪:PM2.5") })
        // no humidity sensor at station 2: the server has nothing, the list shows its empty view
        choose(detect, R.id.sp_type, 2)
        assertTrue(waitUntil { rows(list) == listOf(listOf("暂无设备")) })
    }

    @Test
    fun monitoringStationsAreListedAndAStationShowsItsLayout() {
        val home = section(R.id.tvJc)
        val dian = page(home.get(), R.id.text1)
        val list = dian.findViewById<RecyclerView>(R.id.listView)
        // Both stations, in server order, with no other rows.
        assertTrue(waitUntil { rows(list) == listOf(listOf("一号机房监测站"), listOf("二号配电房监测站")) })
        tap(list, "一号机房监测站")
        val station = next(StationDeviceActivity::class.java)
        assertTrue(texts(station).contains("一号机房监测站"))
        // the layout: a video pane, a number pane and a curve
        val sensors = station.findViewById<ViewGroup>(R.id.llLow)
        // At least three texts are needed: the first two are the curve's labels and the third is
        // the number pane's temperature.
        assertTrue(waitUntil { texts(sensors).size >= 3 && texts(sensors)[2].endsWith("℃") })
        assertEquals(listOf("湿度", "温度"), texts(sensors).take(2))
        // Which seeded reading is showing depends on how far playback has got, so any of them is
        // accepted here.
        assertTrue(texts(sensors)[2].removeSuffix("℃") in listOf("26.5", "26.1", "25.4", "38.5", "24.8", "18.2"))
        assertTrue(sensors.getChildAt(0) is LineChartView)
        // the panes play their poll's readings in time order and end on the newest; a newer one shows on the next poll
        val temperatures = { texts(sensors).filter { it.endsWith("℃") }.toSet() }
        // After 29 seconds of main-looper time only 26.5℃ is expected in the panes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertEquals(setOf("26.5℃"), temperatures())
        changeServer { db ->
            db.getAsJsonArray("readings").add(JsonParser().parse(
                """{"flag":"IXMD000000000000000300040000_1_0","time":${System.currentTimeMillis() / 1000},"sense":[{"t":"A1","v":"27.0"}]}"""))
        }
        // Another 30 seconds of looper time, after which only the inserted 27.0 may show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(waitUntil { temperatures() == setOf("27.0℃") })
        assertEquals(listOf("大门摄像头"), texts(station.findViewById<View>(R.id.mLlVideo)))
        // The station screen also contacts the camera; any message to it starting with 0003@0@
        // counts.
        assertTrue(waitUntil { P2PSdk.getInstance().default.sentTo(camera).any { it.startsWith("0003@0@") } })
        // the map: the station in the middle, the devices of the cruise map around
        val map = station.findViewById<TextureMapView>(R.id.textureMapView).map
        assertTrue(waitUntil { "大门摄像头" in map.texts() })
        // The map is centred on the station's coordinates, checked to within 1e-9 degrees.
        assertEquals(23.1288, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(113.2655, map.cameraPosition.target.longitude, 1e-9)
        assertTrue("一号机房监测站" in map.texts())
        // The gate camera's marker is found by its exact latitude before its longitude is checked.
        val gate = map.mapScreenMarkers.first { it.position.latitude == 23.1301 }
        assertEquals(113.2650, gate.position.longitude, 1e-9)
    }

    @Test
    fun stationSearchFindsByNameAndShowsWhenNothingMatches() {
        val home = section(R.id.tvJc)
        val dian = page(home.get(), R.id.text1)
        val list = dian.findViewById<RecyclerView>(R.id.listView)
        waitUntil { rows(list).size == 2 }
        // a station left at once: the answers it asked for, already queued for the main thread, go with it
        tap(list, "二号配电房监测站")
        // The tapped intent is rebuilt into a controller that is only created and started, never
        // resumed.
        val station = Robolectric.buildActivity(StationDeviceActivity::class.java, startedIntent(StationDeviceActivity::class.java)).create().start()
        val calls = OkGo.getInstance().okHttpClient.dispatcher()
        // Polling OkGo's dispatcher until no call runs puts the replies on the main thread's
        // queue; the activity is then stopped and destroyed, and settle() runs that queue after it
        // is gone.
        while (calls.runningCallsCount() > 0) Thread.sleep(10)
        station.stop().destroy()
        settle()
        forgetLastTap()
        search(home, dian.findViewById(R.id.rlSearch), "二号")
        assertTrue(waitUntil { rows(list) == listOf(listOf("二号配电房监测站")) })
        // The keyword remains in the page's search field after the search returns.
        assertEquals("二号", dian.findViewById<TextView>(R.id.et_search).text.toString())
        search(home, dian.findViewById(R.id.rlSearch), "三号")
        assertTrue(waitUntil { rows(list) == listOf(listOf("暂无数据")) })
    }

    /** Menu "jc", the station's layout, then the screen that operates it. */
    private fun operate(name: String): MonitoringStationActivity {
        val home = section(R.id.tvJc)
        tap(page(home.get(), R.id.text1).findViewById(R.id.listView), name)
        val layout = next(StationDeviceActivity::class.java)
        forgetLastTap()
        // fl_click on the layout screen opens MonitoringStationActivity, which the operating tests
        // then use.
        layout.findViewById<View>(R.id.fl_click).performClick()
        return next(MonitoringStationActivity::class.java)
    }

    @Test
    fun operatingAStationArmsDisarmsAndSavesThresholds() {
        val station = operate("一号机房监测站")
        val devices = station.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitUntil { rows(devices).isNotEmpty() })
        // The second text joins the temperature and humidity readings into one line.
        assertEquals(listOf("机房环境监测仪:温湿度", "温度:26.5℃  湿度:55%  "), rows(devices)[0].take(2))
        function(station, "撤防")
        alert("撤防成功")
        // notprotect reads 1 after 撤防 and 0 again after 设防.
        assertEquals(1, state("stations", 1).get("notprotect").asInt)
        function(station, "设防")
        alert("设防成功")
        assertEquals(0, state("stations", 1).get("notprotect").asInt)
        // thresholds of the climate sensor: temperature 10..35 → 10..30
        devices.getChildAt(0).findViewById<View>(R.id.btn1).performClick()
        val tip = dialog()
        val rowsOfTip = tip.findViewById<ViewGroup>(R.id.ll_tip_settings)
        // The tip dialog fills its rows from the server, one row for this sensor's temperature.
        assertTrue(waitUntil { rowsOfTip.childCount == 1 })
        assertEquals(listOf("机房环境监测仪:温湿度", "温度", "10", "35"), texts(tip.window!!.decorView).take(4))
        rowsOfTip.getChildAt(0).findViewById<EditText>(R.id.et_tip_max).setText("30")
        tip.findViewById<View>(R.id.btn_tip_ok).performClick()
        // The new maximum is stored in device_settings as a string, so the comparison is against
        // the text 30.
        assertTrue(waitUntil { server.state().getAsJsonArray("device_settings").any { it.asJsonObject.get("max").asString == "30" } })
        alert("设置成功")
        // video: the chosen camera is asked for its stream
        function(station, "视频")
        val choice = dialog()
        assertTrue("大门视频" in texts(choice.window!!.decorView).joinToString())
        // Choosing the listed camera sends it a message starting with 0003@0@.
        choice.findViewById<View>(R.id.mTvChoice).performClick()
        assertTrue(waitUntil { P2PSdk.getInstance().default.sentTo(camera).any { it.startsWith("0003@0@") } })
    }

    @Test
    fun aStationClearsItsAlarmAndAnAlarmingSensorShowsItsAlarm() {
        val station = operate("二号配电房监测站")
        val devices = station.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting on the adapter's data rather than laid-out rows, since item() scrolls each row
        // into view itself.
        assertTrue(waitUntil { (devices.adapter as BaseQuickAdapter<*, *>).data.size == 2 })
        // the station alarms: a sensor opens the alarm found by its flag
        item(devices, 0).performClick()
        val detail = dialog()
        assertTrue(waitUntil { detail.findViewById<TextView>(R.id.device).text.toString() == "机房环境监测仪" })
        assertEquals("温度过高", detail.findViewById<TextView>(R.id.event).text.toString())
        detail.dismiss()
        // no alarm of the PM2.5 sensor: the detail stays empty
        assertEquals("机房环境监测仪:PM2.5", texts(item(devices, 1))[0])
        item(devices, 1).performClick()
        val none = dialog()
        // The progress wheel going GONE marks the end of the load, after which the device field is
        // still empty.
        assertTrue(waitUntil { none.findViewById<View>(R.id.progress_wheel).visibility == View.GONE })
        assertEquals("", none.findViewById<TextView>(R.id.device).text.toString())
        none.dismiss()
        function(station, "消警")
        alert("消警成功")
        // isalarm of station 2 reads 0 after 消警.
        assertEquals(0, state("stations", 2).get("isalarm").asInt)
    }

    @Test
    fun aStationListensShoutsChartsAndListsItsDevices() {
        val station = operate("一号机房监测站")
        waitUntil { rows(station.findViewById(R.id.recyclerView)).isNotEmpty() }
        function(station, "音频")
        dialog().findViewById<View>(R.id.mTvChoice).performClick()
        // After 音频 the camera is sent a message starting with 0002@0@.
        assertTrue(waitUntil { P2PSdk.getInstance().default.sentTo(camera).any { it.startsWith("0002@0@") } })
        function(station, "喊话")
        val shout = dialog()
        assertTrue("大门摄像头:大门喇叭" in texts(shout.window!!.decorView))
        (shout as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        // The shout starts a PgLive session whose invited list is exactly the camera's _1_0
        // channel.
        assertTrue(waitUntil { PgLive.running().any { it.invited == listOf("_DEV_IXMD000000000000000100050000_1_0") } })
        val shouting = PgLive.running().single { it.invited == listOf("_DEV_IXMD000000000000000100050000_1_0") }
        dialog().dismiss()
        // Dismissing the shown dialog ends that session, so it leaves PgLive.running().
        assertTrue(shouting !in PgLive.running())
        function(station, "图表")
        val charts = dialog().findViewById<ViewGroup>(R.id.linearLayout)
        // The chart dialog holds exactly two LineChartView children.
        assertEquals(2, (0 until charts.childCount).count { charts.getChildAt(it) is LineChartView })
        dialog().dismiss()
        // the station's devices by kind: a camera's tile asks for its stream
        function(station, "设备")
        val media = next(HomeActivity::class.java)
        assertTrue(waitUntil { "大门摄像头:大门视频" in texts(media) })
        // The count is taken before the tap so that one more message proves the tile asked for its
        // stream.
        val asked = P2PSdk.getInstance().default.sentTo(camera).size
        // the first page lists the cameras, under its header
        item(allViews(media.window.decorView).filterIsInstance<RecyclerView>().first(), 1).performClick()
        assertTrue(waitUntil { P2PSdk.getInstance().default.sentTo(camera).size > asked })
    }

    @Test
    fun alarmPointsAreListedArmedAndShownOnTheMap() {
        val home = section(R.id.tvAlarm)
        val list = page(home.get(), R.id.text1).findViewById<RecyclerView>(R.id.listView)
        assertTrue(waitUntil { rows(list) == listOf(listOf("大门布防点")) })
        tap(list, "大门布防点")
        val point = next(AlarmPointActivity::class.java)
        assertTrue(waitUntil { point.findViewById<TextView>(R.id.mTvMark).text.toString() == "园区大门" })
        function(point, "撤防")
        alert("撤防成功")
        assertEquals(1, state("alarm_points", 1).get("notprotect").asInt)
        function(point, "设防")
        alert("设防成功")
        assertEquals(0, state("alarm_points", 1).get("notprotect").asInt)
        function(point, "消警")
        alert("消警成功")
        assertEquals(0, state("alarm_points", 1).get("isalarm").asInt)
        function(point, "地图")
        val map = next(EmptyMapActivity::class.java).findViewById<TextureMapView>(R.id.mapView).map
        // The empty map shows the alarm point's name alone.
        assertEquals(listOf("大门布防点"), map.texts())
        // Exactly one marker, at the point's latitude; single() fails on none or several.
        assertEquals(23.1296, map.mapScreenMarkers.single().position.latitude, 1e-9)
        assertEquals(113.2648, map.cameraPosition.target.longitude, 1e-9)
    }

    @Test
    fun alarmPointSearchAndDevices() {
        val home = section(R.id.tvAlarm)
        val alarm = page(home.get(), R.id.text1)
        val list = alarm.findViewById<RecyclerView>(R.id.listView)
        waitUntil { rows(list).size == 1 }
        search(home, alarm.findViewById(R.id.rlSearch), "后门")
        // No alarm point matches 后门, so the list shows its empty message.
        assertTrue(waitUntil { rows(list) == listOf(listOf("暂无数据")) })
        search(home, alarm.findViewById(R.id.rlSearch), "大门")
        tap(list, "大门布防点")
        val point = next(AlarmPointActivity::class.java)
        waitUntil { point.findViewById<TextView>(R.id.mTvMark).text.toString() == "园区大门" }
        function(point, "设备")
        val media = next(HomeActivity::class.java)
        // The point's media screen lists its header together with the camera's three channels and
        // the climate sensor.
        assertTrue(waitUntil { texts(media).containsAll(listOf("点位设备", "大门摄像头:大门视频", "大门摄像头:大门拾音器",
            "大门摄像头:大门喇叭", "机房环境监测仪:温湿度")) })
    }

    @Test
    fun alarmLogListsAlarmsAndOpensTheirDetail() {
        val home = section(R.id.tvAlarm)
        val list = page(home.get(), R.id.text2).findViewById<RecyclerView>(R.id.listView)
        // Two alarm rows; the second is the temperature alarm checked below.
        assertTrue(waitUntil { rows(list).size == 2 })
        assertEquals(listOf("机房环境监测仪", "温度过高"), rows(list)[1].take(2))
        tap(list, "温度过高")
        val detail = dialog()
        assertTrue(waitUntil { detail.findViewById<TextView>(R.id.device).text.isNotEmpty() })
        // The trigger time in the detail must equal the third text of the list row.
        assertEquals(listOf("机房环境监测仪", "温度过高", rows(list)[1][2], "温度", "38.5 ℃"),
            listOf(R.id.device, R.id.event, R.id.triggertime, R.id.tname, R.id.value).map { detail.findViewById<TextView>(it).text.toString() })
        // the chart: the temperatures read within 12 hours of the alarm, in time order
        detail.findViewById<View>(R.id.tvCall).performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.fr3).visibility)
        val curve = detail.findViewById<LineChart>(R.id.mChart).data.getDataSetByIndex(0)
        // The four readings come in the order the chart holds them, starting with the alarm's own
        // value.
        assertEquals(listOf(38.5f, 25.4f, 26.1f, 26.5f), (0 until curve.entryCount).map { curve.getEntryForIndex(it).y })
        // the handling of the alarm
        detail.findViewById<View>(R.id.tvAudio).performClick()
        val responses = detail.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The single handling row: who acted, the result, who was notified and the message.
        assertTrue(waitUntil { rows(responses) == listOf(listOf("王伟", "成功", "王伟", "已通知值班人员")) })
    }

    @Test
    fun anAlarmWithoutReadingsOrHandlingShowsEmptyTabs() {
        val home = section(R.id.tvAlarm)
        val list = page(home.get(), R.id.text2).findViewById<RecyclerView>(R.id.listView)
        tap(list, "移动侦测")
        val detail = dialog()
        assertTrue(waitUntil { detail.findViewById<TextView>(R.id.device).text.toString() == "大门摄像头" })
        val empty = detail.findViewById<View>(R.id.rlEmptyData)
        // The empty view starts hidden, shows on the readings and handling tabs, where this alarm
        // has nothing, and hides again on the video tab.
        assertEquals(View.GONE, empty.visibility)
        detail.findViewById<View>(R.id.tvCall).performClick()
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mChart).visibility)
        detail.findViewById<View>(R.id.tvAudio).performClick()
        assertEquals(View.VISIBLE, empty.visibility)
        detail.findViewById<View>(R.id.tvVideo).performClick()
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun anAlarmPushShowsAWarningThatLocatesTheDevice() {
        login()
        val push = """{"type":"noticeAlarm","data":{"flag":"IXMD000000000000000100050000_0_0","device":"大门摄像头","event":"移动侦测"}}"""
        // waitUntil retries pushTo until it returns true.
        assertTrue(waitUntil { server.pushTo(me, push) })
        // The warning is told apart from other dialogs by its mBtnEnterMap button.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mBtnEnterMap) != null })
        val warning = dialog()
        assertEquals("大门摄像头  移动侦测", warning.findViewById<TextView>(R.id.warningMsgTextView).text.toString())
        warning.findViewById<View>(R.id.mBtnEnterMap).performClick()
        // Entering the map closes the warning.
        assertTrue(!warning.isShowing)
        // the cruise map, moved to the device of the alarm
        val map = next(OnlineMapActivity::class.java).findViewById<TextureMapView>(R.id.mapView).map
        // The map camera moves after the activity opens, so the wait compares latitude exactly
        // before the longitude check.
        assertTrue(waitUntil { map.cameraPosition.target.latitude == 23.1301 })
        assertEquals(113.2650, map.cameraPosition.target.longitude, 1e-9)
    }
}
