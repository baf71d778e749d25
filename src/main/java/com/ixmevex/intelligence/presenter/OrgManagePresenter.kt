/*
 * Manages the user's organisation: editing its name and logo, leaving or disabling it, listing its
 * members and details, and switching to another organisation. The stored LoginBean read once at
 * construction is shared state. Org changes are written into it and saved back under the
 * "UserInfo" key, followed by an EventBus "switch_firm" or "add_organ" event. Leaving or disabling
 * reloads the user's orgs, which either offers a picker dialog whose choice runs changeOrg, or
 * clears the org from the stored login when the reload fails. A logo update runs a token fetch,
 * then the file upload, then an edit carrying the returned hash.
 */
package com.ixmevex.intelligence.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.ChangeOrgBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.OrgListBean
import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.entity.OrganMsg
import com.ixmevex.intelligence.entity.UpLoadToken
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.OrgView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.BaseDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File

class OrgManagePresenter(view: OrgView, private val context: Context) :
    BasePresenter<OrgView>() {
    /**
     * Login info shared by every callback here. Changes to it are persisted only where
     * putLoginBean is called.
     */
    private val userInfo: LoginBean

    init {
        attachView(view)
        // Requires a LoginBean stored under "UserInfo". If the stored value is null or of another
        // type, the cast throws and the presenter cannot be built.
        userInfo = LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
    }

    /**
     * The from code picks the follow-up when the reload reports failure: 1 clears the org form, 2
     * shows the org as disabled, and any other value does neither.
     */
    private fun loadMyOrgs(from: Int) {
        HttpUtil.getMyOrgs(this, object : JsonCall<HttpComResult<OrgListBean>>() {
            override fun getTokenSucceed(token: String) {
                loadMyOrgs(from)
            }

            override fun onSuccessComplete(response: HttpComResult<OrgListBean>?) {
                if (null != view && null != response) {
                    if (response.isStatus) {
                        val info = response.data.info
                        // Converts each returned org into a LoginBean.Org, with its id turned into
                        // a string, so the dialog and the stored login share one type.
                        val list = ArrayList<LoginBean.Org>()
                        for(next in info){
                            val org = LoginBean.Org()
                            org.id = "${next.id}"
                            org.logoimg = next.logoimg
                            org.name = next.name
                            org.code = next.code
                            list.add(org)
                        }
                        // The context passed to the constructor must be an Activity at this point,
                        // or the cast throws.
                        val dialog = DialogFactory.createDialog(9, context as Activity)
                        dialog.setData(CommonUtils.getAppContext().getString(R.string.select_org))
                        dialog.setData(list)
                        dialog.setListener(object : BaseDialog.ItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                // The picked org's id, logo, code and name are copied into
                                // userInfo.info now, but they are saved only once changeOrg
                                // succeeds.
                                val org = list[position]
                                val id2 = org.id
                                userInfo.info!!.organId = id2!!.toInt()
                                userInfo.info!!.organLogo = org.logoimg
                                userInfo.info?.orgCode = org.code
                                val organName = org.name
                                userInfo.info!!.organName = organName
                                changeOrg(id2)
                            }
                        })
                        dialog.show()
                    } else {
                        view.hideLoading()
                        // A failed reload is treated as having no org: id 0, an empty code, the
                        // empty-firm label as the name and no change data. The result is then
                        // saved and broadcast.
                        userInfo.info!!.organId = 0
                        userInfo.info?.orgCode =""
                        userInfo.info!!.organName = CommonUtils.getAppContext().getString(R.string.firm_empty)
                        userInfo.changeOrgBean = null
                        LoginStorage.putLoginBean(CommonUtils.getAppContext(), "UserInfo", userInfo)
                        EventBus.getDefault().post(MessageEvent("switch_firm"))
                        if (from == 1) {
                            view.clearOrgForm()
                        } else if (from == 2) {
                            view.showOrgDisabled()
                        }
                    }
                }
            }
        })
    }

    fun exitOrg(orgId: Int) {
        view.showLoading()
        HttpUtil.exitOrg(this, "$orgId", object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                exitOrg(orgId)
            }

            override fun onSuccessComplete(response: HttpComResult<Void>?) {
                if (null != view && null != response) {
                    if (response.isStatus) {
                        // Loading is left shown. The failure branch of the reload hides it, and on
                        // success changeOrg hides it after a choice is made.
                        loadMyOrgs(1)
                    } else {
                        view.hideLoading()
                        CommonUtils.showToast(response.msg)
                    }
                }
            }
        })
    }

    fun disableOrg(orgId: Int) {
        // Only the request and the follow-up differ from exitOrg. Loading is hidden on any reply
        // before the result is checked, and success reloads with from set to 2.
        HttpUtil.disableOrg(this, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                disableOrg(orgId)
            }

            override fun onSuccessComplete(response: HttpComResult<Void>?) {
                if (null != view) {
                    view.hideLoading()
                    if (null != response) {
                        if (response.isStatus) {
                            loadMyOrgs(2)
                        } else {
                            CommonUtils.showToast(response.msg)
                        }
                    }
                }
            }
        })
    }

    fun loadOrgMembers(orgId: Int) {
        // Requests page "1" with size "4".
        HttpUtil.getUserByOrg(this, "1", "4",
            object : JsonCall<HttpComResult<OrganMemberListBean>>() {
            override fun getTokenSucceed(token: String) {
                loadOrgMembers(orgId)
            }

            // Both the cached copy and the network reply, each when its status is true, reach
            // showOrganMemberList. The view may therefore be given the list twice.
            override fun onCacheSuccess(response: Response<HttpComResult<OrganMemberListBean>>?) {
                super.onCacheSuccess(response)
                val result = response!!.body()
                if (null != result && result.isStatus) {
                    val info = result.data.info
                    view.showOrganMemberList(info)
                }
            }

            override fun onSuccessComplete(response: HttpComResult<OrganMemberListBean>?) {
                if (null != response && response.isStatus) {
                    val info = response.data.info
                    view.showOrganMemberList(info)
                }
            }
        })
    }

    fun loadOrgInfo(orgId: Int) {
        HttpUtil.getOrgInfo(this, orgId.toString(), object : JsonCall<HttpComResult<OrganMsg>>() {
            override fun getTokenSucceed(token: String) {
                loadOrgInfo(orgId)
            }

            override fun onSuccessComplete(response: HttpComResult<OrganMsg>?) {
                // Replies that are null or have a false status are dropped without telling the
                // view.
                if (null != response && response.isStatus) {
                    view.showOrganMsg(response.data.info)
                }
            }
        })
    }

    fun saveOrg(input: String, type: Int, name: String, orgId: Int) {
        if (NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
            view.showLoading()
            var s1: String? = null
            var s2: String? = null
            // type 0 sends the input as the name; type 1 sends the name plus the input as the second field
            when (type) {
                0 -> s2 = input
                1 -> {
                    s1 = input
                    s2 = name
                }
            }
            // s2 goes in the slot that updateOrg fills with the name, and s1 goes in the next one.
            // For example, type 1 with input "X" and name "N" sends ("N", "X", null), and a type
            // other than 0 or 1 sends both as null.
            HttpUtil.editOrg(this, s2, s1, null, orgId.toString(), object : JsonCall<HttpComResult<Void>>() {
                override fun getTokenSucceed(token: String) {
                    saveOrg(input, type, name, orgId)
                }

                override fun onSuccessComplete(response: HttpComResult<Void>?) {
                    view.hideLoading()
                    if (null != response) {
                        if (response.isStatus) {
                            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.operate_success))
                            // On success the view gets the type and input back through
                            // showOrganError, and an "add_organ" event is posted.
                            view.showOrganError(type, input)
                            EventBus.getDefault().post(MessageEvent("add_organ"))
                        } else {
                            CommonUtils.showToast(response.msg)
                        }
                    }
                }
            })
        } else {
            // Without a connection nothing is sent and loading is never shown.
            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.network_nonet))
        }
    }

    fun uploadLogo(file: File, orgId: Int, name: String) {
        // Only fetches an upload token. TokenUploadCallback continues with the file upload and
        // then updateOrg, carrying file, orgId and name along.
        HttpUtil.getUploadToken(this, TokenUploadCallback(file,orgId,name))
    }

    /**
     * 变更组织信息
     */
    private fun updateOrg(hash: String, orgId: Int, name: String) {
        // Sends the name first and the upload hash third, leaving the second field null.
        HttpUtil.editOrg(this, name, null, hash, orgId.toString(), object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                updateOrg(hash, orgId, name)
            }

            override fun onSuccessComplete(response: HttpComResult<Void>?) {
                if (null != view) {
                    view.hideLoading()
                    if (null != response && response.isStatus) {
                        CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.setting_suc))
                        EventBus.getDefault().post(MessageEvent("add_organ"))
                        view.showOrgForm()
                    }
                }
            }
        })
    }

    private fun changeOrg(orgId: String?) {
        view.showLoading()
        HttpUtil.changeOrg(this, orgId, object : JsonCall<HttpComResult<ChangeOrgBean>>() {
            override fun getTokenSucceed(token: String) {
                // Only this retry stores the new token in userInfo, where the successful switch
                // later saves it.
                userInfo.token = token
                changeOrg(orgId)
            }

            override fun onSuccessComplete(response: HttpComResult<ChangeOrgBean>?) {
                view.hideLoading()
                if (null != response && response.isStatus) {
                    // Saving here also persists the org fields copied in the picker click, so the
                    // switch and the new org's details are stored together.
                    userInfo.changeOrgBean = response.data
                    LoginStorage.putLoginBean(CommonUtils.getAppContext(), "UserInfo", userInfo)
                    EventBus.getDefault().post(MessageEvent("switch_firm"))
                    view.finishOrg()
                }
            }
        })
    }

    /**
     * Declared inner so it can reach view and updateOrg. The retry calls uploadLogo, which builds
     * a fresh callback with the same three values.
     */
    inner class TokenUploadCallback(private val file: File, private val orgId: Int, private val name: String): JsonCall<HttpComResult<UpLoadToken>>() {
        override fun getTokenSucceed(s: String) {
            uploadLogo(file, orgId, name)
        }

        override fun onSuccessComplete(response: HttpComResult<UpLoadToken>?) {
            val data = response?.data
            val token = data?.token
            // A null response, a false status or a missing token ends the chain here, with the
            // server message shown as a toast; that message may be null.
            if (response == null || !response.isStatus || token == null) {
                view?.hideLoading()
                CommonUtils.showToast(response?.msg)
                return
            }
            // The token and the file go as form params of a POST to the upload host, and
            // QiniuUploadCallback handles the reply.
            OkGo.post<String>("https://up-z2.qiniup.com").params("token", token).params("file", file)
                .execute(QiniuUploadCallback())
        }

        inner class QiniuUploadCallback(): StringCallback(){
            /**
             * A failed upload only hides loading; it shows no toast and does not call updateOrg.
             */
            override fun onError(response: Response<String>?) {
                super.onError(response)
                view?.hideLoading()
            }

            override fun onSuccess(response: Response<String>?) {
                response?.let {
                    val body = it.body()
                    // The upload reply must be JSON with a "hash" string, because getString throws
                    // JSONException when it is absent. The hash is then sent to the server through
                    // updateOrg.
                    val jsonObj = JSONObject(body)
                    val hash = jsonObj.getString("hash")
                    updateOrg(hash, orgId, name)
                }
            }
        }
    }
}
