/*
 * Lets the user ask to join an organisation by its name or number. onCreate inflates the layout,
 * sets the title and wires the back and apply buttons. A tap on apply checks the trimmed input and
 * the network, then shows the loading dialog and calls presenter.joinOrg. The presenter answers
 * through the ActionView callbacks, and both close the loading dialog opened in onClick: onAction
 * shows a confirmation alert, and onActionMessage shows the message as a toast.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.JoinOrgPresenter
import com.ixmevex.intelligence.view.ActionView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_join_org.*

class JoinOrgActivity : MvpActivity<JoinOrgPresenter>(), View.OnClickListener, ActionView {

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        btn_apply.setOnClickListener(this)
    }

    protected fun initTitle() {
        tv_title.text = "加入机构"
    }

    override fun onClick(v: View) {
        // When ClickUtils.isFastClickKey reports a quick repeat on this view id, the tap is
        // dropped, so a double tap cannot send the join request twice.
        if (ClickUtils.isFastClickKey(v.id))
            return

        when (v.id) {
            R.id.btn_apply -> {
                val et_name = findViewById<EditText>(R.id.mEtName)
                // Because of the trim, input made only of whitespace counts as empty and gets the
                // edit error instead of a request.
                val str = et_name.text.toString().trim()
                if (TextUtils.isEmpty(str)) {
                    CommonUtils.showEditError(this.mEtName, "请输入机构名称或编号")
                } else if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    // The dialog stays up until the presenter calls onAction or onActionMessage.
                    loadingDialog.show()
                    presenter.joinOrg(str, context = applicationContext)
                } else {
                    CommonUtils.showToast(getString(R.string.txt_network_error))
                }
            }
            R.id.fl_back -> finish()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initTitle and onDataReady, since both reach synthetic
        // views that only exist after inflation.
        setContentView(R.layout.activity_join_org)
        initTitle()
        onDataReady()
    }

    override fun onAction() {
        loadingDialog.dismiss()
        // The screen closes only when the user taps the alert's button, not as soon as the request
        // succeeds.
        DialogUtils.showAlertDialog(this@JoinOrgActivity, getString(R.string.txt_hint), "申请已发送！", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })
    }

    override fun onActionMessage(message: String) {
        loadingDialog.dismiss()
        CommonUtils.showToast(message)
    }

    override fun createPresenter(): JoinOrgPresenter {
        return JoinOrgPresenter(this)
    }
}
