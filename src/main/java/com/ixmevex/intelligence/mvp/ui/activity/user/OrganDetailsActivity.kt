/*
 * Shows and edits one organisation's details, and lets the user disable the organisation if they
 * created it or leave it otherwise. onCreate takes the organisation from the launching intent and
 * sets up the views. Each onResume then asks OrgManagePresenter for the member list and the full
 * organisation record. The presenter answers through the OrgView callbacks here, which fill the
 * shared members list and set the name, intro, logo and creator flag. Taps on the views go through
 * onClick to edit dialogs, the permission-gated logo picker, the disable or exit confirmations, or
 * the department and member screens.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.OrganDetailAdapter
import com.ixmevex.intelligence.presenter.OrgManagePresenter
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.OrgListBean
import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.entity.OrganMsg
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.FileUtils
import com.ixmevex.intelligence.utils.ImagePicker
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.HorizontalListView
import com.yuyh.library.imgsel.ImgSelActivity
import java.io.File
import pub.devrel.easypermissions.EasyPermissions

class OrganDetailsActivity : MvpActivity<OrgManagePresenter>(), EasyPermissions.PermissionCallbacks,
        com.ixmevex.intelligence.view.OrgView, View.OnClickListener {

    /**
     * Read from the intent's "organ" extra in onCreate; its id keys every presenter call, and it
     * is dereferenced with !!, so the activity must be started with that extra.
     */
    private var organInfo: OrgListBean.InfoBean? = null
    private var userInfo: LoginBean? = null
    /**
     * Stays false until applyOrganMsg compares ids, so a delete tap before the organisation record
     * arrives takes the exit branch.
     */
    private var isCreator: Boolean = false
    /**
     * Filled by uploadLogo from the picked file and drawn later by showOrgForm.
     */
    private var logoBitmap: Bitmap? = null
    /**
     * Ties the EasyPermissions request to the matching branch in onPermissionsGranted.
     */
    private val permissionRequestCode = 4

    /**
     * The same list object is handed to OrganDetailAdapter, so it is only ever refilled in place
     * and never reassigned; it is also passed whole to OrganMemberActivity.
     */
    private val members = ArrayList<OrganMemberListBean.InfoBean>()
    private var adapter: OrganDetailAdapter? = null
    /**
     * Null until showOrganMsg runs; the member screen receives whatever is here at tap time.
     */
    private var organMsg: OrganMsg.Msg? = null

    /**
     * Passed as the second listener to the disable confirmation; it only closes the dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Same behaviour as DismissListener, used for the exit confirmation.
     */
    private object DismissListenerQuit : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * If camera and both storage permissions are already held, the picker opens at once. Otherwise
     * EasyPermissions asks for them, and the picker opens later from onPermissionsGranted with permissionRequestCode.
     */
    private val requiredPermissions = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE")

    private fun requestLogoPermissions() {
        if (EasyPermissions.hasPermissions(this.applicationContext, *requiredPermissions)) {
            launchImagePicker()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.perm_external_storage),
                    permissionRequestCode, *requiredPermissions)
        }
    }

    /**
     * Prefills a dialog of type 6 with the current intro text; an empty submission just closes the
     * dialog without saving.
     */
    private fun showIntroEditor() {
        val dialog = DialogFactory.createDialog(6, this)
        val data = HashMap<String, String>()
        data["title"] = getString(R.string.organ_describe)
        data["content"] = findViewById<TextView>(R.id.tv_intro).text.toString().trim { it <= ' ' }
        dialog.setData(data).setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    // The flag 1 marks an intro edit and 0 a name edit, the same 0/1 split
                    // showOrganError uses to pick which field gets an error message; the current
                    // name is sent along either way.
                    presenter.saveOrg(text, 1, findViewById<TextView>(R.id.tv_name).text.toString().trim { it <= ' ' }, organInfo!!.getId())
                }
                dialog.dismiss()
            }
        }).show()
    }

    /**
     * Both requests are keyed by the intent's organisation id; the results come back through
     * showOrganMemberList and showOrganMsg, in no order this code fixes.
     */
    private fun refreshOrganData() {
        presenter.loadOrgMembers(organInfo!!.getId())
        presenter.loadOrgInfo(organInfo!!.getId())
    }

    private fun pickLogo() {
        requestLogoPermissions()
    }

    private fun showNameEditor() {
        val dialog = DialogFactory.createDialog(6, this)
        val data = HashMap<String, String>()
        data["title"] = getString(R.string.organ_name)
        data["content"] = findViewById<TextView>(R.id.tv_name).text.toString().trim { it <= ' ' }
        dialog.setData(data).setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    // The new name goes as the first argument while the third still carries the
                    // old text from tv_name, which is not changed here.
                    presenter.saveOrg(text, 0, findViewById<TextView>(R.id.tv_name).text.toString().trim { it <= ' ' }, organInfo!!.getId())
                }
                dialog.dismiss()
            }
        }).show()
    }

    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    private fun launchImagePicker() {
        ImgSelActivity.startActivity(this, ImagePicker.getInstance().createImageConfig(this),
                1)
    }

    /**
     * Ten views share this activity as click listener; four of them (arrow, member row, list,
     * count) lead to the same member screen.
     */
    override fun onDataReady() {
        findViewById<View>(R.id.rl_department).setOnClickListener(this)
        findViewById<View>(R.id.tv_intro).setOnClickListener(this)
        findViewById<View>(R.id.iv_logo).setOnClickListener(this)
        findViewById<View>(R.id.fl_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_name).setOnClickListener(this)
        findViewById<View>(R.id.btn_delete).setOnClickListener(this)
        findViewById<View>(R.id.rl_member).setOnClickListener(this)
        findViewById<View>(R.id.horizontalListView).setOnClickListener(this)
        findViewById<View>(R.id.iv_arrow).setOnClickListener(this)
        findViewById<View>(R.id.tv_count).setOnClickListener(this)

    }

    /**
     * The alert's button both closes it and finishes the activity.
     */
    override fun showOrgDisabled() {
        DialogUtils.showAlertDialog(this,
                getString(R.string.tips), "该机构已停用",
                DialogInterface.OnClickListener { di, which ->
                    di.dismiss()
                    finish()
                })
    }

    override fun showOrgForm() {
        // Glide 3 loads no Bitmap model, so the bitmap goes in as PNG bytes.
        val request = Glide.with(applicationContext).load(java.io.ByteArrayOutputStream().also { logoBitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        request.override(96, 96)
        request.centerCrop()
        request.into(findViewById<ImageView>(R.id.iv_logo))
    }

    /**
     * Replacing the contents rather than the list keeps the adapter bound to the data it shows.
     */
    override fun showOrganMemberList(datas: List<OrganMemberListBean.InfoBean>) {
        members.clear()
        members.addAll(datas)
        adapter!!.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_count).setText("成员列表")
    }

    /**
     * Called after a successful exit; the activity finishes once the alert's button is tapped.
     */
    override fun clearOrgForm() {
        DialogUtils.showAlertDialog(this,
                getString(R.string.tips), "退出成功！",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    finish()
                })
    }

    override fun finishOrg() {
        CommonUtils.showToast(getString(R.string.organ_delete))
        finish()
    }


    /**
     * Must run before onResume, since hideLoading, showLoading and showOrganMemberList dereference
     * loadingDialog and adapter with !!. The name and logo from the intent are shown at once,
     * before the server data arrives.
     */
    protected fun initOrganViews() {
        loadingDialog = DialogUtils.createProgressDialog(getString(R.string.loading), this)
        val logo = organInfo!!.getLogoimg()
        if (!TextUtils.isEmpty(logo)) {
            val request = Glide.with(applicationContext).load(logo)
            // Sized to the full screen width by 205dp, fitted inside without cropping.
            request.override(DensityUtils.getDisplayMetrics(applicationContext).widthPixels,
                    DensityUtils.dp2px(applicationContext, 205f))
            request.fitCenter()
            request.into(findViewById<ImageView>(R.id.iv_logo))
        }
        val name = organInfo!!.getName()
        if (!TextUtils.isEmpty(name)) {
            findViewById<TextView>(R.id.tv_name).setText(name)
        }
        adapter = OrganDetailAdapter(members)
        findViewById<HorizontalListView>(R.id.horizontalListView).setAdapter(adapter)
    }

    /**
     * Acts only on the picker's code 1 with an OK result, and uploads the first path in the
     * "result" list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImages = data.getStringArrayListExtra("result")
            val logoImage = File(selectedImages!![0])
            uploadLogo(logoImage)
        }
    }

    override fun onClick(v: View) {
        // Repeated taps on the same view id within the ClickUtils window are dropped.
        if (ClickUtils.isFastClickKey(v.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> {
                onBackPressed()
            }
            R.id.tv_name -> {
                // A one-item menu, so index 0 is the only choice that leads to the name editor.
                val items = arrayOf<String?>(getString(R.string.action_name))
                DialogFactory.createDialog(14, this).setData(items)
                        .setData(getString(R.string.organ_edit)).setListener(object : BaseDialog.IndexListener {
                    override fun onIndexSelected(index: Int) {
                        if (index == 0) {
                            showNameEditor()
                        }
                    }
                }).show()

            }
            R.id.tv_intro -> {
                val items = arrayOf<String?>(getString(R.string.organ_describe))
                DialogFactory.createDialog(14, this).setData(items)
                        .setData(getString(R.string.organ_edit)).setListener(object : BaseDialog.IndexListener {
                    override fun onIndexSelected(index: Int) {
                        if (index == 0) {
                            showIntroEditor()
                        }
                    }
                }).show()

            }
            R.id.iv_logo -> {
                val items = arrayOf<String?>(getString(R.string.action_edit))
                DialogFactory.createDialog(14, this).setData(items)
                        .setData(getString(R.string.organ_edit)).setListener(object : BaseDialog.IndexListener {
                    override fun onIndexSelected(index: Int) {
                        if (index == 0) {
                            pickLogo()
                        }
                    }
                }).show()
            }
            // The same button disables the organisation for its creator and leaves it for anyone
            // else; its label is set to match in applyOrganMsg.
            R.id.btn_delete -> {
                if (isCreator) {
                    val message = getString(R.string.sure_delete_organ)
                    DialogUtils.showConfirmDialog(this, getString(R.string.tips), message,
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // Offline, only a toast is shown and no request is sent.
                                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                                    presenter.disableOrg(organInfo!!.getId())
                                } else {
                                    CommonUtils.showToast(getString(R.string.no_network))
                                }
                            }, DismissListener)
                } else {
                    val message = getString(R.string.sure_qiut_organ)
                    DialogUtils.showConfirmDialog(this, getString(R.string.tips), message,
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                                    presenter.exitOrg(organInfo!!.getId())
                                } else {
                                    CommonUtils.showToast(getString(R.string.no_network))
                                }
                            }, DismissListenerQuit)
                }
            }
            R.id.rl_department -> {
                val intent = Intent(this, DepartmentActivity::class.java)
                intent.putExtra("organId", organInfo!!.getId())
                startActivity(intent)
            }

            // Hands over organMsg and the current members so the member screen needs no fresh
            // load.
            R.id.iv_arrow, R.id.rl_member, R.id.horizontalListView, R.id.tv_count -> {
                val intent = Intent(this, OrganMemberActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("organ", organMsg)
                bundle.putParcelableArrayList("members", members)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * organInfo must be read before initOrganViews, which uses it, and the stored "UserInfo" login
     * must exist, because the non-null cast throws on null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organ_details)
        organInfo = intent.getParcelableExtra("organ")
        userInfo = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        initOrganViews()
        onLayoutReady()
        onDataReady()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //执行权限申请结果处理回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Runs on the first start and on every return to this screen, so both name and member data are
     * reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        refreshOrganData()
    }

    /**
     * Empty fields leave the text already shown in place.
     */
    private fun applyOrganMsg(msgBean: OrganMsg.Msg) {
        val name = msgBean.getName()
        if (!TextUtils.isEmpty(name)) {
            findViewById<TextView>(R.id.tv_name).setText(name)
        }
        val intro = msgBean.getRemark()
        if (!TextUtils.isEmpty(intro)) {
            findViewById<TextView>(R.id.tv_intro).setText(intro)
        }
        val logo = msgBean.getLogoimg()
        if (!TextUtils.isEmpty(logo)) {
            val request = Glide.with(applicationContext).load(logo)
            request.override(DensityUtils.getDisplayMetrics(applicationContext).widthPixels,
                    DensityUtils.dp2px(applicationContext, 205f))
            request.fitCenter()
            request.into(findViewById<ImageView>(R.id.iv_logo))
        }

        // Creator status comes from comparing the logged-in user's id with the organisation's
        // create_user.
        isCreator = userInfo!!.info!!.id == msgBean.create_user
        if (isCreator) {
            findViewById<AppCompatButton>(R.id.btn_delete).setText("停用机构")
        } else {
            findViewById<AppCompatButton>(R.id.btn_delete).setText("退出机构")
        }
    }

    /**
     * Keeps the record for the member screen before updating the views.
     */
    override fun showOrganMsg(msgBean: OrganMsg.Msg) {
        this.organMsg = msgBean
        applyOrganMsg(msgBean)
    }

    override fun hideLoading() {
        loadingDialog!!.dismiss()
    }

    override fun showLoading() {
        loadingDialog!!.show()
    }

    override fun createPresenter(): OrgManagePresenter? {
        var presenter = OrgManagePresenter(this, this)
        return presenter
    }

    /**
     * Any type other than 0 or 1 is ignored.
     */
    override fun showOrganError(type: Int, message: String) {
        if (type == 0) {
            findViewById<TextView>(R.id.tv_name).setText(message)
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_intro).setText(message)
        }
    }

    /**
     * On denial the picker is simply not opened.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            // EasyPermissions can report a partial grant here, so all three permissions are
            // checked again before the picker opens.
            permissionRequestCode -> if (EasyPermissions.hasPermissions(this, *requiredPermissions)) {
                launchImagePicker()
            }
        }
    }

    /**
     * The bitmap is decoded before the network check, so showOrgForm has it even when the upload
     * is skipped.
     */
    private fun uploadLogo(image: File) {
        logoBitmap = FileUtils.decodeBitmap(image)
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            loadingDialog!!.show()
            presenter.uploadLogo(image, organInfo!!.getId(), findViewById<TextView>(R.id.tv_name).text.toString().trim { it <= ' ' })
        } else {
            CommonUtils.showToast(getString(R.string.no_network))
        }
        // The local preview is shown even when offline: screen width by 428 px, centre-cropped.
        val request = Glide.with(applicationContext).load(image)
        request.override(DensityUtils.getDisplayMetrics(applicationContext).widthPixels, 428)
        request.centerCrop()
        request.into(findViewById<ImageView>(R.id.iv_logo))
    }
}
