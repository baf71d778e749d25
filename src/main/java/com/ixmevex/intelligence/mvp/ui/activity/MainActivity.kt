package com.ixmevex.intelligence.mvp.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.InviteListBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.msg.MsgListActivity
import com.ixmevex.intelligence.presenter.BackgroundLocationPresenter
import com.ixmevex.intelligence.ui.fragment.FunctionFragment
import com.ixmevex.intelligence.ui.fragment.MenuFragment
import com.ixmevex.intelligence.ui.fragment.MineFragment
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.InviteView
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import sdk.P2PSdk

/**
 * Screen opened after login: the workstation, function and mine tabs, and the entry to the chat
 * list. It also starts the work of the logged-in session: P2P, background location, the bound
 * preview services, the device and sensor type caches, the invite badge and the socket.
 */
class MainActivity : MvpActivity<BackgroundLocationPresenter>(), InviteView, View.OnClickListener {

    private val fragments: Array<Fragment> by lazy {
        arrayOf(MenuFragment(), FunctionFragment(), MineFragment())
    }
    private var currentFragment: Fragment? = null

    /**
     * Pending invitations to me and applications to my organisation; their sum is the badge on
     * the mine tab.
     */
    private var inviteCount = 0
    private var applicationCount = 0

    override fun createPresenter(): BackgroundLocationPresenter {
        return BackgroundLocationPresenter(this, this)
    }

    /**
     * Left empty because this activity registers in onCreate and unregisters in onDestroy, so the
     * presenter also gets the events posted while another screen is in front.
     */
    override fun registerEventBus() {
    }

    override fun unregisterEventBus() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        onLayoutReady()
        onDataReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onLayoutReady() {
        main_tab_work.setOnClickListener(this)
        main_tab_function.setOnClickListener(this)
        main_tab_msg.setOnClickListener(this)
        main_tab_mine.setOnClickListener(this)
        selectTab(0)
    }

    /**
     * The SDK is initialised before the presenter logs in to P2P. The socket joins with the stored
     * user's uuid and organisation id.
     */
    override fun onDataReady() {
        P2PSdk.getInstance().init(applicationContext)
        presenter.login()
        presenter.bindServices()
        presenter.startLocation()
        presenter.loadDeviceTypes()
        presenter.loadSenseDataTypes()
        presenter.loadInviteList()
        presenter.loadAppList()
        connectSocket()
    }

    private fun connectSocket() {
        val loginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        SocketFactory.connectSocket(loginBean.info?.uuid, "${loginBean.info?.organId}")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_tab_work -> selectTab(0)
            R.id.main_tab_function -> selectTab(1)
            R.id.main_tab_mine -> selectTab(2)
            R.id.main_tab_msg -> startActivity(Intent(this, MsgListActivity::class.java))
        }
    }

    private fun selectTab(index: Int) {
        val tabs = arrayOf<TextView>(main_tab_work, main_tab_function, main_tab_mine_text)
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(if (i == index) Color.parseColor("#FF1E88E5") else Color.parseColor("#FF666666"))
        }
        val to = fragments[index]
        // Re-selecting the shown tab does nothing.
        if (currentFragment === to) return
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        if (to.isAdded) {
            transaction.show(to)
        } else {
            transaction.add(R.id.main_container, to)
        }
        transaction.commitAllowingStateLoss()
        currentFragment = to
    }

    /**
     * Events go to the presenter as well. After "switch_firm" the presenter has closed the
     * socket, which is opened again for the new organisation; "organ_msg" means invites were
     * handled, so the badge is reloaded.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        presenter.handleEvent(event)
        when (event.message) {
            "switch_firm" -> connectSocket()
            "organ_msg" -> loadInvites()
        }
    }

    override fun showInvites(data: List<InviteListBean.InfoBean>) {
        inviteCount = data.size
        updateInviteBadge()
    }

    override fun showInviteHistory(data: List<InviteListBean.InfoBean>) {
        applicationCount = data.size
        updateInviteBadge()
    }

    private fun updateInviteBadge() {
        val count = inviteCount + applicationCount
        main_invite_badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        main_invite_badge.text = count.toString()
    }

    /**
     * A socket notice may change the invitations, so both lists are loaded again.
     */
    override fun onSocketMessage(socketMessage: SocketMessage) {
        loadInvites()
    }

    private fun loadInvites() {
        presenter.loadInviteList()
        presenter.loadAppList()
    }

    /**
     * The presenter calls this for "chatMessage": the dot on the message entry stays until the
     * chat list has been opened.
     */
    override fun refreshInvites() {
        main_msg_badge.visibility = View.VISIBLE
    }

    /**
     * The presenter calls this for "chatMessageRead", posted by the chat list.
     */
    override fun clearInvites() {
        main_msg_badge.visibility = View.GONE
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
