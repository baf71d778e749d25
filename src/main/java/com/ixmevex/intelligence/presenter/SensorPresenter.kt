/*
 * Requests the sensor overview for a single key s, with the other three filters left null, and
 * either shows the result or clears the view on a false status. getTokenSucceed sends the call
 * again with the same s, and a null result is ignored.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.SensorHead
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.SensorView

class SensorPresenter(view: SensorView) : BasePresenter<SensorView>() {
    init {
        attachView(view)
    }

    fun loadSensor(s: String?) {
        HttpUtil.getOverviewSense(this, s, null, null, null, object : JsonCall<HttpComResult<SensorHead>>() {
            override fun getTokenSucceed(token: String?) {
                loadSensor(s)
            }

            override fun onSuccessComplete(result: HttpComResult<SensorHead>?) {
                if (result != null) {
                    if (result.isStatus) {
                        view.showSensor(result.data)
                    } else {
                        view.clearSensor()
                    }
                }
            }
        })

    }
}
