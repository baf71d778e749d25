/*
 * Two requests go through the presenter. requestCode checks the mobile and asks for an SMS code,
 * and submitReset checks the form and sends the phone, code and new password. The presenter
 * answers through the PageView callbacks: resetPage for an unregistered mobile, hidePage when the
 * code was sent, showPageHint on failure and refreshPage on success, which closes the screen.
 * phone holds the value from the last press of either button. The send button stays disabled from
 * the request until a callback enables it or the 60 s countdown ends.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.base.ComMvpActivity
import com.ixmevex.intelligence.presenter.ForgetPasswordPresenter
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.PhoneUtil
import com.ixmevex.intelligence.utils.StatusBar
import com.ixmevex.intelligence.view.PageView
import kotlinx.android.synthetic.main.activity_reset_pwd.*

/**
 * Sets a new password for a registered mobile with an SMS code. Opened from the login screen
 * ("forgot") and from the mine tab, which passes the user's mobile as "phone".
 */
class ResetPwdActivity : ComMvpActivity<ForgetPasswordPresenter>(), PageView, View.OnClickListener {
    private var phone: String? = null
    private var progressDialog: ProgressDialog? = null
    // Created anew each time a code is sent and cancelled in onDestroy, so no tick touches the
    // views after the screen is gone.
    private var smsTimer: SmsCountDownTimer? = null

    override fun createPresenter(): ForgetPasswordPresenter = ForgetPasswordPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)
        val statusBar = StatusBar.color()
        statusBar.setEnabled(false)
        statusBar.build(this).apply()
        fillPhoneFromIntent()
        initViews()
        bindListeners()
    }

    // Runs before the TextWatcher is attached, like RegisterActivity.
    private fun fillPhoneFromIntent() {
        // Because the watcher is not attached yet, this text does not run afterTextChanged, so
        // btn_getMsg keeps its enabled state from the layout.
        val extraPhone = intent.getStringExtra("phone")
        if (!TextUtils.isEmpty(extraPhone)) {
            et_phone.setText(extraPhone)
        }
    }

    private fun initViews() {
        progressDialog = DialogUtils.createProgressDialog(getString(R.string.check_phone_register_hint), this)
        // Selected marks the countdown look set in onTick; it starts cleared.
        btn_getMsg.isSelected = false
    }

    private fun bindListeners() {
        fl_back.setOnClickListener(this)
        btn_getMsg.setOnClickListener(this)
        btn_reset.setOnClickListener(this)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                btn_getMsg.isEnabled = !TextUtils.isEmpty(s)
            }
        })
    }

    override fun onClick(view: View) {
        // Taps that isFastClickKey flags for this view id are dropped before any check runs.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            R.id.btn_getMsg -> if (NetworkUtils.isNetworkConnected(applicationContext)) {
                requestCode()
            } else {
                CommonUtils.showToast(getString(R.string.net_connect_unavailable))
            }
            R.id.btn_reset -> if (NetworkUtils.isNetworkConnected(applicationContext)) {
                submitReset()
            } else {
                CommonUtils.showToast(getString(R.string.net_connect_unavailable))
            }
        }
    }

    /**
     * The presenter first checks that the mobile is registered and then sends the code.
     */
    private fun requestCode() {
        // The lambda strips every char up to and including space, control chars among them, from
        // both ends.
        phone = et_phone.text.toString().trim { it <= ' ' }
        when {
            TextUtils.isEmpty(phone) -> CommonUtils.showEditError(et_phone, getString(R.string.phone_is_null))
            !PhoneUtil.isValidPhone(phone) -> CommonUtils.showEditError(et_phone, getString(R.string.phone_is_error))
            else -> {
                // Disabled before the request, so a second code cannot be asked for while it runs.
                // resetPage, showPageHint or the end of the countdown enables it again.
                btn_getMsg.isEnabled = false
                // phone is not null here, since TextUtils.isEmpty is true for null.
                presenter.checkMobileRegistered(phone!!)
            }
        }
    }

    private fun submitReset() {
        phone = et_phone.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showEditError(et_phone, getString(R.string.phone_is_null))
            return
        }
        if (!PhoneUtil.isValidPhone(phone)) {
            CommonUtils.showEditError(et_phone, getString(R.string.phone_is_error))
            return
        }
        val code = et_msg.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showEditError(et_msg, getString(R.string.msg_code_is_null))
            return
        }
        val password = et_password.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showEditError(et_password, getString(R.string.login_psw_hint))
            return
        }
        // Length is counted after trimming; 8 and 16 pass, 7 and 17 fail.
        if (password.length < 8 || password.length > 16) {
            CommonUtils.showEditError(et_password, getString(R.string.login_psw_format_hint))
            return
        }
        val passwordEnsure = et_password_ensure.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(passwordEnsure)) {
            CommonUtils.showEditError(et_password_ensure, getString(R.string.please_enter_password_ensure))
            return
        }
        // On a mismatch both fields are cleared, so the password has to be typed twice again.
        if (passwordEnsure != password) {
            et_password.setText("")
            et_password_ensure.setText("")
            CommonUtils.showEditError(et_password, getString(R.string.password_ensure_error))
            return
        }
        presenter.resetPassword(password, code, phone)
    }

    // As in RegisterActivity, the presenter calls showLoading when a request has finished.
    override fun showLoading() {
        // The dialog must already exist; initViews creates it in onCreate before any click
        // listener is bound.
        progressDialog!!.dismiss()
    }

    override fun hideLoading() {
        // This is the call that puts the dialog on screen, and showLoading takes it away.
        progressDialog!!.show()
    }

    /**
     * The mobile is not registered, so no code is sent.
     */
    override fun resetPage() {
        btn_getMsg.isEnabled = true
        CommonUtils.showEditError(et_phone, getString(R.string.reset_pwd_unregistered))
    }

    /**
     * The code was sent: the button counts down 60 s before it can send again.
     */
    override fun hidePage() {
        CommonUtils.showToast(getString(R.string.send_SMS_succeed))
        // CountDownTimer ticks right after start and then each second. Example: with 59,400 ms
        // left the button shows 59.
        smsTimer = SmsCountDownTimer(60 * 1000, 1 * 1000, btn_getMsg)
        smsTimer?.start()
        et_msg.requestFocus()
    }

    // Sending the code failed; the button is enabled for a retry.
    override fun showPageHint(hint: String?) {
        progressDialog?.dismiss()
        btn_getMsg.isEnabled = true
        CommonUtils.showToast(hint)
    }

    override fun showPageMessage(message: String?) {
        CommonUtils.showToast(message)
    }

    override fun refreshPage() {
        CommonUtils.showToast(getString(R.string.reset_pwd_success))
        finish()
    }

    override fun onDestroy() {
        smsTimer?.cancel()
        smsTimer = null
        super.onDestroy()
    }

    private inner class SmsCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val mButton: Button) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            mButton.text = String.format(this@ResetPwdActivity.getString(R.string.get_msg_), millisUntilFinished / 1000)
            // Clickable is cleared on every tick, so even if the phone watcher enables the button
            // during the countdown, taps still do nothing.
            mButton.isClickable = false
            mButton.isSelected = true
        }

        /**
         * Restores the label and every flag that the tick and requestCode changed, so a new code
         * can be asked for.
         */
        override fun onFinish() {
            mButton.setText(R.string.register_get_sms_code)
            mButton.isClickable = true
            mButton.isEnabled = true
            mButton.isSelected = false
        }
    }
}
