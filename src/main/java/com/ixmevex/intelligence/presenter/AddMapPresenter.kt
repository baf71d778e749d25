/*
 * Uploads a chosen image to an image host, then adds a named map that carries the hash the upload
 * returned. uploadImage gets an upload token from HttpUtil, posts the file with it and stores the
 * reply's hash in imageHash. addMap later sends that field, so the two calls share state, and
 * addMap carries the image only if it runs after the upload has finished. Results go to the
 * NoticeView, and a successful add is announced on EventBus.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.UpLoadToken
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.NoticeView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.HttpUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File

class AddMapPresenter(view: NoticeView) :BasePresenter<NoticeView>() {

    /**
     * Cleared when an upload starts and set when it finishes. addMap reads it as it stands, so a
     * map added before the chosen image is uploaded carries no image, which the server refuses.
     */
    private var imageHash: String? = null

    init {
        attachView(view)
    }

    /**
     * 上传图片
     */
    fun uploadImage(imageFile: File?) {
        // Reset first, so a hash from an earlier image is not sent with a map while the new file
        // is still uploading.
        imageHash = null
        HttpUtil.getUploadToken(this, object : JsonCall<HttpComResult<UpLoadToken>>() {
            override fun getTokenSucceed(token: String?) {
                // When the callback reports getTokenSucceed, the whole upload starts again with
                // the same file, which clears imageHash again.
                uploadImage(imageFile)
            }

            override fun onSuccessComplete(result: HttpComResult<UpLoadToken>?) {
                val token = result?.data?.token
                OkGo.post<String>("https://up-z2.qiniup.com")
                        .params("token", token)
                        .params("file", imageFile)
                        .execute(object : StringCallback() {
                            override fun onSuccess(response: Response<String>?) {
                                response?.let {
                                    val info = it.body()
                                    // org.json throws JSONException here if the body is not a JSON
                                    // object or has no "hash" key, and imageHash then stays null.
                                    val obj = JSONObject(info)
                                    imageHash = obj.getString("hash")
                                }
                            }
                        })
            }

        })
    }

    /**
     * 添加地图
     */
    fun addMap(name: String?) {
        HttpUtil.addMap(this, name, imageHash, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                // Reissues the same add, which reads imageHash again at that moment.
                addMap(name)
            }

            override fun onError(response: Response<HttpComResult<Void>>?) {
                super.onError(response)
                view.showLoading()
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                // The result is handled on the UI thread, because the view is touched there.
                HttpUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        view.showLoading()
                        result?.let {
                            if (it.isStatus) {
                                view.dismissNotice()
                                // Posting "add_map" lets any EventBus subscriber react to the new
                                // map. A null result skips both branches.
                                EventBus.getDefault().post(MessageEvent("add_map"))
                            } else view.showNotice(it.msg)
                        }
                    }
                })
            }
        })
    }
}
