/*
 * Decides at launch whether to open the main screen or the login screen, and refreshes a stored
 * login first when it can. checkLoginState reads the saved login object and, when there is a
 * network and a stored LoginBean, calls login; login's success path may then call changeOrg. Every
 * path ends by posting message 1 or 2 to SplashHandler after a delay. Message 1 opens MainActivity
 * only when loginBean is set and LoginActivity otherwise, while message 2 always opens
 * LoginActivity. loginBean is the shared state: it is first taken from storage, replaced by the
 * server response in login, and read by the handler.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.ChangeOrgBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.tencent.bugly.Bugly
import java.io.IOException
import java.lang.ref.WeakReference

class SplashActivity : AppCompatActivity() {
    private var loginBean: LoginBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkLoginState()
    }

    private fun checkLoginState() {
        // obj is only type-checked; the bean actually used below comes from a second load of the
        // same key.
        val obj = LoginStorage.loadLoginInfo(applicationContext, "UserInfo")
        // Without a connection the stored login is not looked at, and the login screen opens after
        // one second.
        if (!NetworkUtils.isNetworkConnected()) {
            handler.sendEmptyMessageDelayed(2, 1000)
        } else {
            if (obj is LoginBean) {
                loginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
                loginBean?.run {
                    val org = this.changeOrgBean
                    // If this second connectivity check fails, loginBean already holds the stored
                    // bean, so message 1 still opens MainActivity.
                    if (NetworkUtils.isNetworkConnected(applicationContext)) {
                        // Makes the status text visible; login later replaces it with a failure or
                        // loading message.
                        findViewById<TextView>(R.id.mTvLogin).visibility = View.VISIBLE
                        login(this, org)
                    } else {
                        handler.sendEmptyMessageDelayed(1, 1000)
                    }
                }
                if (loginBean == null) {
                    handler.sendEmptyMessageDelayed(1, 1000)
                }
            } else {
                // Anything stored under UserInfo that is not a LoginBean, null included, leads to
                // the login screen.
                handler.sendEmptyMessageDelayed(2, 1000)
            }
        }
    }

    /**
     * Logs in again with the stored mobile and password, then merges the stored organization data
     * into the fresh response before saving it.
     */
    private fun login(source: LoginBean, changeOrgBean: ChangeOrgBean?) {
        HttpUtil.login(
                this,
                source.info?.mobile, source.info?.password,
                object : JsonCall<HttpComResult<LoginBean>>() {
                    override fun getTokenSucceed(token: String) {
                    }

                    override fun onSuccessComplete(result: HttpComResult<LoginBean>?) {
                        if (result != null) {
                            // A rejected login shows the failure text and goes to the login
                            // screen, whatever loginBean holds.
                            if (!result.isStatus) {
                                findViewById<TextView>(R.id.mTvLogin).text = getString(R.string.login_failed)
                                handler.sendEmptyMessageDelayed(2, 1000)
                                return
                            }
                            findViewById<TextView>(R.id.mTvLogin).text = getString(R.string.login_loading)
                            val data = result.data
                            val org = changeOrgBean
                            // With no stored organization the fresh result is neither saved nor
                            // kept; loginBean still holds the stored bean, so message 1 opens
                            // MainActivity.
                            if (org == null) {
                                handler.sendEmptyMessageDelayed(1, 1000)
                            } else {
                                data.changeOrgBean = org
                                if (data.info != null) {
                                    // The response's organization fields are overwritten with the
                                    // stored ones, so the organization chosen earlier survives the
                                    // re-login.
                                    data.info!!.organId = source.info!!.organId
                                    data.info!!.organName = source.info!!.organName
                                    data.info!!.organLogo = source.info!!.organLogo
                                    data.info?.orgCode = source.info?.orgCode
                                    try {
                                        // The password is copied into the saved bean because the
                                        // next launch logs in again with the stored password.
                                        data.info!!.password = source.info!!.password
                                        loginBean = data
                                        Bugly.setUserId(applicationContext, data.info?.id?.toString())
                                        // If saving throws IOException, loginBean is already the
                                        // new data, so the catch's message 1 still opens
                                        // MainActivity.
                                        LoginStorage.saveLoginBean(applicationContext, "UserInfo", data)
                                        // A nonzero organId refreshes the organization before
                                        // navigating; a zero organId navigates straight away.
                                        if (data.info!!.organId != 0) {
                                            changeOrg(data)
                                        } else {
                                            handler.sendEmptyMessageDelayed(1, 1000)
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        handler.sendEmptyMessageDelayed(1, 1000)
                                    }
                                } else {
                                    // A response without info sends the user to the login screen,
                                    // even though loginBean still holds the stored bean.
                                    handler.sendEmptyMessageDelayed(2, 1000)
                                }
                            }
                        } else {
                            // A null result is treated like a failed login.
                            handler.sendEmptyMessageDelayed(2, 1000)
                        }
                    }
                }
        )
    }

    /**
     * Requests organization data for the bean's organId, sent as a string. On success it attaches
     * the result and saves the bean. Both outcomes post message 1 after 500 ms, and because login
     * already set loginBean, MainActivity opens.
     */
    private fun changeOrg(bean: LoginBean) {
        HttpUtil.changeOrg(
                this, "${bean.info!!.organId}",
                object : JsonCall<HttpComResult<ChangeOrgBean>>() {
                    override fun getTokenSucceed(token: String) {
                    }

                    override fun onSuccessComplete(result: HttpComResult<ChangeOrgBean>?) {
                        if (result != null && result.isStatus) {
                            bean.changeOrgBean = result.data
                            this@SplashActivity.loginBean = bean
                            try {
                                LoginStorage.saveLoginBean(applicationContext, "UserInfo", bean)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            handler.sendEmptyMessageDelayed(1, 500)
                        } else {
                            handler.sendEmptyMessageDelayed(1, 500)
                        }
                    }
                }
        )
    }


    /**
     * Property initializers run while the activity is constructed, so the handler exists before
     * onCreate posts any message.
     */
    private val handler = SplashHandler(this)

    // Holds the activity weakly so delayed messages do not keep it alive.
    private class SplashHandler(activity: SplashActivity) : Handler() {
        // Delayed messages hold the handler, so the activity is referenced only weakly.
        private val activityRef: WeakReference<SplashActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val intent = Intent()
            val activity = activityRef.get()
            // If the activity has already been collected, the message is dropped and nothing
            // opens.
            if (activity != null) {
                // Values other than 1 and 2 are ignored.
                when (msg.what) {
                    1 -> {
                        if (activity.loginBean != null) {
                            intent.setClass(activity, MainActivity::class.java)
                        } else {
                            intent.setClass(activity, LoginActivity::class.java)
                        }
                        activity.startActivity(intent)
                        // Finishing the splash keeps the back button from returning to it.
                        activity.finish()
                    }
                    2 -> {
                        intent.setClass(activity, LoginActivity::class.java)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }
        }
    }
}
