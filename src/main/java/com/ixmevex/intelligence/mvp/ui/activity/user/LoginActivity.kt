/*
 * Signs the user in. The login button is enabled only while both the account and the password
 * field hold text. Tapping it, or the password field's editor action, checks the network, hides
 * the keyboard, checks the trimmed fields and calls presenter.login with the progress dialog
 * showing. The presenter answers through LoginView. onLogin saves the returned LoginBean under
 * "UserInfo", sets the Bugly user id and opens MainActivity. onLoginFailure either offers the
 * returned organisation list, where a choice goes to presenter.switchOrg, or falls back to a
 * default organisation and carries on as a success. A layout listener on the scroll view lifts the
 * form and shrinks textView4 when the visible height drops by more than a third of the screen, and
 * undoes this when the height comes back.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.LoginPresenter
import com.ixmevex.intelligence.view.LoginView
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.ComMvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.KeyboardUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.BaseDialog
import com.tencent.bugly.Bugly
import kotlinx.android.synthetic.main.activity_login.*
import pub.devrel.easypermissions.EasyPermissions

class LoginActivity : ComMvpActivity<LoginPresenter>(), View.OnClickListener, LoginView {

    /**
     * Assigned first thing in onCreate; submitLogin, hideLoading and showLoading all assume it
     * already exists.
     */
    private lateinit var progressDialog: ProgressDialog

    // The presenter calls hideLoading when a request starts and showLoading when it has finished.
    override fun hideLoading() {
        progressDialog.show()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    private fun initPlaceholder() {
    }

    /**
     * 从启动 Intent 中读取手机号并填入账号框
     */
    private fun prefillPhone() {
        // A missing or empty "phone" extra leaves the field alone; otherwise the cursor is placed
        // after the last digit.
        val phone = intent.getStringExtra("phone")
        if (!TextUtils.isEmpty(phone)) {
            et_account.setText(phone)
            et_account.setSelection(phone.length)
        }
    }

    private fun initViews() {
        // Starts disabled; the two TextWatchers below turn it on only once both fields hold text.
        btn_login.isEnabled = false
        val screenH = DensityUtils.getDisplayMetrics(this).heightPixels
        // Threshold for treating a layout change as the keyboard opening or closing. For example,
        // a 1920 px screen gives 640, so a smaller change in height is ignored.
        val thValue = screenH / 3
        // tryLogin runs first, and returning false still lets the default editor-action handling
        // happen.
        et_pwd.setOnEditorActionListener { _, _, _ ->
            tryLogin()
            false
        }
        // These two animators are reused by the layout listener below; their end listeners clear
        // any running animation.
        val ap = textView4.animate()
        ap.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                textView4?.clearAnimation()
            }
        })
        val ap2 = activity_login.animate()
        ap2.setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                activity_login.clearAnimation()
            }
        })
        // Zero bottoms are skipped, so the first layout pass never triggers a move. Example:
        // oldBottom 1800 and bottom 1000 with a threshold of 640 give a drop of 800, which takes
        // the hide branch.
        mScrollView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom -> if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > thValue) {
            //hide
            val bare = activity_login.bottom - bottom
            if (bare > 0) {
                val dis = bare.toFloat()
                // With the pivot at the bottom centre, textView4 shrinks toward its lower edge
                // instead of its middle.
                textView4.pivotY = textView4.height.toFloat()
                textView4.pivotX = (textView4.width / 2).toFloat()
                ap2.translationYBy(-dis).setDuration(10).setInterpolator(LinearInterpolator()).start()
                ap.scaleX(0.3f).scaleY(0.3f).setDuration(10).translationYBy(-(bare / 5 * 4).toFloat()).start()
            }
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > thValue) {
            //show
            val dis2 = activity_login.bottom - oldBottom
            if (dis2 > 0) {
                textView4.pivotY = textView4.height.toFloat()
                textView4.pivotX = (textView4.width / 2).toFloat()
                // Moving by minus the current translation brings both views back to zero offset,
                // and the scale goes back to 1, undoing the hide branch whatever distance it used.
                ap2.translationYBy(-activity_login.translationY).setDuration(10).setInterpolator(LinearInterpolator()).start()
                ap.scaleX(1f).scaleY(1f).setDuration(10).translationYBy(-textView4.translationY).start()
            }
        } }

        btn_login.setOnClickListener(this)
        btn_register.setOnClickListener(this)
        tv_forget.setOnClickListener(this)

        et_account.isFocusable = true
        et_account.isFocusableInTouchMode = true
        // The account field takes focus as soon as the screen opens.
        et_account.requestFocus()

        et_account.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    btn_login.isEnabled = false
                } else {
                    // Typing an account enables the button only if the password field is also
                    // non-empty.
                    btn_login.isEnabled = !(et_pwd.text == null || et_pwd.text.isEmpty())
                }
            }
        })
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    btn_login.isEnabled = false
                } else {
                    btn_login.isEnabled = !TextUtils.isEmpty(et_account.text)
                }
            }
        })
    }

    private fun submitLogin() {
        val account = et_account.text.toString().trim()
        // The account is checked before the password, so only the first empty field gets an error.
        if (TextUtils.isEmpty(account)) {
            CommonUtils.showEditError(et_account, getString(R.string.text_account))
        } else {
            val pwd = et_pwd.text.toString().trim()
            if (TextUtils.isEmpty(pwd)) {
                CommonUtils.showEditError(et_pwd, getString(R.string.text_hint_pwd))
            } else {
                //submit
                progressDialog.setMessage(getString(R.string.text_login_tip))
                progressDialog.show()
                presenter.login(application, account, pwd)
            }
        }
    }

    //-------------------------------------Action------------------------------------------//

    /**
     * try login
     */
    private fun tryLogin() {
        // When offline, only a toast is shown: the keyboard stays open and no request is made.
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            KeyboardUtils.hideKeyboard(this)
            submitLogin()
        } else {
            CommonUtils.showToast(getString(R.string.txt_network_error))
        }
    }

    /**
     * login succeeded: store the user info and open the main screen
     */
    override fun onLogin(info: HttpComResult<LoginBean>) {
        val loginBean = info.data
        // The Bugly user id is info.id as text, or null when the result carries no info.
        Bugly.setUserId(applicationContext, if (loginBean.info != null) {
            loginBean.info!!.id.toString()
        } else {
            null
        })
        loginBean.info?.password = et_pwd.text.toString().trim()
        // Saved before MainActivity starts, so the next screen can read it.
        LoginStorage.putLoginBean(applicationContext, "UserInfo", loginBean)

        CommonUtils.showToast(getString(R.string.txt_login_success_login))
        val intent = Intent(this@LoginActivity, MainActivity::class.java)
        startActivity(intent)
        // Finishing here keeps Back from returning to the login form.
        finish()

    }

    override fun showLoading() {
        progressDialog.dismiss()
    }

    override fun onLoginFailure(t: HttpComResult<LoginBean>) {
        val loginBean = t.data
        val orgList = loginBean.org
        // With a non-null organisation list the user must pick one. Otherwise the default branch
        // below is taken.
        if (orgList != null) {
            val orgDialog = DialogFactory.createDialog(9, this).apply {
                setData(orgList)
                setListener(object : BaseDialog.ItemClickListener {
                    // The picked entry, its id and logo are passed to switchOrg together with the
                    // original bean and result.
                    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                        val org = orgList[position]
                        val orgId = org.id
                        presenter.switchOrg(org, orgId, loginBean, t, org.logoimg)
                    }
                })
            }
            orgDialog.show()
        } else {
            // When info is null these assignments are skipped, but onLogin still runs. It reuses
            // the same saving and navigation as a normal success, with organisation id 0.
            loginBean.info?.organId = 0
            loginBean.info?.organName = getString(R.string.text_default_org)
            onLogin(t)
        }
    }

    override fun onClick(v: View) {
        // Same quick-repeat guard as in onDataReady-style screens: a fast second tap on one view
        // id is dropped.
        if (ClickUtils.isFastClickKey(v.id))
            return

        when (v.id) {
            R.id.btn_login -> tryLogin()

            R.id.tv_forget -> {
                val intent = Intent(this@LoginActivity, ResetPwdActivity::class.java)
                startActivity(intent)
            }
            R.id.btn_register -> {
                val registerIntent = Intent(this@LoginActivity, RegisterActivity::class.java)
                startActivity(registerIntent)
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Created before initViews, because the editor-action listener and the presenter callbacks
        // all use it.
        progressDialog = DialogUtils.createProgressDialog("", this)
        initPlaceholder()
        prefillPhone()
        initViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission results on to EasyPermissions with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
