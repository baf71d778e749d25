/*
 * Lists, edits and deletes a user's map addresses through HttpUtil and reports each outcome to an
 * AddressView. The list is paged: pageNum starts at 1, goes back to 1 when a refresh is asked for,
 * and moves forward only after a successful page. Edit and delete call hideLoading before sending.
 * Every reply calls showLoading before handling the data, and a reply that arrives with no view is
 * dropped. When getTokenSucceed fires, the same request is sent again with the same arguments.
 */
package com.ixmevex.intelligence.presenter

import com.ixmevex.intelligence.entity.MapAddressResult
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.view.AddressView

class MapAddressPresenter constructor(view: AddressView) : BasePresenter<AddressView>() {
    private var pageNum = 1

    init {
        attachView(view)
    }

    fun loadMapAddress(userId: String?, isUpDate: Boolean) {
        // A true isUpDate restarts from the first page. The same flag is also passed on to
        // showAddressList.
        if (isUpDate) {
            pageNum = 1
        }
        HttpUtil.getMapAddress(this, userId, 20.toString() + "", pageNum.toString() + "", object : JsonCall<HttpComResult<MapAddressResult>>() {

            override fun getTokenSucceed(token: String) {
                loadMapAddress(userId, isUpDate)
            }

            override fun onSuccessComplete(info: HttpComResult<MapAddressResult>?) {
                if (view == null) {
                    return
                }
                view.showLoading()
                if (info != null) {
                    if (info.isStatus) {
                        val result = info.data
                        view.showAddressList(result.info, isUpDate)
                        // The page moves forward only on success, so a failed page is requested
                        // again on the next call. For example, after pages 1 and 2 load, pageNum
                        // is 3.
                        pageNum++
                    } else {
                        // A failure on the first page calls showAddressLoading, and a failure on
                        // any later page calls showEmpty.
                        if (pageNum == 1) {
                            view.showAddressLoading()
                        } else {
                            view.showEmpty()
                        }
                    }
                }
            }
        })
    }

    fun editAddress(userId: String, bean: MapAddressResult.InfoBean?) {
        view.hideLoading()
        val id = bean?.id?.toString()
        val orgin = bean?.origin_name
        val mapListId = bean?.map_list_id?.toString()
        // lng and lat pass through Double.valueOf and CommonUtils.roundDouble, then are sent as
        // text, so both must hold numeric values for the parse to succeed.
        val lan = CommonUtils.roundDouble(java.lang.Double.valueOf(bean?.lng)).toString()
        val lat = CommonUtils.roundDouble(java.lang.Double.valueOf(bean?.lat)).toString()
        HttpUtil.editAddress(this@MapAddressPresenter, id, orgin, mapListId, userId, lan, lat, object : JsonCall<HttpComResult<Void>>() {

            override fun getTokenSucceed(token: String) {
                editAddress(userId, bean)
            }

            override fun onSuccessComplete(info: HttpComResult<Void>?) {
                if (view == null) {
                    return
                }
                view.showLoading()
                if (info != null) {
                    if (info.isStatus) {
                        // A successful edit clears the view's whole address list rather than
                        // updating a single entry.
                        view.clearAddresses()
                    } else {
                        view.showAddressHint(info.msg)
                    }
                }
            }
        })
    }

    fun deleteAddress(id: String) {
        view.hideLoading()
        HttpUtil.delAddress(this@MapAddressPresenter, id, object : JsonCall<HttpComResult<Void>>() {

            override fun getTokenSucceed(token: String) {
                deleteAddress(id)
            }

            override fun onSuccessComplete(info: HttpComResult<Void>?) {
                if (view == null) {
                    return
                }
                view.showLoading()
                if (info != null) {
                    if (info.isStatus) {
                        // After a delete, the view is asked to refresh its list instead of
                        // removing the entry itself.
                        view.refreshAddresses()
                    } else {
                        view.showAddressError(info.msg)
                    }
                }
            }
        })
    }
}
