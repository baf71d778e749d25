/*
 * Drives the app's user flows end to end under Robolectric: auto-login at launch, login with an
 * organisation choice, registration and password reset by SMS code, profile editing, settings, and
 * log out. Each test acts only through views and dialogs. It then checks three places: the UI
 * (toasts, field errors, dialogs, the next activity), local storage (LoginStorage under key
 * "UserInfo", SpUtils, VideoParamStore) and the server's recorded state read through
 * server.state() and api. The private helpers wrap taps so the main looper is idled after each
 * click and search dialogs and view trees for the widgets a test needs. restart drops the
 * in-process singletons, so the next launch sees only what storage kept.
 */
package com.ixmevex.intelligence.jobs

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Environment
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.common.ActivityStack
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.mvp.ui.activity.AppInfoActivity
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.SettingActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.LiveSettingActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.AboutMeActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.RegisterActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.ResetPwdActivity
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.utils.VideoParamStore
import com.ixmevex.intelligence.widget.EaseSwitchButton
import com.lzy.okgo.OkGo
import com.yuyh.library.imgsel.ImgSelActivity
import okhttp3.HttpUrl
import okhttp3.Interceptor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.P2PSdk
import java.io.File
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Issue 8: start, log in, register, reset password, profile, settings, log out.
 */
class UserJobsTest : AppTest() {

    // ------------------------------------------------------------------ helpers

    private fun stored() = LoginStorage.loadLoginInfo(app, "UserInfo") as LoginBean?

    /** A tap as a user makes it, a while after the last one. */
    private fun tap(view: View) {
        // Clearing the record of the previous tap first lets taps made in quick succession each
        // count, as the doc comment describes; idling the main looper afterwards runs whatever the
        // click posted before the test asserts.
        forgetLastTap()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A missing id gives a null view, and the tap then fails with an exception instead of silently
     * tapping nothing.
     */
    private fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    /**
     * setText goes through the EditText, so any text watchers the screen registers run as they
     * would for typing; the login button's enabled state depends on this.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Null means the field shows no error; tests compare the text with the screen's message
     * strings.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<EditText>(id).error?.toString()

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun assertToast(text: String) {
        // waitUntil's result is ignored here so that the following assertEquals reports the last
        // toast actually seen when the expected one never appears.
        waitUntil { toast() == text }
        assertEquals(text, toast())
    }

    /**
     * The shown-dialogs list also keeps dialogs that were dismissed, so only ProgressDialogs still
     * showing count as a pending request.
     */
    private fun progressShown() = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }

    /** The process ends (what outlives it is its storage) and the launcher starts it again. */
    private fun restart() {
        // The socket, the P2P login, the activity stack and the EventBus default instance all live
        // in the process, so each one is torn down here; storage is left untouched, so a saved
        // login survives into the next launch.
        SocketFactory.closeSocket()
        P2PSdk.getInstance().p2pLogout()
        ActivityStack.activities.clear()
        // Nulling the static field by reflection makes the next EventBus.getDefault build a new
        // bus with no subscribers left over from the old activities.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun switch(activity: Activity, id: Int) = activity.findViewById<EaseSwitchButton>(id).isOn()

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in child order; the lazy sequence stops at the first hit, and null means
     * no match anywhere below.
     */
    private fun <T : View> find(view: View, cls: Class<T>): T? = when {
        cls.isInstance(view) -> cls.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), cls) }.firstOrNull()
        else -> null
    }

    /**
     * tv_nickName only exists once the Mine tab's views are inflated, so waiting for it means the
     * tab is ready; returning the same activity lets calls chain as mine(login()).
     */
    private fun mine(main: MainActivity): MainActivity {
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        waitUntil { main.findViewById<TextView>(R.id.tv_nickName) != null }
        return main
    }

    /** Fills the shown input dialog (InputDialog) titled title and confirms it. */
    private fun input(title: String, text: String) {
        // Only a still-showing dialog with an R.id.content field qualifies, so earlier or
        // dismissed dialogs are skipped. The title check fails the test if the wrong input dialog
        // opened, and dialog!! fails it if none is showing.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.content) != null }
        assertEquals(title, dialog?.findViewById<TextView>(R.id.title)?.text?.toString())
        dialog!!.findViewById<EditText>(R.id.content).setText(text)
        tap(dialog.findViewById<View>(R.id.ok))
    }

    /**
     * Linear search of the server's users by mobile; null means no account exists, which the
     * register and reset tests use to prove nothing was created.
     */
    private fun user(mobile: String) = server.state().getAsJsonArray("users").map { it.asJsonObject }
            .firstOrNull { it["mobile"].asString == mobile }

    /** Taps the row of the organisation dialog that shows name. */
    private fun pickOrg(name: String) {
        var rows = 0
        // The organisation list fills asynchronously, so the loop waits until the latest dialog's
        // adapter reports at least one row and keeps that count.
        waitUntil { rows = ShadowDialog.getLatestDialog()?.findViewById<ListView>(R.id.lv_firm)?.adapter?.count ?: 0; rows > 0 }
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_firm)
        // Each row is rendered through the adapter and its texts searched for name; first throws
        // if no row shows it, and the found index is passed to pick.
        pick(R.id.lv_firm, (0 until rows).first { texts(list.adapter.getView(it, null, list)).contains(name) })
    }

    // ------------------------------------------------------------------ 1. auto-login at launch

    @Test
    fun launchWithAStoredLoginLogsInAgainAndOpensTheMainScreen() {
        login()
        val before = stored()!!.token
        restart()
        launch()
        next(MainActivity::class.java)
        val session = stored()!!
        // A different token proves the launch made a fresh login with the stored credentials
        // rather than reusing the old session.
        assertNotEquals(before, session.token)
        assertEquals("123456", session.info!!.password)
        assertEquals(1, session.info!!.organId)
        assertEquals("示范安防中心", session.info!!.organName)
        assertNotNull(session.changeOrgBean!!.menu)
        // the fresh token is a live session on the server
        assertTrue(api("getUserInfo", "token" to session.token!!)["status"].asBoolean)
    }

    @Test
    fun launchWithAStoredLoginTheServerRefusesOpensTheLoginScreen() {
        login()
        // Changing only the stored password makes the server refuse the automatic login at launch,
        // so the splash must report failure and open the login screen.
        LoginStorage.saveLoginBean(app, "UserInfo", stored()!!.apply { info!!.password = "654321" })
        restart()
        val splash = launch()
        next(LoginActivity::class.java)
        assertEquals(app.getString(R.string.login_failed), splash.findViewById<TextView>(R.id.mTvLogin).text.toString())
    }

    // ------------------------------------------------------------------ 2. log in

    @Test
    fun logInWithSeveralOrganisationsStoresTheSessionOfTheOneChosen() {
        val token = api("login", "mobile" to "13800000001", "password" to "123456")["data"].asJsonObject["token"].asString
        // A second organisation approved for the same user gives the login flow more than one
        // choice, so the selection dialog must appear.
        assertTrue(api("addOrg", "token" to token, "name" to "第二中心")["status"].asBoolean)
        val orgId = server.state().getAsJsonArray("orgs").map { it.asJsonObject }.first { it["name"].asString == "第二中心" }["id"].asInt
        server.approveOrg(orgId)
        // the URLs the app asks for, before its host interceptor sends them to the stand-in
        val urls = CopyOnWriteArrayList<HttpUrl>()
        // Index 0 places the recorder ahead of every interceptor the client already has, so it
        // sees each URL as the app built it. Requests run on OkHttp threads, hence the thread-safe
        // list. The rebuilt client replaces OkGo's for the rest of the test.
        val client = OkGo.getInstance().okHttpClient.newBuilder()
        client.interceptors().add(0, Interceptor { urls.add(it.request().url()); it.proceed(it.request()) })
        OkGo.getInstance().setOkHttpClient(client.build())

        launch()
        val login = next(LoginActivity::class.java)
        type(login, R.id.et_account, "13800000001")
        type(login, R.id.et_pwd, "123456")
        tap(login, R.id.btn_login)
        pickOrg("第二中心")
        next(MainActivity::class.java)
        assertEquals("登录成功", toast())
        val session = stored()!!
        assertEquals(orgId, session.info!!.organId)
        assertEquals("第二中心", session.info!!.organName)
        assertEquals("123456", session.info!!.password)
        // The server records the chosen organisation as the user's noworg, so this checks that the
        // choice reached the server and not just local storage.
        assertEquals(orgId, user("13800000001")!!["noworg"].asInt)
        assertTrue(login.isFinishing)
        assertFalse(progressShown())
        // the password goes over https
        assertEquals("https", urls.first { it.encodedPath().endsWith("/login") }.scheme())
    }

    @Test
    fun logInRefusesAWrongPasswordWithTheServersMessage() {
        launch()
        val login = next(LoginActivity::class.java)
        type(login, R.id.et_account, "13800000001")
        // With only the account filled, the login button stays disabled.
        assertFalse(login.findViewById<View>(R.id.btn_login).isEnabled)
        type(login, R.id.et_pwd, "000000")
        tap(login, R.id.btn_login)
        assertToast("密码错误")
        // The progress dialog must close even though the login failed; after that, no activity may
        // start and no session may be stored.
        assertTrue(waitUntil { !progressShown() })
        assertFalse(login.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(stored())
    }

    // ------------------------------------------------------------------ 3. register

    private fun openRegister(): RegisterActivity {
        launch()
        val login = next(LoginActivity::class.java)
        tap(login, R.id.btn_register)
        return next(RegisterActivity::class.java)
    }

    /** Asks for the SMS code of mobile and returns it as the server sent it, once the app has the answer. */
    private fun requestCode(screen: Activity, mobile: String): String? {
        // The success toast must appear before the code is read, since the server records the code
        // only once it has answered the request; null would mean no code was sent.
        type(screen, R.id.et_phone, mobile)
        tap(screen, R.id.btn_getMsg)
        assertToast(app.getString(R.string.send_SMS_succeed))
        return server.smsCode(mobile)
    }

    @Test
    fun registerWithAnSmsCodeLogsTheNewUserIn() {
        val register = openRegister()
        val code = requestCode(register, "13900000009")!!
        type(register, R.id.et_msg, code)
        type(register, R.id.et_nickName, "新用户")
        type(register, R.id.et_password, "abcd1234")
        type(register, R.id.et_password_ensure, "abcd1234")
        tap(register, R.id.btn_register)
        next(MainActivity::class.java)
        assertEquals("新用户", user("13900000009")!!["username"].asString)
        val session = stored()!!
        assertEquals("13900000009", session.info!!.mobile)
        assertEquals("abcd1234", session.info!!.password)
        // A newly registered user belongs to no organisation, which the stored session shows as
        // organId 0.
        assertEquals(0, session.info!!.organId)
        assertFalse(progressShown())
    }

    @Test
    fun registerRefusesBadInputAsTheCodeChecksIt() {
        val register = openRegister()
        // a mobile that is already registered gets no code
        type(register, R.id.et_phone, "13800000001")
        // The refusal shows as an error on the phone field rather than a toast, and the server
        // records no code for that mobile.
        tap(register, R.id.btn_getMsg)
        assertTrue(waitUntil { error(register, R.id.et_phone) == "该手机号已注册" })
        assertNull(server.smsCode("13800000001"))
        waitUntil { !progressShown() }
        assertFalse(progressShown())

        val code = requestCode(register, "13900000008")!!
        type(register, R.id.et_msg, code)
        // Each tap reruns the checks from the first field, so each case keeps every field before
        // the one under test valid. The cases are an empty nickname, a password the format check
        // rejects, and a confirmation that does not match.
        type(register, R.id.et_nickName, "")
        type(register, R.id.et_password, "abcd1234")
        type(register, R.id.et_password_ensure, "abcd1234")
        tap(register, R.id.btn_register)
        assertEquals(app.getString(R.string.nick_name_is_null), error(register, R.id.et_nickName))
        type(register, R.id.et_nickName, "新用户")
        type(register, R.id.et_password, "abc123")
        tap(register, R.id.btn_register)
        assertEquals(app.getString(R.string.login_psw_format_hint), error(register, R.id.et_password))
        type(register, R.id.et_password, "abcd1234")
        type(register, R.id.et_password_ensure, "abcd12345")
        tap(register, R.id.btn_register)
        // A mismatch puts the error on the password field and clears the confirmation field.
        assertEquals(app.getString(R.string.password_ensure_error), error(register, R.id.et_password))
        assertEquals("", register.findViewById<EditText>(R.id.et_password_ensure).text.toString())
        // a wrong code: the server's message, no account
        type(register, R.id.et_msg, if (code == "000000") "111111" else "000000")
        type(register, R.id.et_password, "abcd1234")
        type(register, R.id.et_password_ensure, "abcd1234")
        tap(register, R.id.btn_register)
        assertToast("验证码错误")
        assertNull(user("13900000008"))
        assertFalse(register.isFinishing)
        waitUntil { !progressShown() }
        assertFalse(progressShown())
    }

    // ------------------------------------------------------------------ 4. reset password

    @Test
    fun resetPasswordWithAnSmsCodeThenLogInWithTheNewOne() {
        launch()
        val login = next(LoginActivity::class.java)
        tap(login, R.id.tv_forget)
        val reset = next(ResetPwdActivity::class.java)
        val code = requestCode(reset, "13800000003")!!
        type(reset, R.id.et_msg, code)
        type(reset, R.id.et_password, "newpass88")
        type(reset, R.id.et_password_ensure, "newpass88")
        tap(reset, R.id.btn_reset)
        // The reset screen finishes and returns to the same LoginActivity instance, which is why
        // login is reused below.
        assertTrue(waitUntil { reset.isFinishing })
        assertFalse(progressShown())

        type(login, R.id.et_account, "13800000003")
        type(login, R.id.et_pwd, "newpass88")
        tap(login, R.id.btn_login)
        // Takes the first row of the organisation dialog.
        pick(R.id.lv_firm, 0)
        next(MainActivity::class.java)
        assertEquals("newpass88", stored()!!.info!!.password)
    }

    @Test
    fun resetPasswordFromMineRefusesAnUnknownMobileAndAWrongCode() {
        val main = mine(login())
        tap(main, R.id.rl_reset_pwd)
        val reset = next(ResetPwdActivity::class.java)
        // Opened from Mine, the reset screen fills in the logged-in user's mobile.
        assertEquals("13800000001", reset.findViewById<EditText>(R.id.et_phone).text.toString())

        type(reset, R.id.et_phone, "13900000007")
        tap(reset, R.id.btn_getMsg)
        // An unregistered mobile is refused on the phone field, and no code is recorded for it.
        assertTrue(waitUntil { error(reset, R.id.et_phone) == app.getString(R.string.reset_pwd_unregistered) })
        assertNull(server.smsCode("13900000007"))

        val code = requestCode(reset, "13800000001")!!
        type(reset, R.id.et_msg, if (code == "000000") "111111" else "000000")
        type(reset, R.id.et_password, "newpass88")
        type(reset, R.id.et_password_ensure, "newpass88")
        tap(reset, R.id.btn_reset)
        assertToast("验证码错误")
        assertFalse(reset.isFinishing)
        assertFalse(progressShown())
        // The server's password is unchanged after the wrong code.
        assertEquals("123456", user("13800000001")!!["password"].asString)
    }

    // ------------------------------------------------------------------ 5. profile

    @Test
    fun editProfileSavesTheFieldsAndAnUploadedAvatarAndMineShowsTheNewName() {
        // The file gives the image selector one picture to list; its SHA-1 is compared later with
        // the avatar the server stored.
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png")
        picture.parentFile!!.mkdirs()
        picture.writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3, 4))
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

        val main = mine(login())
        // a WeChat number set elsewhere: the screen shows the stored login, then what getUserInfo answers
        assertTrue(api("editUserInfo", "token" to stored()!!.token!!, "wxnum" to "ww-88")["status"].asBoolean)
        tap(main, R.id.rl_msg)
        val me = next(AboutMeActivity::class.java)
        assertTrue(waitUntil { me.findViewById<TextView>(R.id.tv_we_chat).text.toString() == "ww-88" })
        assertEquals("13800000001", me.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals("广州市天河区", me.findViewById<TextView>(R.id.tv_address).text.toString())

        tap(me, R.id.rl_nickName); input("昵称", "王伟新")
        // The spaces around the address are trimmed, as the assertion below shows.
        tap(me, R.id.rl_address); input("地址", "  深圳市南山区 ")
        tap(me, R.id.rl_QQ); input("QQ", "10001")
        tap(me, R.id.rl_email); input("邮箱", "ww@example.org")
        assertEquals(listOf("王伟新", "深圳市南山区", "10001", "ww@example.org"), listOf(R.id.tv_nickName, R.id.tv_address, R.id.tv_qq, R.id.tv_email).map { me.findViewById<TextView>(it).text.toString() })
        tap(me, R.id.rl_head)
        // The avatar tap starts the selector for a result. The test builds that selector with the
        // same intent, clicks its first list row (found by type, since no id is used), and hands
        // the selector's result back to the profile screen.
        val request = shadowOf(me).nextStartedActivityForResult
        val selector = Robolectric.buildActivity(ImgSelActivity::class.java, request.intent).setup().get()
        val rows = find(selector.window.decorView, ListView::class.java)!!
        rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0)
        shadowOf(me).receiveResult(request.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        // This tap sends the edited fields and avatar to the server.
        tap(me, R.id.fl_click)

        var saved: AlertDialog? = null
        // The loop stores the latest dialog as it polls; the failure message lists the screen's
        // texts and the last toast to help diagnosis.
        val shown = waitUntil { saved = ShadowDialog.getLatestDialog() as? AlertDialog; saved?.isShowing == true }
        assertTrue("about me: ${texts(me)} toast: ${toast()}", shown)
        val u = user("13800000001")!!
        assertEquals("王伟新", u["username"].asString)
        assertEquals("深圳市南山区", u["address"].asString)
        assertEquals("10001", u["qqnum"].asString)
        assertEquals("ww@example.org", u["email"].asString)
        assertEquals("ww-88", u["wxnum"].asString)
        // Each digest byte becomes two lowercase hex digits, giving 40 characters that must equal
        // the avatar value the server recorded.
        val sha1 = MessageDigest.getInstance("SHA-1").digest(picture.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(sha1, u["avatar"].asString)

        // Confirming the saved dialog returns to Mine, which must then show the new nickname and
        // store the new address.
        saved!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { main.findViewById<TextView>(R.id.tv_nickName).text.toString() == "王伟新" })
        assertEquals("深圳市南山区", stored()!!.info!!.address)
    }

    // ------------------------------------------------------------------ 6. settings and about

    @Test
    fun settingsAreStoredAndReadBackAndAboutShowsNameAndVersion() {
        val main = mine(login())
        tap(main, R.id.rl_setting)
        val setting = next(SettingActivity::class.java)
        // The location switch starts on with no stored setting.
        assertTrue(switch(setting, R.id.switch_button_location))
        tap(setting, R.id.switch_button_message)
        tap(setting, R.id.switch_button_location)
        assertTrue(SpUtils.get(app, "auto_accept", false))
        assertFalse(SpUtils.getBoolean(app, "send_location", true))
        // A fresh instance reads the switches back from SpUtils, proving both changes were stored
        // and not just shown.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(switch(again, R.id.switch_button_message))
        assertFalse(switch(again, R.id.switch_button_location))

        tap(setting, R.id.rl_push_setting)
        val video = next(LiveSettingActivity::class.java)
        assertEquals(app.getString(R.string.publish_setting), video.findViewById<TextView>(R.id.tv_title).text.toString())
        tap(video, R.id.rl_265)
        tap(video, R.id.rl_high)
        tap(video, R.id.rl_rateCode_high)
        tap(video, R.id.rl_head)
        video.findViewById<Spinner>(R.id.spinner).setSelection(14)
        // Advancing the looper lets the spinner's selection callback run before Save reads the
        // selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        tap(video, R.id.btn_save)
        assertTrue(video.isFinishing)
        // Save stores five string values, one for each choice made above.
        assertArrayEquals(arrayOf("4", "10", "66", "4", "1"), VideoParamStore.loadVideoParams(app))
        val reread = Robolectric.buildActivity(LiveSettingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, reread.findViewById<View>(R.id.iv_265).visibility)
        assertEquals(View.VISIBLE, reread.findViewById<View>(R.id.iv_high).visibility)
        assertEquals(14, reread.findViewById<Spinner>(R.id.spinner).selectedItemPosition)

        // Mine is still alive under the settings screens, so its system row can be tapped
        // directly.
        tap(main, R.id.rl_system)
        val about = next(AppInfoActivity::class.java)
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertFalse(version.isNullOrEmpty())
        // The version shown must match the package's versionName, which must not be empty.
        assertEquals("智慧物联  $version", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    // ------------------------------------------------------------------ 7. log out

    private fun assertLoggedOut(main: MainActivity, uuid: String, node: Any) {
        // Log out must show the login screen, finish Mine, remove the stored session and replace
        // the P2P default object.
        next(LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertNull(stored())
        assertNotSame(node, P2PSdk.getInstance().default)
        // Pushes to the user's uuid must stop getting through once the socket closes; the wait
        // allows for the close to finish.
        assertTrue(waitUntil { !server.pushTo(uuid, "{\"type\":\"heartBeat\"}") })
    }

    @Test
    fun logOutFromMineClearsTheSessionClosesP2pAndTheSocketAndOpensLogin() {
        val main = mine(login())
        val uuid = stored()!!.info!!.uuid!!
        val node = P2PSdk.getInstance().default
        // A push that gets through now makes a later refused push a sign of the closed socket.
        assertTrue(waitUntil { server.pushTo(uuid, "{\"type\":\"heartBeat\"}") })
        // Set to true so the check after log out shows that log out resets it.
        SpUtils.putBoolean(app, "auto_accept", true)
        tap(main, R.id.btn_exit)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertLoggedOut(main, uuid, node)
        assertFalse(SpUtils.getBoolean(app, "auto_accept", false))
    }

    @Test
    fun aLogoutPushFromTheServerLogsOutTheSameWay() {
        val main = login()
        val uuid = stored()!!.info!!.uuid!!
        val node = P2PSdk.getInstance().default
        // A logout-type push from the server must end the session with the same checks as the Mine
        // button, plus the other-device toast.
        assertTrue(waitUntil { server.pushTo(uuid, "{\"type\":\"logout\"}") })
        assertLoggedOut(main, uuid, node)
        assertEquals(app.getString(R.string.logon_on_another_device), toast())
    }
}
