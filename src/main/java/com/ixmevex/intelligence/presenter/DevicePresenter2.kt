/*
 * Drives a TypeView for device groups, device types and saving a device. addDeviceGroup creates a
 * group and, on success, reloads the group list through loadDeviceGroups and posts "add_types" on
 * EventBus. loadDeviceTypes fetches the types under one group and hands that group's id back to
 * the view with the result. saveDevice turns the chosen groups and small types into JSON arrays of
 * codes and sends them either as an edit or as a new device. Each request reissues itself with the
 * same arguments when its callback reports getTokenSucceed.
 */
package com.ixmevex.intelligence.presenter

import com.google.gson.Gson
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.NewType
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.view.TypeView
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus

class DevicePresenter2(view: TypeView) : BasePresenter<TypeView>() {

    init {
        attachView(view)
    }

    fun addDeviceGroup(name: String?, code: String?) {
        view.hideLoading()
        HttpUtil.addDeviceGroup(this, name, code, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                addDeviceGroup(name, code)
            }

            override fun onError(response: Response<HttpComResult<Void>>?) {
                super.onError(response)
                view.showLoading()
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view.showLoading()
                if (result != null && result.isStatus) {
                    CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.add_succeed))
                    // Reloading the groups after a successful add lets the view list the new group
                    // at once.
                    loadDeviceGroups()
                    EventBus.getDefault().post(MessageEvent("add_types"))
                }
            }
        })
    }

    fun loadDeviceGroups() {
        HttpUtil.getDeviceGroupByOrg(this, object : JsonCall<HttpComResult<TypesBean>>() {
            override fun getTokenSucceed(token: String) {
                loadDeviceGroups()
            }

            override fun onSuccessComplete(result: HttpComResult<TypesBean>?) {
                if (result != null && result.isStatus) {
                    // A failed status or a null result leaves the view unchanged.
                    view.showTypeItems(result.data.info)
                }
            }
        })
    }

    fun loadDeviceTypes(typeId: String?) {
        HttpUtil.getDeviceBigAndSmallType(this, typeId, object : JsonCall<HttpComResult<Info<NewType>>>() {
            override fun getTokenSucceed(token: String?) {
                loadDeviceTypes(typeId)
            }

            override fun onSuccessComplete(result: HttpComResult<Info<NewType>>?) {
                result?.let {
                    if (it.isStatus) {
                        // typeId is passed back with the types, and with the error below, so the
                        // view can tell which group the reply belongs to.
                        view.showNewTypes(it.data.info, typeId)
                    } else {
                        // A null result reaches neither showNewTypes nor showTypeError.
                        view.showTypeError(typeId)
                    }
                }
            }
        })
    }

    fun saveDevice(deviceId: String?, name: String?, serialNo: String?, address: String?, mTypesId: List<TypesBean.InfoBean>, isEdit: Boolean, remark: String?, groupId: String?, smallType: MutableList<NewType>) {
        val gson = Gson()
        // Serialises the codes of the chosen groups as a JSON array. For example, codes "A" and
        // "B" become ["A","B"]. An empty list gives null rather than "[]".
        val typesJson = if (mTypesId.isNotEmpty()) {
            val codes = ArrayList<String>()
            for (type in mTypesId) {
                codes.add(type.code)
            }
            gson.toJson(codes)
        } else null

        var smallTypesJson: String? = null

        if (smallType.isNotEmpty()) {
            val codes2 = ArrayList<String>()
            for (type in smallType) {
                // code!! throws NullPointerException for a small type that has no code, which ends
                // the save before any request is sent.
                codes2.add(type.code!!)
            }
            smallTypesJson = gson.toJson(codes2)
        }

        // One callback serves both the edit request and the add request, so isEdit chooses the
        // success text.
        val callback = object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String) {
                // The retry rebuilds both JSON strings from the same lists.
                saveDevice(deviceId, name, serialNo, address, mTypesId, isEdit, remark, groupId, smallType)
            }

            override fun onError(response: Response<HttpComResult<Void>>?) {
                super.onError(response)
                view.showLoading()
            }

            override fun onSuccessComplete(result: HttpComResult<Void>?) {
                view.showLoading()
                result?.let {
                    if (it.isStatus) {
                        val msg = if (isEdit)
                            CommonUtils.getAppContext().getString(R.string.modify_succeed)
                        else
                            CommonUtils.getAppContext().getString(R.string.add_succeed)
                        view.showTypeName(msg)
                    } else {
                        // A failed status shows the server's message. A null result shows nothing
                        // apart from the showLoading call above.
                        CommonUtils.showMessage(it.msg)
                    }
                }
            }
        }

        // editDevice receives remark, while addDevice gets null in that place, so a remark is only
        // sent when editing.
        if (isEdit) {
            HttpUtil.editDevice(this, deviceId, address, name, serialNo, groupId, typesJson, smallTypesJson, remark, callback)
        } else {
            HttpUtil.addDevice(this, deviceId, address, name, serialNo, groupId, typesJson, smallTypesJson, null, callback)
        }
    }
}
