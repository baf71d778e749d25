/*
 * Lists the organizations of the stored login user, opens the details of the current one and
 * switches to another one. onCreate reads the login user, builds the list and adapter in
 * initViews, starts a load through the presenter and then wires listeners and EventBus in
 * onDataReady. The presenter answers through showOrgList, showOrgEmpty and the loading callbacks.
 * Every row reads from the shared firms list, which loadFirms empties before each request and
 * showOrgList fills. A switch goes through requestChangeOrg, which saves the new organization and
 * posts a "switch_firm" message that onMessageEvent turns into a fresh load.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.ChangeOrgBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.OrgListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.presenter.OrgPresenter2
import com.ixmevex.intelligence.view.OrgListView
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration

import org.greenrobot.eventbus.EventBus

class MyOrganizationActivity : MvpActivity<OrgPresenter2>(), OrgListView, View.OnClickListener {


    /**
     * Set in initViews; every method that touches it must run after that.
     */
    private lateinit var quickAdapter: OrganAdapter
    /**
     * The signed-in user whose info.organId marks which row is the current organization; it is
     * updated in place when a switch succeeds.
     */
    private lateinit var loginUser: LoginBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_firms)
        // The cast is to a non-null type, so the screen needs login info stored under "UserInfo"
        // before it opens.
        loginUser = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
        // Order matters: loadFirms and onDataReady both use quickAdapter, which only initViews
        // creates.
        initViews()
        loadFirms()
        onDataReady()
    }

    override fun registerEventBus() {
    }

    override fun createPresenter(): OrgPresenter2 {
        return OrgPresenter2(this)
    }

    private val firms = ArrayList<OrgListBean.InfoBean>()

    override fun onDataReady() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.sr).setOnRefreshListener {
            loadFirms()
        }
        quickAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val listView = findViewById<RecyclerView>(R.id.listView)
            // The logo view of the tapped row, used as the shared element for the transition
            // below.
            val v = adapter.getViewByPosition(listView, position, R.id.id_organ_logo)
            val firm = firms[position]
            // Only the current organization opens its details; for any other row a toast appears,
            // and switching needs the row's switch button.
            if (loginUser.info!!.organId == firm.id) {
                val intent = Intent(this@MyOrganizationActivity, OrganDetailsActivity::class.java)
                intent.putExtra("organ", firm)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The "organImage" name pairs this logo with the matching view in
                    // OrganDetailsActivity for the shared-element animation.
                    val options = ActivityOptions.makeSceneTransitionAnimation(this@MyOrganizationActivity, v, "organImage")
                    startActivity(intent, options.toBundle())
                } else {
                    startActivity(intent)
                }
            } else {
                CommonUtils.showToast(getString(R.string.intent_switch_organ))
            }
        })
    }

    override fun showOrgEmpty() {
        // The presenter reports an empty result here, so the placeholder layout from initViews is
        // shown instead of rows.
        quickAdapter.emptyView.visibility = View.VISIBLE
    }

    // The presenter calls hideLoading when a request starts and showLoading when it has finished.
    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = false
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = true
    }

    protected fun initViews() {
        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).setText(R.string.user_organization)
        findViewById<ImageView>(R.id.iv_write).setImageResource(R.drawable.ic_organ_add)
        findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listView).layoutManager = layoutManager
        quickAdapter = OrganAdapter(R.layout.item_my_organ, firms)
        findViewById<RecyclerView>(R.id.listView).adapter = quickAdapter
        val ownerDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 30, Color.parseColor("#f0f0f0"))
        findViewById<RecyclerView>(R.id.listView).addItemDecoration(ownerDecoration)
        quickAdapter.openLoadAnimation()
        quickAdapter.isFirstOnly(false)
        findViewById<SwipeRefreshLayout>(R.id.sr).setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_green_dark)

        // Inflated against the list's parent so it gets that parent's layout params, but not
        // attached, because the adapter attaches it.
        val emptyView = layoutInflater.inflate(R.layout.layout_no_data,
                findViewById<RecyclerView>(R.id.listView).parent as ViewGroup, false)
        quickAdapter.setEmptyView(emptyView)
    }


    private fun loadFirms() {
        // Clearing first means showOrgList can simply append, so a reload never keeps rows from
        // the previous result.
        firms.clear()
        quickAdapter.notifyDataSetChanged()
        if (!NetworkUtils.isNetworkConnected(applicationContext)) {
            // With no network no request is made, so the spinner is stopped here and the empty
            // view is shown at once.
            findViewById<SwipeRefreshLayout>(R.id.sr).isRefreshing = false
            quickAdapter.emptyView.visibility = View.VISIBLE
        } else {
            presenter.loadMyOrgs(loginUser)
        }

    }

    override fun showOrgList(result: List<OrgListBean.InfoBean>) {
        firms.addAll(result)
        quickAdapter.notifyDataSetChanged()
        // The whole list comes in one response, so the adapter is told that no further page
        // follows.
        quickAdapter.loadMoreEnd()
        quickAdapter.emptyView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Repeated taps on the same view id within the debounce window are dropped, so back or add
        // cannot fire twice.
        if (ClickUtils.isFastClickKey(v!!.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> finish()
            R.id.fl_click -> {
                val intent = Intent(this, AddOrganActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun unregisterEventBus() {
    }

    override fun onMessageEvent(message: MessageEvent?) {
        super.onMessageEvent(message)
        if(message != null){
            when(message.message){
                "switch_firm", "add_organ" ->{
                    loadFirms()
                }
            }
        }

    }

    /**
     * Sends the switch request for organization id; name, logo and code are kept only to copy into
     * the saved login info once the server accepts.
     */
    private fun requestChangeOrg(id: Int, name: String, logo: String?, code: String?) {
        loadingDialog?.show()
        HttpUtil.changeOrg(this, id.toString(), object : JsonCall<HttpComResult<ChangeOrgBean>>() {
            override fun getTokenSucceed(tokenKey: String) {
                // token was refreshed, send the same request again
                requestChangeOrg(id, name, logo, code)
            }

            override fun onSuccessComplete(httpComResult: HttpComResult<ChangeOrgBean>?) {
                loadingDialog!!.dismiss()
                // A null or refused result only dismisses the dialog. The stored login info and the
                // current organization stay unchanged.
                if (httpComResult != null && httpComResult.isStatus) {
                    loginUser.changeOrgBean = httpComResult.data
                    loginUser.info!!.organId = id
                    loginUser.info!!.organName = name
                    loginUser.info!!.organLogo = logo
                    loginUser.info!!.orgCode = code
                    // Persisting under the same "UserInfo" key means later screens load the new
                    // organization.
                    LoginStorage.putLoginBean(applicationContext, "UserInfo", loginUser)
                    // onMessageEvent answers this message by reloading the list, which moves the
                    // current-organization marks to the new row.
                    EventBus.getDefault().post(MessageEvent("switch_firm"))
                }
            }


        })
    }

    /**
     * Inner so rows can compare against loginUser and start requestChangeOrg from the switch
     * button.
     */
    inner class OrganAdapter(@LayoutRes layoutResId: Int, data: List<OrgListBean.InfoBean>) : BaseQuickAdapter<OrgListBean.InfoBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, bean: OrgListBean.InfoBean) {
            val logo = bean.logoimg

            val logoImg = helper.getView<ImageView>( R.id.id_organ_logo)
            if (!TextUtils.isEmpty(logo)) {
                val builder = Glide
                        .with(applicationContext).load(logo)
                builder.placeholder(R.drawable.position_background)
                builder.error(R.drawable.intent_icon_man)
                // The 90 by 72 dp target is converted to pixels for the current screen density
                // before Glide resizes to it.
                builder.override(DensityUtils.dp2px(applicationContext, 90f), DensityUtils.dp2px(applicationContext, 72f))
                builder.fitCenter()
                builder.into(logoImg)
            } else {
                // A null or empty logo string skips Glide and shows the same default icon as a
                // failed load.
                logoImg.setImageResource(R.drawable.intent_icon_man)
            }
            val name = bean.name
            if (!TextUtils.isEmpty(name)) {
                helper.setText(R.id.id_organ_name, name)
            } else {
                // Setting the empty string clears any name left on a recycled view when this bean
                // has none.
                helper.setText(R.id.id_organ_name, "")
            }
            // In this adapter library the boolean is the visible flag, so the attention mark shows
            // only on the current organization and the switch button, below, only on every other
            // one.
            helper.setGone(R.id.iv_attention,bean.id == loginUser.info!!.organId)
            helper.setGone(R.id.tv_switch,bean.id != loginUser.info!!.organId)

            // The listener is set on each bind, so a recycled row always switches to the bean it
            // now shows.
            helper.setOnClickListener(R.id.tv_switch,View.OnClickListener{
                requestChangeOrg(bean.id, bean.name, logo, bean.code)
            })

        }


    }
}
