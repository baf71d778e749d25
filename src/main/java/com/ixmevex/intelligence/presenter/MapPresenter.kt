/*
 * Opens the screen for one map and loads the map list for a MapView. openMap chooses the online or
 * offline map activity from mapType and starts it from the fragment, with the map attached as the
 * "map" extra. loadMapList splits the server's maps into regions and points and tells the view to
 * show or clear each kind separately.
 */
package com.ixmevex.intelligence.presenter

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.support.v4.app.Fragment
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.map.OfflineMapActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.OnlineMapActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.view.MapView

/**地图Presenter**/
class MapPresenter(view: MapView) : BasePresenter<MapView>() {
    init {
        attachView(view)
    }

    /** 跳转地图界面*/
    fun openMap(activity: Activity, fragment: Fragment, listBean: GetMapResult.InfoBean, mapType: Int) {
        val intent = Intent()
        //区分离线在线地图
        when(mapType) {
            // mapType 0 opens OnlineMapActivity and 1 opens OfflineMapActivity. The activity
            // parameter serves only as the context for the class.
            0 -> intent.setClass(activity, OnlineMapActivity::class.java)
            1 -> intent.setClass(activity, OfflineMapActivity::class.java)
        }

        intent.putExtra("map", listBean)
        //如果版本大于系统版本5.0,则采用动画的方式弹Activity
        if (Build.VERSION.SDK_INT >= 21) {
            // Scene transition animations need API 21, so older devices get a plain start. The
            // animation is built from the fragment's own activity, not from the activity
            // parameter.
            val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(fragment.activity)
            fragment.startActivity(intent, optionsCompat.toBundle())
        } else {
            fragment.startActivity(intent)
        }
    }

    /** 加载所有地图列表*/
    fun loadMapList() {
        HttpUtil.getMapList(this, object : JsonCall<HttpComResult<GetMapResult>>() {
            override fun getTokenSucceed(token: String) {
                // Reissues the same request when the callback reports getTokenSucceed.
                loadMapList()
            }

            override fun onSuccessComplete(result: HttpComResult<GetMapResult>?) {
                // On a failed status the server message is toasted. A null result toasts a null
                // message.
                if (result != null && result.isStatus) {
                    val listRegion = ArrayList<GetMapResult.InfoBean>() //区域
                    val listPoint = ArrayList<GetMapResult.InfoBean>() //点位
                    for (bean in result.data.info) {
                        bean?.let {
                            // For example, map_type values 1, 2 and 1 give two regions and one
                            // point. Every value other than 1, including 0, counts as a point, and
                            // null entries are skipped.
                            when (it.map_type) {
                                1 -> listRegion.add(it) //区域==1
                                else -> listPoint.add(it) //点位
                            }
                        }
                    }

                    // The two kinds are handled apart, so an empty region list clears the map even
                    // when points exist, and an empty point list calls reloadMap even when regions
                    // exist.
                    if (listRegion.size != 0) {
                        view.showMapRegions(listRegion)
                    } else view.clearMap()

                    if (listPoint.size != 0) {
                        view.showMapPoints(listPoint)
                    } else view.reloadMap()

                } else CommonUtils.showToast(result?.msg)
            }
        })
    }
}
