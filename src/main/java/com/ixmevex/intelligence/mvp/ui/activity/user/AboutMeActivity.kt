/*
 * Shows and edits the signed-in user's profile. On create, the fields are filled from a LoginBean
 * cached in LoginStorage, and then UserInfoPresenter is asked to refresh; the presenter was built
 * with this activity as its LoginCallback. The edit dialogs only change the on-screen TextViews.
 * Nothing is sent until the save tap, which reads those TextViews plus any picked avatarFile and
 * passes them to presenter.saveUserInfo. The avatar path runs from a permission check to the image
 * selector with request code 1, and then back through onActivityResult.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.UserInfoPresenter
import com.ixmevex.intelligence.view.LoginCallback
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.BaseDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.yuyh.library.imgsel.ImgSelActivity
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.util.HashMap

class AboutMeActivity : MvpActivity<UserInfoPresenter>(), EasyPermissions.PermissionCallbacks, LoginCallback, View.OnClickListener {

    companion object {
        /**
         * Request code sent to EasyPermissions and compared in onPermissionsGranted, so a grant is
         * only acted on for this request.
         */
        private var permissionRequestCode = 5
    }

    /**
     * Cropped image picked on this screen. It stays null until the user picks one, and it is
     * passed to saveUserInfo as is.
     */
    private var avatarFile: File? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);

        // initData reads the presenter and fills the fields before onDataReady attaches listeners,
        // so no edit dialog can open on an empty screen.
        initViews();
        initData();
        onDataReady();
    }

    /**
     * Every view registered here is routed through onClick by its id.
     */
    override fun onDataReady() {
        val mFlBack = findViewById<FrameLayout>(R.id.fl_back);
        var mRlHead = findViewById<RelativeLayout>(R.id.rl_head);
        var mRlAddress = findViewById<RelativeLayout>(R.id.rl_address);
        var mRlNickName = findViewById<RelativeLayout>(R.id.rl_nickName);
        var mRlBirthday = findViewById<RelativeLayout>(R.id.rl_birthday);
        var mFlClick = findViewById<FrameLayout>(R.id.fl_click);
        var mRlQQ = findViewById<RelativeLayout>(R.id.rl_QQ);
        var mRlRealName = findViewById<RelativeLayout>(R.id.rl_real_name);
        var mRlCompany = findViewById<RelativeLayout>(R.id.rl_company);
        var mRlEmail = findViewById<RelativeLayout>(R.id.rl_email);

        mFlBack.setOnClickListener(this);
        mRlHead.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRlNickName.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
        mFlClick.setOnClickListener(this);
        mRlQQ.setOnClickListener(this);
        mRlRealName.setOnClickListener(this);
        mRlCompany.setOnClickListener(this);
        mRlEmail.setOnClickListener(this);
    }

    override fun onClick(v: View?) {
        // When isFastClick reports true the tap is dropped, so a quick double tap cannot open two
        // dialogs or send two saves.
        if (ClickUtils.isFastClick()) {
            return
        }

        // Ids with no branch, such as rl_birthday, rl_real_name and rl_company, reach onClick but
        // do nothing.
        when (v?.id) {
            R.id.fl_back -> onBackPressed()
            R.id.fl_click -> saveUserInfo()
            R.id.rl_head -> openAvatarPicker()
            R.id.rl_address -> showAddressDialog()
            R.id.rl_nickName -> showNicknameDialog()
            R.id.rl_QQ -> showQqDialog()
            R.id.rl_email -> showEmailDialog()
        }
    }

    private fun saveUserInfo() {
        val nickName = findViewById<TextView>(R.id.tv_nickName)
        // The trim drops spaces and control characters, so a nickname of "   " becomes "" and only
        // shows the toast. The value sent at save is still the untrimmed text.
        if (TextUtils.isEmpty(nickName.text.toString().trim { it <= ' ' })) {
            CommonUtils.showToast("昵称不能为空")
            return
        }

        // The empty-name check returns before this, so the loading dialog is only opened when a
        // save request really goes out. onLoginDone closes it.
        loadingDialog.show();
        var addressText = findViewById<TextView>(R.id.tv_address)
        var weChatText = findViewById<TextView>(R.id.tv_we_chat)
        var qqText = findViewById<TextView>(R.id.tv_qq)
        var emailText = findViewById<TextView>(R.id.tv_email)
        // Values come from the TextViews, not from loginBean, so unsaved dialog edits are what
        // gets saved. The phone field is never sent.
        presenter.saveUserInfo(addressText.text.toString(), weChatText.text.toString(), qqText.text.toString(), emailText.text.toString(), nickName.text.toString(), avatarFile);
    }

    private fun showAddressDialog() {
        // All four edit dialogs use this same dialog kind. It takes a map whose "title" key labels
        // it and whose optional "content" key prefills it.
        val dialog = DialogFactory.createDialog(6, this)
        val builder = HashMap<String, String>()
        builder["title"] = getString(R.string.str_address)
        // The prefill comes from presenter.loginBean, not from tv_address. Reopening after an
        // unsaved edit therefore shows the stored value again, not the edited one.
        val address = presenter.loginBean.info?.address;
        address?.let {
            builder["content"] = address
        }
        dialog.setData(builder)
        dialog.setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String?) {
                // Only the address is trimmed. For example, "  Road 5 " becomes "Road 5", while
                // null or empty input clears the field.
                if (!TextUtils.isEmpty(text)) {
                    val addressView = findViewById<TextView>(R.id.tv_address)
                    addressView.text = "${text?.trim { it <= ' ' }}"
                } else {
                    val addressView = findViewById<TextView>(R.id.tv_address)
                    addressView.text = ""
                }
                dialog.dismiss();
            }
        })
        dialog.show()
    }

    private fun showNicknameDialog() {
        val dialog = DialogFactory.createDialog(6, this)
        val builder = HashMap<String, String>()
        builder["title"] = getString(R.string.str_nickname)
        val nickname = presenter.loginBean.info?.username;
        nickname?.let {
            builder["content"] = nickname
        }
        dialog.setData(builder)
        dialog.setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String?) {
                val nicknameView = findViewById<TextView>(R.id.tv_nickName)
                // The nickname is stored as typed. Blank input is only caught later by the check
                // in saveUserInfo.
                nicknameView.text = text
                dialog.dismiss();
            }
        })
        dialog.show()
    }

    private fun showEmailDialog() {
        val dialog = DialogFactory.createDialog(6, this)
        val builder = HashMap<String, String>()
        builder["title"] = getString(R.string.setting_email)
        val emailText = presenter.loginBean.info?.email;
        emailText?.let {
            builder["content"] = emailText
        }
        dialog.setData(builder)
        dialog.setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String?) {
                val emailView = findViewById<TextView>(R.id.tv_email)
                // The email is written untrimmed and is not checked for format here.
                emailView.text = text
                dialog.dismiss();
            }
        })
        dialog.show()
    }

    private fun showQqDialog() {
        val dialog = DialogFactory.createDialog(6, this)
        val builder = HashMap<String, String>()
        builder["title"] = getString(R.string.setting_qq)
        val qqNum = presenter.loginBean.info?.qqnum;
        qqNum?.let {
            builder["content"] = qqNum
        }
        dialog.setData(builder)
        dialog.setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String?) {
                val qqView = findViewById<TextView>(R.id.tv_qq)
                // The QQ number is written as typed, with no digit check.
                qqView.text = text
                dialog.dismiss();
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 matches the ImgSelActivity launch. Only the first "result" entry is used, since
        // the picker runs with multiSelect off.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            val images = data.getStringArrayListExtra("result")
            showAvatar(File(images[0]))
        }
    }

    private fun initData() {
        loadCachedUser()
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this);
    }

    private fun loadCachedUser() {
        // The cast and the !! calls in onLoginData mean a LoginBean with info must already be
        // stored under "UserInfo" before this screen opens.
        val info: LoginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean;
        this.onLoginData(info);
        // The cached values are shown at once, and the refresh follows. The presenter holds this
        // activity as its callback.
        presenter.refreshUserInfo();
    }

    private fun openAvatarPicker() {
        checkImagePermissions();
    }

    /**
     * All three permissions must be held before the picker opens.
     */
    private val imagePermissions = arrayOf(android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun checkImagePermissions() {
        // If all three are already granted, the picker opens at once. Otherwise the flow continues
        // in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(applicationContext, *imagePermissions)) {
            launchImagePicker()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), permissionRequestCode, *imagePermissions)
        }
    }

    private fun launchImagePicker() {
        val builder = com.yuyh.library.imgsel.ImgSelConfig.Builder(this, ImageLoader)
        builder.multiSelect(false)
        builder.needCrop(true)
        // All four crop values are the pixel size dpToPx gives for 64 dp, which is the same size
        // showAvatar uses for iv_head.
        builder.cropSize(DensityUtils.dpToPx(applicationContext, 64f), DensityUtils.dpToPx(applicationContext, 64f), DensityUtils.dpToPx(applicationContext, 64f), DensityUtils.dpToPx(applicationContext, 64f))
        builder.titleBgColor(Color.parseColor("#326A62"))
        builder.statusBarColor(Color.parseColor("#4b9e93"))
        builder.title("图片")
        // Request code 1 is what onActivityResult checks for.
        ImgSelActivity.startActivity(this, builder.build(), 1)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // EasyPermissions can report a partial grant, so all three permissions are checked again
        // before launching.
        if (requestCode == permissionRequestCode && EasyPermissions.hasPermissions(this, *imagePermissions)) {
            launchImagePicker()
        }
    }

    /**
     * On denial the picker is not opened and the current avatar stays.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    private fun showAvatar(file: File?) {
        // The file is kept before the Glide load, so save uses it even if showing it fails.
        this.avatarFile = file;
        val glideRequest = Glide.with(applicationContext).load(file)
        glideRequest.override(DensityUtils.dpToPx(applicationContext, 64f), DensityUtils.dpToPx(applicationContext, 64f))
        glideRequest.centerCrop()
        glideRequest.into(findViewById<RoundedImageView>(R.id.iv_head))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied. Without it the picker would never open after the user grants
        // access.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }

    /**
     * Both header lookups return the same tv_head view. It gets the save label and is made
     * visible.
     */
    protected fun initViews() {
        var mTvTitle = findViewById<TextView>(R.id.tv_title)
        mTvTitle.text = getString(R.string.str_about_me);
        var mTvHeader = findViewById<TextView>(R.id.tv_head)
        mTvHeader.text = getString(R.string.str_save);
        var mTvRight = findViewById<TextView>(R.id.tv_head)
        mTvRight.visibility = View.VISIBLE
    }

    /**
     * Shows a retry alert whose button calls refreshUserInfo again.
     */
    override fun onLoginStart() {
        DialogUtils.showAlertDialog(this, getString(R.string.dialog_title), getString(R.string.dialog_retry_msg), DialogInterface.OnClickListener { dialog, which ->
            presenter.refreshUserInfo();
            dialog.dismiss() })
    }

    override fun onLoginMessage(msg: String) {
        CommonUtils.showToast(msg)
    }

    override fun onLoginDone() {
        // Closes the loading dialog opened in saveUserInfo.
        loadingDialog.dismiss();
    }

    override fun onLoginData(bean: LoginBean?) {
        // A field is only overwritten when its value is present (for username, when it is
        // non-empty). A refresh with a null email therefore keeps the cached email on screen.
        val info = bean!!.info!!
        if (!TextUtils.isEmpty(info.username)) {
            val nickNameView = findViewById<TextView>(R.id.tv_nickName)
            nickNameView.text = info.username
        }
        if (null != info?.mobile) {
            val phoneNumber = findViewById<TextView>(R.id.tv_phone)
            phoneNumber.text = info.mobile
        }
        if (null != info?.address) {
            val address = findViewById<TextView>(R.id.tv_address)
            address.text = info.address
        }
        if (null != info?.avatar) {
            // The server avatar is loaded at the same 64 dp size. This does not clear avatarFile,
            // so a picked image may be hidden on screen but still sent on save.
            val glideRequest = Glide.with(applicationContext).load(info.avatar)
            glideRequest.override(DensityUtils.dpToPx(applicationContext, 64f), DensityUtils.dpToPx(applicationContext, 64f))
            glideRequest.centerCrop()
            glideRequest.into(findViewById<RoundedImageView>(R.id.iv_head))
        }
        if (null != info?.email) {
            val emailView = findViewById<TextView>(R.id.tv_email)
            emailView.text = info.email
        }
        if (null != info?.qqnum) {
            val qqView = findViewById<TextView>(R.id.tv_qq)
            qqView.text = info.qqnum
        }
        if (null != info?.wxnum) {
            val weChat = findViewById<TextView>(R.id.tv_we_chat)
            weChat.text = info.wxnum
        }
    }
}
