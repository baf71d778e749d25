/*
 * Scans a QR code with the camera and opens AddDeviceActivity with the decoded text. onCreate
 * inflates the layout and sets up the toolbar. onDataReady then registers this class as the
 * scanner's delegate and starts the camera, asking for the CAMERA permission first on API 23 and
 * later. Permission answers come back through EasyPermissions to onPermissionsGranted or
 * onPermissionsDenied, and a trip to the app settings screen returns through onActivityResult; on
 * each path the camera starts once permission is held. onStop stops the camera and onRestart
 * starts it again.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import butterknife.ButterKnife
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.AddDeviceActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import pub.devrel.easypermissions.EasyPermissions

class ScanQRCodeActivity : BaseActivity(), QRCodeView.Delegate, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * scanRequestCode tags the settings-screen request checked in onActivityResult;
     * cameraPermissionRequestCode tags the runtime request checked in onPermissionsGranted.
     */
    companion object ScanQRCodeConstants {
        private val scanRequestCode = 2
        private val cameraPermissionRequestCode = 3
    }


    private fun requestCameraPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        // If permission is already held, the camera starts at once. Otherwise EasyPermissions asks
        // with the rationale string, and the answer arrives through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            startCamera()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.camera_perm),
                cameraPermissionRequestCode,
                *perms
            )
        }
    }


    private fun startCamera() {
        findViewById<ZXingView>(R.id.zxingview).startCamera(0 /* 一般是后置摄像头的id */)
        findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()

    }

    /**
     * onStop stopped the camera, so coming back to this activity restarts it here, but only while
     * the permission is still held.
     */
    override fun onRestart() {
        super.onRestart()
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCamera()
        }
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
    }

    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_write).setOnClickListener(this)
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
        // Below API 23, the camera permission is granted at install, so the camera starts without
        // a runtime request.
        if (Build.VERSION.SDK_INT >= 23) {
            requestCameraPermission()
        } else {
            startCamera()
        }
    }

    override fun onScanQRCodeOpenCameraError() {
    }


    /**
     * Recognition is stopped first. The decoded text then goes to AddDeviceActivity as
     * "serialNumber", and this screen finishes so back does not return to the scanner.
     */
    override fun onScanQRCodeSuccess(result: String) {
        findViewById<ZXingView>(R.id.zxingview).stopSpot()
        val intent = Intent(this, AddDeviceActivity::class.java)
            intent.putExtra("serialNumber", result)
            this.startActivity(intent)
            this.finish()

    }

    override fun onPermissionsDenied(i: Int, perms: MutableList<String>) {
        // After a denial, this returns false when the user has blocked further prompts, leaving
        // the app settings screen as the only way to grant. When it returns true, nothing is
        // shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            DialogUtils.showConfirmDialog(
                this, getString(R.string.camera_error), getString(R.string.ok),
                DialogInterface.OnClickListener { di, i ->
                    di.dismiss()
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)
                    )
                    // Opened for a result so onActivityResult can recheck the permission on
                    // return. The result code is not used; the check reads the current permission
                    // state.
                    startActivityForResult(intent, scanRequestCode)
                }, DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() }
            )

        }
    }

    override fun onPermissionsGranted(i: Int, perms: MutableList<String>) {
        // Only the camera request code starts the camera.
        if (i == cameraPermissionRequestCode) {
            startCamera()
        }
    }

    protected fun initViews() {
        findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_write).setImageResource(R.drawable.scancode_light)
        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).setText(R.string.device_add)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qrcode)
        ButterKnife.bind(this)
        initViews()
        onDataReady()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == scanRequestCode) {
            val perms = arrayOf(Manifest.permission.CAMERA)
            var permission = EasyPermissions.hasPermissions(this, *perms)
            if (permission) {
                startCamera()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onClick(view: View) {
        // A click is dropped when ClickUtils.isFastClickKey returns true for this view id.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {

            R.id.fl_back -> finish()
            // The right-hand icon opens AddDeviceActivity without a "serialNumber" extra and
            // closes the scanner.
            R.id.iv_write -> {
                startActivity(Intent(this, AddDeviceActivity::class.java))
                finish()
            }
        }
    }
}
