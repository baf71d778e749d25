/*
 * Screen for creating an organization or, when an "organ" extra is passed in, editing that
 * existing one. The user picks a logo through the image selector once the camera permission is
 * granted. The chosen file is uploaded at once through the presenter and previewed, and the submit
 * button stays disabled until the presenter calls showLoading. Submitting checks the name (and,
 * when adding, that a logo was picked), then asks the presenter to save. The presenter's showToast
 * callback then shows a confirmation dialog whose button posts an "add_organ" EventBus event and
 * closes the screen.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.OrgEditPresenter
import com.ixmevex.intelligence.view.ToastView
import com.ixmevex.intelligence.entity.FirmResult
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.utils.ImagePicker
import com.ixmevex.intelligence.utils.NetworkUtils
import com.yuyh.library.imgsel.ImgSelActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_add_firm.*

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class AddOrganActivity : MvpActivity<OrgEditPresenter>(), EasyPermissions.PermissionCallbacks, ToastView, View.OnClickListener {

    /**
     * Set from the "organ" intent extra; non-null means edit mode, and its id is passed to
     * saveOrg.
     */
    private var organ: FirmResult.ResultBean.ListBean? = null
    /**
     * Set once a logo file has been chosen; submitForm only checks that it is non-null, so a new
     * organization cannot be submitted before a logo is picked.
     */
    private var logoBitmap: Bitmap? = null
    /**
     * True only when an existing organization was passed in; it lets an edit be saved without
     * picking a new logo.
     */
    private var editing: Boolean = false

    private fun onTakePhotoClick() {
        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        // When the permission is already held the picker opens at once; otherwise EasyPermissions
        // requests it, and onPermissionsGranted opens the picker after the user agrees.
        if (EasyPermissions.hasPermissions(applicationContext, *perms)) {
            openImagePicker()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_rationale)
                    , requestCode, *perms)
        }
    }

    private fun submitForm() {
        // The trim predicate drops leading and trailing spaces and control characters, so a name
        // made only of blanks counts as empty.
        val name = et_name.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(name)) {
            et_name.error = getString(R.string.org_name_required)
            CommonUtils.shakeEditText(et_name, "", this)
            return
        }

        if (!editing && logoBitmap == null) {
            CommonUtils.showToast(getString(R.string.logo_required))
            return
        }

        val intro = et_intro.text.toString().trim { it <= ' ' }
        // The dialog is shown before the request and is dismissed later through the presenter's
        // view callbacks.
        loadingDialog.show()
        // organ?.id is null when adding a new organization.
        presenter.saveOrg(name, intro, editing, organ?.id)
    }

    private fun openImagePicker() {
        // Request code 1 here must match the check in onActivityResult.
        ImgSelActivity.startActivity(this,
                ImagePicker.getInstance().createImageConfig(this@AddOrganActivity),
                1)
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        rl_logo.setOnClickListener(this)
        fl_click.setOnClickListener(this)

        // initHeader has already set the add-mode texts; this runs after it, so edit mode
        // overrides the title and header text.
        organ = intent.getParcelableExtra("organ")

        if (organ != null) {
            editing = true
            tv_title.setText(R.string.modify_firm)
            tv_head.setText(R.string.save)

            val name = organ!!.name
            et_name.setText(name)

            val logoPath = organ!!.logoimg
            // The remote logo is loaded only for display; logoBitmap stays null, which edit mode
            // allows at submit.
            if (!TextUtils.isEmpty(logoPath)) {
                val requestBuilder = Glide.with(applicationContext).load(logoPath)
                requestBuilder.into(iv_logo)
            }

            val intro = organ!!.intro
            if (!TextUtils.isEmpty(intro)) {
                et_intro.setText(intro)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        CommonUtils.showToast("权限拒绝")
        // Only when the user chose not to be asked again is a dialog offered that leads to the app
        // settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要摄像头权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build()
                    .show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Grants for other request codes are ignored, so only the camera request opens the picker.
        if (requestCode == Companion.requestCode) {
            openImagePicker()
        }
    }

    override fun showLoading() {
        loadingDialog.dismiss()
        // Re-enables submit, which displayLogo disables while the logo upload runs.
        fl_click.isEnabled = true
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        loadingDialog.show()
    }

    override fun showToast(code: String) {
        // The button handler posts the "add_organ" event before finishing, so listeners are told
        // before this screen closes.
        DialogUtils.showAlertDialog(this, getString(R.string.app_name), code + ",等待审核", DialogInterface.OnClickListener { di, i ->
            di.dismiss()
            EventBus.getDefault().post(MessageEvent("add_organ"))
            this@AddOrganActivity.finish()
        })
    }

    protected fun initHeader() {
        tv_title.setText(R.string.add_firm)
        tv_head.setText(R.string.next)
        tv_head.setVisibility(View.VISIBLE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            val pathList = data.getStringArrayListExtra("result")
            // Only the first selected path is used; the list is expected to hold at least one
            // entry.
            val path = pathList[0]

            displayLogo(File(path))
        }
    }

    override fun onClick(view: View) {
        // Repeated fast clicks on the same view are dropped.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            // Offline, submitting is blocked with a warning and the form is not checked at all.
            R.id.fl_click -> if (NetworkUtils.isNetworkConnected(applicationContext)) {
                submitForm()
            } else {
                CommonUtils.showToast(getString(R.string.offline_warning))
            }
            R.id.rl_logo -> onTakePhotoClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_firm)
        initHeader()
        onDataReady()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so that EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun createPresenter(): OrgEditPresenter {
        return OrgEditPresenter(this)
    }

    private fun displayLogo(currentUri: File) {
        // The decoded bitmap only marks that a logo was picked; the upload uses the file itself.
        logoBitmap = FileUtils.decodeBitmap(currentUri)
        // Submit stays disabled until the presenter calls showLoading after the upload.
        fl_click.isEnabled = false
        presenter.uploadFile(currentUri)

        val requestBuilder = Glide.with(applicationContext)
                .load(currentUri)
        // The preview is scaled to 134 by 134 pixels and center-cropped to fill the logo view.
        requestBuilder.override(134, 134)
        requestBuilder.centerCrop()
        requestBuilder.into(iv_logo)
    }

    companion object {
        // request code of the camera permission request
        private var requestCode = 4
    }

}
