/*
 * Adds or edits a share configuration for a device and resource. Both calls reissue themselves
 * after a token refresh. On success, both post the same MessageEvent "add_share" on the default
 * EventBus, so a subscriber reacts alike to an add or an edit. Failures pass the server message to
 * the view's onSelect.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.ShareConfig
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.view.ControlView
import org.greenrobot.eventbus.EventBus

class SharePresenter(view: ControlView) : BasePresenter<ControlView>() {

    init {
        attachView(view)
    }

    fun addShare(configname: String, device: String, resource: String) {
        HttpUtil.addShareConfig(this, configname, device, resource, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                addShare(configname, device, resource)
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                val v = view ?: return
                // hideLoading runs for every answered request, before the status is checked.
                v.hideLoading()
                if (result != null) {
                    if (result.isStatus) {
                        // An add reports success through onRetry, whereas editShare calls onStop2.
                        view.onRetry()
                        EventBus.getDefault().post(MessageEvent("add_share"))
                    } else {
                        view.onSelect(result.msg)
                    }
                }
            }
        })
    }

    fun editShare(info: ShareConfig.InfoBean?, device: String, resource: String) {
        val httpParams = CommonUtils.getHttpParams()
        httpParams.put("id", info?.id?:0)
        httpParams.put("device", device)
        httpParams.put("resource", resource)
        // The id is sent as text; a null info or id gives a null value here.
        HttpUtil.editShareConfig(this, info?.id?.toString(), device, resource, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                editShare(info, device, resource)
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                val v = view ?: return
                v.hideLoading()
                if (result != null) {
                    if (result.isStatus) {
                        // Success here calls onStop2 instead of addShare's onRetry, but it posts
                        // the same add_share event.
                        view.onStop2()
                        EventBus.getDefault().post(MessageEvent("add_share"))
                    } else {
                        view.onSelect(result.msg)
                    }
                }
            }
        })
    }

}
