/*
 * Lists the groups of the logged-in user's organization and opens a member screen for the tapped
 * group. The stored login info supplies the organization id. The list is reloaded from the server
 * each time the screen resumes, and the results replace the contents of the same list the adapter
 * holds. initContent must run before onDataReady, because the adapter it creates is lateinit and
 * gets its click listener there.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.GroupAdapter
import com.ixmevex.intelligence.entity.Group
import com.ixmevex.intelligence.entity.GroupListBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils

import kotlinx.android.synthetic.main.activity_department.*

class DepartmentActivity : BaseActivity(), View.OnClickListener {
    // Loaded on first use from login storage under the "UserInfo" key; the cast assumes that entry
    // is a LoginBean.
    private val mUser: LoginBean by lazy { LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean }
    // Shared with the adapter, which reads this same list; it is only cleared and refilled, never
    // replaced.
    private val groups = ArrayList<Group>()
    private lateinit var adapter: GroupAdapter

    private fun fetchGroups() {
        val loginBean = mUser
        val bean = loginBean.info!!
        HttpUtil.getGroupByOrg(this, bean.organId.toString(), object : JsonCall<HttpComResult<GroupListBean>>() {
            // On a token refresh the new token is stored on the user and the whole request is sent
            // again, so each refresh triggers another call.
            override fun getTokenSucceed(token: String) {
                mUser.token = token
                fetchGroups()
            }

            override fun onSuccessComplete(result: HttpComResult<GroupListBean>?) {
                // The empty/offline notice is hidden on any response, before the status check, so
                // a failed result leaves the old list in place with no notice.
                tv_none.visibility = View.GONE
                if (result == null || !result.isStatus) return
                val infos = result.data.info
                groups.clear()
                // Example: a previous list of 3 groups and a response of 2 leaves exactly those 2.
                groups.addAll(infos)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun refreshOnResume() {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            // Runs on every onResume, so returning from the member screen reloads the list.
            fetchGroups()
        } else {
            tv_none.setText(R.string.offline_warning)
            tv_none.visibility = View.VISIBLE
        }
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        // Pull-to-refresh only stops the spinner; it does not fetch again.
        sr.setOnRefreshListener { sr.isRefreshing = false }
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position indexes the same list the adapter shows.
                val group = groups[position]
                val intent = Intent(this@DepartmentActivity, DepartmentMemberActivity::class.java)
                intent.putExtra("group", group)
                startActivity(intent)
            }
        })
    }

    protected fun initContent() {
        tv_title.setText(R.string.department_group)

        val layoutManager = LinearLayoutManager(applicationContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        listView.layoutManager = layoutManager
        adapter = GroupAdapter(R.layout.item_group, groups, true, this)
        listView.adapter = adapter
    }

    override fun onClick(view: View) {
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        if (view.id == R.id.fl_back) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_department)
        ButterKnife.bind(this)

        initContent()
        onDataReady()
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

}
