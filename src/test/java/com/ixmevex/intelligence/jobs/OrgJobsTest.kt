/*
 * Robolectric tests that drive the app's organisation screens through their views against a test
 * server, then check both what the screens show and the server's state read back as JSON tables.
 * OrgJobsBase holds the shared helpers: finding the showing dialog, reading RecyclerView item
 * rows, confirming alerts, reading server tables and walking from the main screen to the
 * organisation screen. OrgJobsTest chains the navigation helpers (organisations, myOrganisations,
 * details) to reach a screen, taps views, waits for the result and asserts on UI text and table
 * rows. Loads are asynchronous, so most steps poll with waitUntil before asserting. Repeated taps
 * on one view need pause() between them to get past the double-tap guard.
 */
package com.ixmevex.intelligence.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.AddOrganActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.DepartmentActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.DepartmentMemberActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.InviteActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.JoinOrgActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.MyOrganizationActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganDetailsActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganMemberActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganMsgActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganizationActivity
import com.ixmevex.intelligence.utils.LoginStorage
import com.yuyh.library.imgsel.ImgSelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest

/** A 1x1 PNG picture (a blue pixel). */
private const val PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ63gKAAJTAYzS8q3uAAAAAElFTkSuQmCC"

/** What the tests of issue 9 share (OrgJobsTest, ChatJobsTest). */
abstract class OrgJobsBase : AppTest() {

    /** The dialog in front, if one shows. */
    protected fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Lets the app's 500 ms double-tap guard (on the wall clock) pass before the same view is tapped again. */
    protected fun pause() = Thread.sleep(510)

    /** The laid-out item rows of an adapter's list (no footer), each as its visible non-blank texts. */
    protected fun rows(list: RecyclerView): List<List<String>> = items(list).map { v -> texts(v).filter { it.isNotBlank() } }

    /**
     * Matches a row only when one of its texts equals text in full, not when it merely contains
     * it. Returns null when no laid-out item row matches.
     */
    protected fun row(list: RecyclerView, text: String): View? = items(list).firstOrNull { text in texts(it) }

    /**
     * Only laid-out children are seen, so rows scrolled off screen are missing. Keeping holders
     * whose view type is 0 is what drops the footer row.
     */
    private fun items(list: RecyclerView): List<View> =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it).itemViewType == 0 }

    /** Waits for an alert whose message holds text, confirms it and returns its message. */
    protected fun confirm(text: String): String {
        // Declared outside the lambda because the wait assigns it and the checks below need the
        // last value read.
        var alert: AlertDialog? = null
        // Each check re-reads the front dialog, so an alert that replaces an earlier one is still
        // found.
        waitUntil {
            alert = shownDialog() as? AlertDialog
            alert?.findViewById<TextView>(android.R.id.message)?.text?.contains(text) == true
        }
        // If the wait ends without a matching alert, the test fails here, naming the expected
        // text.
        assertNotNull("no alert saying $text", alert)
        val message = alert!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue("alert says $message, not $text", message.contains(text))
        // The positive button is the confirming one; the looper is idled afterwards so work posted
        // by the click (finishing, reloading) has run before the caller asserts.
        alert!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** A table of the server's state. */
    protected fun table(name: String): List<JsonObject> = server.state().getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    /**
     * first() throws when no row has that id, which fails the test at this call.
     */
    protected fun rowOf(name: String, id: Int): JsonObject = table(name).first { it["id"].asInt == id }

    /** Mine tab → 我的组织 (OrganizationActivity). */
    protected fun organisations(main: MainActivity): OrganizationActivity {
        // The organisation row only exists once the mine tab's content is in the hierarchy, hence
        // the wait before tapping it.
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        waitUntil { main.findViewById<View>(R.id.rl_organ) != null }
        main.findViewById<View>(R.id.rl_organ).performClick()
        return next(OrganizationActivity::class.java)
    }
}

/** Issue 9: organisations, members, invitations (jobs 8-13). */
class OrgJobsTest : OrgJobsBase() {

    /**
     * Opens the screen listing the user's own organisations from the organisations screen.
     */
    private fun myOrganisations(orgs: OrganizationActivity): MyOrganizationActivity {
        orgs.findViewById<View>(R.id.rl_my_organ).performClick()
        return next(MyOrganizationActivity::class.java)
    }

    /** The details of the current organisation, opened from its row in the list of mine. */
    private fun details(main: MainActivity, current: String = "示范安防中心"): OrganDetailsActivity {
        // Walks main → organisations → own organisations, then waits for the row named current
        // before tapping it.
        val list = myOrganisations(organisations(main)).findViewById<RecyclerView>(R.id.listView)
        waitUntil { row(list, current) != null }
        row(list, current)!!.performClick()
        val details = next(OrganDetailsActivity::class.java)
        // A non-empty intro shows the organisation's details have arrived from the server, so
        // callers can read the screen at once.
        waitUntil { details.findViewById<TextView>(R.id.tv_intro).text.isNotEmpty() }
        return details
    }

    /** Confirms the shown single-choice dialog (its first entry starts checked). */
    private fun chooseFirst() {
        // The dialog appears after the caller's tap, so this waits for its confirm view before
        // clicking it.
        waitUntil { shownDialog()?.findViewById<View>(R.id.mTvChoice) != null }
        shownDialog()!!.findViewById<View>(R.id.mTvChoice).performClick()
    }

    /** Types text into the shown input dialog and confirms it. */
    private fun input(text: String) {
        // Each shownDialog() call returns the latest showing dialog, which stays the input dialog
        // across these three lines.
        waitUntil { shownDialog()?.findViewById<View>(R.id.content) != null }
        shownDialog()!!.findViewById<EditText>(R.id.content).setText(text)
        shownDialog()!!.findViewById<View>(R.id.ok).performClick()
    }

    /** Puts a picture on storage, lets open() start the picker, picks it, returns its bytes. */
    private fun pickPicture(activity: Activity, open: () -> Unit): ByteArray {
        // The same bytes are written to storage and returned, so callers can compare their SHA-1
        // with what the server stored.
        val bytes = Base64.decode(PICTURE, Base64.DEFAULT)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(dir, "logo.png").writeBytes(bytes)
        // Granted up front so any check the tap in open() makes for these permissions passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        val picker = next(ImgSelActivity::class.java)
        // Searches the picker's whole window for its first ListView; the !! fails the test if
        // there is none.
        val files = findList(picker.window.decorView)!!
        // Clicks position 0 through the list's item-click path, with a view the adapter builds for
        // that position.
        files.performItemClick(files.adapter.getView(0, null, files), 0, 0)
        // Robolectric does not deliver results between activities by itself: the picker's result
        // code and intent are handed to the caller's result handling, matched by the intent that
        // started the picker.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return bytes
    }

    /**
     * Depth first, children in index order; the first ListView found wins, and null comes back
     * when the subtree has none.
     */
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Lowercase hex, two digits per byte; a negative byte such as -1 formats as "ff", so the
     * digest always gives 40 characters.
     */
    private fun sha1(bytes: ByteArray) = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Waits until the latest toast's text equals text exactly.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    // ---------------------------------------------------------------- 8. list and switch organisations

    @Test
    fun switchesTheCurrentOrganisation() {
        val main = login("13800000003")
        val list = myOrganisations(organisations(main)).findViewById<RecyclerView>(R.id.listView)
        // Each row's first non-blank text is the organisation's name, and the order is the
        // server's list order.
        waitUntil { rows(list).size == 2 }
        assertEquals(listOf("示范安防中心", "城东物业"), rows(list).map { it[0] })

        row(list, "城东物业")!!.findViewById<View>(R.id.tv_switch).performClick()
        waitUntil { "当前组织：城东物业" in texts(main) }
        assertTrue(texts(main).contains("当前组织：城东物业"))
        // The server records the switch as the user's current organisation id, 2 here.
        assertEquals(2, rowOf("users", 3)["noworg"].asInt)

        // 赵强 has left 示范安防中心 on another client: the server refuses the switch back, and
        // 城东物业 stays current
        val token = api("login", "mobile" to "13800000003", "password" to "123456")["data"].asJsonObject["token"].asString
        // Leaving goes through the API directly, so the list on screen still offers the
        // organisation left.
        assertTrue(api("exitOrg", "token" to token, "id" to 1)["status"].asBoolean)
        settle()
        row(list, "示范安防中心")!!.findViewById<View>(R.id.tv_switch).performClick()
        settle()
        // The refused switch leaves the stored login's organisation id at 2, and the main screen
        // keeps the same label.
        assertEquals(2, (LoginStorage.loadLoginInfo(app, "UserInfo") as LoginBean).info!!.organId)
        assertTrue(texts(main).contains("当前组织：城东物业"))
    }

    // ---------------------------------------------------------------- 9. create an organisation

    @Test
    fun createsAnOrganisationThatAwaitsApproval() {
        val my = myOrganisations(organisations(login()))
        my.findViewById<View>(R.id.fl_click).performClick()
        val add = next(AddOrganActivity::class.java)
        add.findViewById<EditText>(R.id.et_name).setText("北区仓储")
        add.findViewById<EditText>(R.id.et_intro).setText("仓库安防")
        val logo = pickPicture(add) { add.findViewById<View>(R.id.rl_logo).performClick() }
        val submit = add.findViewById<View>(R.id.fl_click)
        // Submit turns on only after the logo upload finishes; tapping earlier would hit a
        // disabled view.
        waitUntil { submit.isEnabled }
        assertTrue("submit stays off after the logo upload", submit.isEnabled)
        // Lets the double-tap guard pass after the earlier taps.
        pause()
        submit.performClick()

        var created: JsonObject? = null
        // Polls the server's orgs table until the new name appears, keeping the row for the checks
        // below.
        waitUntil { created = table("orgs").firstOrNull { it["name"].asString == "北区仓储" }; created != null }
        // Checks the intro, the SHA-1 of the uploaded bytes and status "0"; status is compared as
        // a string.
        assertEquals(listOf("仓库安防", sha1(logo), "0"),
                listOf(created!!["remark"].asString, created!!["logoimg"].asString, created!!["status"].asString))
        // approved while the dialog shows, it is in the list reloaded when the dialog is confirmed
        server.approveOrg(created!!["id"].asInt)
        assertEquals("提交成功,等待审核", confirm("等待审核"))
        assertTrue(add.isFinishing)
        val list = my.findViewById<RecyclerView>(R.id.listView)
        waitUntil { row(list, "北区仓储") != null }
        // The approved organisation is listed after the existing one.
        assertEquals(listOf("示范安防中心", "北区仓储"), rows(list).map { it[0] })
    }

    @Test
    fun newOrganisationNeedsANameAndALogo() {
        val my = myOrganisations(organisations(login()))
        my.findViewById<View>(R.id.fl_click).performClick()
        val add = next(AddOrganActivity::class.java)
        val name = add.findViewById<EditText>(R.id.et_name)
        // With the name empty, the tap only sets an error on the name field.
        pause()
        add.findViewById<View>(R.id.fl_click).performClick()
        assertEquals(app.getString(R.string.org_name_required), name.error?.toString())

        name.setText("北区仓储")
        pause()
        // With a name but no logo, a toast asks for the logo instead.
        add.findViewById<View>(R.id.fl_click).performClick()
        assertEquals(app.getString(R.string.logo_required), ShadowToast.getTextOfLatestToast())
        // Still two organisations, so neither refused tap created one on the server.
        assertEquals(2, table("orgs").size)
    }

    // ---------------------------------------------------------------- 10. manage an organisation

    @Test
    fun showsAndRenamesTheOrganisation() {
        val details = details(login())
        // The strip's items are the children of the horizontal list's first child; two are
        // expected.
        val strip = details.findViewById<ViewGroup>(R.id.horizontalListView).getChildAt(0) as ViewGroup
        waitUntil { strip.childCount == 2 }
        assertEquals(2, strip.childCount)
        assertEquals("园区安防与环境监测", details.findViewById<TextView>(R.id.tv_intro).text.toString())
        // The creator's button reads 停用机构, while a plain member sees 退出机构 (see memberQuits…).
        assertEquals("停用机构", details.findViewById<TextView>(R.id.btn_delete).text.toString())

        // Tapping the name opens a single-choice dialog whose first entry leads to an input
        // dialog.
        details.findViewById<View>(R.id.tv_name).performClick()
        chooseFirst()
        input("示范安防总部")
        val name = details.findViewById<TextView>(R.id.tv_name)
        waitUntil { name.text.toString() == "示范安防总部" }
        assertEquals("示范安防总部", name.text.toString())
        assertEquals(listOf("示范安防总部", "园区安防与环境监测"), rowOf("orgs", 1).let { listOf(it["name"].asString, it["remark"].asString) })
    }

    @Test
    fun changesTheIntroAndTheLogo() {
        val details = details(login())
        details.findViewById<View>(R.id.tv_intro).performClick()
        chooseFirst()
        input("园区安防与消防")
        val intro = details.findViewById<TextView>(R.id.tv_intro)
        waitUntil { intro.text.toString() == "园区安防与消防" }
        assertEquals(listOf("示范安防中心", "园区安防与消防"), rowOf("orgs", 1).let { listOf(it["name"].asString, it["remark"].asString) })

        // The picker is started from the logo's choice dialog, so open() taps the logo and
        // confirms the first choice.
        val logo = pickPicture(details) {
            details.findViewById<View>(R.id.iv_logo).performClick()
            chooseFirst()
        }
        // The server stores the SHA-1 of the uploaded picture in logoimg.
        waitUntil { rowOf("orgs", 1)["logoimg"].asString == sha1(logo) }
        assertEquals(sha1(logo), rowOf("orgs", 1)["logoimg"].asString)
    }

    @Test
    fun memberQuitsAndPicksAnotherOrganisation() {
        val main = login("13800000003")
        val details = details(main)
        val button = details.findViewById<TextView>(R.id.btn_delete)
        waitUntil { button.text.toString() == "退出机构" }
        button.performClick()
        // After the confirm, a list of the user's other organisations is shown; entry 0 becomes
        // the current one (id 2).
        confirm(app.getString(R.string.sure_qiut_organ))
        pick(R.id.lv_firm, 0)
        waitUntil { details.isFinishing }
        assertTrue(details.isFinishing)
        // The membership row for organisation 1 and user 3 is gone from the server.
        assertFalse(table("members").any { it["org_id"].asInt == 1 && it["user_id"].asInt == 3 })
        assertEquals(2, rowOf("users", 3)["noworg"].asInt)
        waitUntil { "当前组织：城东物业" in texts(main) }
        assertTrue(texts(main).contains("当前组织：城东物业"))
    }

    @Test
    fun creatorDisbandsTheOrganisation() {
        val main = login()
        val details = details(main)
        val button = details.findViewById<TextView>(R.id.btn_delete)
        waitUntil { button.text.toString() == "停用机构" }
        button.performClick()
        confirm(app.getString(R.string.sure_delete_organ))
        // A second alert reports the organisation stopped; confirming it finishes the details
        // screen.
        confirm("该机构已停用")
        assertTrue(details.isFinishing)
        // Stopping sets the organisation's status to 2 rather than removing its row.
        assertEquals(2, rowOf("orgs", 1)["status"].asInt)
        // With its only organisation stopped, the main screen shows none as current.
        waitUntil { "当前组织：暂无组织" in texts(main) }
        assertTrue(texts(main).contains("当前组织：暂无组织"))
    }

    // ---------------------------------------------------------------- 11. apply to join

    @Test
    fun appliesToJoinAnOrganisation() {
        val orgs = organisations(login())
        orgs.findViewById<View>(R.id.rl_send_request).performClick()
        val join = next(JoinOrgActivity::class.java)
        // The keyword 城东 matches organisation 2, where a pending application (status 0) is then
        // recorded.
        join.findViewById<EditText>(R.id.mEtName).setText("城东")
        join.findViewById<View>(R.id.btn_apply).performClick()
        confirm("申请已发送！")
        assertTrue(join.isFinishing)
        assertTrue(table("applications").any { it["org_id"].asInt == 2 && it["user_id"].asInt == 1 && it["status"].asInt == 0 })
    }

    @Test
    fun joinRefusesAnEmptyKeywordAndShowsWhyTheServerRefuses() {
        val orgs = organisations(login("13800000002"))
        orgs.findViewById<View>(R.id.rl_send_request).performClick()
        val join = next(JoinOrgActivity::class.java)
        val keyword = join.findViewById<EditText>(R.id.mEtName)
        // A keyword of spaces only is refused like an empty one.
        keyword.setText("  ")
        join.findViewById<View>(R.id.btn_apply).performClick()
        assertEquals("请输入机构名称或编号", keyword.error?.toString())

        // 李娜 has applied to 示范安防中心 already
        keyword.setText("示范")
        pause()
        join.findViewById<View>(R.id.btn_apply).performClick()
        toast("申请已提交，请等待审核")
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast())
        assertFalse(join.isFinishing)
        // Still one application, so the refused request added none.
        assertEquals(1, table("applications").size)
    }

    // ---------------------------------------------------------------- 12. invitations and applications

    @Test
    fun acceptsAnInviteAndRefusesAnApplication() {
        val main = login()
        val orgs = organisations(main)
        val badge = orgs.findViewById<TextView>(R.id.tv_msg_count)
        // The badge counts the pending messages: one invite and one application.
        waitUntil { badge.visibility == View.VISIBLE && badge.text.toString() == "2" }
        assertEquals("2", badge.text.toString())
        orgs.findViewById<View>(R.id.rl_msg).performClick()
        val msg = next(OrganMsgActivity::class.java)
        val list = msg.findViewById<ListView>(R.id.listView)
        // Builds each entry's view from the adapter instead of reading laid-out children, so every
        // entry is reachable whatever is on screen.
        fun rowSaying(text: String): View? = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
                .firstOrNull { texts(it).any { t -> text in t } }
        waitUntil { list.adapter.count == 2 }
        assertNotNull(rowSaying("李娜邀请您加入城东物业"))

        // btn_1 accepts the invite; btn_2 in the next step refuses the application.
        rowSaying("城东物业")!!.findViewById<View>(R.id.btn_1).performClick()
        confirm(app.getString(R.string.invite_agree_info))
        waitUntil { list.adapter.count == 1 }
        assertNotNull(rowSaying("李娜申请加入示范安防中心"))
        rowSaying("示范安防中心")!!.findViewById<View>(R.id.btn_2).performClick()
        confirm(app.getString(R.string.invite_refuse_info))
        waitUntil { list.adapter.count == 0 && msg.findViewById<View>(R.id.tv_none).visibility == View.VISIBLE }
        assertEquals(0, list.adapter.count)

        // Invite status 1 means accepted and adds a membership in organisation 2; application
        // status 2 means refused.
        assertEquals(1, rowOf("invites", 1)["status"].asInt)
        assertTrue(table("members").any { it["org_id"].asInt == 2 && it["user_id"].asInt == 1 })
        assertEquals(2, rowOf("applications", 1)["status"].asInt)
        // back on the organisation screen (paused while the messages showed) the badge is counted again
        msg.finish()
        // Pausing and resuming the organisation screen runs its resume step, which counts the
        // messages again; with none left the badge is gone.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(orgs); callActivityOnResume(orgs) }
        waitUntil { badge.visibility == View.GONE }
        assertEquals(View.GONE, badge.visibility)
    }

    // ---------------------------------------------------------------- 13. members and departments

    @Test
    fun listsMembersAndDepartments() {
        val details = details(login())
        details.findViewById<View>(R.id.rl_member).performClick()
        val members = next(OrganMemberActivity::class.java).findViewById<RecyclerView>(R.id.listView)
        waitUntil { rows(members).size == 2 }
        // Each member row has a single non-blank text, the member's name.
        assertEquals(listOf(listOf("王伟"), listOf("赵强")), rows(members))

        details.findViewById<View>(R.id.rl_department).performClick()
        val groups = next(DepartmentActivity::class.java).findViewById<RecyclerView>(R.id.listView)
        waitUntil { rows(groups).size == 2 }
        assertEquals(listOf("值班室", "巡逻队"), rows(groups).map { it[0] })
        // the arrow folds a department's sub-departments away, and a second tap shows them again
        val watch = row(groups, "值班室")!!
        watch.findViewById<View>(R.id.iv_arrow).performClick()
        assertEquals(View.GONE, watch.findViewById<View>(R.id.rv).visibility)
        watch.findViewById<View>(R.id.iv_arrow).performClick()
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.rv).visibility)
        row(groups, "巡逻队")!!.performClick()
        // Tapping a department opens its members, listed in lv_base.
        val groupMembers = next(DepartmentMemberActivity::class.java).findViewById<RecyclerView>(R.id.lv_base)
        waitUntil { rows(groupMembers).isNotEmpty() }
        assertEquals(listOf(listOf("赵强")), rows(groupMembers))
    }

    /** Adds members 队员01… to a department of 示范安防中心 (no API puts members in a department). */
    private fun seedMembers(groupId: Int, count: Int) {
        // Writes straight into the server's data because no API places members in a department.
        changeServer { db ->
            for (n in 1..count) {
                // Ids start at 100 so they do not clash with existing users; for n = 1 this gives
                // id 101, usercode U101, name 队员01, mobile 139000101.
                db.getAsJsonArray("users").add(JsonParser().parse("""{"id":${100 + n},"uuid":"IXMU${100 + n}","usercode":"U${100 + n}",
                    "username":"队员${"%02d".format(n)}","mobile":"139000${100 + n}","avatar":""}"""))
                db.getAsJsonArray("members").add(JsonParser().parse("""{"org_id":1,"user_id":${100 + n},"isadmin":0,"group_id":$groupId}"""))
            }
        }
    }

    @Test
    fun pagesTheMembersOfADepartment() {
        // 巡逻队 has 赵强 and 24 more: page 1 is 赵强 to 队员19, page 2 队员20 to 队员24
        seedMembers(2, 24)
        val details = details(login())
        details.findViewById<View>(R.id.rl_department).performClick()
        val groups = next(DepartmentActivity::class.java).findViewById<RecyclerView>(R.id.listView)
        waitUntil { row(groups, "巡逻队") != null }
        row(groups, "巡逻队")!!.performClick()
        // A controller, rather than a bare activity, so the screen can be paused and resumed
        // below.
        val screen = started(DepartmentMemberActivity::class.java)
        val list = screen.get().findViewById<RecyclerView>(R.id.lv_base)
        waitUntil { rows(list).isNotEmpty() }
        settle()
        // back on the screen, it shows page 1 again (20 rows and the footer), not page 2
        screen.pause().resume()
        settle()
        assertEquals(listOf("赵强"), rows(list).first())
        assertEquals(21, list.adapter!!.itemCount)
        // offline, a load-more fails: the screen says so and the swipe is on again
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setDefaultNetworkActive(false)  // getAllNetworkInfo() is null: NetworkUtils says offline
        // Position 20 is the footer; bringing it on screen starts a load-more, which fails while
        // offline.
        list.scrollToPosition(20)
        val none = screen.get().findViewById<View>(R.id.tv_none)
        waitUntil { none.visibility == View.VISIBLE }
        // After the failed load, swipe-to-refresh must be enabled again.
        assertTrue("the swipe stays off after an offline load-more", screen.get().findViewById<View>(R.id.sr_base).isEnabled)
        // online again, the footer offers a retry, whose tap loads page 2 after page 1
        connectivity.setDefaultNetworkActive(true)
        list.scrollToPosition(20)
        // The footer is found among laid-out children by its retry text, since it is not an item
        // row.
        val footer = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "加载失败，点击重试" in texts(it) } }
        waitUntil { footer() != null }
        footer()!!.performClick()
        // 26 items means page 2 was appended after page 1: 25 members plus the footer.
        waitUntil { list.adapter!!.itemCount == 26 }
        settle()
        assertEquals(26, list.adapter!!.itemCount)
        list.scrollToPosition(0)
        waitUntil { rows(list).firstOrNull() == listOf("赵强") }
        assertEquals(listOf("赵强"), rows(list).first())
    }

    @Test
    fun invitesMembersByMobile() {
        val details = details(login())
        details.findViewById<View>(R.id.rl_member).performClick()
        val members = next(OrganMemberActivity::class.java)
        members.findViewById<View>(R.id.fl_click).performClick()
        // Entry 0 of the category list opens the invite-by-mobile screen.
        pick(R.id.categoryList, 0)
        val invite = next(InviteActivity::class.java)
        val mobiles = invite.findViewById<EditText>(R.id.et_name)
        val send = invite.findViewById<View>(R.id.btn_invite)
        // Sending with no numbers sets the join_factor error on the field.
        send.performClick()
        assertEquals(app.getString(R.string.join_factor), mobiles.error?.toString())
        // Numbers may be split by a full-width comma; one of these is refused as the user's own.
        mobiles.setText("13800000003，13800000001")
        pause()
        send.performClick()
        assertEquals(app.getString(R.string.invite_self), mobiles.error?.toString())
        mobiles.setText("13900000000")
        pause()
        send.performClick()
        // A number with no account is named in a toast, and nothing is confirmed.
        toast("以下手机号未注册: 13900000000")

        mobiles.setText("13800000002")
        pause()
        send.performClick()
        // A registered number gets an invite, confirmed by an alert that finishes the screen.
        confirm(app.getString(R.string.invite_notice))
        assertTrue(invite.isFinishing)
        // The invite row records organisation 1, the invited user 2 and the inviting user 1.
        assertTrue(table("invites").any { it["org_id"].asInt == 1 && it["user_id"].asInt == 2 && it["from_user"].asInt == 1 })
    }
}
