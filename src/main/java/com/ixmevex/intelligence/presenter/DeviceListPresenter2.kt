/*
 * Loads device groups, device types and a paged device list through HttpUtil and pushes each
 * result to a DeviceTypeView. The login info read from LoginStorage at construction supplies the
 * uuid for the device query, and its token is updated when a retry gets a new one. page and
 * loading are shared across loadDevices calls: loading blocks overlapping requests, page advances
 * after every response, and resetPage returns it to 1 before a fresh listing.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.DeviceTypeView
import com.ixmevex.intelligence.utils.LoginStorage
import entity.DeviceBean

class DeviceListPresenter2(view: DeviceTypeView, context: Context) : BasePresenter<DeviceTypeView>() {
    /**
     * Read once in init; the cast makes construction fail if the stored value is null or not a
     * LoginBean.
     */
    private val loginBean: LoginBean

    /**
     * Page number sent with the next device request; starts at 1 and grows by one after each
     * response.
     */
    private var page = 1
    private var loading = false

    init {
        attachView(view)
        loginBean = LoginStorage.loadLoginInfo(context, "UserInfo") as LoginBean
    }

    /**
     * 加载分组
     */
    fun loadDeviceGroups() {
        HttpUtil.getDeviceGroupByOrg(this, object : JsonCall<HttpComResult<TypesBean>>() {
            override fun onSuccessComplete(result: HttpComResult<TypesBean>?) {
                if (result != null && result.isStatus) {
                    val dataBean = result.data
                    val infoBeans = dataBean.info
                    // The view takes an ArrayList, so info must be one at runtime or this cast
                    // throws.
                    view.showTypesForDevice(infoBeans as ArrayList<TypesBean.InfoBean>)
                }
            }

            // Re-issues the same group request when a new token arrives.
            override fun getTokenSucceed(token: String) {
                loadDeviceGroups()
            }
        })
    }

    /**
     * 重置分页
     */
    fun resetPage() {
        page = 1
    }

    /**
     * 加载设备类型
     */
    fun loadDeviceTypes() {
        HttpUtil.getDeviceTypeList(this, object : JsonCall<HttpComResult<TypeBean>>() {
            override fun onSuccessComplete(result: HttpComResult<TypeBean>?) {
                if (result != null && result.isStatus) {
                    val dataBean = result.data
                    view.showTypeListForDevice(dataBean.info)
                }
            }

            override fun getTokenSucceed(token: String) {
                loadDeviceTypes()
            }
        })
    }

    /**
     * 加载设备
     */
    fun loadDevices(keyword: String?, typeId: String?, groupId: String?, refresh: Boolean) {
        if (loading) {
            return
        }
        // Cleared in onSuccessComplete or before a retry after a token refresh, so this flag
        // blocks further loads until a response arrives.
        loading = true
        HttpUtil.getResourceByDevice(this, null,
                loginBean.info!!.uuid, page, 1, 20,
                object : JsonCall<HttpComResult<DeviceBean>>() {
                    override fun onSuccessComplete(result: HttpComResult<DeviceBean>?) {
                        // No view attached: the response is dropped.
                        if (view == null) {
                            return
                        }
                        view.hideLoading()
                        if (result != null) {
                            if (result.isStatus) {
                                // page is still the page just requested, because the increment
                                // comes after this; the first call shows page 1 and leaves page at
                                // 2.
                                view.showDeviceForId(page, result)
                            } else {
                                // Also reached on a failed status; page still advances below,
                                // while a null result shows nothing.
                                view.showDeviceIdMessage(page, groupId)
                            }
                        }
                        loading = false
                        page++
                    }

                    override fun getTokenSucceed(token: String) {
                        // Stores the new token on the shared login info and clears loading so the
                        // recursive call passes the guard above.
                        loginBean.token = token
                        loading = false
                        loadDevices(keyword, typeId, groupId, refresh)
                    }
                }, typeId, groupId, keyword)
    }
}
