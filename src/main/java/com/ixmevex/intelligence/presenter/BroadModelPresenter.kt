/*
 * Loads broadcast modes page by page for a BroadcastModeView, 20 per request. A reset call shows
 * loading and rewinds the counter to page one before requesting, and the reset flag travels with
 * the results to the view. Every non-null response moves the counter forward.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.BroadcastMode
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.BroadcastModeView

class BroadModelPresenter(view: BroadcastModeView) : BasePresenter<BroadcastModeView>() {
    private var pageNum = 1

    init{
        attachView(view)
    }

    fun loadBroadModels(reset: Boolean) {
        // Resetting happens before the request, so the page sent is 1. A retry after a new token
        // passes reset again and repeats this step.
        if (reset) {
            view.showLoading()
            pageNum = 1
        }
        // Page size comes first and page number second here, the reverse of the order in
        // loadBroadList.
        HttpUtil.getBroadModelList(this, "20", pageNum.toString(),
                object : JsonCall<HttpComResult<Info<BroadcastMode>>>() {
                    override fun getTokenSucceed(s: String) {
                        loadBroadModels(reset)
                    }

                    override fun onSuccessComplete(response: HttpComResult<Info<BroadcastMode>>?) {
                        if (null != view) {
                            view.hideLoading()
                            if (null != response) {
                                if (response.isStatus) {
                                    view.showBroadcastModes(response.data.info, reset)
                                } else if (pageNum == 1) {
                                    view.setModeEnabled(true)
                                } else {
                                    view.setModeEnabled(false)
                                }
                                pageNum++
                            }
                        }
                    }
                })
    }
}
