/*
 * Opens a peer-to-peer tunnel to a device and shows the page served through it in a WebView.
 * onCreate inflates the layout, initViews sets up the WebView and shows the loading dialog, and
 * onDataReady then passes the device uuid to P2PSdk.tunnelStart. On success the dialog closes and
 * the WebView loads a loopback address. On failure the dialog closes, the screen is forced to
 * portrait and an alert lets the user only leave the screen. onDestroy calls tunnelStop, so the
 * tunnel lasts only as long as this activity.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.DialogUtils
import listener.TunnelCallback
import kotlinx.android.synthetic.main.activity_tunnel.*
import sdk.P2PSdk

class TunnelActivity : BaseActivity() {

    /**
     * Must run after setContentView, because mWebView and progressBar1 come from the inflated
     * layout. Turning caching off means each load is fetched again rather than read from a stored
     * copy.
     */
    private fun initWebView() {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.pluginState = WebSettings.PluginState.ON
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        // The initial scale is a percentage, so the page first appears at 60 percent of its size.
        mWebView.setInitialScale(60)
        mWebView.webChromeClient = object : WebChromeClient() {
            // The bar follows load progress: a value of 40 shows the bar at 40, and 100 hides it.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar1.visibility = View.GONE//加载完网页进度条消失
                } else {
                    progressBar1.visibility = View.VISIBLE//开始加载网页时显示进度条
                    progressBar1.progress = newProgress//设置进度值
                }
            }
        }
    }

    override fun applyPortraitMode() {
    }

    override fun onDataReady() {
        // The device comes from the "bean" extra, and its uuid names the tunnel target.
        val deviceDetail = intent.getParcelableExtra<DeviceDetail>("bean")
        P2PSdk.getInstance()
            .tunnelStart(deviceDetail.uuid, object : TunnelCallback {
                override fun onFailed(errorCode: Int) {
                    // Both callbacks post their UI work through runOnUiThread, so they work
                    // whichever thread the SDK calls them on.
                    runOnUiThread {
                        loadingDialog.dismiss()
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        // Error code 13 selects the no_trans_data_app text, and every other code
                        // gets open_trans_channel_failed.
                        val msg =
                            if (errorCode == 13)
                                getString(R.string.no_trans_data_app)
                            else
                                getString(R.string.open_trans_channel_failed)

                        DialogUtils.showAlertDialog(
                            this@TunnelActivity,
                            getString(R.string.notify),
                            msg,
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // Confirming the alert finishes the activity, which leads on to
                                // onDestroy and tunnelStop.
                                finish()
                            })
                    }
                }

                override fun onSuccess() {
                    runOnUiThread {
                        loadingDialog.dismiss()
                        // Loading waits for onSuccess, and the page is then read from a loopback
                        // address on port 9001.
                        mWebView.loadUrl("http://127.0.0.1:9001?user=admin:pass=admin")
                    }
                }
            })
    }

    protected fun initViews() {
        backEnabled = true
        initWebView()
        loadingDialog.setMessage(getString(R.string.opening_trans_channel))
        loadingDialog.show()
    }

    /**
     * The order matters: the layout must exist for the synthetic views, and initViews shows the
     * dialog before onDataReady starts the tunnel whose callbacks dismiss it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tunnel)
        initViews()
        onDataReady()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whether tunnelStart succeeded or failed.
        P2PSdk.getInstance().tunnelStop()
    }
}
