package com.ixmevex.intelligence

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import briletor.PgLive
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixmevex.intelligence.common.ActivityStack
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.SplashActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity
import com.ixmevex.intelligence.service.CommonViewService
import com.ixmevex.intelligence.service.PreviewService
import com.ixmevex.intelligence.utils.ClickUtils
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import server.PlatformServer
import sdk.P2PSdk
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Runs the app under Robolectric against a fresh platform server stand-in on 127.0.0.1, the way Android joins it:
 * the launcher first, then each activity the app starts, and the two services it binds.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: PlatformServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    companion object {
        /** Where the last test left Robolectric's clock, which starts over with each test. */
        private var clock = 0L
    }

    @Before
    fun startServer() {
        // the clock goes on from the last test, as in one process, and a minute passes: libraries keep times of it in
        // static fields (AMap's location SDK its last GPS fix and when it came)
        val resume = clock + 60_000
        if (resume > SystemClock.elapsedRealtime()) ShadowSystemClock.advanceBy(Duration.ofMillis(resume - SystemClock.elapsedRealtime()))
        server = PlatformServer()
        server.start()
        System.setProperty("intelligence.server", server.address())
        for (cls in listOf(PreviewService::class.java, CommonViewService::class.java)) {
            val intent = Intent(app, cls)
            val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), binder)
        }
    }

    @After
    fun stopServer() {
        // the main screen ends as with its process: its presenter stops the location client, which runs on otherwise
        ActivityStack.activities.filterIsInstance<MainActivity>().forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
        // what outlives a test's activities in this JVM: the socket, the P2P session and lives, the activity list, the bus, the last tap
        SocketFactory.closeSocket()
        P2PSdk.getInstance().p2pLogout()
        PgLive.running().forEach { it.Stop() }
        ActivityStack.activities.clear()
        server.stop()
        System.clearProperty("intelligence.server")
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        forgetLastTap()
        clock = SystemClock.elapsedRealtime()
    }

    /** The user pauses: the app takes no tap within 500 ms (wall clock) of the last one (ClickUtils). */
    fun forgetLastTap() = ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    /** Runs the main looper with its clock moving until cond holds (callbacks come from other threads). */
    fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return true
            Thread.sleep(20)
        }
        return cond()
    }

    /** Waits until every HTTP call has answered and the main looper has run what it posted. */
    fun settle() = waitUntil {
        OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle
    }

    /** The intent of the next activity the app started, which must be a cls. */
    fun startedIntent(cls: Class<out Activity>, timeoutMs: Long = 10_000): Intent {
        var intent: Intent? = null
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertNotNull("no activity started, expected ${cls.simpleName}", intent)
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    /** The next activity the app started, created and resumed as Android would, with its controller (for the screens that end). */
    fun <T : Activity> started(cls: Class<T>, timeoutMs: Long = 10_000): ActivityController<T> =
        Robolectric.buildActivity(cls, startedIntent(cls, timeoutMs)).setup()

    /** The next activity the app started, created and resumed as Android would. */
    fun <T : Activity> next(cls: Class<T>, timeoutMs: Long = 10_000): T = started(cls, timeoutMs).get()

    /** A request to the platform server stand-in as another client would make it (form fields). */
    fun api(action: String, vararg params: Pair<String, Any?>): JsonObject {
        val conn = URL("http://${server.address()}${PlatformServer.API}$action").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { out ->
            out.write(params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }.toByteArray())
        }
        return conn.inputStream.reader().use { JsonParser().parse(it).asJsonObject }
    }

    /** Changes the stand-in's tables in place (JSON objects by table name), for rows no API creates. */
    fun changeServer(change: (JsonObject) -> Unit) = synchronized(server) {
        change(PlatformServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject)
    }

    fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** From a fresh start: the launcher opens LoginActivity, which logs in and opens MainActivity. */
    fun login(mobile: String = "13800000001", password: String = "123456"): MainActivity {
        launch()
        val login = next(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_account).setText(mobile)
        login.findViewById<EditText>(R.id.et_pwd).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        pick(R.id.lv_firm, 0)
        return next(MainActivity::class.java)
    }

    /** Waits for a dialog holding the list listId and taps its row at position. */
    fun pick(listId: Int, position: Int) {
        var list: ListView? = null
        waitUntil { list = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(listId); list != null }
        assertNotNull("no dialog with its list shown", list)
        list!!.performItemClick(list!!.adapter.getView(position, null, list), position, list!!.adapter.getItemId(position))
    }

    /** Every visible text under a view, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
