/*
 * Pages through organisation members 20 at a time for an OrgMemberPageView, tracking the next page
 * in pageNum.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.OrgMemberPageView
import com.ixmevex.intelligence.utils.CommonUtils

class OrgMemberPresenter(view: OrgMemberPageView) : BasePresenter<OrgMemberPageView>() {
    private var pageNum = 1

    init {
        attachView(view)
    }

    fun loadMembers(page: Int) {
        val params = CommonUtils.getHttpParams()
        params.put("pagenum", pageNum)
        params.put("pagesize", 20)
        // The request takes its page from the pageNum field, so successive calls keep walking
        // forward. Nothing here sets the field back to 1.
        HttpUtil.getUserByOrg(this, pageNum.toString(), "20",
            object : JsonCall<HttpComResult<OrganMemberListBean>>() {
            override fun getTokenSucceed(token: String) {
                loadMembers(page)
            }

            override fun onSuccessComplete(response: HttpComResult<OrganMemberListBean>?) {
                if (null != view && null != response) {
                    if (response.isStatus) {
                        view.showMemberPage(response.data.info)
                    } else {
                        // A failed status hides the member list, yet pageNum still advances. For
                        // example, a failure on page 1 makes the next call ask for page 2.
                        view.hideOrgMembers()
                    }
                    pageNum++
                }
            }
        })
    }
}
