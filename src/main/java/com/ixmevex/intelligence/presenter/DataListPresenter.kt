/*
 * Loads paged lists of share configs, monitoring stations, alarm points and alarm logs, loads an
 * overview list, and deletes share configs, passing each result to the attached ShareView. All
 * four list loaders share one pageIndex cursor. A refresh call resets it to 1, the request asks
 * for that page with a page size of 20, and the callback advances it. Every callback's
 * getTokenSucceed sends the same call again with the same arguments. Station and alarm-point
 * requests carry fixed string tags, so a new load or detachView can cancel them.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.AlarmLog
import com.ixmevex.intelligence.entity.AlarmPoint
import com.ixmevex.intelligence.entity.Data
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.OverViewItem
import com.ixmevex.intelligence.entity.ShareConfig
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.view.ShareView
import com.lzy.okgo.OkGo

class DataListPresenter(view: ShareView) : BasePresenter<ShareView>() {
    /**
     * One-based page cursor shared by all four list loaders; switching to another list without
     * isLoading = true continues from the page the previous list reached.
     */
    private var pageIndex = 1
    init {
        attachView(view)
    }

    /**
     * 分享配置列表数据
     *
     * @param isLoading 是否刷新
     */
    fun loadShareConfigs(isLoading: Boolean) {
        // A refresh starts again at page 1; otherwise the page after the last response is
        // requested.
        if (isLoading) {
            pageIndex = 1
        }
        HttpUtil.getShareConfigByOrg(this, pageIndex.toString(), "20", object : JsonCall<HttpComResult<ShareConfig>>() {
            override fun getTokenSucceed(token: String) {
                loadShareConfigs(isLoading)
            }

            // clearShare runs on every callback while a view is attached, before the result is
            // even checked for null.
            override fun onSuccessComplete(result: HttpComResult<ShareConfig>?) {
                view?.run {
                    clearShare()
                    if (result != null) {
                        if (result.isStatus) {
                            val shareConfigList = result.data.info
                            showShareConfigs(shareConfigList, isLoading)
                        } else {
                            // On a failed status, sharing is enabled only when the first page
                            // failed; for example, pageIndex 1 gives setShareEnabled(true) and
                            // pageIndex 3 gives false.
                            setShareEnabled(pageIndex == 1)
                        }
                        // Advanced on any non-null response, success or not, so after a refresh
                        // that fetched page 1 the next non-refresh call asks for page 2; a null
                        // result leaves the cursor alone.
                        pageIndex++
                    }
                }
            }
        })
    }

    /**
     * 删除分享配置
     *
     * @param congfig 分享配置
     */
    fun deleteShareConfig(congfig: ShareConfig.InfoBean) {
        // Only the config's id is sent; success closes the share view, a failed status shows the
        // server message, and a null result changes nothing.
        HttpUtil.delShareConfig(this, congfig.id.toString(), object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                deleteShareConfig(congfig)
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view?.run {
                    if (result != null) {
                        if (result.isStatus) {
                            closeShare()
                        } else {
                            showShareError(result.msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * 监测站数据
     * @param isLoading 是否刷新
     * @param searchKey 关键词
     */
    fun loadDetectionList(isLoading: Boolean, searchKey: String?) {
        if (isLoading) {
            pageIndex = 1
        }
        // Cancels any station request still pending under this tag, so a response from an older
        // search is not delivered after a newer one is sent.
        OkGo.getInstance().cancelTag("getDetectionList")
        // The tag string must match the one cancelled above and in detachView, or cancellation
        // misses this request.
        HttpUtil.getDetectionList("getDetectionList", pageIndex.toString(), 20.toString(), searchKey, object : JsonCall<HttpComResult<Data<MonitoringStations>>>() {
            override fun getTokenSucceed(token: String) {
                loadDetectionList(isLoading, searchKey)
            }

            // Unlike the other callbacks, result is declared non-null here and is used without a
            // null check.
            override fun onSuccessComplete(result: HttpComResult<Data<MonitoringStations>>) {
                view?.run {
                    clearShare()
                    if (result.isStatus) {
                        showMonitoringStations(result.data.info, isLoading)
                    } else {
                        // On failure the view receives the message together with the current
                        // pageIndex, before it is incremented.
                        showSubmitResult(result.msg, isLoading, pageIndex)
                    }
                    pageIndex++
                }
            }
        })
    }

    /**
     * 告警点数据
     * @param isLoading 是否刷新
     * @param keyword 关键词
     */
    fun loadAlarmPoints(isLoading: Boolean, keyword: String?) {
        if (isLoading) {
            pageIndex = 1
        }
        // Same cancel-then-send pattern as loadDetectionList, under its own tag.
        OkGo.getInstance().cancelTag("getAlarmPointList")
        HttpUtil.getAlarmPointList("getAlarmPointList", pageIndex.toString(), 20.toString(), keyword, object : JsonCall<HttpComResult<Data<AlarmPoint>>>() {
            override fun getTokenSucceed(token: String?) {
                loadAlarmPoints(isLoading, keyword)
            }

            override fun onSuccessComplete(result: HttpComResult<Data<AlarmPoint>>?) {
                view?.run {
                    clearShare()
                    if (result != null) {
                        if (result.isStatus) {
                            showAlarmPoints(result.data.info, isLoading)
                        } else {
                            showShareStatus(result.msg, isLoading, pageIndex)
                        }
                    }
                    // Unlike loadShareConfigs, the cursor advances even when result is null.
                    pageIndex++
                }
            }
        })
    }


    /**
     * 单位概况统计
     */
    fun loadOverview() {
        // Not paged; pageIndex is neither read nor changed.
        HttpUtil.getOverview(this, object : JsonCall<HttpComResult<List<OverViewItem>>>() {
            override fun getTokenSucceed(token: String?) {
                loadOverview()
            }

            override fun onSuccessComplete(result: HttpComResult<List<OverViewItem>>?) {
                view?.run {
                    clearShare()
                    if (result != null) {
                        if (result.isStatus) {
                            showOverviewItems(result.data)
                        } else {
                            showShareMessage(result.msg)
                        }
                    }

                }
            }

        })
    }

    /**
     * 取消监测站和告警点列表请求
     */
    override fun detachView() {
        // Cancels only the two string-tagged list requests, then lets the base class detach the
        // view.
        OkGo.getInstance().cancelTag("getDetectionList")
        OkGo.getInstance().cancelTag("getAlarmPointList")
        super.detachView()
    }

    /**
     * 告警列表数据
     * @param isLoading 是否刷新
     */
    fun loadAlarmLogs(isLoading: Boolean) {
        if (isLoading) {
            pageIndex = 1
        }
        // Page number and size are passed as Ints here, not as strings as in the other list calls.
        HttpUtil.getAlarmLog(this, pageIndex, 20, object : JsonCall<HttpComResult<List<AlarmLog>>>() {
            override fun getTokenSucceed(token: String?) {
                loadAlarmLogs(isLoading)
            }

            override fun onSuccessComplete(result: HttpComResult<List<AlarmLog>>?) {
                view?.run {
                    clearShare()
                    if (result != null) {
                        if (result.isStatus) {
                            showAlarmLogs(result.data, isLoading)
                        } else {
                            showShareStatus(result.msg, isLoading, pageIndex)
                        }
                    }
                    // Advanced even for a null result, matching loadAlarmPoints.
                    pageIndex++
                }
            }
        })
    }
}
