/*
 * Shows the members of the organ passed in the "organ" intent extra as a paged list, and lets that
 * organ's creator open an invite flow. onCreate reads the stored login info and the organ, and
 * sets isCreator by comparing the organ's create_user with the logged-in user's id. It then builds
 * the list, requests the first page and wires the click handlers, in that order.
 * OrgMemberPresenter answers through showMemberPage, which appends a page, and hideOrgMembers,
 * which ends paging. Scrolling to the end requests the next page with the same organ id.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.bumptech.glide.Glide
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.presenter.OrgMemberPresenter
import com.ixmevex.intelligence.view.OrgMemberPageView
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.OrganMemberListBean.InfoBean
import com.ixmevex.intelligence.entity.OrganMsg
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.msg.MsgDetailActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.BottomDialog
import com.ixmevex.intelligence.widget.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_organ_member.*

class OrganMemberActivity : MvpActivity<OrgMemberPresenter>(), OrgMemberPageView, View.OnClickListener {

    private lateinit var memberAdapter: MemberAdapter
    // Rows for the list. showMemberPage appends each page and nothing in this class clears it, and
    // item clicks look members up here by position.
    private val members = ArrayList<InfoBean>()
    private var loginBean: LoginBean? = null
    private var organ: OrganMsg.Msg? = null
    // Set once in onCreate. It decides both whether the invite icon shows and whether tapping
    // fl_click opens the invite sheet.
    private var isCreator: Boolean = false

    override fun createPresenter(): OrgMemberPresenter {
        return OrgMemberPresenter(this)
    }

    private fun loadMembers() {
        // Needs organ, which onCreate sets before calling this. The same id is used for every
        // later page.
        presenter.loadMembers(organ!!.id)
    }
    private fun showInviteDialog() {
        // A one-entry action sheet: tapping its item closes the dialog and opens InviteActivity
        // with the organ id as "organId".
        val sheets = java.util.ArrayList<String>()
        sheets.add(getString(R.string.invite))
        val dialog = BottomDialog(this@OrganMemberActivity, R.style.ActionSheetDialogStyle)
        dialog.setItems(sheets)
        dialog.setItemClickCallback(object : BottomDialog.ItemClickCallback {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                dialog.dismiss()
                val intent = Intent(this@OrganMemberActivity, InviteActivity::class.java)
                intent.putExtra("organId", organ!!.id)
                startActivity(intent)
            }
        })
        // Anchored to the bottom and, once shown, widened to the display's full width.
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()
        val d = windowManager.defaultDisplay
        val p = dialog.getWindow()!!.getAttributes()
        p.width = d.width

        dialog.getWindow()!!.setAttributes(p)
    }

    override fun hideOrgMembers() {
        // Tells the adapter there are no further pages, so the load-more listener set in initViews
        // stops requesting more.
        memberAdapter.loadMoreEnd()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }


    override fun onClick(view: View) {
        // Drops the tap whenever ClickUtils.isFastClickKey returns true for this view's id.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            // A tap by anyone but the creator does nothing, matching the hidden invite icon.
            R.id.fl_click -> if (isCreator) {
                showInviteDialog()
            }
        }
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        fl_click.setOnClickListener(this)
        // The tapped member is taken from members by position and sent to MsgDetailActivity as a
        // Parcelable "bean", along with "position" set to 1.
        memberAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val member = members.get(position)
            val intent = Intent(this@OrganMemberActivity, MsgDetailActivity::class.java)
            intent.putExtra("bean", member as Parcelable)
            intent.putExtra("position", 1)
            startActivity(intent)
        })
    }

    protected fun initViews() {
        tv_title.setText(R.string.member)
        iv_write.visibility = View.VISIBLE
        iv_write.setImageResource(R.mipmap.ic_invite)
        // Overrides the VISIBLE set above, so only the creator sees the invite icon.
        iv_write.visibility = if (isCreator) View.VISIBLE else View.GONE
        // The lateinit adapter is created here because showMemberPage, hideOrgMembers and
        // onDataReady all use it, and they only run after initViews.
        memberAdapter = MemberAdapter(R.layout.item_organ_member, members)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        listView.layoutManager = linearLayoutManager
        listView.addItemDecoration(DividerItemDecoration(this, OrientationHelper.VERTICAL, 2, Color.parseColor("#f0f0f0")))
        memberAdapter.setEnableLoadMore(true)
        // The next page is requested with the id of the organ being viewed, so organ must be loaded
        // before initViews.
        memberAdapter.setOnLoadMoreListener({ presenter.loadMembers(organ!!.id) }, listView)
        listView.adapter = memberAdapter
    }

    override fun showMemberPage(list: List<InfoBean>) {
        members.addAll(list)
        memberAdapter.notifyDataSetChanged()
        // Re-arms load-more, so reaching the end again asks for another page. For example, if the
        // first page held 10 rows, the next page's rows land at positions 10 and up.
        memberAdapter.loadMoreComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organ_member)
        ButterKnife.bind(this)
        // The login record stored under "UserInfo" is cast to LoginBean. Its info id is compared
        // with the organ's creator below.
        loginBean = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        organ = intent.getParcelableExtra<OrganMsg.Msg>("organ")
        val creatorId = organ!!.create_user
        isCreator = creatorId == loginBean!!.info!!.id
        // initViews needs isCreator and organ, and it builds the adapter that loadMembers' replies
        // and onDataReady rely on.
        initViews()
        loadMembers()
        onDataReady()
    }


    // Declared inner so that convert can reach the activity's application context for Glide.
    private inner class MemberAdapter(@LayoutRes layoutResId: Int, data: List<InfoBean>?) : BaseQuickAdapter<InfoBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, invite: InfoBean) {
            //设置头像
            val avatarUrl = invite.avatar
            val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            if (!TextUtils.isEmpty(avatarUrl)) {
                // A non-empty URL is loaded at 98x98 and centre-cropped, showing the default
                // avatar if the load fails. An empty URL sets the default directly, so a recycled
                // row never keeps an old picture.
                val request = Glide.with(this@OrganMemberActivity.getApplicationContext()).load(avatarUrl)
                request.error(R.mipmap.ic_avatar_default)
                request.override(98, 98)
                request.centerCrop()
                request.into(ivAvatar)
            } else {
                ivAvatar.setImageResource(R.mipmap.ic_avatar_default)
            }
            //设置用户名称
            val userName = invite.username
            if (!TextUtils.isEmpty(userName)) {
                helper.setText(R.id.tv_name, userName)
            } else {
                // Cleared explicitly because row views are recycled. Without this, a reused row
                // would keep the previous member's name.
                helper.setText(R.id.tv_name, "")
            }
        }
    }
}
