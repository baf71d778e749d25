/*
 * Loads, refreshes and saves the signed-in user's profile for a LoginCallback view. The stored
 * LoginBean is read at construction. refreshUserInfo merges a fresh server copy into it, saves it
 * back and posts "userInfo" on EventBus. saveUserInfo either edits the profile directly or, when a
 * new avatar file is given, goes through uploadAvatar, UploadTokenCallback and
 * UploadResultCallback. That path gets an upload token, posts the file, keeps the returned hash in
 * avatarHash and then calls editUserInfo, which sends that hash.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.UpLoadToken
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.LoginCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**用户信息Presenter**/
class UserInfoPresenter(view: LoginCallback) : BasePresenter<LoginCallback>() {

    /**
     * Null until an avatar upload finishes, and then never cleared, so a later save without a new
     * file sends the hash of the last uploaded avatar again.
     */
    private var avatarHash: String? = null
    /**
     * Read once at construction under the key "UserInfo". The non-null cast throws if nothing, or
     * something other than a LoginBean, is stored there.
     */
    val loginBean: LoginBean = LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean

    init {
        attachView(view)
    }

    /** 刷新登录用户信息*/
    fun refreshUserInfo() {
        HttpUtil.getUserInfo(this, object : JsonCall<HttpComResult<LoginBean>>() {
            override fun getTokenSucceed(token: String) {
                refreshUserInfo()
            }

            override fun onSuccessComplete(result: HttpComResult<LoginBean>?) {
                result?.let {
                    if (it.isStatus) {
                        // The server copy replaces the stored info but keeps the stored
                        // organisation fields, password and uuid. organId falls back to 0 when the
                        // stored info has none.
                        it.data.info?.let { frshBean ->
                            frshBean.organId = loginBean.info?.organId ?: 0
                            frshBean.organLogo = loginBean.info?.organLogo
                            frshBean.organName = loginBean.info?.organName
                            frshBean.password = loginBean.info?.password
                            frshBean.uuid = loginBean.info?.uuid
                            loginBean.info = frshBean
                        }
                        // A failed save is only logged, and the event and the view update still
                        // follow. They also run when the reply has no info, in which case the
                        // stored bean is unchanged.
                        try {
                            LoginStorage.saveLoginBean(CommonUtils.getAppContext(), "UserInfo", loginBean)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        EventBus.getDefault().post(MessageEvent("userInfo"))
                        view.onLoginData(loginBean)
                    }
                }

            }
        })
    }

    /** 七牛上传回调*/
    inner class UploadTokenCallback(private val mBitmap: File, private val nickname: String?, private val phone: String?, private val email: String?, private val gender: String?, private val description: String?) : JsonCall<HttpComResult<UpLoadToken>>() {
        override fun getTokenSucceed(token: String?) {

        }

        /**
         * A failed token request ends the view's progress and shows the response message. A failed
         * upload is handled the same way below.
         */
        override fun onError(response: Response<HttpComResult<UpLoadToken>>?) {
            super.onError(response)
            view.onLoginDone()
            view.onLoginMessage(response?.message())
        }

        override fun onSuccessComplete(result: HttpComResult<UpLoadToken>?) {
            val upLoadToken = result?.data?.token
            // A reply with a false status or no token stops the flow here, so editUserInfo is
            // never called and the profile stays unchanged.
            if (result == null || !result.isStatus || upLoadToken == null) {
                view.onLoginDone()
                view.onLoginMessage(result?.msg)
                return
            }
            OkGo.post<String>("https://up-z2.qiniup.com")//上传文件
                    .params("token", upLoadToken)
                    .params("file", mBitmap)
                    .execute(UploadResultCallback())
        }

        /** 处理上传到七牛图片成功的返回*/
        inner class UploadResultCallback : StringCallback() {
            override fun onError(response: Response<String>?) {
                super.onError(response)
                view.onLoginDone()
                view.onLoginMessage(response?.message())
            }

            override fun onSuccess(response: Response<String>?) {
                response?.let {
                    val info = it.body()
                    val result = JSONObject(info)
                    avatarHash = result.getString("hash")
                    // The profile edit starts only after the hash is stored, so it carries the new
                    // avatar. A body that is not JSON, or has no "hash" key, throws JSONException
                    // before this point.
                    editUserInfo(nickname, phone, email, gender, description)
                }
            }
        }
    }

    /** 更新用户信息*/
    fun editUserInfo(nickname: String?, phone: String?, email: String?, gender: String?, description: String?) {
        // HttpUtil takes description before gender, the reverse of this method's parameter order.
        // avatarHash is read at call time.
        HttpUtil.editUserInfo(this, nickname, phone, email, description, gender, avatarHash, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                // Reissues the same edit, which reads avatarHash again.
                editUserInfo(nickname, phone, email, gender, description)
            }

            override fun onError(response: Response<HttpComResult<Void>>?) {
                super.onError(response)
                view.onLoginDone()
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view.onLoginDone()
                result?.let {
                    if (it.isStatus) {
                        // A successful edit ends with onLoginStart, not onLoginData. A null result
                        // only calls onLoginDone.
                        view.onLoginStart()
                    } else {
                        view.onLoginMessage(it.msg)
                    }
                }
            }
        })
    }

    /** 如果更换了头像则先上传七牛*/
    fun uploadAvatar(nickname: String?, phone: String?, email: String?, gender: String?, description: String?, mBitmap: File) {
        HttpUtil.getUploadToken(this, UploadTokenCallback(mBitmap, nickname, phone, email, gender, description))
    }

    /** 保存用户信息*/
    fun saveUserInfo(nickname: String?, phone: String?, email: String?, gender: String?, description: String?, mBitmap: File?) {
        // With a null file the upload is skipped, and the edit sends whatever avatarHash holds
        // from any earlier upload.
        if (null != mBitmap) {
            uploadAvatar(nickname, phone, email, gender, description, mBitmap)
        } else {
            editUserInfo(nickname, phone, email, gender, description)
        }
    }
}
