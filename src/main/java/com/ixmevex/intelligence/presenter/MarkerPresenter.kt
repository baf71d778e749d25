/*
 * Reads the stored login info when constructed, so a missing or non-LoginBean value fails at
 * creation. loadMarkers requests map markers for a group using the user's uuid and passes the
 * device list to the view. It reissues itself after a token refresh.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.MarkerDeviceView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage

class MarkerPresenter constructor(view: MarkerDeviceView) : BasePresenter<MarkerDeviceView>() {
    private val mUserInfo: LoginBean

    init {
        attachView(view)
        mUserInfo = LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
    }

    /**
     * 获取标注
     */
    fun loadMarkers(groupId: String?) {
        HttpUtil.getMapMarker(this, groupId, 2, mUserInfo.info?.uuid, object : JsonCall<HttpComResult<MarkerListBean>>() {
            override fun getTokenSucceed(token: String) {
                // Repeats the same request after a token refresh. No retry limit appears here.
                loadMarkers(groupId)
            }

            override fun onSuccessComplete(result: HttpComResult<MarkerListBean>?) {
                if (result != null && result.isStatus) {
                    val data = result.data
                    val markerInfo = data.info
                    val devices = markerInfo.device
                    // Results that are null or have a false status are dropped without telling the
                    // view.
                    view!!.showMarkerDeviceList(devices as ArrayList<MarkerListBean.InfoBean.DeviceBean>)
                }
            }
        })
    }
}
