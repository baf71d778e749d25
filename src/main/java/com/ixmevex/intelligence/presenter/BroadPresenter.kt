/*
 * Loads broadcast details for one classification id and passes them to the attached BroadcastView.
 * loadBroadDetail shows loading and requests through HttpUtil. Network and cached responses share
 * one handler, which hides loading and shows either the info list or the server message. A
 * refreshed token reruns the same request.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.BroadMsg
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.BroadcastView
import com.lzy.okgo.model.Response

class BroadPresenter(view: BroadcastView) : BasePresenter<BroadcastView>() {

    init {
        attachView(view)
    }

    fun loadBroadDetail(classifyId: Int) {
        view.showLoading()
        HttpUtil.getBroadDetail(this, classifyId.toString(), object :
                JsonCall<HttpComResult<BroadMsg>>() {
            override fun onSuccessComplete(result: HttpComResult<BroadMsg>?) {
                if (view == null) {
                    return
                }
                view.hideLoading()
                if (result != null) {
                    if (result.isStatus) {
                        view.showBroadcasts(result.data.info)
                    } else {
                        view.showBroadcastMessage(result.msg)
                    }
                }
            }

            // Cached responses reuse the network handler. A null response throws
            // NullPointerException, and a null body is ignored.
            override fun onCacheSuccess(response: Response<HttpComResult<BroadMsg>>?) {
                if (response == null) {
                    throw NullPointerException()
                }
                response.body()?.let { onSuccessComplete(it) }
            }

            override fun getTokenSucceed(token: String) {
                loadBroadDetail(classifyId)
            }
        })
    }
}
