/*
 * Requests organization members page by page through HttpUtil.getUserByOrg and reports each reply
 * to an OrganMemberView. pageNum is shared between calls and advances after each non-null reply.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.OrganMemberView

class OrganMemberPresenter constructor(view: OrganMemberView, context: Context) : BasePresenter<OrganMemberView>() {
    private var pageNum = 1

    init {
        attachView(view)
    }
    fun loadMembers(isLoadMore: Boolean) {
        // Passing true starts over from page 1 before the request is sent.
        if (isLoadMore) {
            pageNum = 1
            view?.hideLoading()
        }
        HttpUtil.getUserByOrg(this, pageNum.toString() + "", "10000", object : JsonCall<HttpComResult<OrganMemberListBean>>() {

            override fun getTokenSucceed(token: String) {
                loadMembers(isLoadMore)
            }

            override fun onSuccessComplete(info: HttpComResult<com.ixmevex.intelligence.entity.OrganMemberListBean>?) {
                view.showLoading()
                if (info != null) {
                    if (info.isStatus) {
                        val result = info.getData()
                        view.showOrganMembers(result.info as ArrayList<OrganMemberListBean.InfoBean>, pageNum)
                    } else {
                        // On a failed reply, setOrganEnabled gets true for the first page and
                        // false for any later page.
                        if (pageNum == 1) {
                            view?.setOrganEnabled(true)
                        } else {
                            view?.setOrganEnabled(false)
                        }
                    }
                    // The page advances after any non-null reply, successful or not, so a failed
                    // page is not requested again. A null reply leaves the page unchanged.
                    pageNum++
                }
            }
        })
    }

}
