/*
 * Lets a user invite others into an organization by typing one or more comma-separated entries.
 * The input is checked for being empty and for containing the user's own mobile number. It is then
 * sent to the presenter with the loading dialog shown, and the presenter's notifyReady callback
 * shows a notice whose button closes the screen. onCreate loads the stored user and builds the
 * loading dialog before onDataReady wires the listeners, since submitting needs both.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.ButterKnife

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.OrgInvitePresenter
import com.ixmevex.intelligence.view.ReadyView
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage

import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : MvpActivity<OrgInvitePresenter>(), ReadyView, View.OnClickListener {
    // Loaded in onCreate from login storage; submitInvite reads its mobile number with non-null
    // assertions.
    private var user: LoginBean? = null

    private fun submitInvite() {
        val nameStr = et_name.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(nameStr)) {
            et_name.error = getString(R.string.join_factor)
            CommonUtils.shakeEditText(et_name, null, this)
            return
        }

        // full-width commas are accepted as separators too
        val mub = nameStr.replace("\uFF0C", ",")
        // Example: "a，b" becomes "a,b" and splits into "a" and "b"; pieces are not trimmed, so "
        // b" would not match a mobile of "b".
        val split = mub.split(",")
        for (m in split) {
            // Any entry equal to the user's own mobile rejects the whole input.
            if (m == user!!.info!!.mobile) {
                et_name.error = getString(R.string.invite_self)
                CommonUtils.shakeEditText(et_name, null, this)
                return
            }
        }
        loadingDialog!!.show()
        // The normalized string with ASCII commas is sent, not the raw input.
        presenter.inviteUser(mub)
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        btn_invite.setOnClickListener(this)
        et_name.setOnEditorActionListener { v, actionId, event ->
            submitInvite()
            // Returning false leaves the editor action unconsumed, so default handling still runs
            // after the submit attempt.
            false
        }
    }

    override fun showLoading() {
        loadingDialog!!.dismiss()
    }

    // The presenter calls showLoading when a request has finished; this is its counterpart.
    override fun hideLoading() {
        loadingDialog!!.show()
    }

    protected fun initViews() {
        // Must run before any submit, since submitInvite, showLoading and hideLoading dereference
        // loadingDialog with !!.
        loadingDialog = DialogUtils.createProgressDialog(getString(R.string.submitting), this)
        tv_title.setText(R.string.create_group_join)
    }

    override fun notifyReady() {
        DialogUtils.showAlertDialog(this, getString(R.string.app_name), getString(R.string.invite_notice)
        ) { di, i ->
            di.dismiss()
            finish()
        }
    }

    override fun onClick(view: View) {
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            R.id.btn_invite -> submitInvite()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        ButterKnife.bind(this)

        user = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        intent.getStringExtra("organId")
        initViews()
        onDataReady()
    }

    override fun createPresenter(): OrgInvitePresenter {
        return OrgInvitePresenter(this, this)
    }
}
