/*
 * Shows a chat list: a group-chat entry for the user's organization pinned first, then the other
 * members, each with its latest stored message and time. Members arrive from OrganMemberPresenter
 * through showOrganMembers and setOrganEnabled. Stored chat messages are read from LitePal into
 * messages, which both the adapter's convert and the sorting comparators read. A "chatMessage"
 * EventBus event reloads messages and re-sorts the entries after the first. Swipe-to-refresh
 * clears the list and reloads it, while load-more asks for more members and disables the swipe
 * until the presenter answers.
 */
package com.ixmevex.intelligence.mvp.ui.activity.msg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MsgEventBean
import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.presenter.OrganMemberPresenter
import com.ixmevex.intelligence.view.OrganMemberView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration
import com.makeramen.roundedimageview.RoundedImageView
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 消息列表页
 */
class MsgListActivity: MvpActivity<OrganMemberPresenter>(), OrganMemberView, View.OnClickListener{

    /** 群成员列表 */
    private val memberList = java.util.ArrayList<OrganMemberListBean.InfoBean>()
    /** 本地存储的聊天记录实体集合 */
    private var messages: List<MsgEventBean>? = null
    /**
     * Loaded in onCreate from LoginStorage under "UserInfo"; its info supplies the current user's
     * id, which is filtered out of the member list, and the organization name, logo and id used
     * for the group entry.
     */
    private lateinit var userInfo: LoginBean
    /**
     * Created in initView, which onCreate runs before onDataReady, where the item click listener
     * is attached to it.
     */
    private lateinit var adapter: MsgAdapter

    /**
     * 消息列表数据
     */
    inner class MsgAdapter(@LayoutRes layoutResId: Int, data: List<OrganMemberListBean.InfoBean>):
            BaseQuickAdapter<OrganMemberListBean.InfoBean, BaseViewHolder>(layoutResId, data){

        /**
         * Binds one row: avatar and name from the item, then the latest matching stored message.
         * The row at layoutPosition 0 is treated as the group chat and every other row as a member
         * chat, with different matching rules.
         */
        override fun convert(helper: BaseViewHolder, item: OrganMemberListBean.InfoBean) {
            val path = item.avatar
            val imageView = helper.getView<View>(R.id.img2) as RoundedImageView
            // With no avatar URL the bundled default header is shown instead of leaving a recycled
            // image in place.
            if (!TextUtils.isEmpty(path)){
                val request = Glide.with(this@MsgListActivity).load(path)
                // The image is loaded at a fixed 56dp square and center-cropped to fill the
                // rounded view.
                request.override(DensityUtils.dp2px(applicationContext, 56f), DensityUtils.dp2px(applicationContext, 56f))
                request.centerCrop()
                request.into(imageView)
            }else{
                imageView.setImageResource(R.drawable.default_org_header)
            }
            val username = item.username
            if (!TextUtils.isEmpty(username)){
                helper.setText(R.id.name, username)
            }else{
                helper.setText(R.id.name, "")
            }
            val uuids = item.uuids
            if (helper.layoutPosition != 0) {
                // uuids is comma separated, and trailing empty pieces are dropped, so "a,b,"
                // becomes ["a","b"].
                val splits = uuids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (messages != null) {
                    //组装需要展示的聊天信息到集合内
                    val needSendMsg = java.util.ArrayList<MsgEventBean>()
                    for (bean in messages!!) {
                        val path1 = bean.uuid
                        // A member row takes messages of type 0 or 1 whose uuid is any one of the
                        // row's uuids.
                        if (splits.contains(path1) && (bean.type == 0 || bean.type == 1)) {
                            needSendMsg.add(bean)
                        }
                    }
                    if (needSendMsg.size != 0){
                        // The last match in the order LitePal returned is taken as the message to
                        // show.
                        val msg = needSendMsg[needSendMsg.size - 1]
                        //显示消息
                        val content = msg.content
                        if (!TextUtils.isEmpty(content)) {
                            helper.setText(R.id.content_tv, content)
                        } else {
                            helper.setText(R.id.content_tv, "")
                        }
                        //显示时间
                        val date = msg.date
                        if (date != null){
                            // Only the hour and minute are shown, e.g. 09:05, with no day part.
                            helper.setText(R.id.date_tv, CommonUtils.formatDate(date, SimpleDateFormat("HH:mm", Locale.getDefault())))
                        } else {
                            helper.setText(R.id.date_tv, "")
                        }
                    }else{
                        helper.setText(R.id.content_tv, "")
                        helper.setText(R.id.date_tv, "")
                    }
                }
            }else{
                if (messages != null) {
                    //组装需要展示的聊天信息到集合内
                    val needSendMsg = java.util.ArrayList<MsgEventBean>()
                    for (bean in messages!!) {
                        // The group row takes messages of type 2 or 1 whose uuid equals the whole
                        // uuids string, not its comma-separated pieces.
                        if ((bean.type == 2 || bean.type == 1) && uuids == bean.uuid) {
                            needSendMsg.add(bean)
                        }
                    }
                    if (needSendMsg.size != 0){
                        val msg = needSendMsg[needSendMsg.size - 1]
                        //显示消息
                        val content = msg.content
                        if (!TextUtils.isEmpty(content)) {
                            // Group messages are prefixed with the sender, e.g. "Tom:hello".
                            helper.setText(R.id.content_tv, msg.user + ":" + content)
                        } else {
                            helper.setText(R.id.content_tv, "")
                        }
                        //显示时间
                        val date = msg.date
                        if (date != null){
                            helper.setText(R.id.date_tv, CommonUtils.formatDate(date, SimpleDateFormat("HH:mm", Locale.getDefault())))
                        } else {
                            helper.setText(R.id.date_tv, "")
                        }
                    }else{
                        helper.setText(R.id.content_tv, "")
                        helper.setText(R.id.date_tv, "")
                    }
                }
            }

        }
    }

    override fun createPresenter(): OrganMemberPresenter {
        return OrganMemberPresenter(this, this)
    }

    /**
     * Reads every stored message once before the first load, so convert and the comparators have
     * data when members first arrive.
     */
    override fun onLayoutReady() {
        messages = LitePal.findAll(MsgEventBean::class.java)   //查询数据库所有数据
        presenter.loadMembers(false)
    }

    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position is used directly as an index into memberList, so the clicked row
                // and the list entry must stay in step.
                val bean = memberList[position]
                val intent = Intent(this@MsgListActivity, MsgDetailActivity::class.java)
                // The cast requires InfoBean to be Parcelable; the detail screen receives it under
                // "bean" together with "position".
                intent.putExtra("bean", bean as Parcelable)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.sr).setOnRefreshListener {
            //清空集合
            memberList.clear()
            adapter.notifyDataSetChanged()
            presenter.loadMembers(true)
        }
    }

    // The presenter calls hideLoading when a request starts and showLoading when it has finished.
    override fun hideLoading() {
        // Turns the swipe spinner on; showLoading below turns it off.
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isRefreshing = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_list)
        //先注册eventBus
        EventBus.getDefault().register(this)
        // Must run before onLayoutReady, since showOrganMembers and setOrganEnabled read userInfo
        // when the presenter answers.
        userInfo = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean

        initView()
        onLayoutReady()
        onDataReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        //发布事件,通知数据库聊天记录已读
        EventBus.getDefault().post(MessageEvent("chatMessageRead"))
        EventBus.getDefault().unregister(this)
    }

    /**
     * 收到新的聊天消息时重新排序并刷新列表
     * @param event MessageEvent
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.message){
            "chatMessage" -> {
                //重新查询数据库所有数据
                messages = LitePal.findAll(MsgEventBean::class.java)
                // With nothing loaded there is no first entry to hold aside, so the event only
                // refreshes messages.
                if (memberList.isEmpty()) return
                // The first entry is held out so the sort cannot move it, then put back at index
                // 0.
                val member = memberList.removeAt(0)
                // The comparator walks stored messages in order and stops at the first one whose
                // uuid is in either entry's uuids. If it belongs to the left entry that entry
                // sorts first. For example, with messages [uuid "b", uuid "a"], A with uuids "a,x"
                // and B with "b", the first message matches only B, so B is placed before A.
                Collections.sort(memberList, object : Comparator<OrganMemberListBean.InfoBean> {
                    override fun compare(infoBean: OrganMemberListBean.InfoBean, t1: OrganMemberListBean.InfoBean): Int {
                        if (messages != null) {
                            val uuids = infoBean.uuids
                            val split = uuids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val split2 = t1.uuids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (bean in messages!!) {
                                val path = bean.uuid
                                val asList = java.util.Arrays.asList<String>(*split)
                                if (asList.contains(path)) {
                                    return -1
                                }
                                val asList2 = java.util.Arrays.asList<String>(*split2)
                                if (asList2.contains(path)) {
                                    return 1
                                }
                            }
                        }
                        return 0
                    }
                })


                memberList.add(0, member)
                //当来消息的情况下，更新消息列表
                val size = memberList.size
                val msgEventBean = event.data
                val msgId = msgEventBean.toUserid
                // A toUserid of 0 skips the search; otherwise the row whose id string equals it,
                // e.g. "15" for 15, is redrawn. Index 0 is skipped because it is the group entry.
                if (size > 1 && msgId != 0) {
                    for (i in 1 until size) {
                        val bean = memberList[i]
                        if (bean.id == "" + msgId) {
                            //刷新接收对象所在的条目
                            adapter.notifyItemChanged(i)
                            break
                        }
                    }
                }
                // The whole list is redrawn afterwards anyway, since the sort may have moved any
                // row.
                adapter.notifyDataSetChanged()
            }
            else -> {

            }
        }
    }

    override fun showOrganMembers(list: ArrayList<OrganMemberListBean.InfoBean>, isUseLocalCache: Int?) {
        //移除当前的用户
        for (infoBean in list) {
            // The id is parsed as an Int to compare with the logged-in user's id; the first match
            // is removed and the loop stops at once, so the removal does not disturb further
            // iteration.
            val userId = infoBean.id.toInt()
            if (userId == userInfo.info?.id) {
                list.remove(infoBean)
                break
            }
        }
        // An existing group entry at the head is taken out so that appending and sorting leave it
        // first. If info is null the compared string is "null".
        val group = if (memberList.isNotEmpty() && memberList[0].uuids == userInfo.info?.organId.toString() + "") memberList.removeAt(0) else null
        //添加数据
        memberList.addAll(list)

        //缓存数据
        SpUtils.putString(this, "msg_member", Gson().toJson(list))
        // Same ordering rule as in onMessageEvent: the entry whose uuids hold the earliest-listed
        // stored message's uuid sorts first.
        Collections.sort(memberList, object : Comparator<OrganMemberListBean.InfoBean> {
            override fun compare(infoBean: OrganMemberListBean.InfoBean, t1: OrganMemberListBean.InfoBean): Int {
                if (messages != null) {
                    val uuids = infoBean.uuids

                    val split = uuids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val split2 = t1.uuids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (bean in messages!!) {
                        val path = bean.uuid
                        val asList = java.util.Arrays.asList<String>(*split)
                        if (asList.contains(path)) {
                            return -1
                        }
                        val asList2 = java.util.Arrays.asList<String>(*split2)
                        if (asList2.contains(path)) {
                            return 1
                        }
                    }
                }
                return 0
            }
        })

        if (group != null) memberList.add(0, group)
        // When isUseLocalCache is 1, a fresh group entry built from the login info is put at index
        // 0, ahead of any group entry restored just above.
        if (isUseLocalCache == 1){
            //将用户本身的群聊显示于首位
            val bean = OrganMemberListBean.InfoBean()
            bean.username = userInfo.info?.organName
            bean.avatar = userInfo.info?.organLogo
            bean.uuids = userInfo.info?.organId.toString() + ""
            memberList.add(0, bean)
        }

        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()

        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        // Re-enables swipe-to-refresh, which the load-more listener turned off while the request
        // was running.
        sr.isEnabled = true
    }

    override fun setOrganEnabled(result: Boolean) {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isEnabled = true
        //将用户本身的群聊显示于首位
        if (result){
            val bean = OrganMemberListBean.InfoBean()
            bean.username = userInfo.info?.organName
            bean.avatar = userInfo.info?.organLogo
            bean.uuids = userInfo.info?.organId.toString() + ""
            memberList.add(0, bean)
            adapter.notifyDataSetChanged()
        }
        adapter.loadMoreEnd()

    }

    override fun showLoading() {
        val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
        sr.isRefreshing = false
    }
    override fun registerEventBus() {
        //注册在onCreate中完成
    }

    override fun unregisterEventBus() {
        //注销在onDestroy中完成
    }


    protected fun initView() {
        val tv = findViewById<AlwaysMarqueeTextView>(R.id.tv_title)
        tv.text = "消息列表"
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listView).layoutManager = linearLayoutManager

        val itemDecoration = DividerItemDecoration(this.applicationContext, 1, 3, Color.parseColor("#f0f0f0"))
        findViewById<RecyclerView>(R.id.listView).addItemDecoration(itemDecoration)

        adapter = MsgAdapter(R.layout.msg_item, memberList)

        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                val sr = findViewById<SwipeRefreshLayout>(R.id.sr)
                // Swipe is disabled so a refresh cannot clear memberList while the next page is
                // being fetched.
                sr.isEnabled = false
                presenter.loadMembers(false)
            }
        }, findViewById<RecyclerView>(R.id.listView))

        findViewById<RecyclerView>(R.id.listView).adapter = adapter
        // Posted here as well as in onDestroy, so listeners are told the chats are read both on
        // opening and on leaving.
        EventBus.getDefault().post(MessageEvent("chatMessageRead"))
        //默认设置
        findViewById<SwipeRefreshLayout>(R.id.sr).setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
    }

    /**
     * Only fl_back registers this listener, so any click that reaches it closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }
}
