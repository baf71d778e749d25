/*
 * Fetches the current user's organizations and passes the list to an OrgListView, or shows the
 * empty state when the reply reports failure.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.OrgListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.OrgListView

class OrgPresenter2 constructor(view: OrgListView) : BasePresenter<OrgListView>() {

    init {
        attachView(view)
    }
    fun loadMyOrgs(user: LoginBean) {

        view.hideLoading()
        HttpUtil.getMyOrgs(this, object : JsonCall<HttpComResult<OrgListBean>>() {
            override fun getTokenSucceed(token: String) {
                // The new token is stored on the passed LoginBean before the same request is sent
                // again.
                user.token = token
                loadMyOrgs(user)
            }

            override fun onSuccessComplete(info: HttpComResult<OrgListBean>?) {
                // The view is read once into a local, and the reply is dropped if no view is
                // attached.
                val orgListView = view ?: return
                orgListView.showLoading()
                if (info != null) {
                    if (info.isStatus) {
                        orgListView.showOrgList(info.data.info)
                    } else {
                        orgListView.showOrgEmpty()
                    }

                }
            }
        })
    }
}
