/*
 * Lets a user pick one of their organizations and switch the stored login to it. loadOrgs fetches
 * the org list. OrgListCallback turns each entry into a LoginBean.Org and shows a selection dialog
 * built from context; the dialog's item listener copies the picked org into the LoginBean stored
 * under "UserInfo". changeOrg then calls the changeOrg endpoint. On a true status it attaches the
 * returned ChangeOrgBean, saves the bean back, posts a "switch_firm" MessageEvent on the default
 * EventBus and calls view.onResetSuccess. Requests must finish while the presenter is attached,
 * since the callbacks dereference view with !!.
 */
package com.ixmevex.intelligence.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.ChangeOrgBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.OrgListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.ResetPasswordView
import com.ixmevex.intelligence.widget.BaseDialog
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import com.orhanobut.logger.Logger

class OrgPresenter(view: ResetPasswordView, private var context: Context?) : BasePresenter<ResetPasswordView>() {
    init {
        attachView(view)
    }


    override fun detachView() {
        super.detachView()
        // Clearing context drops the reference to the Activity. A list response arriving after
        // this throws at view!! before any dialog is built.
        context = null
    }


    fun loadOrgs() {
        view?.hideLoading()
        val action = OrgListCallback()
        HttpUtil.getMyOrgs(this, action)
    }

    /**
     * This is an inner class so it can reach view, context and loadOrgs of the enclosing
     * presenter.
     */
    inner class OrgListCallback : JsonCall<HttpComResult<OrgListBean>>() {
        override fun onError(response: Response<HttpComResult<OrgListBean>>?) {
            super.onError(response)
            val view = view
            view!!.showLoading()
        }

        override fun onSuccessComplete(bean: HttpComResult<OrgListBean>?) {

            val view = view
            view!!.showLoading()
            // A null bean or a false status skips the dialog entirely. A true status with a null
            // data.info throws at list!!.
            if (bean?.isStatus == true) {
                val data = bean.data
                val list = data.info
                val orgs = ArrayList<LoginBean.Org>()
                for (item in list!!) {
                    val org = LoginBean.Org()
                    // Ids become strings here and are turned back into Int with Integer.valueOf on
                    // click; for example, 42 becomes "42" and then 42 again.
                    org.id = "" + item.id
                    org.logoimg = item.logoimg
                    org.name = item.name
                    org.code = item.code
                    orgs.add(org)
                }
                // context is cast to Activity, so the presenter must be built with an Activity or
                // null, or the cast throws ClassCastException.
                val dialog = DialogFactory.createDialog(9, context as Activity?)
                dialog.setData(CommonUtils.getAppContext().getString(R.string.please_select_org))
                dialog.setData(orgs)
                dialog.setListener(OrgItemClickListener(orgs))
                dialog.show()
            }
        }

        override fun getTokenSucceed(token: String) {
            // After a token refresh the whole list request is sent again.
            loadOrgs()
        }


        inner class OrgItemClickListener(private val orgs: ArrayList<LoginBean.Org>) : BaseDialog.ItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the same orgs list that was handed to the dialog, so the dialog
                // rows must keep that order.
                val org = orgs[position]
                val id = org.id
                // The stored object is cast without a check, so a missing or differently typed
                // entry throws. The info fields are set with ?., so a null info leaves the bean
                // unchanged.
                val loginBean = LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
                loginBean.info?.organId = Integer.valueOf(id)
                loginBean.info?.organLogo = org.logoimg
                loginBean.info?.orgCode = org.code
                Logger.d(org.code)
                loginBean.info?.organName = org.name
                changeOrg(id, loginBean)
            }
        }
    }

    private fun changeOrg(id: String?, loginBean: LoginBean) {

        view?.hideLoading()
        val action = object : JsonCall<HttpComResult<ChangeOrgBean>>() {
            override fun getTokenSucceed(token: String) {
                // After a token refresh this calls changeOrg again with the same id and bean,
                // which re-sends the switch request.
                changeOrg(id, loginBean)
            }

            override fun onError(response: Response<HttpComResult<ChangeOrgBean>>?) {
                super.onError(response)
                view!!.showLoading()
            }

            override fun onSuccessComplete(bean: HttpComResult<ChangeOrgBean>?) {
                view!!.showLoading()
                if (bean?.isStatus == true) {
                    loginBean.changeOrgBean = bean.data
                    val acode = loginBean.info
                    Logger.d(acode?.orgCode)
                    // The bean already carries the new org fields from the click handler, and it
                    // is written back only once the server confirms. A false status leaves the
                    // stored copy as it was.
                    LoginStorage.putLoginBean(CommonUtils.getAppContext(), "UserInfo", loginBean)
                    // Other subscribers hear of the switch through this event before the view is
                    // told.
                    EventBus.getDefault().post(MessageEvent("switch_firm"))
                    view!!.onResetSuccess()
                }
            }

        }
        HttpUtil.changeOrg(this, id, action)
    }
}
