/*
 * Edits or creates an organization, optionally with an uploaded file. uploadFile first fetches an
 * upload token through HttpUtil, then posts the file with that token directly to an external
 * upload endpoint and keeps the returned hash in orgId. saveOrg later sends orgId with the name
 * and description, so the upload must finish before saveOrg for the hash to be included.
 * OrgSaveCallback carries the save arguments so a token refresh can replay saveOrg, and it posts
 * its view updates to the UI thread.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.UpLoadToken
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.view.ToastView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.HttpUtils
import org.json.JSONObject
import java.io.File

class OrgEditPresenter(view: ToastView) : BasePresenter<ToastView>() {

    /**
     * Hash from the last successful upload; it is null until then and is sent as is by saveOrg.
     */
    private var orgId: String? = null

    init {
        attachView(view)
    }

    fun uploadFile(file: File?) {
        HttpUtil.getUploadToken(this, object : JsonCall<HttpComResult<UpLoadToken>>() {
            override fun getTokenSucceed(token: String?) {
                uploadFile(file)
            }

            override fun onSuccessComplete(result: HttpComResult<UpLoadToken>?) {
                // The key is null when the token response or its data is null, and the upload is
                // then posted with a null token parameter.
                val key = result?.data?.token
                OkGo.post<String>("https://up-z2.qiniup.com")
                        .params("token", key)
                        .params("file", file)
                        .execute(object : StringCallback() {
                            override fun onSuccess(response: Response<String>?) {
                                if (response!=null){
                                    val body = response.body()
                                    // JSONObject and getString throw JSONException when the body
                                    // is not JSON or has no hash key, and orgId then keeps its
                                    // previous value.
                                    val jsonObject = JSONObject(body)
                                    orgId = jsonObject.getString("hash")
                                    view?.showLoading()
                                }
                            }
                        })
            }
        })
    }

    fun saveOrg(name: String?, desc: String?, edit: Boolean, remark: String?) {
        val callback = OrgSaveCallback(name, desc, edit, remark)
        // Only the edit path sends remark; addOrg takes no remark.
        if (edit) {
            HttpUtil.editOrg(this, name, desc, orgId, remark, callback)
        } else {
            HttpUtil.addOrg(this, name, desc, orgId, callback)
        }
    }

    internal inner class OrgSaveCallback(private val name: String?,
                                         private val desc: String?,
                                         private val edit: Boolean,
                                         private val remark: String?) : JsonCall<HttpComResult<Void>>() {

        override fun getTokenSucceed(token: String) {
            // Replays the save on the UI thread with the original arguments.
            HttpUtils.runOnUiThread { saveOrg(name, desc, edit, remark) }
        }

        override fun onSuccessComplete(result: HttpComResult<Void>?) {
            view ?: return
            // showLoading runs before the result is examined; success shows the message through
            // the view, and failure shows it through CommonUtils.showToast.
            HttpUtils.runOnUiThread {
                view.showLoading()
                if (result != null) {
                    if (result.isStatus) {
                        view.showToast(result.msg)
                    } else
                        CommonUtils.showToast(result.msg)
                }
            }
        }
    }
}
