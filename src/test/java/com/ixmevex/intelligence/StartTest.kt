/*
 * Drives the app from its launcher through login to the main screen, then taps the function and
 * mine tabs and checks each screen's visible texts. show renders a window's decor view into a
 * bitmap of its laid-out size and writes it as a PNG under target/screens, so it needs a screen
 * that has already been laid out. The native graphics mode makes that drawing produce real pixels.
 */
package com.ixmevex.intelligence

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, as the README runs it: the launcher, the login screen, the main screen and its tabs; each
 * screen's visible texts are printed and its picture is written to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    private fun show(name: String, activity: Activity) {
        println("$name: ${texts(activity)}")
        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun startsThroughLoginToTheMainScreenAndItsTabs() {
        launch()
        show("login", next(LoginActivity::class.java).apply { finish() })
        val main = login()
        show("main", main)
        assertTrue(texts(main).containsAll(listOf("设备", "报警", "监控")))
        // Each tab is waited on until its own title appears, so the picture taken afterwards shows
        // the switched tab and not the previous one.
        for ((tab, title) in listOf(R.id.main_tab_function to "功能", R.id.main_tab_mine to "王伟")) {
            main.findViewById<android.view.View>(tab).performClick()
            waitUntil { texts(main).contains(title) }
            assertTrue(texts(main).contains(title))
            show(if (tab == R.id.main_tab_mine) "mine" else "function", main)
        }
        // Three fragments after two taps: one for the first tab and one for each tab tapped.
        assertEquals(3, main.supportFragmentManager.fragments.size)
    }
}
