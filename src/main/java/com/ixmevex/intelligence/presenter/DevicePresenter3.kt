/*
 * Loads device groups, device types and a paged device list for a device selection view, and
 * passes each successful reply to DeviceSelectView. The page counter and the loading flag are
 * shared state. loadDevices refuses to start while a request is outstanding and moves the page
 * forward after each reply. resetPageNum puts the counter back to the first page. The login info
 * stored at construction supplies the user uuid for the device request and takes the new token
 * when one arrives.
 */
package com.ixmevex.intelligence.presenter

import android.content.Context
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.DeviceSelectView
import entity.DeviceBean

class DevicePresenter3 constructor(view: DeviceSelectView, context: Context) : BasePresenter<DeviceSelectView>() {
    private var pageNum = 1
    private val user: LoginBean
    private var loading = false

    init {
        attachView(view)
        // The info is read once from LoginStorage under the key "UserInfo". The cast requires the
        // stored value to be a LoginBean.
        user = LoginStorage.loadLoginInfo(context, "UserInfo") as LoginBean
    }
    fun loadDeviceGroups() {
        var typesBeanJsonCall = object : JsonCall<HttpComResult<TypesBean>>() {
            override fun getTokenSucceed(token: String) {
                loadDeviceGroups()
            }
            override fun onSuccessComplete(info: HttpComResult<TypesBean>?) {
                if (info != null) {
                    if (info.isStatus) {
                        val typesBean = info.data
                        // The cast expects the group list to be an ArrayList.
                        view.showTypeSelection(typesBean.info as ArrayList<TypesBean.InfoBean>)
                    }
                }
            }
        }
        HttpUtil.getDeviceGroupByOrg(this, typesBeanJsonCall)
    }

    fun resetPageNum(){
        // loadDevices never resets the counter itself, so this must be called before page one is
        // requested again.
        pageNum=1;
    }

    fun loadDeviceTypes() {
        var typeBeanJsonCall = object : JsonCall<HttpComResult<TypeBean>>() {
            override fun getTokenSucceed(token: String) {
                loadDeviceTypes()
            }
            override fun onSuccessComplete(info: HttpComResult<com.ixmevex.intelligence.entity.TypeBean>?) {
                if (info != null) {
                    if (info.isStatus) {
                        val typeBean = info.data
                        view.showTypeChoices(typeBean.info)
                    }
                }
            }
        }
        HttpUtil.getDeviceTypeList(this, typeBeanJsonCall)
    }
    fun loadDevices(s: String?, editTag: String?, type: String?) {
        // The call is dropped while a request is outstanding, so rapid repeated calls do not fetch
        // the same page twice.
        if (loading) {
            return
        }
        loading = true

        val deviceJsonCall = object : JsonCall<HttpComResult<DeviceBean>>() {
            override fun getTokenSucceed(token: String) {
                user.token = token
                // The flag is cleared before retrying. Otherwise the guard at the top would return
                // at once and the retry would never be sent.
                loading = false
                loadDevices(s,editTag,type)
            }
            override fun onSuccessComplete(info: HttpComResult<DeviceBean>?) {
                view.showLoading()
                if (info != null) {
                    if (info.isStatus) {
                        view.showDeviceResult(info, pageNum)
                    } else {
                        view.showDeviceHint(type, pageNum)
                    }
                }
                loading = false
                // This runs after every reply, including a null one, so the next call asks for the
                // following page. For example, after pages 1 and 2 return, pageNum is 3.
                pageNum++
            }
        }
        // user.info must be non-null here, or the !! throws before any request is sent.
        HttpUtil.getResourceByDevice(this,null,user.info!!.uuid, pageNum, 1, 20,
                deviceJsonCall, editTag, type, s)
    }

}
