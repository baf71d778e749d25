/*
 * Entry screen for live features, where three buttons lead to the stream list, the settings
 * screen, or a name prompt that creates a new live. Creating a live checks the network and posts
 * the name with the stored user's uuid through HttpUtil. A successful result opens LiveActivity
 * and announces the new live id over the socket. loginBean is read from storage in onCreate and
 * must be set before any create request, because the token callback writes through it with !!.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import butterknife.ButterKnife
import com.google.gson.Gson
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.BaseDialog
import kotlinx.android.synthetic.main.activity_live_select.*

class LiveSelectActivity : BaseActivity(), View.OnClickListener {
    private var loginBean: LoginBean? = null

    /**
     * 添加直播名称对话框
     */
    private fun showLiveNameDialog() {
        // The dialog reports its text through TextListener. Empty input keeps the dialog open and
        // shows a toast; other text closes it and starts creation.
        var dialog = DialogFactory.createDialog(6, this)

        var map = HashMap<String, String>()

        // The dialog reads its heading from the "title" key of this map.
        map.put("title", "请输入直播名称")
        dialog.setData(map)
        dialog.setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String) {
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showToast(getString(R.string.group_add_name_empty_error))
                } else {
                    dialog.dismiss()
                    createLive(text)
                }
            }
        })
        dialog.show()
    }

    private fun createLive(liveName: String) {
        //检查网络
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            loadingDialog?.setMessage("正在创建直播...")
            loadingDialog?.show()

            // Null when the stored login has no info; it is passed on unchanged.
            val uuid = loginBean?.info?.uuid

            HttpUtil.addLive(this, liveName, uuid, object : JsonCall<HttpComResult<Void>>() {
                // When a fresh token arrives, it is stored on loginBean and the whole request runs
                // again, including the network check and the loading dialog.
                override fun getTokenSucceed(token: String) {
                    loginBean!!.token = token
                    createLive(liveName)
                }

                // The loading dialog is closed first whatever the outcome; a null result does
                // nothing more.
                override fun onSuccessComplete(result: HttpComResult<Void>?) {
                    loadingDialog!!.dismiss()
                    result?.let {
                        if (result.isStatus) {
                            //跳转到直播页面
                            var intent = Intent(this@LiveSelectActivity, LiveActivity::class.java)
                            startActivity(intent)

                            var SM = SocketMessage()
                            SM.type = "isLiving"
                            var data = SocketMessage.Data<Any>()
                            // On success, msg carries the new live id, which is wrapped in a
                            // SocketMessage of type "isLiving" and sent as JSON.
                            data.liveId = result.msg
                            SM.data = data
                            val sendMsg = Gson().toJson(SM)
                            SocketFactory.sendMsg(sendMsg)
                        } else {
                            CommonUtils.showToast(result.msg)
                        }
                    }
                }
            })
        } else {
            // With no connection, no request is made and only a toast is shown.
            CommonUtils.showToast(getString(R.string.http_error))
        }
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        btn_view.setOnClickListener(this)
        btn_open.setOnClickListener(this)
        btn_setting.setOnClickListener(this)
    }

    protected fun initTitle() {
        tv_title.setText(R.string.live)
    }

    override fun onClick(view: View) {
        // Repeated taps on the same view id, as judged by ClickUtils, are dropped before any
        // navigation.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            R.id.btn_view -> startActivity(Intent(this, LiveListActivity::class.java))
            R.id.btn_open -> showLiveNameDialog()
            R.id.btn_setting -> startActivity(Intent(this, LiveSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_select)
        ButterKnife.bind(this)
        // Created before onDataReady so createLive can show and dismiss it.
        loadingDialog = DialogUtils.createProgressDialog("", this)

        loginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean

        initTitle()
        onDataReady()
    }
}
