/*
 * Runs the broadcast, preset-broadcast and live screens end to end against the test server and the
 * P2P node, asserting on both the screens and the server's tables. BroadcastingAppTest holds the
 * device ids and the shared helpers: opening a function entry, tapping rows, finding dialogs,
 * handing a finished child's result to its parent, injecting peer messages and reading back what
 * was sent. BroadcastJobsTest chains navigation helpers, each building on the one before, so every
 * test starts on the screen it needs after login. Order matters: result must follow the child's
 * finish, and quick repeated taps are spaced by sleeps or forgetLastTap because the click throttle
 * drops taps within half a second.
 */
package com.ixmevex.intelligence.jobs

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import briletor.PgLive
import briletor.pgLibJNINodeProc
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.BroadListBean
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.AppointBroadcastActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadDetailActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadModeSelectActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadcastListActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadcastModeActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.CreateBroadcastActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.CreateFastBrodActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.FastBroadActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.FastBroadListActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.InviteMeetingActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.PushActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.WatchActivity
import com.ixmevex.intelligence.ui.fragment.FunctionFragment
import com.ixmevex.intelligence.widget.EaseSwitchButton
import com.ixmevex.intelligence.widget.PushWidget
import entity.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.P2PSdk

/** The broadcast and live tests: the devices they use and the helpers they share. */
abstract class BroadcastingAppTest : AppTest() {
    /**
     * Device ids as the server stores them; a device's P2P peer name is "_DEV_" followed by its
     * id, the form these tests build.
     */
    companion object {
        const val ME = "IXMU000000000000000100010000"
        const val ZHAO = "IXMU000000000000000300010000"
        const val MATRIX = "IXMD000000000000000200030000"
        const val CAMERA = "IXMD000000000000000100050000"
    }

    /** Taps the entry at position of the function tab, with camera and microphone granted. */
    protected fun openFunction(main: MainActivity, position: Int) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        main.findViewById<View>(R.id.main_tab_function).performClick()
        // the entries take no tap within half a second of the last one (ClickUtils)
        Thread.sleep(500)
        // The fragment and its list exist only after the tab click, so both are looked up again on
        // every poll until the row at position has a view holder, that is, until it is laid out.
        var list: RecyclerView? = null
        waitUntil {
            list = main.supportFragmentManager.fragments.filterIsInstance<FunctionFragment>().firstOrNull()?.view?.findViewById(R.id.mRecyclerView)
            list?.findViewHolderForAdapterPosition(position) != null
        }
        list!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Taps the laid-out row of a list that shows text. */
    protected fun tapRow(list: RecyclerView, text: String) {
        var row: View? = null
        // Only laid-out children are searched, not the adapter's data, so the row must be on
        // screen; the poll retries while the data is still loading.
        waitUntil { row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }; row != null }
        assertNotNull("no row $text in ${texts(list)}", row)
        row!!.performClick()
    }

    /** The names of the devices checked in a device picker. */
    @Suppress("UNCHECKED_CAST")
    protected fun checked(list: RecyclerView) = (list.adapter as BaseQuickAdapter<DeviceBean.InfoBean, *>).data.filter { it.isCheck }.map { it.name }

    /** Every row of a ListView or GridView, as its texts. */
    protected fun lines(list: AdapterView<*>) = (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)).joinToString(" ") }

    /** Lets the main looper run a moment. */
    protected fun idle() = waitUntil { true }

    /** The showing dialog of this kind. */
    protected fun <T : android.app.Dialog> dialog(cls: Class<T>): T {
        var d: android.app.Dialog? = null
        // Takes the most recently shown dialog of that class that is still showing, so dismissed
        // ones of the same class are skipped.
        waitUntil { d = ShadowDialog.getShownDialogs().lastOrNull { cls.isInstance(it) && it.isShowing }; d != null }
        assertNotNull("no ${cls.simpleName} shown", d)
        return cls.cast(d)
    }

    /** Taps the positive button of the showing alert and returns its message. */
    protected fun confirm(): String {
        val alert = dialog(AlertDialog::class.java)
        // The message is read before the click, because the positive button dismisses the alert;
        // an alert with no message view gives the string "null".
        val message = alert.findViewById<TextView>(android.R.id.message)?.text.toString()
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the click's handlers run before the caller reads their effects.
        idle()
        return message
    }

    /** Hands the result the finished child set back to the parent that started it for a result. */
    protected fun result(parent: Activity, child: Activity) {
        waitUntil { child.isFinishing }
        assertTrue("${child.javaClass.simpleName} did not finish", child.isFinishing)
        // The finished child's result is not delivered on its own here; this passes the child's
        // result code and data to the parent's onActivityResult, matched by the child's intent,
        // which must be the one the parent started for a result.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /**
     * The text of the latest toast, or null if none has been shown.
     */
    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A remote peer's message (36) to this phone's P2P node. */
    protected fun fromPeer(peer: String, data: String) {
        // Calls the node's extension-request callback directly, as if the data had arrived from
        // peer with action 36 and the current user as source, so the app's own handler runs.
        P2PSdk.getInstance().default.NodeProc.OnExtRequest(P2PSdk.getInstance().msSuser, 36, data, 0, peer)
    }

    /** What this phone sent to a peer, the last first. */
    protected fun sentTo(peer: String): List<String> = P2PSdk.getInstance().default.sentTo(peer).reversed()

    /** token and orgid of a fresh session of another client of the server. */
    protected fun session(mobile: String, orgId: Int): Array<Pair<String, Any?>> {
        // Logs another account in through the server API; the returned pairs are spread into api
        // calls (*session(...)) so those requests act as that client.
        val token = api("login", "mobile" to mobile, "password" to "123456").getAsJsonObject("data").get("token").asString
        return arrayOf("token" to token, "orgid" to orgId)
    }

    /**
     * Reads a fresh snapshot of the server's state on every call, so polling loops see rows added,
     * changed or removed.
     */
    protected fun rows(table: String): List<JsonObject> = server.state().getAsJsonArray(table).map { it.asJsonObject }
}

class BroadcastJobsTest : BroadcastingAppTest() {

    /**
     * Function entry 0 opens the broadcast mode picker; each helper below starts from the one
     * above, so pushScreen walks every screen before it.
     */
    private fun broadcastModes(main: MainActivity): BroadModeSelectActivity {
        openFunction(main, 0)
        return next(BroadModeSelectActivity::class.java)
    }

    private fun broadcastList(main: MainActivity): BroadcastListActivity {
        // The row is found by its string resource, so the test follows the app's own text.
        broadcastModes(main).findViewById<RecyclerView>(R.id.mRecyclerView).let { tapRow(it, it.context.getString(R.string.common_broadcast)) }
        return next(BroadcastListActivity::class.java)
    }

    private fun createScreen(main: MainActivity): CreateBroadcastActivity {
        broadcastList(main).findViewById<View>(R.id.fl_click).performClick()
        return next(CreateBroadcastActivity::class.java)
    }

    /** A broadcast of this phone, to nobody yet. */
    private fun pushScreen(main: MainActivity): PushActivity {
        // Creates with nothing chosen; the broadcaster defaults to this phone, as the test that
        // opens the push screen checks.
        createScreen(main).findViewById<View>(R.id.mBtnCreate).performClick()
        return next(PushActivity::class.java)
    }

    /** Picks the rows named in the showing source dialog and confirms. */
    private fun pickSources(vararg names: String) {
        val d = dialog(com.ixmevex.intelligence.widget.SourceSelectDialog::class.java)
        // Rows are looked for under R.id.video in the dialog, one tap per name.
        for (name in names) tapRow(d.findViewById(R.id.video), name)
        d.findViewById<View>(R.id.ok).performClick()
        idle()
    }

    /** Waits until the type spinner's selection has reached the screen (Android tells its listener after a layout). */
    private fun typeShown(create: CreateBroadcastActivity, position: Int) = assertTrue(waitUntil {
        // broadType is private and is read by reflection; it is one more than the zero-based
        // spinner position, so position 1 waits for type 2.
        CreateBroadcastActivity::class.java.getDeclaredField("broadType").apply { isAccessible = true }.getInt(create) == position + 1
    })

    /**
     * Throws if the server has no row with that id.
     */
    private fun broad(id: Int) = rows("broads").first { it["id"].asInt == id }

    private fun notices(a: Activity) = texts(a.findViewById<View>(R.id.recyclerView))

    /**
     * The resource id the drawable was created from, compared against R.drawable ids.
     */
    private fun icon(a: Activity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun broadcastHistoryOpensABroadcastAndItsLog() {
        val list = broadcastList(login())
        tapRow(list.findViewById(R.id.listView), "王伟")
        val detail = next(BroadDetailActivity::class.java)
        assertEquals("王伟", text(detail, R.id.mTvPerson))
        assertEquals(detail.getString(R.string.status_finished), text(detail, R.id.mTvStatu))
        detail.findViewById<View>(R.id.mTvLog).performClick()
        var log: ListView? = null
        // The log's rows are taken from the adapter through getView, so they are read even if the
        // dialog has not laid them out.
        waitUntil { log = ShadowDialog.getLatestDialog()?.findViewById(R.id.listView); (log?.adapter?.count ?: 0) > 0 }
        val lines = (0 until log!!.adapter.count).flatMap { texts(log!!.adapter.getView(it, null, log)) }
        // Matched by suffix, because each line begins with text this test does not check.
        assertTrue(lines.toString(), lines[0].endsWith("————王伟的移动设备开始了广播"))
        assertTrue(lines.toString(), lines[1].endsWith("————王伟的移动设备关闭了广播"))
    }

    @Test
    fun broadcastHistoryPagesNewestFirstAndHidesTheLogOfUnsavedOnes() {
        val wang = session("13800000001", 1)
        // Twenty planned (type 2), unsaved (is_save 0) broadcasts are added to the one the server
        // already has, giving ids 2 to 21; the first page shows 20 and the second page brings the
        // single oldest, id 1.
        repeat(20) { api("addBroad", *wang, "appoint_device" to ME, "broad_device" to ME, "broad_type" to 2, "is_save" to 0) }
        val list = broadcastList(login())
        val rows = list.findViewById<RecyclerView>(R.id.listView)
        @Suppress("UNCHECKED_CAST") val shown = (rows.adapter as BaseQuickAdapter<BroadListBean.InfoBean, *>).data
        waitUntil { shown.size == 20 }
        assertEquals(20, shown.size)
        // the end of the list asks for the next page, whose one broadcast is the oldest
        rows.scrollToPosition(20)
        waitUntil { shown.size == 21 }
        // Newest first: id 21 at the top, the server's original id 1 at the bottom.
        assertEquals(listOf(21, 1), listOf(shown.first().id, shown.last().id))
        rows.scrollToPosition(0)
        // Scrolling back needs a layout pass before the first row has a view holder to tap.
        waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = next(BroadDetailActivity::class.java)
        // The newest broadcast was added with type 2, which shows as a planned broadcast that has
        // not started, and being unsaved, its log entry is hidden.
        assertEquals(detail.getString(R.string.broad_type_plan), text(detail, R.id.mTvType))
        assertEquals(detail.getString(R.string.status_not_started), text(detail, R.id.mTvStatu))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mTvLog).visibility)
    }

    @Test
    fun broadcastOfThisPhoneOpensThePushScreenWithItsInvitees() {
        val create = createScreen(login())
        // The broadcaster defaults to this phone's device name.
        assertEquals("王伟的移动设备", text(create, R.id.mBtnPerson))
        create.findViewById<View>(R.id.mBtnInvite).performClick()
        val invite = next(InviteMeetingActivity::class.java)
        tapRow(invite.findViewById(R.id.listView), "监控中心矩阵")
        pickSources("大屏1")
        invite.findViewById<View>(R.id.tv_send).performClick()
        // The chosen invitee reaches the create screen only through the result handed back here.
        result(create, invite)
        val invitees = lines(create.findViewById(R.id.mListView))
        assertTrue(invitees.toString(), invitees.single().contains("监控中心矩阵"))
        val save = create.findViewById<EaseSwitchButton>(R.id.mSwitchButton)
        // Tapped only when off, so saving ends on whatever the default is; the stored is_save is
        // then 1.
        if (!save.isOn) save.performClick()
        assertTrue(save.isOn)
        create.findViewById<View>(R.id.mBtnCreate).performClick()
        next(PushActivity::class.java)
        val broad = rows("broads").last()
        // This phone is both appointer and broadcaster, the type is 1 (the spinner's first
        // position) and the broadcast is saved.
        assertEquals(listOf(ME, ME, "1", "1"), listOf("appoint_device", "broad_device", "broad_type", "is_save").map { broad[it].asString })
        assertEquals(2, rows("broad_models").size)
        // The newest running live has the matrix's peer name among its invited members.
        assertTrue(PgLive.running().last().invited.contains("_DEV_$MATRIX"))
        // the WebSocket was told: the broadcast ends with this phone's connection
        SocketFactory.closeSocket()
        // broad re-reads the server on each poll; status 1 is the value an ended broadcast has
        // here, as the member test also waits for.
        waitUntil { broad(broad["id"].asInt)["status"].asInt == 1 }
        assertEquals(1, broad(broad["id"].asInt)["status"].asInt)
    }

    @Test
    fun broadcasterNeedsTheInputsOfItsTypeAndARefusedBroadcastIsRemoved() {
        val create = createScreen(login())
        create.findViewById<View>(R.id.mBtnPerson).performClick()
        val appoint = next(AppointBroadcastActivity::class.java)
        // the matrix's one video input is taken at once; it has no audio input
        tapRow(appoint.findViewById(R.id.listView), "监控中心矩阵")
        result(create, appoint)
        assertEquals("监控中心矩阵", text(create, R.id.mBtnPerson))
        // Counted first, so it can be shown that the blocked create adds no row and the refused
        // one leaves none behind.
        val before = rows("broads").size
        create.findViewById<View>(R.id.mBtnCreate).performClick()
        idle()
        // With the first type, the matrix's lack of an audio input blocks the create with a toast
        // before any row is added.
        assertEquals(create.getString(R.string.need_input_audio), toast())
        assertEquals(before, rows("broads").size)
        // Position 1 selects type 2, which the video-only matrix can start.
        create.findViewById<Spinner>(R.id.mSpinnerType).setSelection(1)
        typeShown(create, 1)
        forgetLastTap()
        // the matrix refuses: the broadcast it was created for is removed
        val node = P2PSdk.getInstance().default
        val proc = node.NodeProc
        // Wraps the node's callback so every "0201@1@0@" in incoming requests becomes "0201@1@1@",
        // the form this phone sends when it refuses in the request test; replies pass through
        // unchanged.
        node.NodeProc = object : pgLibJNINodeProc() {
            override fun OnExtRequest(src: String, action: Int, data: String, level: Int, peer: String) =
                proc.OnExtRequest(src, action, data.replace("0201@1@0@", "0201@1@1@"), level, peer)

            override fun OnReply(src: String, len: Int, data: String, cookie: String) = proc.OnReply(src, len, data, cookie)
        }
        try {
            create.findViewById<View>(R.id.mBtnCreate).performClick()
            waitUntil { toast() == "对方拒绝开启广播" }
        } finally {
            // Restores the original callback even when the wait throws.
            node.NodeProc = proc
        }
        assertEquals("对方拒绝开启广播", toast())
        // The newest message sent to the matrix is a request beginning "0201@0@", the same prefix
        // as the invitations these tests inject.
        assertTrue(sentTo("_DEV_$MATRIX")[0].startsWith("0201@0@"))
        // The row is removed asynchronously, so the count is polled back down to the earlier
        // value.
        waitUntil { rows("broads").size == before }
        assertEquals(before, rows("broads").size)
    }

    @Test
    fun broadcastFromATemplateStartsTheDeviceAndWatchesIt() {
        val create = createScreen(login())
        // the list's fl_click, just tapped, holds this one off for half a second (ClickUtils)
        Thread.sleep(510)
        create.findViewById<View>(R.id.fl_click).performClick()
        val modes = next(BroadcastModeActivity::class.java)
        // Picking the template fills the create screen through the result below.
        tapRow(modes.findViewById(R.id.listView), "大门广播")
        result(create, modes)
        // The broadcaster's name is filled in after the result arrives, hence the poll.
        waitUntil { text(create, R.id.mBtnPerson) == "大门主码流" }
        assertEquals("大门主码流", text(create, R.id.mBtnPerson))
        assertTrue(lines(create.findViewById(R.id.mListView)).single().contains("监控中心矩阵"))
        create.findViewById<View>(R.id.mBtnCreate).performClick()
        val watch = next(WatchActivity::class.java)
        // The template names the camera as broadcaster, so the phone opens the watch screen and
        // sends its start request to the camera, not to itself.
        assertEquals(CAMERA, rows("broads").last()["broad_device"].asString)
        assertTrue(sentTo("_DEV_$CAMERA")[0].startsWith("0201@0@"))
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.iv_invite).visibility)
        assertTrue(PgLive.running().last().invited.contains("_DEV_$MATRIX"))
    }

    @Test
    fun broadcastFromATemplateWithOnlyAVideoFlagStarts() {
        // a video broadcast of the matrix, saved as a template by another client: no audio flag
        api("addBroad", *session("13800000001", 1), "appoint_device" to ME, "broad_device" to MATRIX, "broad_type" to 2, "is_save" to 1)
        val create = createScreen(login())
        // Plays the role of the 510 ms wait that the previous test makes before this same tap.
        forgetLastTap()
        create.findViewById<View>(R.id.fl_click).performClick()
        val modes = next(BroadcastModeActivity::class.java)
        tapRow(modes.findViewById(R.id.listView), "监控中心矩阵广播")
        result(create, modes)
        // The template carries type 2, so the spinner reaches position 1 without being set here.
        typeShown(create, 1)
        create.findViewById<View>(R.id.mBtnCreate).performClick()
        next(WatchActivity::class.java)
        assertEquals(MATRIX, rows("broads").last()["broad_device"].asString)
        assertTrue(sentTo("_DEV_$MATRIX")[0].startsWith("0201@0@"))
    }

    @Test
    fun runningBroadcastShowsMembersAndNoticesThenUploadsItsHistory() {
        val push = pushScreen(login())
        val id = rows("broads").last()["id"].asInt
        // A remote "Join" event from Zhao's peer makes that device a member and adds a join
        // notice.
        PgLive.RemoteEvent("Join", "", "_DEV_$ZHAO")
        waitUntil { notices(push).contains("赵强的移动设备加入了广播") }
        assertEquals(1, push.findViewById<LinearLayout>(R.id.listView).childCount)
        // the member's preview is asked for, cancelled and asked for again
        val member = push.findViewById<LinearLayout>(R.id.listView).getChildAt(0)
        repeat(3) { member.findViewById<View>(R.id.btn_request).performClick() }
        val window = member.findViewById<FrameLayout>(R.id.fl_window)
        // After three taps exactly one preview widget is in the window, so cancelling removes the
        // widget instead of leaving a second one beside the new one.
        assertEquals(1, (0 until window.childCount).count { window.getChildAt(it) is PushWidget })
        // While the preview is requested, the button shows the cancel icon.
        assertEquals(R.drawable.ic_cancel, shadowOf(member.findViewById<ImageView>(R.id.btn_request).drawable).createdFromResId)
        // The Notify data is "text@@@sender", shown in the notices as "sender:text".
        PgLive.RemoteEvent("Notify", "收到@@@赵强的移动设备", "_DEV_$ZHAO")
        push.findViewById<EditText>(R.id.et_sendmessage).setText("请注意")
        push.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { notices(push).containsAll(listOf("赵强的移动设备:收到", "王伟:请注意")) }
        assertTrue(notices(push).toString(), notices(push).containsAll(listOf("赵强的移动设备:收到", "王伟:请注意")))
        push.findViewById<View>(R.id.fl_back).performClick()
        // Leaving asks for confirmation; confirming ends the broadcast on the server.
        confirm()
        waitUntil { broad(id)["status"].asInt == 1 }
        // The server keeps the broadcast's history as rows whose data fields hold these sentences.
        val history = broad(id).getAsJsonArray("history").map { it.asJsonObject["data"].asString }
        assertTrue(history.toString(), history.containsAll(listOf("王伟的手机设备开启了视音频广播", "赵强的移动设备加入了会议",
            "赵强的移动设备发送了文字消息:收到", "王伟的移动设备关闭了广播")))
        // The push screen closes once the end is confirmed.
        assertTrue(push.isFinishing)
    }

    @Test
    fun runningBroadcastInvitesMoreSetsTheVolumeRecordsAndDropsALeaver() {
        val push = pushScreen(login())
        // Taken before the invites, so later checks read the same live object.
        val live = PgLive.running().last()
        PgLive.RemoteEvent("Join", "", "_DEV_$ZHAO")
        waitUntil { notices(push).contains("赵强的移动设备加入了广播") }
        // the member asks to talk: accepted, then hung up
        fromPeer("_DEV_$ZHAO", "0002@0@connect_audio_$ZHAO@PG_CLASS_Audio@0x0004@0@0:0@100@0@0@赵强的移动设备")
        // The request shows the connect bar, whose button accepts first and hangs up on the next
        // tap.
        waitUntil { push.findViewById<View>(R.id.rl_connect).visibility == View.VISIBLE }
        push.findViewById<View>(R.id.btn_connect_audio).performClick()
        // After accepting, the same button reads as hang up; the throttle is cleared before it is
        // tapped again.
        assertEquals("挂断", text(push, R.id.btn_connect_audio))
        forgetLastTap()
        push.findViewById<View>(R.id.btn_connect_audio).performClick()
        assertEquals(View.GONE, push.findViewById<View>(R.id.rl_connect).visibility)
        push.findViewById<View>(R.id.btn_add).performClick()
        val invite = next(InviteMeetingActivity::class.java)
        val devices = invite.findViewById<RecyclerView>(R.id.listView)
        // the second page, empty, ends the list
        waitUntil { texts(devices).contains("没有更多了") }
        // The list loads pages until an empty one ends it; only then is the search run.
        val search = invite.findViewById<EditText>(R.id.et_search)
        search.setText("矩阵")
        // The search key action runs the search, as the keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The filter is done once the matrix is listed and the camera is gone.
        waitUntil { texts(devices).contains("监控中心矩阵") && !texts(devices).contains("大门摄像头") }
        // Only device rows are compared; the list's other texts, such as its end marker, are
        // ignored.
        assertEquals(listOf("监控中心矩阵"), texts(devices).filter { it.contains("摄像头") || it.contains("矩阵") })
        tapRow(devices, "监控中心矩阵")
        pickSources("大屏2")
        invite.findViewById<View>(R.id.tv_send).performClick()
        result(push, invite)
        assertTrue(live.invited.contains("_DEV_$MATRIX"))
        push.findViewById<View>(R.id.ivVoice).performClick()
        val volume = push.findViewById<SeekBar>(R.id.mSeekBar)
        assertEquals(View.VISIBLE, volume.visibility)
        // The listener is called directly with fromUser true, so the app sets the live's volume to
        // 40.
        shadowOf(volume).onSeekBarChangeListener.onProgressChanged(volume, 40, true)
        assertEquals(40, live.volume)
        // Counted first, so it can be shown that one recording adds exactly one saved file row.
        val files = LitePal.findAll(FileSaveBean::class.java).size
        push.findViewById<View>(R.id.iv_videoRecording).performClick()
        assertEquals(R.drawable.selector_video_on, icon(push, R.id.iv_videoRecording))
        // The throttle drops a second tap within half a second, so the stop tap waits.
        Thread.sleep(500)
        push.findViewById<View>(R.id.iv_videoRecording).performClick()
        assertEquals(R.drawable.selector_video, icon(push, R.id.iv_videoRecording))
        assertEquals(files + 1, LitePal.findAll(FileSaveBean::class.java).size)
        // Zhao's leave removes the member row and adds a leave notice.
        PgLive.RemoteEvent("Leave", "", "_DEV_$ZHAO")
        waitUntil { notices(push).contains("赵强的移动设备离开了广播") }
        assertEquals(0, push.findViewById<LinearLayout>(R.id.listView).childCount)
    }

    @Test
    fun invitationToWatchIsAcceptedAndTheBroadcastWatchedWithChatTalkBackAndRecording() {
        login()
        val peer = "_DEV_$ZHAO"
        // An invitation to watch Zhao's broadcast, in the same message form the push screen sends.
        fromPeer(peer, "0201@0@thisGroup_$peer:赵强广播:$peer@thisLive_$peer:1@thisAudio_$peer:0:1@thisData_$peer@赵强的移动设备")
        val ask = dialog(com.ixmevex.intelligence.widget.AudioRequestDialog::class.java)
        assertTrue(texts(ask.window!!.decorView).toString(), texts(ask.window!!.decorView).contains("赵强的移动设备邀请你观看赵强广播的广播，是否参与？"))
        // Accepting the invitation opens the watch screen.
        ask.findViewById<View>(R.id.btnReceiveAudio).performClick()
        val watch = next(WatchActivity::class.java)
        watch.findViewById<View>(R.id.iv_chat).performClick()
        watch.findViewById<EditText>(R.id.et_sendmessage).setText("大家好")
        watch.findViewById<View>(R.id.btn_send).performClick()
        PgLive.RemoteEvent("Notify", "收到@@@赵强的移动设备", peer)
        waitUntil { notices(watch).containsAll(listOf("王伟的移动设备:大家好", "赵强的移动设备:收到")) }
        assertTrue(notices(watch).toString(), notices(watch).containsAll(listOf("王伟的移动设备:大家好", "赵强的移动设备:收到")))
        // talking back opens an audio channel to the broadcaster
        watch.findViewById<View>(R.id.iv_connect_audio).performClick()
        // The talk-back icon switches once the audio channel is open.
        waitUntil { icon(watch, R.id.iv_connect_audio) == R.drawable.audio_zhong }
        assertEquals(R.drawable.audio_zhong, icon(watch, R.id.iv_connect_audio))
        // The recording icon after this first tap is the one checked here.
        watch.findViewById<View>(R.id.iv_videoRecording).performClick()
        assertEquals(R.drawable.video_record_normal, icon(watch, R.id.iv_videoRecording))
        // the broadcaster leaves: watching ends
        PgLive.RemoteEvent("Leave", "", peer)
        waitUntil { watch.isFinishing }
        // The broadcaster's leave finishes the watch screen with the broadcast-ended toast.
        assertEquals(watch.getString(R.string.broad_end_video), toast())
    }

    @Test
    fun requestToBroadcastIsRefusedOrAcceptedWithAddBroad() {
        login()
        val peer = "_DEV_$ZHAO"
        // The same message form as the invitation in the previous test, but with different fields
        // and a trailing "@1"; the app shows it as a request to start a broadcast.
        val request = "0201@0@thisGroup_$peer:赵强广播:$peer@thisLive_$peer:0@thisAudio_$peer:0:0@thisData_$peer@赵强的移动设备@1"
        fromPeer(peer, request)
        var ask = dialog(com.ixmevex.intelligence.widget.AudioRequestDialog::class.java)
        assertTrue(texts(ask.window!!.decorView).contains("赵强的移动设备请求你开启视音频广播，是否开启？"))
        ask.findViewById<View>(R.id.btnRefuseAudio).performClick()
        // Refusing answers at once; index 0 is the newest message sent to the peer.
        assertEquals("0201@1@1@王伟的移动设备", sentTo(peer)[0])
        assertFalse(ask.isShowing)
        val before = rows("broads").size
        // A refusal opens no screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        Thread.sleep(5)
        fromPeer(peer, request)
        ask = dialog(com.ixmevex.intelligence.widget.AudioRequestDialog::class.java)
        // The same request, asked again, is accepted this time.
        ask.findViewById<View>(R.id.btnReceiveAudio).performClick()
        next(PushActivity::class.java)
        // Accepting adds one broadcast row, with Zhao as appointer and this phone as the saved,
        // type-1 broadcaster.
        assertEquals(before + 1, rows("broads").size)
        val broad = rows("broads").last()
        assertEquals(listOf(ZHAO, ME, "1", "1"), listOf("appoint_device", "broad_device", "broad_type", "is_save").map { broad[it].asString })
        // the asker joins this phone's broadcast
        assertEquals("0201@1@0@王伟的移动设备", sentTo(peer)[0])
    }

    /**
     * The same mode picker, but the preset row leads to the list of preset broadcasts.
     */
    private fun fastList(main: MainActivity): FastBroadListActivity {
        broadcastModes(main).findViewById<RecyclerView>(R.id.mRecyclerView).let { tapRow(it, it.context.getString(R.string.preset_broadcast)) }
        return next(FastBroadListActivity::class.java)
    }

    @Test
    fun presetBroadcastIsCreatedFromInputsAndOutputs() {
        val list = fastList(login())
        list.findViewById<View>(R.id.fl_click).performClick()
        // The type dialog's first choice opens the create screen for type 1, the type the saved
        // preset has.
        val types = dialog(com.ixmevex.intelligence.widget.SingleChoiceDialog::class.java)
        types.findViewById<View>(R.id.mTvChoice).performClick()
        val create = next(CreateFastBrodActivity::class.java)
        // no output yet: only a prompt
        create.findViewById<View>(R.id.fl_click).performClick()
        // Saving with no output only shows the choose-device prompt; confirm returns its message.
        assertEquals(create.getString(R.string.choose_device), confirm())
        create.findViewById<View>(R.id.btnAddVideo).performClick()
        var pick = next(InviteMeetingActivity::class.java)
        tapRow(pick.findViewById(R.id.listView), "监控中心矩阵")
        // its one video input is taken at once
        waitUntil { checked(pick.findViewById(R.id.listView)).isNotEmpty() }
        pick.findViewById<View>(R.id.tv_send).performClick()
        result(create, pick)
        assertEquals(1, lines(create.findViewById(R.id.mListView)).size)
        // The video input appears in the list as the matrix's input 1.
        assertTrue(lines(create.findViewById(R.id.mListView)).toString(), lines(create.findViewById(R.id.mListView))[0].contains("矩阵输入1"))
        create.findViewById<View>(R.id.btnAddAudio).performClick()
        pick = next(InviteMeetingActivity::class.java)
        tapRow(pick.findViewById(R.id.listView), "监控中心矩阵")
        pickSources("大屏1")
        // The send tap would come within half a second of the last tap, so it waits out the
        // throttle.
        Thread.sleep(510)
        pick.findViewById<View>(R.id.tv_send).performClick()
        result(create, pick)
        assertTrue(lines(create.findViewById(R.id.mVoiceListView)).single().contains("监控中心矩阵"))
        create.findViewById<View>(R.id.fl_click).performClick()
        // Saving asks for a name in the newest dialog.
        val name = ShadowDialog.getLatestDialog()
        name.findViewById<EditText>(R.id.content).setText("大屏广播")
        name.findViewById<View>(R.id.ok).performClick()
        // Two rows: the one the server already has plus this new one.
        waitUntil { rows("custom_broads").size == 2 }
        val saved = rows("custom_broads").last()
        assertEquals("大屏广播", saved["name"].asString)
        assertEquals(1, saved["type"].asInt)
        // The input and output are stored as JSON arrays in exactly these shapes.
        assertEquals("[\"${MATRIX}_1_1\"]", saved["input"].toString())
        assertEquals("[{\"uuid\":\"$MATRIX\",\"n\":1,\"g\":1,\"t\":1}]", saved["output"].toString())
        // A second alert reports success and closes the create screen.
        assertEquals(create.getString(R.string.success), confirm())
        assertTrue(create.isFinishing)
    }

    @Test
    fun presetBroadcastRunsTogglesItsOutputsAndIsDeleted() {
        // a preset with two outputs, saved by another client
        api("addCustomBroad", *session("13800000001", 1), "name" to "双屏轮播", "type" to 2, "input" to "[\"${CAMERA}_1_0\"]",
            "output" to "[{\"uuid\":\"$MATRIX\",\"n\":1,\"g\":1,\"t\":1},{\"uuid\":\"$CAMERA\",\"n\":1,\"g\":0,\"t\":2}]")
        val list = fastList(login())
        tapRow(list.findViewById(R.id.mRecyclerView), "双屏轮播")
        val fast = next(FastBroadActivity::class.java)
        val outputs = fast.findViewById<RecyclerView>(R.id.lowRecyclerView)
        // The outputs load asynchronously from the preset's stored output list.
        waitUntil { texts(outputs).contains("监控中心矩阵") }
        assertEquals("双屏轮播", text(fast, R.id.tv_title))
        val live = PgLive.running().last()
        // The first tap on an output invites the matrix into the running live.
        tapRow(outputs, "监控中心矩阵")
        assertTrue(live.invited.contains("_DEV_$MATRIX"))
        tapRow(outputs, "监控中心矩阵")
        // The second tap sends the matrix "0202@0@100@" followed by the live's group name, as the
        // newest message.
        assertEquals("0202@0@100@" + live.m_sGroupName, sentTo("_DEV_$MATRIX")[0])
        // checked first ("已选在前") brings the checked camera before the unchecked matrix
        tapRow(outputs, "大门摄像头")
        fast.findViewById<View>(R.id.llSort).performClick()
        pick(R.id.categoryList, 2)
        idle()
        // Only the two device names are kept, so their order is all that is compared.
        assertEquals(listOf("大门摄像头", "监控中心矩阵"), texts(outputs).filter { it == "大门摄像头" || it == "监控中心矩阵" })
        // Deleting asks first; once confirmed, only the preset the server already had is left.
        fast.findViewById<View>(R.id.fl_click).performClick()
        confirm()
        waitUntil { rows("custom_broads").map { it["name"].asString } == listOf("大屏轮播") }
        assertEquals(listOf("大屏轮播"), rows("custom_broads").map { it["name"].asString })
        // A second alert follows the delete and closes the screen.
        confirm()
        assertTrue(fast.isFinishing)
    }
}
