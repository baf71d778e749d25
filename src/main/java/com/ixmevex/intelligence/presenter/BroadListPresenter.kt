/*
 * Pages through a broadcast list for a BroadListView. Each loadBroadList call requests the current
 * page of 20 items and moves the page counter forward once a response arrives. resetPage rewinds
 * the counter so the next load starts from page one.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.BroadListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.BroadListView

class BroadListPresenter(view: BroadListView) : BasePresenter<BroadListView>() {
    /**
     * Next page to request, starting at 1. It is incremented after every non-null response,
     * whether it failed or not.
     */
    private var pageNum: Int  = 1

    init{
        attachView(view)
    }

    fun loadBroadList() {
        HttpUtil.getBroadList(this, pageNum.toString(), "20",
                object : JsonCall<HttpComResult<BroadListBean>>() {
                    override fun getTokenSucceed(token: String) {
                        loadBroadList()
                    }

                    override fun onSuccessComplete(response: HttpComResult<BroadListBean>?) {
                        view.hideLoading()
                        if (null != response) {
                            if (response.isStatus) {
                                view.showBroadList(response.data.info)
                            } else if (pageNum == 1) {
                                view.setBroadcastEnabled(true)
                            } else {
                                view.setBroadcastEnabled(false)
                            }
                            pageNum++
                        }
                    }
                })
    }

    fun resetPage() {
        pageNum = 1
    }
}
