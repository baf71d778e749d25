/*
 * Shows a badge with the total number of pending organization items and sends taps to the
 * organization screens. Each time the screen resumes, the counter goes back to zero and two
 * requests start: one for the invite list and one for the app list. Each successful response adds
 * its list size to the shared counter and redraws the badge, so the badge shows the sum once both
 * have returned. If either request receives a new token, it stores it in the login info loaded in
 * onCreate and runs itself again.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.InviteListBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.LoginStorage
import kotlinx.android.synthetic.main.activity_organization.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrganizationActivity : BaseActivity(),View.OnClickListener {

    /**
     * Loaded in onCreate. Both token callbacks write into it with !!, so it must be set before any
     * request can refresh its token.
     */
    private var userInfo: LoginBean? = null
    /**
     * Running total shared by both requests. onResume clears it before they start; otherwise the
     * counts would pile up over repeated resumes.
     */
    private var msgCount=0
    private fun loadInviteList() {
        HttpUtil.inviteList(this, object: JsonCall<HttpComResult<InviteListBean>>(){
            override fun onSuccessComplete(result: HttpComResult<InviteListBean>?) {
                if (result!=null){
                    if (result.isStatus){
                        // Example: 2 invites plus 3 app items makes the badge show 5. A response
                        // with a false status adds nothing, but the badge is still redrawn.
                        msgCount+=result.data.info.size
                    }
                    updateMsgBadge()
                }
            }

            // Saves the new token, then repeats this same request. The counter only changes once
            // the repeated call succeeds.
            override fun getTokenSucceed(token: String) {
                userInfo!!.token = token
                loadInviteList()
            }
        })
    }

    private fun loadAppList() {
        HttpUtil.appList(this, object: JsonCall<HttpComResult<InviteListBean>>(){
            override fun onSuccessComplete(result: HttpComResult<InviteListBean>?) {
                if (result!=null){
                    if (result.isStatus){
                        msgCount+=result.data.info.size
                    }
                    updateMsgBadge()
                }
            }

            override fun getTokenSucceed(token: String) {
                userInfo!!.token = token
                loadAppList()
            }
        })
    }

    private fun updateMsgBadge() {
        // A zero total hides the badge completely rather than showing "0".
        if (msgCount!=0){
            tv_msg_count.visibility= View.VISIBLE
            tv_msg_count.text=""+msgCount.toString()
        }else{
            tv_msg_count.visibility= View.GONE
        }
    }

    override fun onLayoutReady() {
        loadInviteList()
        loadAppList()
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        rl_my_organ.setOnClickListener(this)
        rl_msg.setOnClickListener(this)
        rl_send_request.setOnClickListener(this)
    }

    protected fun initViews() {
        tv_title.setText(R.string.mine_organization)
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClickKey(v!!.id)) { // 对要点击的按钮 进行快连 过滤
            return
        }
        when (v.id) {
            R.id.fl_back -> finish()
            R.id.rl_my_organ -> {
                startActivity(Intent(this, MyOrganizationActivity::class.java))
            }
            R.id.rl_msg -> {
                startActivity(Intent(this, OrganMsgActivity::class.java))
            }
            R.id.rl_send_request -> {
                val intent = Intent(this, JoinOrgActivity::class.java)
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organization)
        ButterKnife.bind(this)
        // The object stored under "UserInfo" must be a non-null LoginBean, because this cast
        // throws otherwise.
        userInfo = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        initViews()
        // Listeners are bound once here. The list requests run from onResume instead, so they
        // repeat every time the screen comes back to the front.
        onDataReady()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if ("organ_msg"==event.message){
            initViews()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the two new requests so their counts add up from zero.
        msgCount=0
        onLayoutReady()
    }
}
