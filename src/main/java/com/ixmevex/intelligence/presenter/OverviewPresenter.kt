/*
 * Fetches three overview summaries (alarms, broadcasts and devices) and either shows each one or
 * asks the view to refresh. Each getTokenSucceed sends its own request again. For alarms and
 * broadcasts, a null result or a false status does nothing. For devices, a false status triggers
 * refreshOverview.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.OverViewAlarm
import com.ixmevex.intelligence.entity.OverViewBroadcast
import com.ixmevex.intelligence.entity.OverViewDevice
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.OverviewSummaryView

class OverviewPresenter(view: OverviewSummaryView) : BasePresenter<OverviewSummaryView>() {
    init {
        attachView(view)
    }

    fun loadAlarmOverview() {
        HttpUtil.getOverviewAlarm(this, object : JsonCall<HttpComResult<OverViewAlarm>>() {
            override fun getTokenSucceed(token: String?) {
                loadAlarmOverview()
            }

            override fun onSuccessComplete(result: HttpComResult<OverViewAlarm>?) {
                // Success alone is not enough: alarms must be a non-null, non-empty list,
                // otherwise refreshOverview is called instead of showing empty data.
                if (result != null && result.isStatus) {
                    val alarms = result.data.alarms
                    if (alarms != null && !alarms.isEmpty()) {
                        view.showAlarmOverview(result.data)
                    } else {
                        view.refreshOverview()
                    }
                }
            }
        })
    }

    fun loadBroadcastOverview() {
        HttpUtil.getOverviewBroad(this, object : JsonCall<HttpComResult<OverViewBroadcast>>() {
            override fun getTokenSucceed(token: String?) {
                loadBroadcastOverview()
            }

            override fun onSuccessComplete(result: HttpComResult<OverViewBroadcast>?) {
                // Same rule as alarms: an empty or null broads list leads to refreshOverview.
                if (result != null && result.isStatus) {
                    val broads = result.data.broads
                    if (broads != null && !broads.isEmpty()) {
                        view.showBroadcastOverview(result.data)
                    } else {
                        view.refreshOverview()
                    }
                }
            }
        })
    }

    fun loadDeviceOverview() {
        HttpUtil.getOverviewDevice(this, object : JsonCall<HttpComResult<OverViewDevice>>() {
            override fun getTokenSucceed(token: String?) {
                loadDeviceOverview()
            }

            override fun onSuccessComplete(result: HttpComResult<OverViewDevice>?) {
                // No emptiness check here; any successful device result is shown as it is.
                if (result != null) {
                    if (result.isStatus) {
                        view.showDeviceOverview(result.data)
                    } else {
                        view.refreshOverview()
                    }
                }
            }

        })
    }
}
