/*
 * Feeds a device filter screen: it fetches small types, device groups, device types and monitoring
 * stations in one request each, and pages through real-time data and user equipment. The two paged
 * loaders, loadRealTime and loadUserEquipment, share one pageIndex and one loading flag. While
 * either is waiting for a response, a call to either returns at once, and a refresh in one resets
 * the page counter for both. Each JsonCall reissues its request from getTokenSucceed, and
 * detachView cancels the pending paged requests by tag before the view is released.
 */
package com.ixmevex.intelligence.presenter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.ixmevex.intelligence.entity.Data
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.SmallType
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.device.DeviceDetailActivity
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.view.DeviceFilterView
import com.lzy.okgo.OkGo
import entity.DeviceBean

class DeviceListPresenter(view: DeviceFilterView, private var loginBean: LoginBean?) : BasePresenter<DeviceFilterView>() {
    /**
     * Next page to request; it is reset to 1 on refresh and advanced after each answered page.
     */
    private var pageIndex = 1
    /**
     * Set while a paged request is outstanding, so overlapping page loads are refused.
     */
    private var loading: Boolean = false

    init {
        attachView(view)
    }

    override fun detachView() {
        // Pending paged requests are cancelled by their tags before the view is released.
        OkGo.getInstance().cancelTag("getUserEquipment")
        OkGo.getInstance().cancelTag("getRealTime")
        super.detachView()
    }

    fun loadSmallTypes() {
        val callback = object : JsonCall<HttpComResult<Info<SmallType>>>() {
            override fun getTokenSucceed(token: String) {
                loadSmallTypes()
            }

            override fun onSuccessComplete(result: HttpComResult<Info<SmallType>>) {
                val v = view ?: return
                if (result.isStatus) {
                    v.showSmallTypes(result.data.info)
                }
            }
        }
        HttpUtil.getSmallType(this, callback)
    }

    /**
     * Reloads the stored login info, then runs loadUserEquipment with refresh on the activity's UI
     * thread, passing stype, sstatus and snum through; a null activity does nothing.
     */
    fun loadRealTimeOnUiThread(activity: Activity?, stype: String?, sstatus: String?, snum: String?) {
        if (activity != null) {
            loginBean = LoginStorage.loadLoginInfo(activity, "UserInfo") as LoginBean
            activity.runOnUiThread { loadUserEquipment(true, stype, sstatus, snum) }
        }
    }

    /**
     * Same pattern as loadRealTimeOnUiThread, but it runs loadRealTime from page 1.
     */
    fun loadRealTimeAtPage(activity: Activity?, num: String?, type: Int, size: String?) {
        if (activity != null) {
            loginBean = LoginStorage.loadLoginInfo(activity, "UserInfo") as LoginBean
            activity.runOnUiThread { loadRealTime(true, num, type, size) }
        }
    }

    fun loadDetectionList() {
        val callback = object : JsonCall<HttpComResult<Data<MonitoringStations>>>() {
            override fun getTokenSucceed(token: String) {
                loadDetectionList()
            }

            override fun onSuccessComplete(result: HttpComResult<Data<MonitoringStations>>) {
                val v = view ?: return
                if (result.isStatus) {
                    v.showStations(result.data.info)
                }
            }
        }
        HttpUtil.getDetectionList(this, null, null, null, callback)
    }

    /**
     *  调用 getRealTime 接口
     */
    fun loadRealTime(refresh: Boolean, num: String?, type: Int, size: String?) {
        // A call made while another page load is pending is dropped, not queued.
        if (loading) {
            return
        }
        loading = true
        if (refresh) {
            pageIndex = 1
        }

        OkGo.getInstance().cancelTag("getRealTime") //取消之前请求
        view.setRefreshing(false)

        val callback = object : JsonCall<HttpComResult<Data<RealTime>>>() {
            override fun getTokenSucceed(token: String) {
                // Stores the refreshed token and clears loading first; without the reset, the
                // guard at the top would return and the retry would never be sent.
                loginBean!!.token = token
                loading = false
                loadRealTime(refresh, num, type, size)
            }

            override fun onSuccessComplete(result: HttpComResult<Data<RealTime>>) {
                val v = view ?: return
                v.showLoading()
                if (result.isStatus) {
                    v.showRealTimeData(result.data.info, refresh)
                } else {
                    // On a failed status, setLoadMore gets true only when the failure was on the
                    // first page.
                    if (pageIndex == 1) {
                        v.setLoadMore(true)
                    } else {
                        v.setLoadMore(false)
                    }
                }
                // The counter advances whether or not the status succeeded. For example, a refresh
                // sends page 1, its answer moves pageIndex to 2, and the next call with refresh
                // false requests page 2.
                pageIndex++
                loading = false
            }
        }
        // An empty num or size and a type of 0 are sent as null. For example, num "", type 3 and
        // size "A" become null, "3" and "A".
        HttpUtil.getRealTime(this, pageIndex.toString(), "20",
                if (TextUtils.isEmpty(num)) null else num, if (type == 0) null else type.toString(), if (TextUtils.isEmpty(size)) null else size, callback)
    }

    fun loadUserEquipment(refresh: Boolean, stype: String?, sstatus: String?, snum: String?) {
        if (loading) {
            return
        }
        loading = true
        if (refresh) {
            pageIndex = 1
        }

        OkGo.getInstance().cancelTag("getUserEquipment") //取消之前请求
        view.setRefreshing(false)
        val callback = object : JsonCall<HttpComResult<DeviceBean>>() {
            override fun getTokenSucceed(token: String) {
                // Clears loading so the retried call passes the guard.
                loading = false
                loadUserEquipment(refresh, stype, sstatus, snum)
            }

            override fun onSuccessComplete(result: HttpComResult<DeviceBean>?) {
                try {
                    view.showLoading()
                    if (result != null) {
                        if (result.isStatus) {
                            view.showFilteredDevices(result.data.info, refresh)
                        } else {
                            // On a failed status, the filter is enabled only when the failure was
                            // on page 1.
                            if (pageIndex == 1) {
                                view?.setFilterEnabled(true)
                            } else {
                                view?.setFilterEnabled(false)
                            }
                        }
                        pageIndex++
                        loading = false
                    }
                } catch (e: IllegalArgumentException) {
                    // An IllegalArgumentException thrown while updating the view is printed and
                    // not rethrown.
                    e.printStackTrace()
                }
            }
        }
        // The first argument is the same string that detachView and the cancel above use as a tag;
        // the user uuid comes from loginBean and may be null.
        HttpUtil.getResourceByDevice("getUserEquipment", null, loginBean?.info?.uuid, pageIndex, null, 20, callback, sstatus, snum, stype)
    }

    /**
     * The activity argument is only passed on to the retry; refresh is forwarded to
     * showTypeGroups.
     */
    fun loadDeviceGroups(refresh: Boolean, activity: Activity) {
        val callback = object : JsonCall<HttpComResult<TypesBean>>() {
            override fun getTokenSucceed(token: String) {
                loadDeviceGroups(refresh, activity)
            }

            override fun onSuccessComplete(result: HttpComResult<TypesBean>?) {
                if (result != null && result.isStatus) {
                    view.showTypeGroups(result.data.info, refresh)
                }
            }
        }
        HttpUtil.getDeviceGroupByOrg(this, callback)
    }

    fun loadDeviceTypes(activity: Activity) {
        val callback = object : JsonCall<HttpComResult<TypeBean>>() {
            override fun getTokenSucceed(token: String) {
                loadDeviceTypes(activity)
            }

            override fun onSuccessComplete(result: HttpComResult<TypeBean>?) {
                if (result != null && result.isStatus) {
                    view.showFilterTypes(result.data.info)
                }
            }
        }
        HttpUtil.getDeviceTypeList(this, callback)
    }

    fun openDeviceDetail(activity: Activity, bean: DeviceBean.InfoBean?, fragment: Fragment?) {
        val intent = Intent(activity, DeviceDetailActivity::class.java)
        // The bean is cast to Parcelable for the extra. The activity serves only as the Intent's
        // context, and the start goes through fragment, so a null fragment starts nothing.
        intent.putExtra("device", bean as Parcelable)
        fragment?.startActivity(intent)
    }

    /**
     * Delegates to loadRealTimeOnUiThread, so it reloads the login info and loads user equipment,
     * with num, type and size passed as stype, sstatus and snum.
     */
    fun loadRealTimeForActivity(mainActivity: Activity, num: String?, type: String?, size: String?) {
        loadRealTimeOnUiThread(mainActivity, num, type, size)
    }
}
