/*
 * Gathers a phone number, SMS code, nickname and password to register an account, and runs a
 * countdown on the SMS-code button. A tap on the code button checks the phone and asks the
 * presenter whether the number is already registered. The SearchView callbacks continue the flow:
 * resetSearch disables the button and sends the code, hideSearch starts a 60-second countdown, and
 * clearSearch opens MainActivity and closes this screen. Submitting checks each field in a fixed
 * order, shows the progress dialog and hands the values to presenter.register. The phone field is
 * rewritten by every validation and is read by resetSearch.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.ComMvpActivity
import com.ixmevex.intelligence.presenter.LoginRegisterPresenter
import com.ixmevex.intelligence.view.SearchView
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.PhoneUtil
import com.ixmevex.intelligence.utils.StatusBar
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : ComMvpActivity<LoginRegisterPresenter>(), SearchView, View.OnClickListener {
    // Last trimmed value of et_phone. resetSearch reads it with !!, so one of the validations must
    // have run first.
    private var phone: String? = null
    // Created in initViews before any listener exists. showLoading, hideLoading and submitRegister
    // use it with !!.
    private var progressDialog: ProgressDialog? = null
    // Set only when hideSearch starts a countdown. onDestroy cancels it so that later ticks do not
    // update the button.
    private var smsTimer: SmsCountDownTimer? = null

    override fun createPresenter(): LoginRegisterPresenter = LoginRegisterPresenter(this)

    private fun isPhoneValid(): Boolean {
        // The trim predicate strips spaces and control characters at both ends; for example "\t138
        // \n" becomes "138".
        phone = et_phone.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this.getString(R.string.phone_is_null))
            return false
        }
        if (!PhoneUtil.isValidPhone(phone)) {
            CommonUtils.showToast(this.getString(R.string.phone_is_error))
            return false
        }
        return true
    }

    private fun validatePhoneAndSendCode() {
        phone = et_phone.text.toString().trim { it <= ' ' }
        when {
            TextUtils.isEmpty(phone) -> CommonUtils.showEditError(et_phone, this.getString(R.string.phone_is_null))
            !PhoneUtil.isValidPhone(phone) -> CommonUtils.showEditError(et_phone, this.getString(R.string.phone_is_error))
            else -> {
                // hideLoading calls show() on the progress dialog, so the dialog stays up while
                // the registration check runs. showSearchHint or showLoading dismisses it.
                hideLoading()
                presenter.checkMobileRegistered(phone)
            }
        }
    }

    private fun fillPhoneFromIntent() {
        val extraPhone = intent.getStringExtra("phone")
        if (!TextUtils.isEmpty(extraPhone)) {
            et_phone.setText(extraPhone)
        }
    }

    private fun bindListeners() {
        fl_back.setOnClickListener(this)
        btn_register.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        btn_getMsg.setOnClickListener(this)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Enables the code button for any non-empty text; the actual phone check happens
                // when it is tapped.
                btn_getMsg.isEnabled = !TextUtils.isEmpty(s)
            }
        })

        // Any editor action on the password field submits the form if the network is connected.
        // Returning false marks the action as not consumed.
        et_password.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (NetworkUtils.isNetworkConnected(applicationContext)) {
                submitRegister()
            } else {
                CommonUtils.showToast(getString(R.string.net_connect_unavailable))
            }
            false
        })
    }

    private fun initViews() {
        this.progressDialog= DialogUtils.createProgressDialog(getString(R.string.check_phone_register_hint), this)
        btn_getMsg.isSelected=false
    }

    private fun submitRegister() {
        phone = et_phone.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showEditError(et_phone, getString(R.string.phone_is_null))
            return
        }
        if (!PhoneUtil.isValidPhone(phone)) {
            CommonUtils.showEditError(et_phone, getString(R.string.phone_is_error))
            return
        }
        // Fields are checked top to bottom. The first one that fails gets the error and stops the
        // submission.
        val code = et_msg.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showEditError(et_msg, getString(R.string.msg_code_is_null))
            return
        }
        val nickName = et_nickName.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(nickName)) {
            CommonUtils.showEditError(et_nickName, getString(R.string.nick_name_is_null))
            return
        }
        // length() counts the untrimmed text. For example, a 17-letter nickname with a leading and
        // a trailing space measures 19 and is rejected.
        if (et_nickName.length() > 18) {
            CommonUtils.showEditError(et_nickName, getString(R.string.nick_name_to_long))
            return
        }
        val password = et_password.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showEditError(et_password, getString(R.string.login_psw_hint))
            return
        }
        // Uses the trimmed length, accepting 8 to 16 characters inclusive: a 7- or 17-character
        // password fails.
        if (password.length < 8 || password.length > 16) {
            CommonUtils.showEditError(et_password, getString(R.string.login_psw_format_hint))
            return
        }
        val passwordEnsure = et_password_ensure.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(passwordEnsure)) {
            CommonUtils.showEditError(et_password_ensure, getString(R.string.please_enter_password_ensure))
            return
        }
        // On a mismatch both password fields are cleared so that both must be typed again.
        if (passwordEnsure != password) {
            et_password.setText("")
            et_password_ensure.setText("")
            CommonUtils.showEditError(et_password, getString(R.string.password_ensure_error))
            return
        }
        progressDialog!!.show()
        presenter.register(phone!!, password, code, nickName)

    }

    private fun navigateToMain() {
        val searchIntent = Intent(this, MainActivity::class.java)
        startActivity(searchIntent)
        finish()
    }

    override fun clearSearch() {
        navigateToMain()
    }

    // Dismisses the progress dialog; hideLoading below shows it.
    override fun showLoading() {
        progressDialog!!.dismiss()
    }

    override fun hideLoading() {
        progressDialog!!.show()
    }

    // Counts down 60000 ms in 1000 ms steps, then moves focus to the code field.
    override fun hideSearch() {
        CommonUtils.showToast(getString(R.string.send_SMS_succeed))
        smsTimer = SmsCountDownTimer(60 * 1000, 1 * 1000,btn_getMsg)
        smsTimer?.start()
        et_msg.requestFocus()
    }

    override fun showSearchError(msg: String) {
        CommonUtils.showEditError(et_phone, msg)
    }

    // Dismisses the dialog and re-enables the phone field and code button so the user can try
    // again.
    override fun showSearchHint(msg: String) {
        progressDialog?.dismiss()
        btn_getMsg.isEnabled=true
        et_phone.isEnabled=true
        CommonUtils.showToast(msg)
    }

    private inner class SmsCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val mButton: Button) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates: with 42500 ms left the button shows 42, so the first
            // tick shows 59, not 60.
            mButton.text = String.format(this@RegisterActivity.getString(R.string.get_msg_), millisUntilFinished / 1000)
            // Only clickability is turned off; the selected state changes the button's look during
            // the countdown.
            mButton.isClickable = false
            mButton.isSelected = true
        }

        override fun onFinish() {
            mButton.setText(R.string.register_get_sms_code)
            mButton.isClickable = true
            // Re-enabled here because resetSearch disabled it before sending the code.
            mButton.isEnabled = true
            mButton.isSelected = false
        }
    }

    override fun onClick(view: View) {
        if (ClickUtils.isFastClickKey(view.id)) { // 对要点击的按钮 进行快连 过滤
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            R.id.btn_register -> if (NetworkUtils.isNetworkConnected(applicationContext)) {
                submitRegister()
            } else {
                CommonUtils.showToast(getString(R.string.net_connect_unavailable))
            }
            R.id.tv_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            // isPhoneValid reports problems as toasts. validatePhoneAndSendCode then checks the
            // same text again and shows any error on the field itself.
            R.id.btn_getMsg -> if (isPhoneValid()) {
                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    validatePhoneAndSendCode()
                } else {
                    CommonUtils.showToast(getString(R.string.net_connect_unavailable))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val statusBar = StatusBar.color()
        statusBar.setEnabled(false)
        statusBar.build(this).apply()
        // Runs before bindListeners, so the prefilled number does not trigger the text watcher
        // that enables the code button.
        fillPhoneFromIntent()
        initViews()
        bindListeners()
    }

    override fun onDestroy() {
        smsTimer?.cancel()
        super.onDestroy()
    }

    override fun resetSearch() {
        // The button stays disabled until the countdown finishes or showSearchHint turns it back
        // on. phone must already have been set by a validation.
        btn_getMsg.isEnabled=false
        presenter.sendVerificationCode(phone!!)
    }

}
