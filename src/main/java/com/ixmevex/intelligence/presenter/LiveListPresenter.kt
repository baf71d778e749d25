/*
 * Fetches the live list through HttpUtil and shows either its info list or the server message on a
 * LiveListView, re-requesting when a new token arrives.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.LiveListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.LiveListView

class LiveListPresenter(view: LiveListView) : BasePresenter<LiveListView>() {

    init {
        attachView(view)
    }

    fun loadLiveList() {
        // hideLoading fires before the request; showLoading is then called on each response that
        // finds the view attached.
        view.hideLoading()
        HttpUtil.getLiveList(this, object : JsonCall<HttpComResult<LiveListBean>>() {
            override fun onSuccessComplete(result: HttpComResult<LiveListBean>?) {
                if (view == null) {
                    return
                }
                view.showLoading()
                // Success needs both a non-null result and a true status; any other case goes to
                // showLiveMessage.
                if (result != null && result.isStatus) {
                    val dataBean = result.data
                    view.showLiveList(dataBean.info)
                } else {
                    view.showLiveMessage(result!!.msg)
                }
            }

            // Re-runs the whole load, including the hideLoading call before the request.
            override fun getTokenSucceed(token: String) {
                loadLiveList()
            }
        })
    }
}
