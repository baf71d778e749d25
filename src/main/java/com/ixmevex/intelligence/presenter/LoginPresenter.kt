/*
 * Drives login and organization switching for a LoginView. login sends the account and password
 * through HttpUtil, stores the returned LoginBean under the "UserInfo" key when the status flag is
 * true, and hands the result to the view. switchOrg then calls the changeOrg endpoint and, on
 * success, writes the chosen org's id, logo, code and name into the given LoginBean before calling
 * view.onLogin with the original login result. Both success callbacks read the nullable view field
 * and stop quietly once it has been detached.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.ChangeOrgBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.LoginView
import com.lzy.okgo.model.Response

/**
 * The view is attached at construction, so callbacks can reach it through the view field until
 * it is detached.
 */
class LoginPresenter(view: LoginView) : BasePresenter<LoginView>() {
    init {
        attachView(view)
    }

    fun login(context: Context, account: String, pwd: String) {
        val action = object : JsonCall<HttpComResult<LoginBean>>() {
            override fun onFinish() {
                view?.showLoading()
            }

            override fun onError(response: Response<HttpComResult<LoginBean>>?) {
                CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.net_connect_error))
            }

            override fun onSuccessComplete(bean: HttpComResult<LoginBean>?) {

                // Taking one local copy gives the rest of the callback a single non-null view;
                // with no view attached the response is dropped, including the save below.
                val view = view ?: return
                if (bean != null) {
                    if (bean.isStatus) {
                        // The login data is stored only when the status flag is true. A false
                        // status shows the server message and stores nothing, and a null bean does
                        // nothing at all.
                        LoginStorage.saveLoginBean(context, "UserInfo", bean.data)
                        view.onLoginFailure(bean)
                    } else {
                        CommonUtils.showToast(bean.msg)
                    }
                }
            }

            // Unlike the callbacks in OrgPresenter, this does not re-send the request when a token
            // arrives.
            override fun getTokenSucceed(token: String) {
            }
        }
        HttpUtil.login(this, account, pwd, action)
    }


    fun switchOrg(org: LoginBean.Org, id: String?, loginBean: LoginBean, loginResult: HttpComResult<LoginBean>, logo: String?) {
        view?.hideLoading()
        val action = object : JsonCall<HttpComResult<ChangeOrgBean>>() {
            override fun onSuccessComplete(changeOrgResult: HttpComResult<ChangeOrgBean>) {
                val view = view ?: return
                view.showLoading()
                if (!changeOrgResult.isStatus) {
                    CommonUtils.showToast(changeOrgResult.msg)
                    return
                }
                // Integer.valueOf throws NumberFormatException for a null or non-numeric id, and
                // the !! throws when info is null; either happens after the server has already
                // accepted the switch.
                loginBean.info!!.organId = Integer.valueOf(id)
                loginBean.info!!.organLogo = logo
                loginBean.info?.orgCode = org.code
                loginBean.info!!.organName = org.name
                // loginBean is changed in place and not saved here, and the view gets loginResult
                // rather than the change-org result.
                loginBean.changeOrgBean = changeOrgResult.data
                view.onLogin(loginResult)
            }

            override fun getTokenSucceed(token: String) {
            }
        }
        HttpUtil.changeOrg(this, id, action)
    }

}
