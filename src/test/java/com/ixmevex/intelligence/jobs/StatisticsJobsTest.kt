/*
 * Tests the statistics features under Robolectric: the real-time curve page fed through a
 * WebView's JavaScript bridge, per-sensor day, month and year averages, custom statistics over
 * chosen sources or days, the overview tiles, and the overview pie and bar charts. Expected
 * numbers are recomputed from the fake server's state through helpers such as means, readingTime
 * and count, so each assertion follows the seeded data rather than fixed values. Navigation
 * helpers reach each screen, returnResult delivers a finished picker's result by hand since
 * Robolectric does not, and pickTime drives the wheel-based time dialog. Loads are asynchronous,
 * so checks poll through waitUntil.
 */
package com.ixmevex.intelligence.jobs

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.contrarywind.view.WheelView
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.SensorType
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.data.CustomDataActivity
import com.ixmevex.intelligence.mvp.ui.activity.data.DataActivity
import com.ixmevex.intelligence.mvp.ui.activity.data.SelectCustomActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.DeviceDetailActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.LinerChartActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadcastListActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.DepartmentActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganMemberActivity
import com.ixmevex.intelligence.widget.StatisticalChartView
import com.ixmevex.intelligence.widget.StatisticalCustomChartView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Jobs 31-35: the real-time curve, sensor statistics, custom statistics, the overview tiles and charts. */
class StatisticsJobsTest : AppTest() {
    /**
     * Flags of the two sensors, matching the flag field of rows in the server's readings table.
     */
    private val sensor1 = "IXMD000000000000000300040000_1_0"
    private val sensor2 = "IXMD000000000000000300040000_2_0"

    /** Logs in and waits for the sensor types MainActivity loads (getSenseDataType). */
    private fun start(mobile: String = "13800000001"): MainActivity {
        val main = login(mobile)
        // Later screens read sensor types from LitePal, so login counts as done only once at least
        // one SensorType is stored.
        assertTrue(waitUntil { LitePal.findAll(SensorType::class.java).isNotEmpty() })
        return main
    }

    /** The list's row of the item at position, once the data has come (not the empty view). */
    private fun row(list: RecyclerView, position: Int): View {
        var view: View? = null
        waitUntil {
            val adapter = list.adapter as BaseQuickAdapter<*, *>
            // Data position p sits at adapter position p plus the header count; checking the data
            // size first keeps the empty view, which could hold that position, from being taken as
            // the row.
            view = if (adapter.data.size > position) list.findViewHolderForAdapterPosition(position + adapter.headerLayoutCount)?.itemView else null
            view != null
        }
        assertNotNull("no row $position", view)
        return view!!
    }

    /** Workstation "data" → HomeActivity("data"); tab 2 is the analysis list. */
    private fun dataSection(main: MainActivity, analysis: Boolean): HomeActivity {
        main.findViewById<View>(R.id.tvData).performClick()
        val home = next(HomeActivity::class.java)
        // Tab text2 of the data section is the analysis list.
        if (analysis) home.findViewById<View>(R.id.text2).performClick()
        return home
    }

    /** The section's list showing text (the pager holds both tabs' lists). */
    private fun listWith(home: Activity, text: String): RecyclerView {
        var list: RecyclerView? = null
        waitUntil {
            // Both tabs' lists share the id listView, so the one whose texts contain text is
            // picked from all views of the window.
            list = views(home.window.decorView).filterIsInstance<RecyclerView>()
                    .firstOrNull { it.id == R.id.listView && texts(it).contains(text) }
            list != null
        }
        assertNotNull(list)
        return list!!
    }

    /**
     * The view first, then its children depth-first; a leaf yields only itself.
     */
    private fun views(v: View): List<View> =
            if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** The activity's result handed back to the one that started it, as Android does after finish(). */
    private fun returnResult(caller: Activity, callee: Activity) {
        // The callee must already have called finish(); its result code and data are then handed
        // to the caller, matched by the callee's intent.
        assertTrue(callee.isFinishing)
        val s = shadowOf(callee)
        shadowOf(caller).receiveResult(callee.intent, s.resultCode, s.resultIntent)
    }

    /** Sets the shown time picker's wheels to the calendar's fields and confirms. */
    private fun pickTime(at: Calendar) {
        var dialog: Dialog? = null
        waitUntil { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null }
        val wheels = views(dialog!!.window!!.decorView).filterIsInstance<WheelView>()
        // The wheels are filled in order year, month, day, hour, minute, second: the year counts
        // from 1900, the day from zero and minutes and seconds are set to 0; for example a
        // calendar on day 15 at 9 o'clock gives day wheel 14 and hour wheel 9.
        val values = intArrayOf(at.get(Calendar.YEAR) - 1900, at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH) - 1,
                at.get(Calendar.HOUR_OF_DAY), 0, 0)
        wheels.forEachIndexed { i, w -> w.currentItem = values[i] }
        // Confirms by the dialog button whose text is the platform's ok string.
        views(dialog!!.window!!.decorView).filterIsInstance<android.widget.Button>()
                .first { it.text == app.getString(android.R.string.ok) }.performClick()
    }

    /**
     * The current time minus h hours, minutes and seconds kept.
     */
    private fun hoursAgo(h: Int) = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -h) }

    /** Mean of a sensor key's readings per calendar field, over readings whose time formats to period. */
    private fun means(flag: String, key: String, pattern: String, period: String, field: Int): Map<Int, Float> {
        // Sums and counts are kept per key in a sorted map, so the result is ordered by key.
        val sums = sortedMapOf<Int, Pair<Double, Int>>()
        for (r in server.state().getAsJsonArray("readings").map { it.asJsonObject }) {
            // Reading times are stored in seconds and turned into milliseconds here.
            val time = r.get("time").asLong * 1000
            // Readings of other flags, or whose time formatted with pattern differs from period,
            // are skipped.
            if (r.get("flag").asString != flag || SimpleDateFormat(pattern).format(Date(time)) != period) continue
            for (v in r.getAsJsonArray("sense").map { it.asJsonObject }.filter { it.get("t").asString == key }) {
                val c = Calendar.getInstance().apply { timeInMillis = time }
                // Calendar.MONTH is zero-based, so months are shifted to 1..12 to match the
                // chart's x values; any other field is used as it is.
                val k = if (field == Calendar.MONTH) c.get(field) + 1 else c.get(field)
                val (s, n) = sums[k] ?: (0.0 to 0)
                sums[k] = (s + v.get("v").asDouble) to (n + 1)
            }
        }
        // Each key's mean: readings of 26.0 and 27.0 at hour 8 give {8: 26.5}.
        return sums.mapValues { (it.value.first / it.value.second).toFloat() }
    }

    /**
     * Every entry of a data set in index order.
     */
    private fun <E : Entry> entries(set: IDataSet<E>) = (0 until set.entryCount).map { set.getEntryForIndex(it) }

    private fun assertNear(expected: Map<Int, Float>, actual: Map<Int, Float>) {
        // Keys must match exactly; each value may differ by at most 0.01.
        assertEquals(expected.keys, actual.keys)
        for ((k, v) in expected) assertEquals("at $k", v, actual[k]!!, 0.01f)
    }

    /**
     * Maps a line set's x values, truncated to Int, to their y values.
     */
    private fun lineOf(chart: LineChart, set: Int) = entries(chart.data.getDataSetByIndex(set)).associate { it.x.toInt() to it.y }

    /**
     * The time in milliseconds of the first reading of flag with any sense value equal to value;
     * first() throws when none has it.
     */
    private fun readingTime(flag: String, value: String): Long = server.state().getAsJsonArray("readings").map { it.asJsonObject }
            .first { r -> r.get("flag").asString == flag && r.getAsJsonArray("sense").any { it.asJsonObject.get("v").asString == value } }
            .get("time").asLong * 1000

    // ------------------------------------------------------------------ 31 real-time sensor curve

    /** The page bridge's "NativeBridge" object, called as the echart page would. */
    private fun pageCalls(web: View, handler: String, data: String, callbackId: String) {
        // getJavascriptInterface returns the object registered under NativeBridge, and its send
        // method is called by reflection with access forced, as the page's script would call it.
        val bridge = shadowOf(web as android.webkit.WebView).getJavascriptInterface("NativeBridge")
        bridge.javaClass.getMethod("send", String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(bridge, handler, data, callbackId)
    }

    /** The reply the app sent to the page for callbackId (javascript:window.bridgeReceive({...})). */
    private fun replyTo(web: View, callbackId: String): JSONObject? {
        // The reply is read from the last URL loaded into the WebView; null unless that URL is a
        // bridgeReceive call carrying callbackId, so polling waits for this very reply and ignores
        // earlier ones.
        val url = shadowOf(web as android.webkit.WebView).lastLoadedUrl ?: return null
        if (!url.startsWith("javascript:window.bridgeReceive(")) return null
        val message = JSONObject(url.removePrefix("javascript:window.bridgeReceive(").removeSuffix(")"))
        return if (message.optString("callbackId") == callbackId) message else null
    }

    private fun openCurve(main: MainActivity): LinerChartActivity {
        main.findViewById<View>(R.id.tvJc).performClick()
        val home = next(HomeActivity::class.java)
        home.findViewById<View>(R.id.text2).performClick()
        // The first row of the real-time list opens the device detail, whose first row opens the
        // curve.
        row(home.findViewById(R.id.recyclerView), 0).performClick()
        val detail = next(DeviceDetailActivity::class.java)
        row(detail.findViewById(R.id.listView), 0).performClick()
        return next(LinerChartActivity::class.java)
    }

    @Test
    fun realTimeCurveHandsTheSensorReadingsToTheChartPage() {
        val curve = openCurve(start())
        val web = curve.findViewById<View>(R.id.mWebView)
        // getSenseData: one number view per sensor key of the sensor
        val text = curve.findViewById<LinearLayout>(R.id.ll_text)
        // One number view per sensor key, two for this sensor.
        assertTrue(waitUntil { text.childCount == 2 })
        assertTrue(texts(curve).contains("机房环境监测仪:温湿度"))
        // the page asks for the data; the reply carries the server's readings
        pageCalls(web, "getData", sensor1, "page_cb_1")
        assertTrue(waitUntil { replyTo(web, "page_cb_1") != null })
        val data = JSONObject(replyTo(web, "page_cb_1")!!.getString("data"))
        assertTrue(data.getBoolean("status"))
        // Each reply item's first sense value, compared in order with sensor1's server readings
        // sorted by time.
        val values = (0 until data.getJSONArray("data").length()).map {
            data.getJSONArray("data").getJSONObject(it).getJSONArray("sense").getJSONObject(0).getString("v")
        }
        val readings = server.state().getAsJsonArray("readings").map { it.asJsonObject }.filter { it.get("flag").asString == sensor1 }
        assertEquals(readings.sortedBy { it.get("time").asLong }.map { it.getAsJsonArray("sense")[0].asJsonObject.get("v").asString }, values)
    }

    @Test
    fun realTimeCurvePollsOnlyNewerReadingsAndTellsThePageTypes() {
        val curve = openCurve(start())
        val web = curve.findViewById<View>(R.id.mWebView)
        pageCalls(web, "getType", "", "page_cb_1")
        assertTrue(waitUntil { replyTo(web, "page_cb_1") != null })
        // The type reply maps sensor key A1 to its label and unit.
        assertEquals("温度(℃)", JSONObject(replyTo(web, "page_cb_1")!!.getString("data")).getString("A1"))
        pageCalls(web, "getData", sensor1, "page_cb_2")
        assertTrue(waitUntil { replyTo(web, "page_cb_2") != null })
        // the next poll starts after the newest reading: nothing newer, and the chart face says so
        pageCalls(web, "getData", sensor1, "page_cb_3")
        assertTrue(waitUntil { replyTo(web, "page_cb_3") != null })
        // The second getData asks only for readings newer than those already sent, so with none it
        // replies status false.
        assertEquals(false, JSONObject(replyTo(web, "page_cb_3")!!.getString("data")).getBoolean("status"))
        Thread.sleep(510) // the app takes no tap within 500 ms of the last one (ClickUtils)
        curve.findViewById<View>(R.id.btn_switch).performClick()
        // Switching the view then shows the no-data face.
        assertEquals(View.VISIBLE, curve.findViewById<View>(R.id.mtvNoData).visibility)
    }

    // ------------------------------------------------------------------ 32 sensor statistics

    private fun openStatistics(main: MainActivity): DataActivity {
        val home = dataSection(main, analysis = true)
        // Row 3 of the analysis list opens the sensor statistics.
        row(listWith(home, app.getString(R.string.custom_statistics)), 3).performClick()
        val data = next(DataActivity::class.java)
        // the sensor is picked from HomeActivity("select_sensor")
        data.findViewById<View>(R.id.rl_select).performClick()
        val select = next(HomeActivity::class.java)
        // The first sensor of the select list is picked, and its result is handed back to
        // DataActivity.
        row(select.findViewById(R.id.recyclerView), 0).performClick()
        returnResult(data, select)
        return data
    }

    /**
     * Every child of the list layout, cast to StatisticalChartView.
     */
    private fun charts(data: DataActivity, list: Int) =
            (0 until data.findViewById<LinearLayout>(list).childCount).map { data.findViewById<LinearLayout>(list).getChildAt(it) as StatisticalChartView }

    @Test
    fun sensorStatisticsChartsTheDayMonthAndYearAverages() {
        val data = openStatistics(start())
        assertTrue(waitUntil { charts(data, R.id.llD).size == 2 })
        val now = Date()
        // Each list pairs a period pattern with the field averaged over: the day by hour, the
        // month by day and the year by month.
        for ((list, pattern, field) in listOf(Triple(R.id.llD, "yyyy-MM-dd", Calendar.HOUR_OF_DAY),
                Triple(R.id.llM, "yyyy-MM", Calendar.DAY_OF_MONTH), Triple(R.id.llY, "yyyy", Calendar.MONTH))) {
            val chart = charts(data, list)[0].findViewById<LineChart>(R.id.mChart)
            // set 0: the A1 averages; set 1: the counts
            assertNear(means(sensor1, "A1", pattern, SimpleDateFormat(pattern).format(now), field), lineOf(chart, 0))
        }
        val day = charts(data, R.id.llD)[0]
        // The x axis labels hours with 点, and the left axis drops the fraction, so 26.5 reads 26℃.
        assertEquals("8点", day.findViewById<LineChart>(R.id.mChart).xAxis.valueFormatter.getFormattedValue(8f, null))
        assertEquals("26℃", day.findViewById<LineChart>(R.id.mChart).axisLeft.valueFormatter.getFormattedValue(26.5f, null))
        data.findViewById<View>(R.id.tvY).performClick()
        // Tab tvY shows the year scroller and hides the day one.
        assertEquals(View.VISIBLE, data.findViewById<View>(R.id.srY).visibility)
        assertEquals(View.GONE, data.findViewById<View>(R.id.srD).visibility)
        // saving the chart image writes a file and records it in my files
        day.findViewById<View>(R.id.imgShot).performClick()
        // single() requires exactly one saved FileSaveBean, and the file it names must be
        // non-empty.
        val saved = LitePal.findAll(FileSaveBean::class.java).single()
        assertTrue(File(saved.path).length() > 0)
    }

    @Test
    fun sensorStatisticsAnotherDayIsAskedForThatDayOnly() {
        val data = openStatistics(start())
        assertTrue(waitUntil { charts(data, R.id.llD).size == 2 })
        val day = charts(data, R.id.llD)[0]
        // the day of the reading 25 hours old, picked on the chart's date
        val old = Calendar.getInstance().apply { timeInMillis = readingTime(sensor1, "24.8") }
        val date = SimpleDateFormat("yyyy-MM-dd").format(old.time)
        day.findViewById<View>(R.id.tv_date).performClick()
        pickTime(old)
        val tvDate = day.findViewById<TextView>(R.id.tv_date)
        // The date label updates to the picked day, and the chart is then compared with that day's
        // hourly means.
        assertTrue(waitUntil { tvDate.text == date })
        assertNear(means(sensor1, "A1", "yyyy-MM-dd", date, Calendar.HOUR_OF_DAY), lineOf(day.findViewById(R.id.mChart), 0))
    }

    // ------------------------------------------------------------------ 33 custom statistics

    private fun openCustom(main: MainActivity): CustomDataActivity {
        val home = dataSection(main, analysis = true)
        row(listWith(home, app.getString(R.string.custom_statistics)), 4).performClick()
        return next(CustomDataActivity::class.java)
    }

    private fun custom(activity: CustomDataActivity) = activity.findViewById<ViewGroup>(R.id.organFragment)

    /**
     * Clicks the first shown view with id; the shown test skips same-id views in hidden parts of
     * the layout.
     */
    private fun click(root: View, id: Int) = views(root).first { it.id == id && it.isShown }.performClick()

    private fun chooseSources(activity: CustomDataActivity, vararg positions: Int) {
        click(custom(activity), R.id.mBtnInvite)
        val select = next(SelectCustomActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Rows are tapped one by one, then tv_send returns the selection.
        for (p in positions) row(list, p).performClick()
        select.findViewById<View>(R.id.tv_send).performClick()
        returnResult(activity, select)
    }

    /**
     * The first shown custom chart, or null while none is shown.
     */
    private fun customChart(activity: CustomDataActivity): StatisticalCustomChartView? =
            views(custom(activity)).filterIsInstance<StatisticalCustomChartView>().firstOrNull { it.isShown }

    private fun lastToast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun customStatisticsChartsTheChosenSourcesOverTheSpan() {
        val activity = openCustom(start())
        // sources: 温湿度:温度 (A1) and PM2.5 (A3)
        chooseSources(activity, 0, 2)
        // a start after the end: the two are sent in order
        click(custom(activity), R.id.startBtn)
        pickTime(hoursAgo(0))
        click(custom(activity), R.id.endBtn)
        pickTime(hoursAgo(3))
        click(custom(activity), R.id.createBtn)
        assertTrue(waitUntil { customChart(activity) != null })
        val chart = customChart(activity)!!.findViewById<LineChart>(R.id.mChart)
        // The four hour labels, three hours back to now, in time order.
        val hours = (3 downTo 0).map { SimpleDateFormat("yyyy-MM-dd HH").format(hoursAgo(it).time) }
        val series = chart.data.dataSets.associate { set -> set.label to entries(set).map { it.y } }
        for ((flag, key, unit) in listOf(Triple(sensor1, "A1", "温度"), Triple(sensor2, "A3", "PM2.5"))) {
            // Using Calendar.YEAR as the field puts all of an hour's readings under one key, so
            // the first value is that hour's mean, or 0 when the hour has none.
            val expected = hours.map { h -> means(flag, key, "yyyy-MM-dd HH", h, Calendar.YEAR).values.firstOrNull() ?: 0f }
            assertNear(expected.withIndex().associate { it.index to it.value }, series[unit]!!.withIndex().associate { it.index to it.value })
        }
        // The x axis labels index 1 with the second hour.
        assertEquals(hours[1], chart.xAxis.valueFormatter.getFormattedValue(1f, null))
    }

    @Test
    fun customStatisticsRefusesWhatTheCodeChecks() {
        val activity = openCustom(start())
        click(custom(activity), R.id.createBtn)
        // Each missing input is refused with its own toast, in the order the checks run: sources,
        // start, end.
        assertEquals("请选择至少一种数据输入源", lastToast())
        chooseSources(activity, 0)
        click(custom(activity), R.id.createBtn)
        assertEquals("请选择开始时间", lastToast())
        click(custom(activity), R.id.startBtn)
        // A start 40 days back with an end of now gives a span over 31 days.
        pickTime(hoursAgo(24 * 40))
        click(custom(activity), R.id.createBtn)
        assertEquals("请选择结束时间", lastToast())
        // a span the server refuses (over 31 days) is shown as an error
        click(custom(activity), R.id.endBtn)
        pickTime(hoursAgo(0))
        click(custom(activity), R.id.createBtn)
        assertTrue(waitUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("时间范围错误") })
        // The refused span leaves no chart on screen.
        assertEquals(null, customChart(activity))
        // a source already listed is not offered again
        click(custom(activity), R.id.mBtnInvite)
        val select = next(SelectCustomActivity::class.java)
        // With 温湿度:温度 already chosen, two sources of the device remain on offer.
        assertTrue(waitUntil { texts(select).count { it.startsWith("机房环境监测仪") } == 2 })
        assertTrue(texts(select).none { it.endsWith("温湿度:温度") })
    }

    @Test
    fun sensorStatisticsComparesOneSensorOverChosenDays() {
        val activity = openCustom(start())
        // Spinner position 1 switches to the day-comparison mode, which shows rlSelectData.
        activity.findViewById<Spinner>(R.id.mSpinner).setSelection(1)
        assertTrue(waitUntil { views(custom(activity)).any { it.id == R.id.rlSelectData && it.isShown } })
        click(custom(activity), R.id.createBtn)
        assertEquals(app.getString(R.string.sensor_input_data_hint), lastToast())
        // two days: today and the day of the reading 25 hours old
        val old = Calendar.getInstance().apply { timeInMillis = readingTime(sensor1, "24.8") }
        for (day in listOf(Calendar.getInstance(), old)) {
            click(custom(activity), R.id.mBtnInvite)
            // Each invite opens the time picker and adds the picked day.
            pickTime(day)
        }
        click(custom(activity), R.id.createBtn)
        assertEquals(app.getString(R.string.sensor_input_hint), lastToast())
        // one sensor, picked alone (the list returns at once)
        click(custom(activity), R.id.rlSelectData)
        val select = next(SelectCustomActivity::class.java)
        // With tv_send hidden, tapping a row returns the pick at once.
        assertEquals(View.GONE, select.findViewById<View>(R.id.tv_send).visibility)
        row(select.findViewById(R.id.mRecyclerView), 0).performClick()
        returnResult(activity, select)
        click(custom(activity), R.id.createBtn)
        assertTrue(waitUntil { customChart(activity) != null })
        val chart = customChart(activity)!!.findViewById<LineChart>(R.id.mChart)
        for ((i, day) in listOf(Calendar.getInstance(), old).withIndex()) {
            val date = SimpleDateFormat("yyyy-MM-dd").format(day.time)
            val set = chart.data.getDataSetByIndex(i)
            // Each data set is labelled with its day, in the order the days were added.
            assertEquals(date, set.label)
            val expected = means(sensor1, "A1", "yyyy-MM-dd", date, Calendar.HOUR_OF_DAY)
            // All 24 hours are charted, hours without readings at 0.
            assertNear((0 until 24).associateWith { expected[it] ?: 0f }, lineOf(chart, i))
        }
    }

    // ------------------------------------------------------------------ 34 overview dashboard

    private fun count(table: String) = server.state().getAsJsonArray(table).map { it.asJsonObject }.count { it.get("org_id").asInt == 1 }

    @Test
    fun overviewShowsTheCountTilesAndOpensTheDeviceList() {
        val home = dataSection(start(), analysis = false)
        val list = listWith(home, "设备")
        assertTrue(waitUntil { texts(list).contains(count("devices").toString()) && texts(list).contains("设备") })
        // Tile texts come in pairs, number then label, so chunked(2) maps each label to its
        // number.
        val tiles = texts(list).chunked(2).associate { it[1] to it[0] }
        assertEquals(count("devices").toString(), tiles["设备"])
        assertEquals(count("alarm_logs").toString(), tiles["告警"])
        assertEquals(count("stations").toString(), tiles["监测站"])
        row(list, 0).performClick()
        val devices = next(HomeActivity::class.java)
        assertTrue(waitUntil { texts(devices).contains("大门摄像头") })
    }

    @Test
    fun overviewEachTileOpensItsList() {
        val home = dataSection(start(), analysis = false)
        val list = listWith(home, "设备")
        // Exactly eight tiles before each is tapped in turn.
        assertTrue(waitUntil { list.adapter!!.itemCount == 8 })
        val opened = (0 until 8).map {
            row(list, it).performClick()
            // nextStartedActivity removes the intent it returns, so each pass sees only its own
            // tile's start; a missing token extra shows as empty text.
            val intent = shadowOf(app).nextStartedActivity
            intent.component!!.shortClassName.substringAfterLast('.') + ":" + (intent.getStringExtra("token") ?: "")
        }
        assertEquals(listOf("HomeActivity:device", "HomeActivity:alarm", "HomeActivity:alarm", DepartmentActivity::class.java.simpleName + ":",
                OrganMemberActivity::class.java.simpleName + ":", BroadcastListActivity::class.java.simpleName + ":", "HomeActivity:map",
                "HomeActivity:jc"), opened)
    }

    // ------------------------------------------------------------------ 35 overview charts

    private fun overview(main: MainActivity, position: Int, expire: Boolean = false): HomeActivity {
        val home = dataSection(main, analysis = true)
        val list = listWith(home, app.getString(R.string.custom_statistics))
        // Sessions are cleared before the tap, so the overview's first request meets an expired
        // login.
        if (expire) server.clearSessions()
        row(list, position).performClick()
        return next(HomeActivity::class.java)
    }

    private fun pie(home: HomeActivity): PieChart {
        val chart = home.findViewById<PieChart>(R.id.mChart)
        assertTrue(waitUntil { chart.data != null })
        return chart
    }

    /**
     * Each pie slice as its label and value truncated to Int.
     */
    private fun slices(chart: PieChart) = entries(chart.data.dataSet).map { (it as PieEntry).label to it.value.toInt() }

    @Test
    fun deviceOverviewPiesTheDevicesByType() {
        val home = overview(start(), 0)
        val chart = pie(home)
        // the org's devices by the type their uuid codes
        val types = server.state().getAsJsonArray("device_types").map { it.asJsonObject }.associate { it.get("code").asString to it.get("name").asString }
        // Devices of org 1 are grouped by the type code at characters 20 to 24 of their uuid,
        // unknown codes under 其他; groupingBy keeps first-seen order, which the slice order must
        // match.
        val expected = server.state().getAsJsonArray("devices").map { it.asJsonObject }.filter { it.get("org_id").asInt == 1 }
                .groupingBy { types[it.get("uuid").asString.substring(20, 24)] ?: "其他" }.eachCount().toList()
        assertEquals(expected, slices(chart))
        val total = count("devices")
        assertEquals("设备总数量($total)", chart.centerText)
        val (name, n) = expected[0]
        // The legend shows the count and its share with two decimals: 3 devices of 8 give 37.50%.
        assertTrue(texts(home).contains("$name($n)  ${String.format("%.2f", n * 100f / total)}%"))
    }

    @Test
    fun alarmAndBroadcastOverviewsChartTheirCounts() {
        val main = start()
        // the login expires first: the alarm overview is asked again after the new login
        val alarms = overview(main, 2, expire = true)
        val chart = pie(alarms)
        // One slice per alarm name, each with one alarm.
        assertEquals(listOf("温度过高" to 1, "移动侦测" to 1), slices(chart))
        assertEquals("报警总数量(2)", chart.centerText)
        // the stacked bar: one bar a month, one segment an alarm name
        val logs = server.state().getAsJsonArray("alarm_logs").map { it.asJsonObject }
        // The distinct months of the logs, in log order, must be the bar chart's x labels.
        val months = logs.map { SimpleDateFormat("yyyy-MM").format(Date(it.get("time").asLong * 1000)) }.distinct()
        val bar = alarms.findViewById<BarChart>(R.id.mBarChart)
        assertEquals(months, months.indices.map { bar.xAxis.valueFormatter.getFormattedValue(it.toFloat(), null) })
        val stacks = entries(bar.data.getDataSetByIndex(0)).map { (it as BarEntry).yVals.toList() }
        // The stack segments of all bars add up to the number of logs.
        assertEquals(logs.size.toFloat(), stacks.flatten().sum())
        alarms.finish()
        // broadcasts by month
        val broads = pie(overview(main, 1))
        // The month of the only broadcast's start time, from the server's broads table.
        val month = SimpleDateFormat("yyyy-MM").format(Date(server.state().getAsJsonArray("broads")[0].asJsonObject.get("start_time").asLong * 1000))
        assertEquals(listOf(month to 1), slices(broads))
        assertEquals("广播总数(1)", broads.centerText)
    }

    @Test
    fun overviewChartsWithoutDataShowTheEmptyView() {
        // 李娜's organisation has no broadcasts and no alarms
        val main = start("13800000002")
        // Positions 1 and 2 are the broadcast and alarm overviews; each must show its empty view
        // and hide the chart.
        for (position in listOf(1, 2)) {
            val home = overview(main, position)
            assertTrue(waitUntil { home.findViewById<View>(R.id.rlEmptyData).visibility == View.VISIBLE })
            assertEquals(View.GONE, home.findViewById<View>(R.id.mChart).visibility)
            home.finish()
        }
    }
}
