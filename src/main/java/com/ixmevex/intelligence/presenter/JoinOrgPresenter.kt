/*
 * Sends an application to join an organization, identified by keywords, through HttpUtil and
 * reports to an ActionView: onAction when the status is true, onActionMessage with the server
 * message otherwise.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.ActionView

class JoinOrgPresenter : BasePresenter<ActionView> {

    constructor(view: ActionView) {
        attachView(view)
    }

    /**
     * context is not used here except to pass it to the retry.
     */
    fun joinOrg(keywords: String,  context: Context) {
        HttpUtil.applicationJoinOrg(this, keywords, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                if (view == null) {
                    return
                }
                // A null result gives the view no callback at all.
                if (result != null) {
                    if (result.isStatus) {
                        view.onAction()
                    } else {
                        view.onActionMessage(result.msg)
                    }
                }
            }

            // Retries with the same keywords once a new token arrives.
            override fun getTokenSucceed(token: String) {
                joinOrg(keywords, context)
            }
        })
    }
}
