/*
 * Shows organ messages by merging two lists from InvitePresenter into one adapter, where the user
 * can agree to or refuse each entry. loadData, and a swipe refresh that first clears the list,
 * call loadInviteList and loadAppList. The replies arrive in showInviteRefresh, which tags entries
 * 0 and stores their count as "invite_count", and in showInviteList, which tags entries 1. Agree
 * and refuse go back to the presenter. Their results reach showInviteStatus or showInviteResult,
 * which confirm in a dialog, lower the stored count and reload once the dialog is acknowledged.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.OrganMsgAdapter
import com.ixmevex.intelligence.presenter.InvitePresenter
import com.ixmevex.intelligence.view.InviteResultView
import com.ixmevex.intelligence.entity.InviteListBean
import com.ixmevex.intelligence.entity.InviteListBean.InfoBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.SpUtils
import kotlinx.android.synthetic.main.activity_organ_msg.*
import org.greenrobot.eventbus.EventBus

/**
 * 机构消息
 */
class OrganMsgActivity : MvpActivity<InvitePresenter>(), InviteResultView {
    private var adapter: OrganMsgAdapter? = null
    /**
     * Holds the entries from both replies. Each callback appends to it, and only reloadList
     * empties it.
     */
    private val messages = ArrayList<InfoBean>()


    private fun loadData() {
        // The spinner stays on until hideLoading or finishInvite turns it off.
        sr!!.setRefreshing(true)
        presenter.loadInviteList()
        presenter.loadAppList()
    }

    private fun reloadList() {
        // Both list callbacks append, so clearing first keeps a refresh from showing every entry
        // twice.
        messages.clear()
        adapter!!.notifyDataSetChanged()
        sr!!.setRefreshing(true)
        presenter.loadInviteList()
        presenter.loadAppList()
    }

    override fun onDataReady() {

        sr!!.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
        sr!!.setOnRefreshListener { reloadList() }
        adapter!!.setListener(object : OrganMsgAdapter.OnInviteActionListener {
            // Agree goes to handleApplication and refuse to handleInvite, each with the entry's
            // type and id.
            override fun onAgree(type: Int, id: String) {
                presenter.handleApplication(type, id)
            }

            override fun onRefuse(type: Int, id: String) {
                presenter.handleInvite(type, id)
            }

        })

        fl_back.setOnClickListener { finish() }
    }

    override fun showInviteRefresh(result: HttpComResult<InviteListBean>?) {
        if (result != null) {
            if (result.isStatus) {
                val inviteList = result.data.info
                //保存邀请数量
                SpUtils.putInt(applicationContext, "invite_count", inviteList.size)
                for (invite in inviteList) {
                    // Entries are tagged 0 here and 1 in showInviteList, so the merged list keeps
                    // which reply each came from.
                    invite.type = 0
                }
                messages.addAll(inviteList)
                adapter!!.notifyDataSetChanged()
                EventBus.getDefault().post(MessageEvent("organ_msg"))
            }
            // Runs whenever the reply is non-null, even if it failed, so the empty text follows
            // whatever the merged list holds.
            tv_none!!.visibility = if (messages.size == 0) View.VISIBLE else View.GONE
        }
    }

    override fun finishInvite() {
        sr!!.setRefreshing(false)
        // tv_none is reused for the failure text. The list callbacks only change its visibility,
        // so this text stays once set.
        tv_none!!.setText(R.string.load_fail)
        tv_none!!.visibility = View.VISIBLE
    }

    override fun showLoading() {
        loadingDialog!!.show()
    }

    protected fun initViews() {
        tv_title!!.setText(R.string.organ_msg)
        adapter = OrganMsgAdapter(messages)
        listView!!.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organ_msg)
        // initViews must run first because the callbacks and onDataReady dereference the adapter
        // it creates.
        initViews()
        loadData()
        onDataReady()
    }

    override fun showInviteList(result: HttpComResult<InviteListBean>?) {
        if (result != null) {
            if (result.isStatus) {
                val inviteList = result.data.info
                for (invite in inviteList) {
                    invite.type = 1
                }
                messages.addAll(inviteList)
                adapter!!.notifyDataSetChanged()
            }
            tv_none!!.visibility = if (messages.size == 0) View.VISIBLE else View.GONE
        }
    }

    override fun showInviteStatus(result: HttpComResult<Void>?, state: String) {
        if (result != null) {
            if (result.isStatus) {
                var content: String? = null
                // Any state other than "1" or "2" leaves content null.
                if ("1" == state) content = getString(R.string.invite_agree_info)
                else if ("2" == state) content = getString(R.string.invite_refuse_info)
                // The list is reloaded only when the dialog's button is tapped, while the stored
                // count is lowered straight away.
                DialogUtils.showAlertDialog(this@OrganMsgActivity, getString(R.string.invite_handle), content, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    reloadList()
                })
                decrementInviteCount()
            } else {
                CommonUtils.showToast(result.msg)
            }
        }
    }

    override fun createPresenter(): InvitePresenter {
        return InvitePresenter(this)
    }

    override fun showInviteResult(isType: String, result: HttpComResult<Void>?) {
        if (result != null) {
            if (result.isStatus) {
                var content: String? = null
                // Handled the same way as showInviteStatus, keyed on isType.
                if ("1" == isType) content = getString(R.string.invite_agree_info)
                else if ("2" == isType) content = getString(R.string.invite_refuse_info)
                DialogUtils.showAlertDialog(this@OrganMsgActivity, getString(R.string.invite_handle), content, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    reloadList()
                })
                decrementInviteCount()
            } else {
                CommonUtils.showToast(result.msg)
            }
        }
    }

    private fun decrementInviteCount() {
        // Reads the stored count, using 0 if it is unset, and stores one less; for example, 3
        // becomes 2. It then posts MessageEvent("organ_msg").
        var inviteCount = SpUtils.getInt(applicationContext, "invite_count", 0)
        SpUtils.putInt(applicationContext, "invite_count", --inviteCount)
        EventBus.getDefault().post(MessageEvent("organ_msg"))
    }

    override fun hideLoading() {
        // Also stops the refresh spinner that loadData and reloadList start.
        sr!!.setRefreshing(false)
        loadingDialog!!.dismiss()
    }

}
