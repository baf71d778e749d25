/*
 * Drives the chat screens from the main screen's message tab. chatList brings the app's socket
 * online and opens the message list, send and thread type into and read back an open thread, and
 * fromZhao builds the push messages the server relays to the app. Each sent or received line is
 * checked three ways: the server's chats table, the text on screen, and the MsgEventBean row
 * LitePal keeps. The first test covers a one-to-one thread (toType 1) and the second the
 * organisation group (toType 2), including the unread badge on the main tab.
 */
package com.ixmevex.intelligence.jobs

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.MsgEventBean
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.msg.MsgDetailActivity
import com.ixmevex.intelligence.mvp.ui.activity.msg.MsgListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal

/** Issue 9: chat with members and the organisation group over the WebSocket (job 14). */
class ChatJobsTest : OrgJobsBase() {
    /**
     * The logged-in user's uuid, which pushTo addresses; zhao is the member on the other side of
     * each thread.
     */
    private val wang = "IXMU000000000000000100010000"
    private val zhao = "IXMU000000000000000300010000"

    /** The main screen's chat entry, once the app's socket has joined the stand-in. */
    private fun chatList(main: MainActivity): RecyclerView {
        // The heartbeat push is repeated until pushTo reports delivery, so later pushes are not
        // lost before the socket has joined.
        waitUntil { server.pushTo(wang, """{"type":"heartBeat"}""") }
        main.findViewById<View>(R.id.main_tab_msg).performClick()
        val list = next(MsgListActivity::class.java).findViewById<RecyclerView>(R.id.listView)
        // Two rows are expected: the organisation group first, then the one member (see the
        // assertion in chatsWithAMember).
        waitUntil { rows(list).size == 2 }
        return list
    }

    private fun send(chat: MsgDetailActivity, text: String) {
        // Clears the double-tap guard, so two sends in quick succession both reach the send
        // button.
        forgetLastTap()
        chat.findViewById<EditText>(R.id.et_sendmessage).setText(text)
        chat.findViewById<View>(R.id.btn_send).performClick()
    }

    /** The lines of an open thread, in order. */
    private fun thread(chat: MsgDetailActivity) = chat.findViewById<ListView>(R.id.listview).let { list ->
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tv_chatcontent).text.toString() }
    }

    /** What the stand-in relays for a chat message of 赵强 (toType 1: to the uuids in to, 2: to the organisation). */
    private fun fromZhao(msg: String, toType: Int, to: String) =
        """{"type":"chatMessage","data":{"from":"$zhao","name":"赵强","avatar":"","msg":"$msg","toType":$toType,"to":$to,
            |"time":"${System.currentTimeMillis() / 1000}"}}""".trimMargin()

    /**
     * Null when no stored message has this text; if the text was stored twice, the first match is
     * returned.
     */
    private fun stored(content: String) = LitePal.findAll(MsgEventBean::class.java).firstOrNull { it.content == content }

    @Test
    fun chatsWithAMember() {
        val list = chatList(login())
        assertEquals(listOf("示范安防中心", "赵强"), rows(list).map { it[0] })
        row(list, "赵强")!!.performClick()
        val chat = next(MsgDetailActivity::class.java)

        send(chat, "今晚八点巡查大门")
        waitUntil { table("chats").isNotEmpty() }
        val sent = table("chats").single()
        // to is compared as raw JSON, an array holding the zhao uuid, while toType comes back as
        // the string "1".
        assertEquals(listOf("今晚八点巡查大门", wang, "1", "[\"$zhao\"]"),
                listOf(sent["msg"].asString, sent["from"].asString, sent["toType"].asString, sent["to"].toString()))
        assertTrue("今晚八点巡查大门" in texts(chat))
        // A sent line is stored with type 1, a received one with type 0 (see below); in both cases
        // uuid is the thread partner, not the sender.
        assertEquals(listOf(1, zhao), stored("今晚八点巡查大门")!!.let { listOf(it.type, it.uuid) })
        send(chat, "记得带巡更棒")

        // a line that arrives while the thread is open is added once, after the sent ones
        server.pushTo(wang, fromZhao("收到", 1, "[\"$wang\"]"))
        waitUntil { "收到" in thread(chat) }
        assertEquals(listOf("今晚八点巡查大门", "记得带巡更棒", "收到"), thread(chat))
        assertEquals(listOf(0, zhao, "赵强"), stored("收到")!!.let { listOf(it.type, it.uuid, it.user) })
        chat.finish()
        // Reopening after finish shows the same three lines, so they are read back from storage,
        // not kept by the closed screen.
        forgetLastTap()
        row(list, "赵强")!!.performClick()
        assertEquals(listOf("今晚八点巡查大门", "记得带巡更棒", "收到"), thread(next(MsgDetailActivity::class.java)))
    }

    @Test
    fun groupMessagesMarkTheChatEntryAndGoToTheOrganisation() {
        val main = login()
        waitUntil { server.pushTo(wang, """{"type":"heartBeat"}""") }
        // The group message arrives while only the main screen is up, before the message list has
        // ever been opened.
        server.pushToOrg(1, fromZhao("大门已巡查", 2, "\"1\""), zhao)
        val dot = main.findViewById<View>(R.id.main_msg_badge)
        waitUntil { dot.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, dot.visibility)

        val list = chatList(main)
        assertEquals("示范安防中心", rows(list)[0][0])
        assertTrue(rows(list)[0].toString(), "赵强:大门已巡查" in rows(list)[0])
        // Opening the list hides the badge again.
        waitUntil { dot.visibility == View.GONE }
        assertEquals(View.GONE, dot.visibility)

        row(list, "示范安防中心")!!.performClick()
        val chat = next(MsgDetailActivity::class.java)
        assertTrue("大门已巡查" in texts(chat))
        // With the input still empty the send button is disabled; send fills the input before
        // clicking it.
        assertFalse(chat.findViewById<View>(R.id.btn_send).isEnabled)
        send(chat, "收到，辛苦")
        waitUntil { table("chats").isNotEmpty() }
        val sent = table("chats").single()
        // For a group line, to is a plain string holding the organisation id "1", not an array,
        // and the stored uuid is that id too.
        assertEquals(listOf("收到，辛苦", "2", "1"), listOf(sent["msg"].asString, sent["toType"].asString, sent["to"].asString))
        assertEquals(listOf(1, "1"), stored("收到，辛苦")!!.let { listOf(it.type, it.uuid) })
        send(chat, "明早交接")
        server.pushToOrg(1, fromZhao("好的", 2, "\"1\""), zhao)
        waitUntil { "好的" in thread(chat) }
        // The line that was there when the thread opened comes first, then the two sent lines,
        // then the pushed reply.
        assertEquals(listOf("大门已巡查", "收到，辛苦", "明早交接", "好的"), thread(chat))
    }
}
