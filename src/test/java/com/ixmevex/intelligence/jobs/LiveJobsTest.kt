/*
 * Drives the live-broadcast screens under Robolectric: starting a live from the live menu,
 * chatting and answering co-host requests inside LiveActivity, and watching a listed live in
 * WatchActivity. The helpers chain together: liveMenu opens the menu from the main screen, and
 * liveList and goLive start from that menu, each returning the next activity started. Peer traffic
 * is injected through PgLive.RemoteEvent and fromPeer. Server-side effects are checked on the
 * "lives" rows, after waiting, because they land asynchronously.
 */
package com.ixmevex.intelligence.jobs

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import briletor.PgLive
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.LiveActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.LiveListActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.LiveSelectActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.WatchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class LiveJobsTest : BroadcastingAppTest() {
    /**
     * Broadcaster id of the seeded live; the watched session's capture id is "_DEV_" followed by
     * it.
     */
    private val li = "IXMU000000000000000200010000"

    private fun liveMenu(main: MainActivity): LiveSelectActivity {
        // Function entry 3 of the main screen leads to LiveSelectActivity.
        openFunction(main, 3)
        return next(LiveSelectActivity::class.java)
    }

    /** The list of current lives, once it shows the one live of the seed. */
    private fun liveList(main: MainActivity): LiveListActivity {
        liveMenu(main).findViewById<View>(R.id.btn_view).performClick()
        val list = next(LiveListActivity::class.java)
        // The list fills asynchronously; returning only once the adapter holds exactly one row
        // keeps callers from clicking row 0 on an empty adapter.
        waitUntil { list.findViewById<ListView>(R.id.listView).adapter.count == 1 }
        return list
    }

    /**
     * A function, not a value, so each call re-reads the table and assertions see its current
     * state.
     */
    private fun lives() = rows("lives")

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens a live named name from the live menu. */
    private fun goLive(menu: LiveSelectActivity, name: String): LiveActivity {
        menu.findViewById<View>(R.id.btn_open).performClick()
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<EditText>(R.id.content).setText(name)
        ask.findViewById<View>(R.id.ok).performClick()
        return next(LiveActivity::class.java)
    }

    @Test
    fun goingLiveRefusesAnEmptyNameThenStreamsChatsAndStops() {
        val menu = liveMenu(login())
        menu.findViewById<View>(R.id.btn_open).performClick()
        val ask = ShadowDialog.getLatestDialog()
        // OK is pressed with the name still empty.
        ask.findViewById<View>(R.id.ok).performClick()
        idle()
        // The refused empty name leaves the dialog open and adds no row, so the seed's single live
        // is still the only one.
        assertTrue(ask.isShowing)
        assertEquals(1, lives().size)
        ask.findViewById<EditText>(R.id.content).setText("晚间巡查")
        ask.findViewById<View>(R.id.ok).performClick()
        val live = next(LiveActivity::class.java)
        // listed once the app told the WebSocket it is living
        waitUntil { lives().any { it["live_name"].asString == "晚间巡查" && it["status"].asInt == 1 } }
        // The new live is the last row, so last() reads it.
        assertEquals(ME, lives().last()["live_device"].asString)
        assertEquals(1, lives().last()["status"].asInt)
        assertTrue(PgLive.running().isNotEmpty())
        PgLive.RemoteEvent("Join", "", "_DEV_$ZHAO")
        PgLive.RemoteEvent("Notify", "你好@@@赵强的移动设备", "_DEV_$ZHAO")
        live.findViewById<EditText>(R.id.et_sendmessage).setText("欢迎")
        live.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { text(live, R.id.tv_msg).contains("赵强的移动设备进入直播间") }
        // The chat lines come before the join notice even though Join was raised first; the Notify
        // text before "@@@" is shown after its sender's name.
        assertEquals(listOf("赵强的移动设备:你好", "欢迎", "赵强的移动设备进入直播间"), text(live, R.id.tv_msg).trim().lines())
        live.findViewById<View>(R.id.iv_close).performClick()
        // Accepts the close prompt; the live's row then drops to status 0.
        confirm()
        waitUntil { live.isFinishing }
        assertTrue(live.isFinishing)
        assertEquals(0, lives().last()["status"].asInt)
    }

    @Test
    fun liveAnswersCoHostRequestsAndRecords() {
        val live = goLive(liveMenu(login()), "连麦测试")
        val peer = "_DEV_$ZHAO"
        val call = "0002@0@connect_audio_$ZHAO@PG_CLASS_Audio@0x0004@0@0:0@100@0@0@赵强的移动设备"
        // The same request is sent twice: accepted first, then refused.
        fromPeer(peer, call)
        waitUntil { live.findViewById<View>(R.id.rl_connect).visibility == View.VISIBLE }
        assertEquals("赵强的移动设备请求与你连麦", text(live, R.id.tv_connect_msg))
        live.findViewById<View>(R.id.btn_connect_audio).performClick()
        assertEquals(listOf("正在与赵强的移动设备连麦", "挂断"), listOf(text(live, R.id.tv_connect_msg), text(live, R.id.btn_connect_audio)))
        // Lets real time pass so the second tap on the same button counts as a new tap.
        Thread.sleep(500)
        // The second tap hangs up: the label goes back to 接受 and the panel hides.
        live.findViewById<View>(R.id.btn_connect_audio).performClick()
        assertEquals("接受", text(live, R.id.btn_connect_audio))
        assertEquals(View.GONE, live.findViewById<View>(R.id.rl_connect).visibility)
        // the next call is refused
        fromPeer(peer, call)
        waitUntil { live.findViewById<View>(R.id.rl_connect).visibility == View.VISIBLE }
        live.findViewById<View>(R.id.btn_connect_audio_defuse).performClick()
        // Refusing sends the peer one reply naming the request; it is the first message sent to
        // that peer.
        assertEquals("0002@1@6@0@0@$peer@connect_audio_$ZHAO", sentTo(peer)[0])
        assertEquals(View.GONE, live.findViewById<View>(R.id.rl_connect).visibility)
        live.findViewById<View>(R.id.iv_videoRecording).performClick()
        // createdFromResId shows the icon switched to the recording drawable.
        assertEquals(R.drawable.ic_recording, shadowOf(live.findViewById<android.widget.ImageView>(R.id.iv_videoRecording).drawable).createdFromResId)
    }

    @Test
    fun liveListShowsTheCurrentLivesAndOpensOneToWatch() {
        val list = liveList(login())
        val shown = list.findViewById<ListView>(R.id.listView)
        assertEquals(1, shown.adapter.count)
        assertTrue(texts(shown.adapter.getView(0, null, shown)).containsAll(listOf("城东物业巡查直播", "李娜")))
        shown.performItemClick(shown.adapter.getView(0, null, shown), 0, 0)
        val watch = next(WatchActivity::class.java)
        // Opening a row starts a new PgLive session; last() is the one just opened.
        val session = PgLive.running().last()
        assertEquals("_DEV_$li", session.bsCapID)
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.iv_voice).visibility)
    }

    @Test
    fun liveListFollowsLivesEndingAndWatchingStopsWhenTheLiveEnds() {
        val list = liveList(login())
        val shown = list.findViewById<ListView>(R.id.listView)
        shown.performItemClick(shown.adapter.getView(0, null, shown), 0, 0)
        val watch = next(WatchActivity::class.java)
        // 李娜 stops: the watcher is told, and the list, reloaded every minute, has no live left
        api("stopLive", *session("13800000002", 2))
        PgLive.RemoteEvent("Leave", "", "_DEV_$li")
        waitUntil { watch.isFinishing }
        assertEquals(watch.getString(R.string.broad_end), toast())
        // The list reloads every minute; idling the main looper 61 s on Robolectric's clock brings
        // on one reload without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil { list.findViewById<View>(R.id.tv_none).visibility == View.VISIBLE }
        assertEquals("暂无直播", text(list, R.id.tv_none))
    }
}
