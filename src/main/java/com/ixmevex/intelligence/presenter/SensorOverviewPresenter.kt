/*
 * Requests sensor overview statistics and turns the responses into view models for an
 * `OverviewView`. `loadCustomOverview` groups the selected sensors by flag, sends the group with a
 * time range, and parses a nested JSON reply by hand into `CustomOverView` entries.
 * `loadDayOverview` fetches typed per-day data for one sensor and repeats itself after a token
 * refresh. Both call `hideOverview` before showing results or errors.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.CustomChild
import com.ixmevex.intelligence.entity.CustomOverView
import com.ixmevex.intelligence.entity.DayOverViewCustom
import com.ixmevex.intelligence.entity.SensorSource
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.OverviewView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class SensorOverviewPresenter(view: OverviewView) :
    BasePresenter<OverviewView>() {
    init {
        attachView(view)

    }

    fun loadCustomOverview(mSelectList: ArrayList<SensorSource>, mStartTime: String, mendTime :String) {
        // Groups the `t` values by `flag`: selections (A,1), (A,2), (B,3) become
        // {"A":[1,2],"B":[3]}. An empty list sends {}.
        val array = JSONObject()
        for (i in mSelectList.indices) {
            if (array.has(mSelectList[i].flag)) {
                array.getJSONArray(mSelectList[i].flag).put(mSelectList[i].t)
            } else {
                val t = JSONArray()
                t.put(mSelectList[i].t)
                array.put(mSelectList[i].flag, t)
            }
        }
        HttpUtil.getOverviewCustom(this,array.toString(),mStartTime,mendTime,object :
            StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                view.hideOverview()
                response?.let {res->
                    val obj = JSONObject(res.body())
                    // When status is true, `data` maps each time key to an object whose keys are
                    // "flag|t" and whose values are "0" or a "numerator/denominator" string.
                    if (obj.getBoolean("status")) {
                        try {
                            val customViews = java.util.ArrayList<CustomOverView>()
                            val data = obj.getJSONObject("data")
                            val it2 = data.keys()
                            while (it2.hasNext()) {
                                val customOverview = CustomOverView()
                                val key = it2.next() as String
                                val jsonObject = data.getJSONObject(key)
                                customOverview.time = key
                                val nextChild = jsonObject.keys()
                                val customChilds = java.util.ArrayList<CustomChild>()
                                while (nextChild.hasNext()) {
                                    val flag = nextChild.next() as String
                                    val value = jsonObject.getString(flag)
                                    val customChild = CustomChild()
                                    // The key is split on "|" as a literal character, so "temp|2"
                                    // gives flag "temp" and t "2"; a key without "|" throws and is
                                    // reported through the catch below.
                                    customChild.flag = flag.split("|")[0]
                                    customChild.t = flag.split("|")[1]
                                    if (value == "0") {
                                        customChild.value = 0.0
                                    } else {
                                        // "3/4" becomes 0.75. A value of "0" is taken as 0.0
                                        // directly, without any division.
                                        customChild.value = value.split("/")[0].toDouble() / value.split("/")[1].toDouble()
                                    }
                                    customChilds.add(customChild)
                                }
                                customOverview.values = customChilds
                                customViews.add(customOverview)
                            }
                            view.showCustomOverviews(customViews)

                        } catch (e: Exception) {
                            // Any parse failure drops the whole result and shows the server's
                            // "msg" text instead.
                            view.showOverviewError(obj.getString("msg"))
                        }

                    } else {
                        view.showOverviewError(obj.getString("msg"))
                    }
                }

            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                view.hideOverview()
                view.showOverviewError("无数据")
            }
        })
    }

    fun loadDayOverview(mSelectSensor :SensorSource, timeList:ArrayList<String>) {

        // The list's `toString()` is re-parsed as JSON: ["1", "2"] prints as "[1, 2]", which
        // `JSONArray` reads as the numbers 1 and 2 and writes back as "[1,2]".
        HttpUtil.getOverviewCustomTwo(this,mSelectSensor.flag,mSelectSensor.t,JSONArray(timeList.toString()).toString(),object :
            JsonCall<HttpComResult<List<DayOverViewCustom>>>() {
            override fun onSuccessComplete(result: HttpComResult<List<DayOverViewCustom>>?) {
                view.hideOverview()
                result?.let {res->
                   if(res.isStatus) {
                       // The cast requires the converter to have produced an `ArrayList` for
                       // `data`.
                       view.showDayOverviews(res.data as ArrayList<DayOverViewCustom>)
                   }else {
                    view.showOverviewError(res.msg)
                }
                }
            }

            override fun onError(response: Response<HttpComResult<List<DayOverViewCustom>>>?) {
                super.onError(response)
                view.hideOverview()
                view.showOverviewError("无数据")
            }

            override fun getTokenSucceed(token: String?) {
                // After a token refresh, the request is repeated with the same sensor and times.
                loadDayOverview(mSelectSensor,timeList)
            }
        })
    }

}
