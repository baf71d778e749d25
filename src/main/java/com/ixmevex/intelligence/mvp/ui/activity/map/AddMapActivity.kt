/*
 * Lets the user name a new map and attach one picture, then submits both through AddMapPresenter.
 * Tapping the image first checks storage and camera permissions, then opens a single-choice image
 * selector. The selector sends the chosen path back to onActivityResult, where the file is
 * decoded, handed to the presenter for upload and shown as a preview. Submitting checks the name
 * and then the picture before it calls addMap. The presenter answers through the NoticeView
 * methods: messages appear as toasts, and dismissNotice shows an alert that closes the screen.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import butterknife.ButterKnife
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.AddMapPresenter
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.view.NoticeView
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.yuyh.library.imgsel.ImgSelActivity
import com.yuyh.library.imgsel.ImgSelConfig
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class AddMapActivity : MvpActivity<AddMapPresenter>(),
    EasyPermissions.PermissionCallbacks, NoticeView, View.OnClickListener {

    companion object {
        /**
         * Request code given to the image selector; onActivityResult ignores any result that does
         * not carry it.
         */
        private const val REQUEST_IMAGE = 0X01
    }

    /**
     * Set from the chosen file in showImagePreview. submit only checks it for null, so a name
     * cannot be sent until a picture has been picked.
     */
    private var bitmap: Bitmap? = null
    /**
     * Stays 0. requestImagePermissions sends it with the request and onPermissionsGranted compares
     * against it, so both must keep using this field.
     */
    private var requestCode = 0

    override fun onClick(view: View) {
        // When ClickUtils.isFastClickKey reports a fast click for this view id, the tap is
        // ignored.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            R.id.fl_click -> submit()
            R.id.iv_image -> {
                // From API 23 the storage and camera permissions are checked first. Below API 23
                // the selector opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestImagePermissions()
                } else {
                    openImageSelector()
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // The granted list may cover only part of the request, so both permissions are checked
        // again before the selector opens.
        if (requestCode == this.requestCode && EasyPermissions.hasPermissions(this, *imagePermissions)) {
            openImageSelector()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_map)
        ButterKnife.bind(this)
        initTitle()
        onLayoutReady()
        onDataReady()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    override fun onDataReady() {
        // The listeners are attached only after setContentView and ButterKnife.bind in onCreate,
        // so these views already exist.
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_image).setOnClickListener(this)
    }

    override fun onLayoutReady() {

    }

    /**
     * Checks run in order, name first and then picture. The loading dialog and addMap run only
     * when both pass.
     */
    private fun submit() {
        // Strips leading and trailing characters up to and including the space character
        val name = findViewById<EditText>(R.id.et_name)
            .text
            .toString()
            .trim { it <= ' ' }
        // An empty name, including one that was only whitespace, marks the field, focuses and
        // shakes it and submits nothing.
        if (TextUtils.isEmpty(name)) {
            findViewById<EditText>(R.id.et_name)
                .error = getString(R.string.valid_name_empty)
            CommonUtils.shakeEditText(
                findViewById(R.id.et_name),
                null,
                applicationContext
            )
            return
        }
        if (bitmap == null) {
            CommonUtils.showToast(getString(R.string.valid_add_map_empty))
            return
        }
        loadingDialog.show()
        presenter.addMap(name)
    }

    override fun dismissNotice() {
        // The activity finishes only when the dialog's button is pressed, not when the dialog
        // appears.
        DialogUtils.showAlertDialog(this, getString(2131689764), getString(R.string.map_submit_success), DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            finish()
        })
    }

    override fun showLoading() {
        loadingDialog.dismiss()
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        loadingDialog.show()
    }

    override fun showNotice(msg: String) {
        CommonUtils.showToast(msg)
    }

    override fun createPresenter(): AddMapPresenter {
        return AddMapPresenter(this)
    }

    /**
     * Both permissions must be held before the selector opens.
     */
    private val imagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    private fun requestImagePermissions() {
        // If the permissions are already held, the selector opens at once. Otherwise
        // EasyPermissions shows the rationale string, and the answer returns through
        // onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(
                applicationContext,
                *imagePermissions
            )
        ) {
            openImageSelector()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_rationale_read_write),
                requestCode,
                *imagePermissions
            )
        }
    }

    private fun openImageSelector() {
        // The selector loads its thumbnails through GlideImageLoader. It allows one picture, and
        // the chosen path comes back under REQUEST_IMAGE.
        val imageLoader = GlideImageLoader
        val builder = ImgSelConfig.Builder(this, imageLoader)
        builder.multiSelect(false)
        builder.titleBgColor(Color.parseColor("#326A62"))
        builder.statusBarColor(Color.parseColor("#4b9e93"))
        builder.title("图片")
        val selectedImageList = builder.build()
        ImgSelActivity.startActivity(this, selectedImageList, REQUEST_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Each guard returns early, so a cancelled pick or an unrelated result leaves bitmap
            // and the preview unchanged.
            requestCode != REQUEST_IMAGE -> return
            resultCode != Activity.RESULT_OK -> return
            data == null -> return
            else -> {
                // Because the selector allows one picture, only the first path in the result list
                // is used.
                showImagePreview(File(data.getStringArrayListExtra("result")!![0]))
            }
        }
    }

    private fun showImagePreview(file: File) {
        // Setting bitmap is what lets submit pass its picture check. The upload starts when the
        // picture is chosen, before the user submits.
        bitmap = FileUtils.decodeBitmap(file)
        presenter.uploadImage(file)
        val request = Glide.with(applicationContext)
            .load(file)
        // Both sides are 178 dp converted to pixels for the screen's density, so the preview is a
        // fixed square that centerCrop fills.
        request.override(
            DensityUtils.dp2px(
                applicationContext,
                178f
            ),
            DensityUtils.dp2px(
                applicationContext,
                178f
            )
        )
        request.centerCrop()
        request.into(findViewById<ImageView>(R.id.iv_image))
    }

    /**
     * Sets the title text and shows the header with the cancel label. The back frame's click
     * handling is attached separately in onDataReady.
     */
    protected fun initTitle() {
        val tvTitle: AlwaysMarqueeTextView =
            findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.add_map)
        val tvHead: TextView = findViewById(R.id.tv_head)
        tvHead.text = getString(R.string.cancel)
        tvHead.visibility = View.VISIBLE
    }
}
