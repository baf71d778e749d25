/*
 * Shows the signed-in user's profile screen, filling the nickname, avatar and organisation name
 * from the stored login record and opening user activities when rows are tapped. loadUserInfo is
 * the one refresh path. It runs on creation, after OrgPresenter reports a successful password
 * reset through onResetSuccess, and when an EventBus "userInfo" or "switch_firm" message arrives.
 * The EventBus registration made during onActivityCreated is undone in onDestroyView, which ties
 * event delivery to the view's lifetime. Logout clears stored data and opens LoginActivity.
 */
package com.ixmevex.intelligence.ui.fragment

import android.app.ActivityOptions
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.app.IntelligenceApp
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MsgEventBean
import com.ixmevex.intelligence.mvp.ui.activity.AppInfoActivity
import com.ixmevex.intelligence.mvp.ui.activity.SettingActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.AboutMeActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.MyFileActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.OrganizationActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.ResetPwdActivity
import com.ixmevex.intelligence.presenter.OrgPresenter
import com.ixmevex.intelligence.fragment.PresenterFragment
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.view.ResetPasswordView
import kotlinx.android.synthetic.main.mine_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class MineFragment : PresenterFragment<OrgPresenter>(), ResetPasswordView,View.OnClickListener {

    /**
     * Set only by loadUserInfo. onActivityCreated loads it before clicks are bound, so the
     * reset-password branch always finds it initialised.
     */
    private lateinit var mUserInfo: LoginBean

    /**
     * Created on first use, and needs an attached activity at that moment.
     */
    private val mProgressDialog: ProgressDialog by lazy {
        DialogUtils.createProgressDialog(getString(R.string.login_waiting), activity!!)
    }

    override fun showLoading() {
        mProgressDialog.dismiss()
    }

    override fun hideLoading() {
       mProgressDialog.show()
    }

    /**
     * Re-reads the stored login record so the screen reflects the account after a reset.
     */
    override fun onResetSuccess() {
        loadUserInfo()
    }

    /**
     * Builds the presenter with this fragment as its view and the host activity.
     */
    override fun createPresenter(): OrgPresenter {
        return OrgPresenter(this,activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUserInfo()
        initData()
        bindClickListeners()
    }

    private fun initData() {
    }

    override fun onClick(view: View) {
        // Repeated taps that ClickUtils.isFastClickKey reports for the same view id are ignored.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }

        when (view.id) {
            R.id.btn_exit -> {
                showLogoutDialog()
            }
            // The avatar and the message row both open AboutMeActivity. Scene transitions exist
            // only from Lollipop on, where iv_head is shared with the target under the name
            // "share"; older versions start the activity plainly.
            R.id.iv_head,
            R.id.rl_msg -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options =
                        ActivityOptions.makeSceneTransitionAnimation(activity, iv_head, "share")
                    startActivity(
                        Intent(activity, AboutMeActivity::class.java), options.toBundle()
                    )
                } else {
                    startActivity(Intent(activity, AboutMeActivity::class.java))
                }
            }
            R.id.rl_reset_pwd -> {
                val intent = Intent(activity, ResetPwdActivity::class.java)
                // mobile is null when the record has no info, and in that case the extra is null.
                intent.putExtra("phone", mUserInfo.info?.mobile)
                startActivity(intent)
            }
            R.id.rl_setting -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            R.id.rl_system -> {
                startActivity(Intent(activity, AppInfoActivity::class.java))
            }
            R.id.rl_organ -> {
                startActivity(Intent(activity,OrganizationActivity::class.java))
            }
            R.id.rl_file -> {
                startActivity(Intent(activity,MyFileActivity::class.java))
            }
            R.id.tv_firm -> {
                clearCache()
            }
        }
    }

    private fun clearCache() {
        CacheCleaner.clear()
    }

    private fun showLogoutDialog() {
        // The first listener runs SpUtils.clear and LoginStorage.clearLoginBean, deletes every
        // MsgEventBean row through LitePal, calls IntelligenceApp.logout and then opens
        // LoginActivity, while DismissListener only closes the dialog.
        DialogUtils.showConfirmDialog(activity, getString(R.string.tips),
                getString(R.string.confirm_to_exit), DialogInterface.OnClickListener { dialog, _ ->
            SpUtils.clear(activity!!.applicationContext)
            dialog.dismiss()
            LoginStorage.clearLoginBean(activity)
            LitePal.deleteAll(MsgEventBean::class.java)
            IntelligenceApp.logout()
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
        }, DismissListener)
    }

    private fun loadUserInfo() {
        // The cast throws if nothing, or something other than a LoginBean, is stored under
        // "UserInfo", so a login record must exist. info itself may be null, and null or empty
        // values below leave the views' current content unchanged rather than clearing it.
        mUserInfo = LoginStorage.loadLoginInfo(activity, "UserInfo") as LoginBean
        val info = mUserInfo.info

        val username = info?.username
        if (!TextUtils.isEmpty(username)) {
            tv_nickName.text = username
        }

        val avatar = info?.avatar
        if (!TextUtils.isEmpty(avatar)) {
            // Decodes to a 67dp square and crops it to the centre. default_head shows while the
            // image loads.
            Glide.with(activity).load(avatar)
                    .override(DensityUtils.dp2px(activity, 67f), DensityUtils.dp2px(activity, 67f))
                    .placeholder(R.mipmap.default_head)
                    .centerCrop()
                    .into(iv_head!!)
        }

        val organName = info?.organName
        if (!TextUtils.isEmpty(organName)) {
            // organName fills the placeholder in the current_firm format resource.
            val orgName = String.format(getString(R.string.current_firm), organName)
            tv_firm.text = orgName
        }
    }

    private fun bindClickListeners() {

        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its views exist.
        EventBus.getDefault().register(this)

        tv_firm.setOnClickListener(this)
        btn_exit.setOnClickListener(this)
        iv_head.setOnClickListener(this)
        rl_msg.setOnClickListener(this)

        rl_reset_pwd.setOnClickListener(this)
        rl_setting.setOnClickListener(this)
        rl_system.setOnClickListener(this)
        rl_organ.setOnClickListener(this)
        rl_file.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.mine_layout, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * A shared, stateless listener that just closes the dialog it is attached to; the logout
     * dialog uses it as its second listener.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Delivered on the main thread because loadUserInfo writes to views. Both handled messages
     * reload the same record, and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.message) {
            "userInfo" -> {
                loadUserInfo()
            }
            "switch_firm" -> {
                loadUserInfo()
            }
        }
    }
}
