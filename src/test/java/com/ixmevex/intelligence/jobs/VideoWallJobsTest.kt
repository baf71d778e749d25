/*
 * Robolectric tests that drive the monitoring wall (MonitorListFragment inside HomeActivity), its
 * playback and stream-settings screens, and the user's saved files, through the same views,
 * dialogs and lists a user would touch. Most tests start with openWall, which logs in and waits
 * until the wall's device drawer has rows. They then use the drawer, card and dialog helpers
 * below, which poll with waitUntil and run the main looper by hand. Results are checked on views,
 * toasts, LitePal rows and the server's JSON state. The only state shared across tests is
 * LitePal's FileSaveBean table, which is emptied before each test.
 */
package com.ixmevex.intelligence.jobs

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.FileProvider
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import briletor.PgLive
import com.google.gson.JsonParser
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.fragment2.MonitorListFragment
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.MonitorSettingActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.MyFileActivity
import com.ixmevex.intelligence.widget.CommonWidget
import com.ixmevex.intelligence.widget.FullScreenFrameLayout
import com.ixmevex.intelligence.widget.LineChartView
import com.ixmevex.intelligence.widget.SensorDataLayout
import com.ixmevex.intelligence.widget.SensorNumberView
import com.ixmevex.intelligence.widget.SensorTextView
import com.ixmevex.intelligence.widget.spinner.NiceSpinner
import entity.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Issue 11: the video wall, playback, the wall's stream settings and my files. */
class VideoWallJobsTest : AppTest() {
    /**
     * Fixed identifiers: me is the owner expected on saved files, and camera and matrix form the
     * expected "_DEV_" uuids and the keys stored on the server.
     */
    private val me = "IXMU000000000000000100010000"
    private val camera = "IXMD000000000000000100050000"
    private val matrix = "IXMD000000000000000200030000"

    /** LitePal's rows outlive a test in this JVM: each test starts with no saved files. */
    @Before
    fun noSavedFiles() {
        // Without this, the screenshot test's check of exactly two rows in a set order could fail
        // because of rows left by an earlier test.
        LitePal.deleteAll(FileSaveBean::class.java)
    }

    /** Menu "监控" of the main screen: HomeActivity("jk") with the wall, once its drawer holds the org's devices. */
    private fun openWall(): Pair<HomeActivity, MonitorListFragment> {
        val main = login()
        // Tapping tvJk starts HomeActivity, and next takes that started activity.
        main.findViewById<View>(R.id.tvJk).performClick()
        val home = next(HomeActivity::class.java)
        // Android pauses the main screen under it (its bus subscription ends there)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        // single() fails unless exactly one MonitorListFragment is attached, so the helpers below
        // always act on that one.
        val wall = home.supportFragmentManager.fragments.filterIsInstance<MonitorListFragment>().single()
        // The device list fills asynchronously, so the helpers below can rely on rows being
        // present once this returns.
        waitUntil { names(list(wall, R.id.lv_device)).isNotEmpty() }
        return home to wall
    }

    /**
     * The fragment's view is non-null only once it is attached, which openWall ensures.
     */
    private fun list(wall: MonitorListFragment, id: Int): ListView = wall.view!!.findViewById(id)

    /**
     * The device list holds DeviceBean.InfoBean items and the channel list holds SourceBean items;
     * any other item type fails the cast.
     */
    private fun names(list: ListView): List<String> = (0 until list.adapter.count).map {
        val item = list.adapter.getItem(it)
        if (item is DeviceBean.InfoBean) item.name else (item as SourceBean).name
    }

    private fun tapRow(list: ListView, name: String) {
        // indexOf gives -1 for a missing name, so the assertion reports every name the list shows.
        val position = names(list).indexOf(name)
        assertTrue("$name not in ${names(list)}", position >= 0)
        // A freshly built row view is passed with its position as the id, which is what the list's
        // item-click listener receives.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    }

    /** The wall drops a tap that comes within 500 ms of its last one (ClickUtils). */
    private fun tap(view: View) {
        // Both the real clock and the main looper's clock move past the 500 ms window, so the
        // debounce lets this click through whichever clock it reads.
        Thread.sleep(510)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510))
        view.performClick()
    }

    /**
     * A dismissed dialog gives null, so waits that use this keep polling until a new dialog is
     * shown.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Taps row index of the shown RecyclerView dialog list listId. */
    private fun row(listId: Int, index: Int): View {
        var list: RecyclerView? = null
        // The lambda stores the list it found as a side effect, so the return below reads the last
        // list seen once the holder at index is bound.
        waitUntil { list = dialog()?.findViewById(listId); list?.findViewHolderForAdapterPosition(index) != null }
        return list!!.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Picks row index of the shown single-choice dialog and confirms it. */
    private fun choose(index: Int) {
        // The row click only marks the choice, and mTvChoice confirms it, so the order matters.
        row(R.id.mRecyclerView, index).performClick()
        dialog()!!.findViewById<View>(R.id.mTvChoice).performClick()
    }

    private fun cards(wall: MonitorListFragment): List<View> {
        // openChannel takes first() as the new card, so it relies on the wall putting each new
        // card at the top of mLlMain.
        val column = wall.view!!.findViewById<ViewGroup>(R.id.mLlMain)
        return (0 until column.childCount).map { column.getChildAt(it) }
    }

    /** The drawer slides as it is drawn: computeScroll plays the frames the renderer would draw. */
    private fun drawer(wall: MonitorListFragment, open: Boolean) {
        val drawer = wall.view!!.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Each poll calls computeScroll to step the slide once. Opening waits for the drawer to be
        // fully open; closing waits until no part of it is visible.
        waitUntil { drawer.computeScroll(); if (open) drawer.isDrawerOpen(Gravity.START) else !drawer.isDrawerVisible(Gravity.START) }
    }

    /** Opens the wall's device drawer (its spinners act only while it is open). */
    private fun openDrawer(wall: MonitorListFragment) {
        // Goes through tap because mIvAddIcon is debounced like the wall's other controls.
        tap(wall.view!!.findViewById(R.id.mIvAddIcon))
        drawer(wall, true)
    }

    /** Drawer: a device, then one of its channels, then (if it has any) one of the channel's streams. */
    private fun openChannel(wall: MonitorListFragment, device: String, channel: String, stream: Int?): View {
        // The card count before the drawer opens is how a new card is detected, since cards appear
        // asynchronously.
        val before = cards(wall).size
        openDrawer(wall)
        tapRow(list(wall, R.id.lv_device), device)
        val sources = list(wall, R.id.lv_source)
        // A device's channels load only after its row is tapped.
        waitUntil { names(sources).contains(channel) }
        tapRow(sources, channel)
        // The stream picker is used only once the drawer has fully closed. stream is a row index
        // in that picker, and null skips it for sources that open without one.
        drawer(wall, false)
        if (stream != null) choose(stream)
        waitUntil { cards(wall).size > before }
        return cards(wall).first()
    }

    /** A video card once the SDK stand-in has answered with its surface. */
    private fun live(card: View): CommonWidget {
        // The cast fails for chart cards (LineChartView), so this is only for video cards.
        val widget = card as CommonWidget
        // The surface has a parent only once it is mounted in a card or in the full-screen layout,
        // so this waits for playback to show.
        assertTrue("no video", waitUntil { widget.surfaceView?.parent != null })
        return widget
    }

    private fun fullScreen(home: HomeActivity): FullScreenFrameLayout? {
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // The full-screen layout is a direct child of the content frame, so null means the wall is
        // not in full screen.
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<FullScreenFrameLayout>().firstOrNull()
    }

    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    private fun doubleTap(view: View) {
        // Every event shares downTime t. The four offsets make two 50 ms taps whose downs are 150
        // ms apart, close enough to count as a double tap.
        val t = SystemClock.uptimeMillis()
        for ((at, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, 10f, 10f, 0))
        }
    }

    /**
     * A test with no new toast gets the text of an older one, so equality checks follow right
     * after the action that shows the toast.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** A control of the full-screen layout (its clicks are debounced until the looper runs). */
    private fun control(home: HomeActivity, id: Int) {
        // Idling first runs the posted work that ends the full-screen layout's click debounce.
        shadowOf(Looper.getMainLooper()).idle()
        fullScreen(home)!!.findViewById<View>(id).performClick()
    }

    /**
     * Each element of the named array in the server's JSON state, read as an object.
     */
    private fun rows(table: String) = server.state().getAsJsonArray(table).map { it.asJsonObject }

    @Test
    fun videoWallShowsALiveChannelFullScreenAndSavesAScreenshotAndARecording() {
        val (home, wall) = openWall()
        // the org's online devices and members' phones
        assertEquals(listOf("大门摄像头", "监控中心矩阵", "机房环境监测仪", "王伟的移动设备"), names(list(wall, R.id.lv_device)))

        // Stream row 0 is chosen, and its name ends the card's config name.
        val card = live(openChannel(wall, "大门摄像头", "大门通道", 0))
        // The config name joins device, channel and stream names with colons.
        assertEquals("大门摄像头:大门通道:主码流", card.config.name)
        assertEquals("_DEV_$camera", card.videoRequest.uuid)
        assertEquals(1 to 1, card.videoRequest.input to card.videoRequest.channel)

        // Tapping the transparent overlay moves the card's surface into the full-screen layout
        // instead of creating a second one, as the assertSame shows.
        card.findViewById<View>(R.id.transparentOverlay).performClick()
        waitUntil { fullScreen(home) != null }
        assertSame(card.surfaceView, fullScreen(home)!!.getChildAt(0))
        // The screenshot control saves at once and reports the path in a toast.
        control(home, R.id.iv_full_match)
        assertTrue(toast().startsWith("截图已保存到："))
        // Pressing the record control a second time stops recording, and that saves a row.
        control(home, R.id.iv_full_vedio_record)
        assertEquals("开始录制", toast())
        control(home, R.id.iv_full_vedio_record)
        val files = LitePal.findAll(FileSaveBean::class.java)
        // findAll returns the screenshot (type 1) before the recording (type 0), matching the
        // order they were made.
        assertEquals(listOf(1, 0), files.map { it.type })
        assertEquals(listOf(".jpg", ".avi"), files.map { it.path.takeLast(4) })
        // Each saved file is owned by the logged-in user, not by the device.
        assertTrue(files.all { it.owner == me })
        assertTrue(files[0].name.endsWith("照片") && files[1].name.endsWith("视频"))

        // back from full screen: the card shows its surface again
        control(home, R.id.iv_full_last)
        waitUntil { card.surfaceView.parent != null && fullScreen(home) == null }
        assertNull(fullScreen(home))
        assertSame(card.findViewById<View>(R.id.container), card.surfaceView.parent)
    }

    /** The ImageView under view that shows the drawable resId. */
    private fun image(view: View, resId: Int): ImageView? = descendants(view).filterIsInstance<ImageView>()
        .firstOrNull { it.visibility == View.VISIBLE && it.drawable?.let { d -> shadowOf(d).createdFromResId } == resId }

    @Test
    fun aCardClosedAndPlayedAgainTalksToTheOutputsPicked() {
        // the gate camera gets a second loudspeaker (the API adds no outputs)
        changeServer { db ->
            db.getAsJsonArray("devices").map { it.asJsonObject }.first { it["uuid"].asString == camera }
                .getAsJsonObject("outputs").getAsJsonArray("audio").add(JsonParser().parse("""{"id":2,"channel":0,"name":"侧门喇叭"}"""))
        }
        // The wall is opened after the server edit, so the camera it loads has both audio outputs.
        val (_, wall) = openWall()
        val card = live(openChannel(wall, "大门摄像头", "大门通道", 0))
        // the card's close button stops it; its placeholder plays it again
        card.findViewById<View>(R.id.iv_close).performClick()
        // The closed card shows the audio-source placeholder, and tapping it plays the same card
        // again.
        image(card, R.mipmap.framelayout_audiosource)!!.performClick()
        live(card)
        // talk: the screen asks which outputs, both are ticked, and the talk starts to the camera
        assertTrue("no talk button", waitUntil { image(card, R.drawable.im_button_start_talk) != null })
        image(card, R.drawable.im_button_start_talk)!!.performClick()
        var outputs: AlertDialog? = null
        // Waits for an AlertDialog whose list has two rows: the camera's first output and the one
        // added above.
        waitUntil { outputs = dialog() as? AlertDialog; outputs?.listView?.adapter?.count == 2 }
        val list = outputs!!.listView
        // Both rows are ticked before confirming, so the talk goes to both outputs.
        for (i in 0..1) list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        outputs!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("the talk did not start", waitUntil { image(card, R.drawable.im_button_stop_talk) != null })
        // Some running PgLive session must list the camera's "_DEV_" uuid among those it invited.
        assertTrue(PgLive.running().any { "_DEV_$camera" in it.invited })
    }

    @Test
    fun drawerOpensEachKindOfSourceAndFilters() {
        // This device is offline until now, and the drawer lists online devices only.
        server.setOnline("IXMD000000000000000400050000", true)
        val (_, wall) = openWall()
        assertTrue(names(list(wall, R.id.lv_device)).contains("停车场摄像头"))
        // the user's own phone is refused
        openDrawer(wall)
        tapRow(list(wall, R.id.lv_device), "王伟的移动设备")
        // No card is added after the refusal, as the next check shows.
        assertEquals("不能选择自己", toast())
        assertTrue(cards(wall).isEmpty())

        // a channel without streams opens at once; a sensor opens a chart card of its readings
        val screen = openChannel(wall, "监控中心矩阵", "大屏2", null) as CommonWidget
        // The matrix channel opens with input 2 and channel 0 and needs no stream choice.
        assertEquals(listOf(matrix, 2, 0), listOf(screen.config.deviceId, screen.config.input, screen.config.channel))
        val chart = openChannel(wall, "机房环境监测仪", "温湿度", 0) as LineChartView
        // Only the device and channel part of the chart's name is fixed; the rest depends on the
        // stream row.
        assertTrue("${chart.config.deviceName}", chart.config.deviceName!!.startsWith("机房环境监测仪:温湿度:"))
        // The chart shows one number view per reading type, A1 and A2.
        assertTrue(waitUntil { descendants(chart).filterIsInstance<SensorNumberView>().map { it.sType }.toSet() == setOf("A1", "A2") })

        // a resource type in the drawer's filter reloads it; a device of that list opens at once
        openDrawer(wall)
        val types = wall.view!!.findViewById<Spinner>(R.id.sp_type)
        // The position is found by the entry's name, so the test does not depend on the order of
        // the types.
        types.setSelection((0 until types.adapter.count).first { (types.adapter.getItem(it) as TypeBean.InfoBean).name == "传感设备" })
        waitUntil { names(list(wall, R.id.lv_device)) == listOf("机房环境监测仪") }
        assertEquals(listOf("机房环境监测仪"), names(list(wall, R.id.lv_device)))
        tapRow(list(wall, R.id.lv_device), "机房环境监测仪")
        drawer(wall, false)
        // Three cards: the matrix screen, the first chart and this sensor's new card.
        waitUntil { cards(wall).size == 3 }
        assertTrue(cards(wall).first() is LineChartView)

        // a device group and the search box filter it too
        openDrawer(wall)
        // Position 0 brings back the unfiltered list of five devices.
        types.setSelection(0)
        waitUntil { names(list(wall, R.id.lv_device)).size == 5 }
        settle() // every answer of this load is in before the group asks for its own
        val groups = wall.view!!.findViewById<Spinner>(R.id.sp_types)
        groups.setSelection((0 until groups.adapter.count).first { (groups.adapter.getItem(it) as TypesBean.InfoBean).name == "停车场" })
        waitUntil { names(list(wall, R.id.lv_device)) == listOf("停车场摄像头") }
        assertEquals(listOf("停车场摄像头"), names(list(wall, R.id.lv_device)))
        // Clearing the group brings back all five rows before the search runs.
        groups.setSelection(0)
        waitUntil { names(list(wall, R.id.lv_device)).size == 5 }
        settle() // the selection asks twice: both answers are in before the search
        val search = wall.view!!.findViewById<EditText>(R.id.et_search)
        search.setText("大门")
        // Action id 0 is EditorInfo.IME_NULL; the search box runs its search on this editor
        // action.
        search.onEditorAction(0)
        waitUntil { names(list(wall, R.id.lv_device)) == listOf("大门摄像头") }
        assertEquals(listOf("大门摄像头"), names(list(wall, R.id.lv_device)))
    }

    @Test
    fun sensorOverlaysAreSavedShownAgainAndDeleted() {
        val (home, wall) = openWall()
        val card = live(openChannel(wall, "大门摄像头", "大门通道", 0))
        card.findViewById<View>(R.id.transparentOverlay).performClick()
        waitUntil { fullScreen(home) != null }
        // The handler panel lists sensors; row 0 is picked and its picker dialog opens.
        control(home, R.id.iv_full_handler_panel)
        row(R.id.recyclerView, 0).performClick()
        val picker = dialog()!!
        // Location index 2 comes back below as the saved row's style "2".
        picker.findViewById<Spinner>(R.id.sp_location).setSelection(2)
        picker.findViewById<View>(R.id.mBtnOk).performClick()

        waitUntil { rows("words").isNotEmpty() && card.videoSensors != null }
        val word = rows("words").single()
        // The word row pairs a key for the camera's channel with a key for the sensor's channel.
        assertEquals("${camera}_1_1", word["video"].asString)
        assertEquals("IXMD000000000000000300040000_1_0", word["sense"].asString)
        assertEquals("2", word["style"].asString)
        // The card's in-memory overlay list holds the id the server gave the saved row.
        assertEquals(word["id"].asInt, card.videoSensors.single().id)
        // the overlay shows the sensor's readings (getSenseData)
        var overlay = descendants(fullScreen(home)!!).filterIsInstance<SensorDataLayout>().single()
        assertTrue(texts(overlay).contains("机房环境监测仪"))
        assertTrue(waitUntil { descendants(overlay).filterIsInstance<SensorTextView>().map { it.type }.toSet() == setOf("A1", "A2") })

        // a new card on the same channel reads the saved overlay back (getWords) and shows it full screen
        control(home, R.id.iv_full_last)
        val again = live(openChannel(wall, "大门摄像头", "大门通道", 0))
        waitUntil { again.videoSensors != null }
        // The new card loads the same saved row by itself, without the overlay being added again.
        assertEquals(word["id"].asInt, again.videoSensors.single().id)
        again.findViewById<View>(R.id.transparentOverlay).performClick()
        waitUntil { fullScreen(home) != null }
        overlay = descendants(fullScreen(home)!!).filterIsInstance<SensorDataLayout>().single()

        // a double tap removes it (deleteWords)
        doubleTap(overlay)
        // The double tap removes the overlay both from the server and from the card's list.
        waitUntil { rows("words").isEmpty() && again.videoSensors.isEmpty() }
        assertTrue(rows("words").isEmpty())
        assertTrue(again.videoSensors.isEmpty())
    }

    @Test
    fun templatesAreSavedLoadedAndDeleted() {
        val (_, wall) = openWall()
        val menu = wall.view!!.findViewById<View>(R.id.ll_mode)
        // an empty wall is not saved
        tap(menu)
        // Menu row 1 saves a template; the name is typed and confirmed.
        choose(1)
        dialog()!!.findViewById<EditText>(R.id.content).setText("空墙")
        dialog()!!.findViewById<View>(R.id.ok).performClick()
        // For an empty wall only the loading toast appears; the wait for two rows below shows
        // nothing was saved.
        assertEquals("正在加载模板…", toast())

        live(openChannel(wall, "大门摄像头", "大门通道", 1))
        tap(menu)
        choose(1)
        dialog()!!.findViewById<EditText>(R.id.content).setText("大门子码流")
        dialog()!!.findViewById<View>(R.id.ok).performClick()
        // Two rows: the seed template and the one just saved.
        waitUntil { rows("models").size == 2 }
        val saved = rows("models").single { it["model_name"].asString == "大门子码流" }
        // Stream row 1 was picked for this card, and the saved content carries the flag that card
        // gets.
        assertTrue(saved["model_content"].asString, saved["model_content"].asString.contains("\"flag\":\"${camera}_1_2\""))
        waitUntil { dialog()?.let { texts(it.window!!.decorView).contains("保存成功") } == true }

        // loading the seed template replaces the wall with its card
        dialog()!!.dismiss()
        tap(menu)
        // Menu row 0 lists templates, and the first row() call waits until the list is bound.
        choose(0)
        row(R.id.rv_behavior_template, 0)
        // The first text of each row is its name: the seed template comes first, then the new one.
        assertEquals(listOf("大门监控", "大门子码流"), (0..1).map { texts(row(R.id.rv_behavior_template, it)).first() })
        row(R.id.rv_behavior_template, 0).performClick()
        // Channel 0 marks the seed template's card, which is different from the saved sub-stream
        // card, so the wait ends only after the wall has been replaced.
        waitUntil { cards(wall).size == 1 && (cards(wall)[0] as CommonWidget).config.channel == 0 }
        val loaded = live(cards(wall).single())
        assertEquals(listOf(camera, 1, 0, "大门摄像头"), listOf(loaded.config.deviceId, loaded.config.input, loaded.config.channel, loaded.config.name))

        // deleting one
        tap(menu)
        choose(0)
        // Deletes the second row, the template saved above, which leaves only the seed.
        row(R.id.rv_behavior_template, 1).findViewById<View>(R.id.btn_item_bt_delete).performClick()
        waitUntil { rows("models").size == 1 }
        assertEquals("大门监控", rows("models").single()["model_name"].asString)
        waitUntil { toast() == "删除成功" }
    }

    @Test
    fun playbackQueriesADevicesRecordingsAndPlaysOne() {
        val (_, wall) = openWall()
        tap(wall.view!!.findViewById(R.id.ll_playback))
        // Row 1 of the playback menu queries a device's recordings.
        choose(1)
        // only recorders (matrix, gateway) are offered
        waitUntil { dialog()?.let { texts(it.window!!.decorView).contains("选择物联设备") } == true }
        // Only the matrix is offered in the device picker.
        assertEquals(listOf("监控中心矩阵"), texts(row(R.id.mRecyclerView, 0)))
        choose(0)

        var filter: Dialog? = null
        // Waits for the filter dialog whose device spinner has two entries, since earlier dialogs
        // may still be the latest.
        waitUntil { filter = dialog()?.takeIf { d -> d.findViewById<Spinner>(R.id.spinner_filter_video_device)?.adapter?.count == 2 }; filter != null }
        val confirm = filter!!.findViewById<View>(R.id.btn_set)
        // The end time is checked before the start time, so the toasts come in this order.
        confirm.performClick()
        assertEquals("请选择结束时间", toast())
        filter!!.findViewById<View>(R.id.tv_filter_video_end_time).performClick()
        pickTime()
        confirm.performClick()
        assertEquals("请选择开始时间", toast())
        filter!!.findViewById<View>(R.id.tv_filter_video_start_time).performClick()
        pickTime()
        val start = filter!!.findViewById<TextView>(R.id.tv_filter_video_start_time).text.toString()
        val end = filter!!.findViewById<TextView>(R.id.tv_filter_video_end_time).text.toString()
        confirm.performClick()

        // the recording query (0100) answers one file built from the query; playing it opens a card (0101)
        val file = "${start.substring(11).replace(":", ".")}-${end.substring(11).replace(":", ".")}.avi"
        waitUntil { dialog()?.findViewById<RecyclerView>(R.id.mRecyclerView) != null && texts(dialog()!!.window!!.decorView).contains(file) }
        choose(0)
        waitUntil { cards(wall).isNotEmpty() }
        val card = live(cards(wall).single())
        assertTrue(card.isDeviceMode)
        // The path places the file in a folder named after the first 10 characters of the start
        // field.
        assertEquals("/record/1/${start.substring(0, 10)}/$file", card.videoRequest.fileName)
        assertEquals("_DEV_$matrix", card.videoRequest.uuid)
    }

    /** Confirms the shown time picker at the time it opens with. */
    private fun pickTime() {
        val ok = ArrayList<View>()
        // Finds the picker's button by the platform's OK text; single() fails if the text appears
        // on no view or on more than one.
        dialog()!!.window!!.decorView.findViewsWithText(ok, app.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT)
        ok.single().performClick()
    }

    @Test
    fun streamSettingsAreStoredAndReadBackByTheWall() {
        val (_, wall) = openWall()
        tap(wall.view!!.findViewById(R.id.ll_setting))
        var settings = next(MonitorSettingActivity::class.java)
        // Visibility of the low, mid and high rate ticks, read from whichever settings screen is
        // current.
        fun rateTicks() = listOf(R.id.iv_rateCode_low, R.id.iv_rateCode_mid, R.id.iv_rateCode_high).map { settings.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(true, false, false), rateTicks())
        // Picks main stream, H.265, the high option and the high rate, in this order, before
        // saving.
        for (id in listOf(R.id.rl_main_rate, R.id.rl_265, R.id.rl_high, R.id.rl_rateCode_high)) settings.findViewById<View>(id).performClick()
        assertEquals(listOf(false, false, true), rateTicks())
        settings.findViewById<AppCompatSpinner>(R.id.spinner).setSelection(14)
        // Runs the spinner's selection callback before save, so position 14 is stored.
        shadowOf(Looper.getMainLooper()).idle()
        settings.findViewById<View>(R.id.btn_save).performClick()
        // Saving closes the settings screen.
        assertTrue(settings.isFinishing)

        // read back by the settings screen ...
        tap(wall.view!!.findViewById(R.id.ll_setting))
        settings = next(MonitorSettingActivity::class.java)
        val shown = listOf(R.id.iv_main_rate, R.id.iv_son_rate, R.id.iv_264, R.id.iv_265, R.id.iv_mid, R.id.iv_high)
            .map { settings.findViewById<View>(it).visibility == View.VISIBLE }
        // Main stream, 265 and high are ticked on reopening, matching the choices saved above.
        assertEquals(listOf(true, false, false, true, false, true), shown)
        assertEquals(14, settings.findViewById<AppCompatSpinner>(R.id.spinner).selectedItemPosition)
        assertEquals(listOf(false, false, true), rateTicks())
        settings.finish()

        // ... and by the wall: a camera plays codec and sub stream, a matrix the main stream
        val cam = live(openChannel(wall, "大门摄像头", "大门通道", 0))
        // The expected numbers follow from the saved choices: the camera gets code 4 and mode 10,
        // the matrix mode 100.
        assertEquals(4 to 10, cam.videoRequest.parameter.code to cam.videoRequest.parameter.mode)
        val screen = live(openChannel(wall, "监控中心矩阵", "大屏2", null))
        assertEquals(100, screen.videoRequest.parameter.mode)
    }

    @Test
    fun myFilesListsTheUsersFilesAndOpensThem() {
        val main = login()
        // Granted before the screen opens, so the file list can read external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // FileProvider keeps the roots it read in a static map, which outlives the storage Robolectric gives a test
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The files live under ixmevex on external storage, and the expected content URIs use this
        // path.
        val dir = File(Environment.getExternalStorageDirectory(), "ixmevex").apply { mkdirs() }
        fun saved(name: String, type: Int, owner: String, bytes: Int) = FileSaveBean().apply {
            // Writes a real file of the given size, so sorting by size has lengths to compare.
            path = File(dir, name).apply { writeBytes(ByteArray(bytes)) }.absolutePath
            this.name = name
            this.owner = owner
            this.type = type
            save()
        }
        saved("1.jpg", 1, me, 10)
        val video = saved("2.avi", 0, me, 1000)
        // Owned by another user, so it must not be listed.
        saved("3.jpg", 1, "IXMU000000000000000300010000", 10)

        main.findViewById<View>(R.id.main_tab_mine).performClick()
        waitUntil { main.findViewById<View>(R.id.rl_file) != null }
        main.findViewById<View>(R.id.rl_file).performClick()
        val files = next(MyFileActivity::class.java)
        val list = files.findViewById<RecyclerView>(R.id.listView)
        fun rowNames(): List<String> {
            // Waits until rows are bound, or until the adapter is empty.
            waitUntil { list.childCount > 0 || list.adapter!!.itemCount == 0 }
            // Takes the first text of each bound row, which is the file name.
            return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.map { texts(it).first() }
        }
        assertEquals(listOf("1.jpg", "2.avi"), rowNames())

        // a picture and a recording open through the FileProvider
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Each row click starts a view intent; nextStartedActivity takes them in order.
        val image = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, image.action)
        assertEquals("image/*", image.type)
        // The URI comes from the FileProvider authority and its external root, not from the file
        // path.
        assertEquals("content://com.ixmevex.intelligence.provider/external/ixmevex/1.jpg", image.data.toString())
        assertTrue(image.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val movie = shadowOf(app).nextStartedActivity
        assertEquals("video/*" to "content://com.ixmevex.intelligence.provider/external/ixmevex/2.avi",
            movie.type to movie.data.toString())
        assertTrue(movie.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // kind filter and size order
        select(files.findViewById(R.id.sp_type), 2)
        assertEquals(listOf("1.jpg"), rowNames())
        select(files.findViewById(R.id.sp_type), 0)
        // With every kind shown again, sort position 1 puts the 1000-byte recording before the
        // 10-byte picture.
        select(files.findViewById(R.id.sp_sort), 1)
        assertEquals(listOf("2.avi", "1.jpg"), rowNames())
    }

    /** Picks an entry of a NiceSpinner from the list it opens. */
    private fun select(spinner: NiceSpinner, position: Int) {
        spinner.performClick()
        // The NiceSpinner opens a popup window, and its list is found inside the window's content.
        val items = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        items.performItemClick(items.adapter.getView(position, null, items), position, position.toLong())
        // Idling runs the spinner's selection listener before the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private fun listIn(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).mapNotNull { listIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
