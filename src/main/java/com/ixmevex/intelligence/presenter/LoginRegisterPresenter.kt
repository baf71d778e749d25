/*
 * Handles sign-up: sending the SMS code, checking the mobile, registering, then logging in with
 * the same credentials and saving the returned user through LoginStorage. register reaches the
 * private login only after a successful status. Callbacks use view directly rather than view?.run,
 * and every getTokenSucceed is empty.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.SearchView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import java.io.IOException

class LoginRegisterPresenter(view: SearchView) : BasePresenter<SearchView>() {
    init {
        attachView(view)
    }

    /**
     * 发送短信验证码接口
     *
     * @param phone 手机号
     */
    fun sendVerificationCode(phone: String) {
        // Uses the same hashed-phone argument as ForgetPasswordPresenter: MD5 of a fixed prefix, a
        // dot and the phone, trimmed.
        HttpUtil.sendVerificationCode(this, phone, CommonUtils.md5("SALT_PLACEHOLDER.$phone").trim(), object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(voidHttpComResult: HttpComResult<Void>) {
                view.showLoading()
                if (voidHttpComResult.isStatus) {
                    view.hideSearch()
                } else {
                    view.showSearchHint(voidHttpComResult.msg)
                }
            }

            override fun getTokenSucceed(token: String) {

            }
        })
    }

    /**
     * 注册，成功后自动登录
     *
     * @param phone      手机号
     * @param mPwd       密码
     * @param mMsg       短信验证码
     * @param mNickName  昵称
     */
    fun register(phone: String, mPwd: String, mMsg: String, mNickName: String) {
        // On success the server message is toasted and login follows with phone and mPwd; on a
        // failed status only the message is toasted.
        HttpUtil.register(this, phone, mPwd, mMsg, mNickName, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view.showLoading()
                if (result != null) {
                    if (result.isStatus) {
                        CommonUtils.showToast(result.msg)
                        login(phone, mPwd)
                    } else {
                        CommonUtils.showToast(result.msg)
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
     * @param mobile 手机号
     */
    fun checkMobileRegistered(mobile: String?) {
        HttpUtil.checkMobileIsRegister(this, mobile, object : JsonCall<HttpComResult<Void>>() {
            override fun onSuccessComplete(httpComResult: HttpComResult<Void>) {
                // Here a true status resets the search state and a false one shows the server
                // message as an error, the opposite branching from ForgetPasswordPresenter's use
                // of the same call.
                if (httpComResult.isStatus) {
                    view.resetSearch()
                } else {
                    view.showLoading()
                    view.showSearchError(httpComResult.msg)
                }
            }

            override fun getTokenSucceed(token: String) {

            }
        })
    }

    /**
     * 登录（手机号登录）
     *
     * @param mobile 手机号
     * @param password 密码
     */
    private fun login(mobile: String, password: String) {
        HttpUtil.login(this, mobile, password, object : JsonCall<HttpComResult<LoginBean>>() {
            override fun onSuccessComplete(result: HttpComResult<LoginBean>?) {
                view.showLoading()
                if (result != null) {
                    if (result.isStatus) {
                        // When data is null, nothing is saved and clearSearch is not called.
                        val loginBean = result.data
                        if (loginBean != null) {
                            // Before saving, the organization fields are overwritten with 0 and a
                            // fixed "no organization joined" label, and the login password is
                            // copied into info; info is asserted non-null, so a response without
                            // it throws here.
                            loginBean.info!!.organId = 0
                            loginBean.info!!.organName = "暂无加入机构"
                            loginBean.info!!.password = password
                            try {
                                // clearSearch runs only after the save returns; if an IOException
                                // occurs, it is printed and the view is not cleared.
                                LoginStorage.saveLoginBean(CommonUtils.getAppContext(), "UserInfo", loginBean)
                                view.clearSearch()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                    } else {
                        CommonUtils.showToast(result.msg)
                    }
                }
            }

            override fun getTokenSucceed(token: String) {

            }
        })
    }

}
