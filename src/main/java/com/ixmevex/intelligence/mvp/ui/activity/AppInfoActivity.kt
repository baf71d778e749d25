/*
 * Shows the about screen. onCreate inflates the layout and calls initViews, which sets the title,
 * shows the right-hand icon and fills in the version line. It then calls onDataReady, which makes
 * the back frame close the screen and the other frame show a toast.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView

class AppInfoActivity : BaseActivity() {

    protected fun initViews() {

        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.setting_about)
        findViewById<ImageView>(R.id.iv_write).setImageResource(R.drawable.scan_icon)
        findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
        loadVersionName()
    }

    /**
     * Reads the version of this app's own package from PackageManager. If versionName is null or
     * empty, the version TextView keeps whatever the layout gives it. A lookup failure is only
     * printed.
     */
    private fun loadVersionName() {
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            val version = info.versionName
            if (!TextUtils.isEmpty(version)) {
                // The app name and the version are joined by two spaces, so name "X" with version
                // "1.2" shows "X  1.2".
                findViewById<TextView>(R.id.tv_version).text = getString(R.string.app_name) + "  " + version
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_info)
        initViews()
        onDataReady()
    }

    override fun onDataReady() {

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener { CommonUtils.showToast("智慧物联平台！") }

    }
}
