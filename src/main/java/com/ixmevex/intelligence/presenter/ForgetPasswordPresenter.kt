/*
 * Drives the forgot-password flow: checkMobileRegistered decides whether to send an SMS code, and
 * resetPassword submits the new password with that code. The public calls invoke view.hideLoading
 * before sending, and each callback calls showLoading when a response arrives. Every
 * getTokenSucceed is empty, so no request is sent again after a token callback.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.PageView
import com.ixmevex.intelligence.utils.CommonUtils

class ForgetPasswordPresenter(view: PageView) : BasePresenter<PageView>() {
    init {
        attachView(view)
    }

    /**
     * 发送短信验证码接口
     *
     * @param phone 手机号
     */
    private fun sendVerificationCode(phone: String) {
        // The third argument is the MD5 of a fixed prefix joined to the phone by a dot, then
        // trimmed; the phone goes out both plain and inside the hash.
        HttpUtil.sendVerificationCode(this, phone, CommonUtils.md5("SALT_PLACEHOLDER.$phone").trim(), object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(voidHttpComResult: HttpComResult<Void>) {
                view?.run {
                    showLoading()
                    if (voidHttpComResult.isStatus) {
                        hidePage()
                    } else {
                        showPageHint(voidHttpComResult.msg)
                    }
                }
            }
            override fun getTokenSucceed(token: String) {

            }
        })
    }

    /**
     * 校验手机号是否已注册
     *
     * @param phone 手机号
     */
    fun checkMobileRegistered(phone: String) {
        view.hideLoading()
        HttpUtil.checkMobileIsRegister(this, phone, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(httpComResult: HttpComResult<Void>) {
                view?.run {
                    // A true status leads to resetPage without sending a code; only a false status
                    // goes on to sendVerificationCode for the same phone.
                    if (httpComResult.isStatus) {
                        showLoading()
                        resetPage()
                    } else {
                        sendVerificationCode(phone)
                    }
                }

            }

            override fun getTokenSucceed(token: String) {

            }
        })
    }

    /**
     * 忘记密码
     *
     * @param pwd     密码
     * @param msg     短信验证码
     * @param mobile  手机号
     */
    fun resetPassword(pwd: String, msg: String, mobile: String?) {
        // hideLoading is called on view directly, not through the view?.run guard that the
        // callbacks use.
        view.hideLoading()
        HttpUtil.forgetPassword(this, mobile, pwd, msg, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view?.run {
                    showLoading()
                    // A null result leaves the page unchanged apart from the showLoading call
                    // above.
                    if (result != null) {
                        if (result.isStatus) {
                            refreshPage()
                        } else {
                            showPageMessage(result.msg)
                        }
                    }
                }
            }

            override fun getTokenSucceed(token: String) {

            }
        })
    }
}
