/*
 * Drives an invitation screen: answering an invite, answering a membership application, and
 * fetching the app list and the invite list. Each method sends one HttpUtil request whose JsonCall
 * re-issues the same call with the same arguments when getTokenSucceed fires. The result goes
 * straight to the InviteResultView without its status being checked. The two answering methods
 * show loading before sending and hide it on reply, loadInviteList only hides it, and loadAppList
 * does not touch it.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.InviteListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.InviteResultView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.NetworkUtils

class InvitePresenter(view: InviteResultView) : BasePresenter<InviteResultView>() {

    init {
        attachView(view)
    }

    fun handleInvite(inviteId: Int, status: String) {
        view.showLoading()
        HttpUtil.dealInvite(this, inviteId.toString(), status, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                handleInvite(inviteId, status)
            }

            override fun onSuccessComplete(response: HttpComResult<Void>) {
                if (null != view) {
                    view.hideLoading()
                    // The status that was sent is handed back to the view together with the
                    // response.
                    view.showInviteStatus(response, status)
                }
            }
        })
    }

    fun loadAppList() {
        HttpUtil.appList(this, object : JsonCall<HttpComResult<InviteListBean>>() {
            override fun getTokenSucceed(token: String) {
                loadAppList()
            }

            override fun onSuccessComplete(response: HttpComResult<InviteListBean>) {
                if (null != view) {
                    view.showInviteList(response)
                }
            }
        })
    }

    fun loadInviteList() {
        // With no connection the request is skipped, and the view is told to finish through
        // finishInvite instead.
        if (NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
            HttpUtil.inviteList(this, object : JsonCall<HttpComResult<InviteListBean>>() {
                override fun getTokenSucceed(token: String) {
                    loadInviteList()
                }

                override fun onSuccessComplete(response: HttpComResult<InviteListBean>) {
                    if (null != view) {
                        view.hideLoading()
                        view.showInviteRefresh(response)
                    }
                }
            })
        } else {
            view.finishInvite()
        }
    }

    fun handleApplication(memberId: Int, type: String) {
        view.showLoading()
        HttpUtil.dealApplication(this, memberId.toString(), type, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                handleApplication(memberId, type)
            }

            override fun onSuccessComplete(response: HttpComResult<Void>) {
                if (null != view) {
                    view.hideLoading()
                    // Here the type comes before the response, the reverse of the argument order
                    // in showInviteStatus.
                    view.showInviteResult(type, response)
                }
            }
        })
    }
}
