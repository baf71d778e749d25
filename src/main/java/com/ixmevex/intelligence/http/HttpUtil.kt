/*
 * Wraps each server endpoint in one method that builds an OkGo GET or POST request, tags it with
 * the caller's tag, fills an HttpParams set and hands the request to the caller's callback through
 * execute. Most methods start from CommonUtils.getHttpParams() and add each argument under the
 * server's field name, usually only when it is non-null. The account calls login, register,
 * forgetPassword, checkMobileIsRegister and sendVerificationCode start from an empty HttpParams
 * instead. Results arrive asynchronously, typed as HttpComResult of the endpoint's entity, or as
 * raw text for the StringCallback methods. Every POST and most GETs use NO_CACHE; a few lookups
 * use IF_NONE_CACHE_REQUEST or FIRST_CACHE_THEN_REQUEST with a fixed lifetime in milliseconds.
 */
package com.ixmevex.intelligence.http

import android.text.TextUtils
import com.ixmevex.intelligence.entity.AlarmDetail
import com.ixmevex.intelligence.entity.AlarmLog
import com.ixmevex.intelligence.entity.AlarmPoint
import com.ixmevex.intelligence.entity.AlarmPointDetail
import com.ixmevex.intelligence.entity.BroadInvite
import com.ixmevex.intelligence.entity.BroadListBean
import com.ixmevex.intelligence.entity.BroadMsg
import com.ixmevex.intelligence.entity.BroadcastMode
import com.ixmevex.intelligence.entity.ChangeOrgBean
import com.ixmevex.intelligence.entity.Data
import com.ixmevex.intelligence.entity.DayOverViewCustom
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.DeviceSetting
import com.ixmevex.intelligence.entity.EquipmentListBean
import com.ixmevex.intelligence.entity.FastBroad
import com.ixmevex.intelligence.entity.FastBroadDevice
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.GroupListBean
import com.ixmevex.intelligence.entity.GroupMember
import com.ixmevex.intelligence.entity.Info
import com.ixmevex.intelligence.entity.InfoObj
import com.ixmevex.intelligence.entity.InviteListBean
import com.ixmevex.intelligence.entity.Layout
import com.ixmevex.intelligence.entity.LiveListBean
import com.ixmevex.intelligence.entity.LocationMsg
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MapAddressResult
import com.ixmevex.intelligence.entity.MapStation
import com.ixmevex.intelligence.entity.MarkerListBean
import com.ixmevex.intelligence.entity.MonitoringStations
import com.ixmevex.intelligence.entity.MouldResult
import com.ixmevex.intelligence.entity.NewType
import com.ixmevex.intelligence.entity.OrgListBean
import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.entity.OrganMsg
import com.ixmevex.intelligence.entity.OverViewAlarm
import com.ixmevex.intelligence.entity.OverViewBroadcast
import com.ixmevex.intelligence.entity.OverViewDevice
import com.ixmevex.intelligence.entity.OverViewItem
import com.ixmevex.intelligence.entity.RealTime
import com.ixmevex.intelligence.entity.SelectDevice
import com.ixmevex.intelligence.entity.SelectResource
import com.ixmevex.intelligence.entity.SensorHead
import com.ixmevex.intelligence.entity.SensorSource
import com.ixmevex.intelligence.entity.ShareConfig
import com.ixmevex.intelligence.entity.SmallType
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.entity.UpLoadToken
import com.ixmevex.intelligence.entity.VideoSensor
import com.ixmevex.intelligence.utils.CommonUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import entity.DeviceBean
import entity.DeviceInputBean

/**
 * A singleton with no fields, so calls need no setup and can be made in any order. Each method
 * builds a new request and returns at once without waiting for the response, so the caller learns
 * the outcome only through the callback it passes. Because every request carries the caller's tag,
 * a screen can cancel all of its pending calls together through OkGo by that tag.
 */
object HttpUtil {
    /**
     * 添加地址
     * @param originName	String	optional 描述
     * @param mapId	String	optional 地图的id
     * @param customName	String	optional 自定义名称
     * @param lng	String	optional 经度
     * @param lat	String	optional 纬度
     */
    fun addAddress(tag: Any, originName: String?, mapId: String?, customName: String?, lng: String?, lat: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // tag(tag) links this request to its owner so the owner can cancel it through OkGo by that
        // tag. Every method in this object applies the caller's tag. saveModel and
        // sendVerificationCode apply it later in the chain, which has the same effect because the
        // builder only acts on execute.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addAddress").tag(tag)
        // Starting from CommonUtils.getHttpParams() means the base fields that helper supplies go
        // out with the endpoint fields. The account methods further down start from a new empty
        // HttpParams, so they send none of those base fields.
        val params: HttpParams = CommonUtils.getHttpParams()
        // Each argument is added only when non-null, so a null leaves the key out of the form
        // instead of sending an empty value. The empty booleanArrayOf() spread passes nothing to
        // put's isReplace vararg, leaving the library's default. The camel-case arguments map to
        // snake_case keys, so originName is sent as origin_name and customName as custom_name.
        if (originName != null) params.put("origin_name", originName, *booleanArrayOf())
        if (mapId != null) params.put("map_id", mapId, *booleanArrayOf())
        if (customName != null) params.put("custom_name", customName, *booleanArrayOf())
        if (lng != null) params.put("lng", lng, *booleanArrayOf())
        if (lat != null) params.put("lat", lat, *booleanArrayOf())
        // NO_CACHE makes OkGo neither read nor write its cache, so every call reaches the server.
        // execute queues the request and returns at once. callBack then receives an
        // HttpComResult<Void>, which carries no typed payload beyond the result wrapper itself.
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加广播
     * @param appointDevice	String	指定广播设备组uuid
     * @param broadDevice	String	广播设备uuid
     * @param broadType	String	广播的设备类型
     * @param isSave	String	是否保存模板
     */
    fun addBroad(tag: Any, appointDevice: String?, broadDevice: String?, broadType: String?, isSave: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // All four broadcast fields are forwarded as given. No check here requires a device group
        // or a device, so a call with every argument null still posts the base parameters alone.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addBroad").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // appointDevice is sent as appoint_device, broadDevice as broad_device, broadType as
        // broad_type and isSave as is_save. isSave is a String, so the caller chooses its exact
        // text.
        if (appointDevice != null) params.put("appoint_device", appointDevice, *booleanArrayOf())
        if (broadDevice != null) params.put("broad_device", broadDevice, *booleanArrayOf())
        if (broadType != null) params.put("broad_type", broadType, *booleanArrayOf())
        if (isSave != null) params.put("is_save", isSave, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加自定义广播
     * @param name	String	自定义广播名称
     * @param type	String	广播类型
     * @param input	String	输入参数
     * @param output	String	输出参数
     */
    fun addCustomBroad(tag: Any, name: String?, type: String?, input: String?, output: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // input and output are forwarded as single opaque strings. Any structure inside them, such
        // as a list of several devices, has to be built by the caller before this call.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addCustomBroad").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (type != null) params.put("type", type, *booleanArrayOf())
        if (input != null) params.put("input", input, *booleanArrayOf())
        if (output != null) params.put("output", output, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加设备
     * @param uuid	String	设备uuid
     * @param name	String	名称
     * @param account	String	账号
     * @param password	String	密码
     * @param identify	String	标识
     * @param group	String	可选	设备分组名称
     * @param smalltype	String	可选	设备小类型
     * @param id	String	设备标签
     */
    fun addDevice(tag: Any, uuid: String?, name: String?, account: String?, password: String?, identify: String?, group: String? = null, smalltype: String? = null, id: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // id and callBack come after the defaulted group and smalltype and have no defaults
        // themselves. A call can therefore skip group or smalltype only by naming the later
        // arguments.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The eight fields, including account and password, are added one by one and only when
        // non-null. editDevice sends this same set of keys to its own endpoint.
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (account != null) params.put("account", account, *booleanArrayOf())
        if (password != null) params.put("password", password, *booleanArrayOf())
        if (identify != null) params.put("identify", identify, *booleanArrayOf())
        if (group != null) params.put("group", group, *booleanArrayOf())
        if (smalltype != null) params.put("smalltype", smalltype, *booleanArrayOf())
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加设备分组
     * @param name	String	分组名称
     * @param pcode	String	上一级id
     */
    fun addDeviceGroup(tag: Any, name: String?, pcode: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // name and pcode are the only endpoint fields. A null pcode leaves the key out of the form
        // entirely; it does not send an empty value.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addDeviceGroup").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (pcode != null) params.put("pcode", pcode, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加直播
     * @param liveName	String	直播名称
     * @param liveDevice	String	直播设备
     */
    fun addLive(tag: Any, liveName: String?, liveDevice: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // liveName is sent as live_name and liveDevice as live_device. stopLive, further down,
        // posts without any field of its own, so it sends only the base parameters.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addLive").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (liveName != null) params.put("live_name", liveName, *booleanArrayOf())
        if (liveDevice != null) params.put("live_device", liveDevice, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加地图
     * @param mapName	String	地图名称
     * @param mapImg	String	地图的图片
     */
    fun addMap(tag: Any, mapName: String?, mapImg: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addMap").tag(tag)
        // The cache mode is set on the builder before the parameters rather than chained at the
        // end. The builder collects its settings until execute, so this order changes nothing in
        // the request.
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        // mapImg is put as a String, so this request carries a text value and no file bytes.
        // getUploadToken is the only upload-related call in this object.
        if (mapName != null) params.put("map_name", mapName, *booleanArrayOf())
        if (mapImg != null) params.put("map_img", mapImg, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 添加标注点
     * @param mapId	String	地图id
     * @param lat	String	纬度
     * @param lng	String	经度
     * @param uuid	String	设备uuid
     * @param deviceId	String	设备id
     * @param deviceName	String	设备名称
     */
    fun addMarker(tag: Any, mapId: String?, lat: String?, lng: String?, uuid: String?,
                  deviceId: String?, deviceName: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // The cache mode is set first and the parameters after, as in addMap. The result is the
        // same as chaining cacheMode after params.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addMarker").tag(tag)
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (mapId != null) params.put("map_id", mapId, *booleanArrayOf())
        if (lat != null) params.put("lat", lat, *booleanArrayOf())
        // The keys are put in a different order from the arguments. Each value still goes under
        // its own key (map_id, lat, device_name, lng, uuid, device_id), so the put order does not
        // change what is sent under any key.
        if (deviceName != null) params.put("device_name", deviceName, *booleanArrayOf())
        if (lng != null) params.put("lng", lng, *booleanArrayOf())
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        if (deviceId != null) params.put("device_id", deviceId, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 添加单位
     * @param name	String	单位名称
     * @param remark	String	可选	描述
     * @param logoimg	String	可选	logo图片
     */
    fun addOrg(tag: Any, name: String?, remark: String?, logoimg: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // The organisation being created is described by name, remark and logoimg only. No id is
        // passed in, unlike editOrg.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The orgid key is dropped from the base parameters before the endpoint fields are added,
        // so this post carries no orgid from that shared set. editOrg drops it the same way.
        params.remove("orgid")
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (remark != null) params.put("remark", remark, *booleanArrayOf())
        if (logoimg != null) params.put("logoimg", logoimg, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 添加共享配置
     * @param configname	String	共享配置名称
     * @param device	String	设备uuid
     * @param resource	String	资源
     */
    fun addShareConfig(tag: Any, configname: String?, device: String?, resource: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // configname keeps its all-lower-case key. device and resource are single strings, so any
        // grouping of several values into one string happens before this call.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/addShareConfig").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (configname != null) params.put("configname", configname, *booleanArrayOf())
        if (device != null) params.put("device", device, *booleanArrayOf())
        if (resource != null) params.put("resource", resource, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 申请列表
     */
    fun appList(tag: Any, callBack: JsonCall<HttpComResult<InviteListBean>>) {
        // This GET sends only the base parameters, so nothing the caller passes changes which
        // applications are listed. Its InviteListBean result type is the same one inviteList
        // returns.
        val request = OkGo.get<HttpComResult<InviteListBean>>("http://www.server.example/index.php/api/api/appList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 申请加入单位
     * @param keywords	String	关键字
     */
    fun applicationJoinOrg(tag: Any, keywords: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/applicationJoinOrg").tag(tag)
        // The cache mode is set ahead of the parameters here, with the same effect as chaining it
        // last.
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        // keywords is the only endpoint field. When it is null the post carries only the base
        // parameters.
        if (keywords != null) params.put("keywords", keywords, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 切换单位
     * @param id	String	单位id
     */
    fun changeOrg(tag: Any, id: String?, callBack: JsonCall<HttpComResult<ChangeOrgBean>>) {
        // The result type is ChangeOrgBean. It is the only typed payload among the organisation
        // write calls; addOrg, editOrg, exitOrg and disableOrg all return Void.
        val request = OkGo.post<HttpComResult<ChangeOrgBean>>("http://www.server.example/index.php/api/api/changeOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // id is put without a null check, unlike most fields in this object, so a null id is
        // handed to HttpParams.put unchanged.
        params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 检查手机号是否已经注册
     * @param mobile	String	手机号
     */
    fun checkMobileIsRegister(tag: Any, mobile: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/checkMobileIsRegister").tag(tag)
        request.cacheMode(CacheMode.NO_CACHE)
        // This method uses a new empty HttpParams instead of the base set, so the request carries
        // mobile and nothing else.
        val params: HttpParams = HttpParams()
        // mobile is put without a null check, like the other account calls that start from an
        // empty parameter set.
        params.put("mobile", mobile, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 处理申请
     * @param appid	String	申请id
     * @param status	String	状态
     */
    fun dealApplication(tag: Any, appid: String?, status: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // appid and status are forwarded as given. status is a String, so the accepting or
        // rejecting value is whatever text the caller supplies.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/dealApplication").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (appid != null) params.put("appid", appid, *booleanArrayOf())
        if (status != null) params.put("status", status, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 处理邀请单位
     * @param inviteid	String	邀请ID
     * @param status	String	状态
     */
    fun dealInvite(tag: Any, inviteid: String?, status: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // This method has the same shape as dealApplication but uses the key inviteid instead of
        // appid, and posts to the invite endpoint.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/dealInvite").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (inviteid != null) params.put("inviteid", inviteid, *booleanArrayOf())
        if (status != null) params.put("status", status, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除地址
     * @param addressId	String	地址id
     */
    fun delAddress(tag: Any, addressId: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // addressId is sent as address_id. editAddress uses the same key to pick the address it
        // changes.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/delAddress").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (addressId != null) params.put("address_id", addressId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除设备
     * @param uuid	String	设备的唯一标识
     */
    fun delDevice(tag: Any, uuid: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // uuid is the only endpoint field. When it is null the post still goes out, carrying only
        // the base parameters.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/delDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除地图
     * @param mapId	Integer	地图id
     */
    fun delMap(tag: Any, mapId: Int?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/delMap").tag(tag)
        // The cache mode is set before the parameters, as in addMap, with no difference in effect.
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        // mapId is an Int here, while addMarker, delMarker and getMapMarker take a String under
        // the same map_id key. put has an Int overload, so the value goes into the form as text,
        // for example 12 becomes "12".
        if (mapId != null) params.put("map_id", mapId, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 删除标注点
     * @param mapId	String	地图id
     * @param deviceId	String	标注点id
     */
    fun delMarker(tag: Any, mapId: String?, deviceId: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // The put order is the reverse of the argument order: device_id first, then map_id. Each
        // value lands under its own key, so this order does not matter.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/delMarker").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (deviceId != null) params.put("device_id", deviceId, *booleanArrayOf())
        if (mapId != null) params.put("map_id", mapId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除共享配置
     * @param id	String	共享配置id
     */
    fun delShareConfig(tag: Any, id: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // id names the share configuration. editShareConfig uses the same id key to choose the
        // configuration it rewrites.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/delShareConfig").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除自定义广播
     * @param id	Integer	自定义广播id
     */
    fun deleteCustomBroad(tag: Any, id: Int?, callBack: JsonCall<HttpComResult<Void>>) {
        // id is an Int, the same type getCustomBroadDevice takes to read a single custom
        // broadcast. It is sent only when non-null.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/deleteCustomBroad").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除模板
     * @param modelId	String	模板id
     */
    fun deleteModel(tag: Any, modelId: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // modelId is sent as model_id here, while getBroadModelInvites sends a model id under the
        // camel-case key modelId. Keep each spelling with its own endpoint.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/deleteModel").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (modelId != null) params.put("model_id", modelId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除词典
     * @param id	String	词典id
     */
    fun deleteWords(tag: Any, id: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // id selects the dictionary entry to remove. getWords lists these entries and saveWord
        // creates them.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/deleteWords").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 注销单位
     */
    fun disableOrg(tag: Any, callBack: JsonCall<HttpComResult<Void>>) {
        // No argument names the organisation. Whatever identifies it is left to the base
        // parameters from CommonUtils.getHttpParams().
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/disableOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 修改地址
     * @param addressId	String	地址id
     * @param originName	String	optional 描述
     * @param mapId	String	optional 地图的id
     * @param customName	String	optional 自定义名称
     * @param lng	String	optional 经度
     * @param lat	String	optional 纬度
     */
    fun editAddress(tag: Any, addressId: String?, originName: String?, mapId: String?, customName: String?, lng: String?, lat: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/editAddress").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // address_id selects the record to change. The other fields are the same as in addAddress,
        // and each is sent only when non-null, so a null argument simply leaves that key out of
        // the request.
        if (addressId != null) params.put("address_id", addressId, *booleanArrayOf())
        if (originName != null) params.put("origin_name", originName, *booleanArrayOf())
        if (mapId != null) params.put("map_id", mapId, *booleanArrayOf())
        if (customName != null) params.put("custom_name", customName, *booleanArrayOf())
        if (lng != null) params.put("lng", lng, *booleanArrayOf())
        if (lat != null) params.put("lat", lat, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 修改设备
     * @param uuid	String	设备uuid
     * @param name	String	名称
     * @param account	String	账号
     * @param password	String	密码
     * @param identify	String	标识
     * @param group	String	可选	设备分组名称
     * @param smalltype	String	可选	设备小类型
     * @param id	String	设备标签
     */
    fun editDevice(tag: Any, uuid: String?, name: String?, account: String?, password: String?, identify: String?, group: String? = null, smalltype: String? = null, id: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // This method mirrors addDevice field for field, including the defaulted group and
        // smalltype followed by an id without a default. The same named-argument rule applies when
        // skipping those two.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/editDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (account != null) params.put("account", account, *booleanArrayOf())
        if (password != null) params.put("password", password, *booleanArrayOf())
        if (identify != null) params.put("identify", identify, *booleanArrayOf())
        if (group != null) params.put("group", group, *booleanArrayOf())
        if (smalltype != null) params.put("smalltype", smalltype, *booleanArrayOf())
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 修改单位
     * @param name	String	单位名称
     * @param remark	String	可选	描述
     * @param logoimg	String	可选	logo图片
     * @param id	String	单位id
     */
    fun editOrg(tag: Any, name: String?, remark: String?, logoimg: String?, id: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/editOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // As in addOrg, orgid is dropped from the base parameters. The organisation to change
        // travels as id instead.
        params.remove("orgid")
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (remark != null) params.put("remark", remark, *booleanArrayOf())
        if (logoimg != null) params.put("logoimg", logoimg, *booleanArrayOf())
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 修改共享配置
     * @param id	String	共享配置id
     * @param device	String	设备uuid
     * @param resource	String	资源uuid
     */
    fun editShareConfig(tag: Any, id: String?, device: String?, resource: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // Unlike addShareConfig, this method sends no configname. Only id, device and resource are
        // forwarded, each when non-null.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/editShareConfig").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (id != null) params.put("id", id, *booleanArrayOf())
        if (device != null) params.put("device", device, *booleanArrayOf())
        if (resource != null) params.put("resource", resource, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 修改用户信息
     * @param address	String	地址
     * @param wxnum	String	微信号
     * @param qqnum	String	qq号
     * @param username	String	用户名
     * @param email	String	用户邮箱
     * @param avatar	String	头像地址
     */
    fun editUserInfo(tag: Any, address: String?, wxnum: String?, qqnum: String?, username: String?, email: String?, avatar: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // All six profile fields are optional. A caller that changes one field passes null for the
        // rest, and those keys are left out of the post.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/editUserInfo").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (address != null) params.put("address", address, *booleanArrayOf())
        if (wxnum != null) params.put("wxnum", wxnum, *booleanArrayOf())
        if (qqnum != null) params.put("qqnum", qqnum, *booleanArrayOf())
        if (username != null) params.put("username", username, *booleanArrayOf())
        if (email != null) params.put("email", email, *booleanArrayOf())
        if (avatar != null) params.put("avatar", avatar, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 退出单位
     * @param id	String	单位id
     */
    fun exitOrg(tag: Any, id: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // id names the organisation to leave. Unlike addOrg and editOrg, this method keeps orgid
        // in the base parameters.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/exitOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 忘记密码
     * @param mobile	String	手机号码
     * @param password	String	新密码
     * @param vcode	String	验证码
     */
    fun forgetPassword(tag: Any, mobile: String?, password: String?, vcode: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // The URL uses https, as login and register do, while most endpoints in this object use
        // http.
        val request = OkGo.post<HttpComResult<Void>>("https://www.server.example/index.php/api/api/forgetPassword").tag(tag)
        // A new empty HttpParams is used here, so no base parameters go out with mobile, password
        // and vcode. Each of the three is still added only when non-null.
        val params: HttpParams = HttpParams()
        if (mobile != null) params.put("mobile", mobile, *booleanArrayOf())
        if (password != null) params.put("password", password, *booleanArrayOf())
        if (vcode != null) params.put("vcode", vcode, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取告警日志
     * @param pagenum		第几页
     * @param pagesize		每页数量
     */
    fun getAlarmLog(tag: Any, pagenum: Int, pagesize: Int, callBack: JsonCall<HttpComResult<List<AlarmLog>>>) {
        val request = OkGo.get<HttpComResult<List<AlarmLog>>>("http://www.server.example/index.php/api/api/getAlarmLog").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // pagenum and pagesize are non-null Ints, so both are always sent. The reply is a bare
        // List<AlarmLog>, not wrapped in Data the way getAlarmPointList's reply is.
        params.put("pagenum", pagenum, *booleanArrayOf())
        params.put("pagesize", pagesize, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取告警点设备
     * @param pointId	String	告警点id
     */
    fun getAlarmPointDevice(tag: Any, pointId: String?, callBack: JsonCall<HttpComResult<AlarmPointDetail>>) {
        val request = OkGo.get<HttpComResult<AlarmPointDetail>>("http://www.server.example/index.php/api/api/getAlarmPointDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // point_id is added only when pointId is non-null. This braced if behaves the same as the
        // one-line form used elsewhere in this object.
        if (pointId != null) {
            params.put("point_id", pointId, *booleanArrayOf())
        }
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取告警点列表
     * @param pagenum		第几页
     * @param pagesize		每页数量
     * @param keywords		搜索关键字
     */
    fun getAlarmPointList(tag: Any, pagenum: String?, pagesize: String?, keywords: String?, callBack: JsonCall<HttpComResult<Data<AlarmPoint>>>) {
        val request = OkGo.get<HttpComResult<Data<AlarmPoint>>>("http://www.server.example/index.php/api/api/getAlarmPointList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // Here the paging values are Strings, while getAlarmLog takes Ints; both reach the server
        // as text in the query string. Example: pagenum "1", pagesize "20" and keywords null send
        // pagenum=1&pagesize=20 along with the base parameters.
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (keywords != null) params.put("keywords", keywords, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取单条广播信息
     * @param broadId	String	广播id
     */
    fun getBroadDetail(tag: Any, broadId: String?, callBack: JsonCall<HttpComResult<BroadMsg>>) {
        val request = OkGo.get<HttpComResult<BroadMsg>>("http://www.server.example/index.php/api/api/getBroadDetail").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // broadId keeps its camel-case key, matching removeBroad and uploadBroadHistory.
        if (broadId != null) params.put("broadId", broadId, *booleanArrayOf())
        // IF_NONE_CACHE_REQUEST returns a stored response when one exists and has not expired, and
        // asks the server only otherwise. cacheTime is 1000 * 60 * 5 = 300,000 ms, so the detail
        // shown can be up to five minutes old.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 60 * 5).toLong()).execute(callBack)
    }

    /**
     * 根据单位获取广播列表
     * @param pagenum		第几页
     * @param pagesize		每页数量
     */
    fun getBroadList(tag: Any, pagenum: String?, pagesize: String?, callBack: JsonCall<HttpComResult<BroadListBean>>) {
        val request = OkGo.get<HttpComResult<BroadListBean>>("http://www.server.example/index.php/api/api/getBroadList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // Both paging values are optional. With both null, only the base parameters are sent.
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取模板内广播内容
     * @param modelId	String	模板id
     */
    fun getBroadModelInvites(tag: Any, modelId: String?, callBack: JsonCall<HttpComResult<Info<BroadInvite>>>) {
        val request = OkGo.get<HttpComResult<Info<BroadInvite>>>("http://www.server.example/index.php/api/api/getBroadModelInvites").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The model id is sent under the camel-case key modelId, not model_id as in deleteModel.
        if (modelId != null) params.put("modelId", modelId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取广播模板列表
     * @param pagesize	String	每页数量
     * @param pagenum	String	第几页
     */
    fun getBroadModelList(tag: Any, pagesize: String?, pagenum: String?, callBack: JsonCall<HttpComResult<Info<BroadcastMode>>>) {
        // This method takes pagesize before pagenum, the reverse of getBroadList. Positional
        // callers must follow this signature's order.
        val request = OkGo.get<HttpComResult<Info<BroadcastMode>>>("http://www.server.example/index.php/api/api/getBroadModelList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取下级资源
     * @param uuid	String	资源uuid
     * @param n	String	第几层
     * @param keyword	String	搜索关键字，为空时不传
     */
    fun getChildResource(tag: Any, uuid: String?, n: String?, callBack: JsonCall<HttpComResult<EquipmentListBean>>, keyword: String? = "") {
        val request = OkGo.get<HttpComResult<EquipmentListBean>>("http://www.server.example/index.php/api/api/getChildResource").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // uuid is put without a null check, unlike n on the next line.
        params.put("uuid", uuid, *booleanArrayOf())
        if (n != null) params.put("n", n, *booleanArrayOf())
        // keyword defaults to "" and is sent only when TextUtils.isEmpty is false, so both null
        // and "" leave it out. n is checked only for null, so an empty n is still sent.
        if (!TextUtils.isEmpty(keyword)) params.put("keyword", keyword, *booleanArrayOf())
        // IF_NONE_CACHE_REQUEST with cacheTime 1000 * 10 = 10,000 ms. An identical request
        // repeated within ten seconds is answered from the cache, so a change on the server can
        // take up to that long to appear.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 10).toLong()).execute(callBack)
    }

    /**
     * 根据广播编号获取自定义广播信息
     * @param id	Integer	自定义广播id
     */
    fun getCustomBroadDevice(tag: Any, id: Int?, callBack: JsonCall<HttpComResult<FastBroadDevice>>) {
        val request = OkGo.get<HttpComResult<FastBroadDevice>>("http://www.server.example/index.php/api/api/getCustomBroadDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The Int id matches the one deleteCustomBroad takes. The reply is a single
        // FastBroadDevice object.
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取自定义广播列表
     * @param pagesize	Int	每页数量
     * @param pagenum	Int	第几页
     */
    fun getCustomBroadList(tag: Any, pagesize: Int, pagenum: Int, callBack: JsonCall<HttpComResult<List<FastBroad>>>) {
        val request = OkGo.get<HttpComResult<List<FastBroad>>>("http://www.server.example/index.php/api/api/getCustomBroadList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // pagesize and pagenum are non-null Ints, so every call sends both.
        params.put("pagesize", pagesize, *booleanArrayOf())
        params.put("pagenum", pagenum, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取监测站设备
     * @param detecId	String	监测站id
     */
    fun getDetecDevice(tag: Any, detecId: String?, callBack: JsonCall<HttpComResult<Info<DetecDevice>>>) {
        val request = OkGo.get<HttpComResult<Info<DetecDevice>>>("http://www.server.example/index.php/api/api/getDetecDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // detecId is sent as detec_id, the same key getLayout and getRealTime use for a monitoring
        // station.
        if (detecId != null) params.put("detec_id", detecId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取监测站列表
     * @param pagenum	String	第几页
     * @param pagesize	String	每页数量
     * @param keywords		搜索关键字
     */
    fun getDetectionList(tag: Any, pagenum: String?, pagesize: String?, keywords: String?, callBack: JsonCall<HttpComResult<Data<MonitoringStations>>>) {
        val request = OkGo.get<HttpComResult<Data<MonitoringStations>>>("http://www.server.example/index.php/api/api/getDetectionList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // Paging and keywords are handled the same way as in getAlarmPointList; this endpoint
        // returns Data<MonitoringStations>.
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (keywords != null) params.put("keywords", keywords, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取监测站的标注点信息
     */
    fun getDetectionMarker(tag: Any, callBack: JsonCall<HttpComResult<Info<MapStation>>>) {
        // The only input is the tag. The markers come back as Info<MapStation>.
        val request = OkGo.get<HttpComResult<Info<MapStation>>>("http://www.server.example/index.php/api/api/getDetectionMarker").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取设备的大类型和小类型
     * @param identify	String	类型标识
     */
    fun getDeviceBigAndSmallType(tag: Any, identify: String?, callBack: JsonCall<HttpComResult<Info<NewType>>>) {
        val request = OkGo.get<HttpComResult<Info<NewType>>>("http://www.server.example/index.php/api/api/getDeviceBigAndSmallType").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (identify != null) params.put("identify", identify, *booleanArrayOf())
        // In 1000 * 60 * 60 * 24.toLong(), the toLong binds to 24 first. The Int product 1000 * 60
        // * 60 = 3,600,000 is then multiplied by 24L, giving 86,400,000 ms. A type lookup for an
        // identify value can therefore be served from the cache for up to one day.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime(1000 * 60 * 60 * 24.toLong()).execute(callBack)
    }

    /**
     * 根据单位获取设备
     */
    fun getDeviceByOrg(tag: Any, callBack: JsonCall<HttpComResult<SelectDevice>>) {
        val request = OkGo.get<HttpComResult<SelectDevice>>("http://www.server.example/index.php/api/api/getDeviceByOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // FIRST_CACHE_THEN_REQUEST delivers any cached copy first and then asks the server, so the
        // callback can see both a cached result and a fresh one. The cached copy lasts 1000 * 60 *
        // 60 = 3,600,000 ms, one hour.
        request.params(params).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).cacheTime((1000 * 60 * 60).toLong()).execute(callBack)
    }

    /**
     * 根据设备uuid获取设备信息
     * @param uuid	String	设备uuid
     */
    fun getDeviceDetail(tag: Any, uuid: String?, callBack: JsonCall<HttpComResult<Info<DeviceDetail>>>) {
        val request = OkGo.get<HttpComResult<Info<DeviceDetail>>>("http://www.server.example/index.php/api/api/getDeviceDetail").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        // IF_NONE_CACHE_REQUEST with 1000 * 60 * 10 = 600,000 ms. A detail fetched before an
        // editDevice call can still be served from the cache for up to ten minutes afterwards.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 60 * 10).toLong()).execute(callBack)
    }

    /**
     * 根据单位获取设备分组
     */
    fun getDeviceGroupByOrg(tag: Any, callBack: JsonCall<HttpComResult<TypesBean>>) {
        val request = OkGo.get<HttpComResult<TypesBean>>("http://www.server.example/index.php/api/api/getDeviceGroupByOrg").tag(tag)
        // Cache mode and base parameters are set in a single chain with no extra fields. NO_CACHE
        // means the group list is fetched from the server on every call.
        request.cacheMode(CacheMode.NO_CACHE).params(CommonUtils.getHttpParams()).execute(callBack)
    }

    /**
     * 获取告警参数
     * @param flag	String	资源id
     */
    fun getDeviceSetting(tag: Any, flag: String?, callBack: JsonCall<HttpComResult<List<DeviceSetting>>>) {
        val request = OkGo.get<HttpComResult<List<DeviceSetting>>>("http://www.server.example/index.php/api/api/getDeviceSetting").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // flag selects the resource whose alarm parameters are read. setDeviceSetting writes them
        // back under the same flag key.
        if (flag != null) params.put("flag", flag, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据单位获取设备类型列表
     */
    fun getDeviceTypeList(tag: Any, callBack: JsonCall<HttpComResult<TypeBean>>) {
        val request = OkGo.get<HttpComResult<TypeBean>>("http://www.server.example/index.php/api/api/getDeviceTypeList").tag(tag)
        // cacheTime is called before cacheMode here, which is fine because both take effect at
        // execute. The type list stays in the cache for 1000 * 60 * 60 = 3,600,000 ms, one hour.
        request.params(CommonUtils.getHttpParams()).cacheTime((1000 * 60 * 60).toLong()).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).execute(callBack)
    }

    /**
     * 根据单位获取分组信息
     * @param id		单位id
     */
    fun getGroupByOrg(tag: Any, id: String?, callBack: JsonCall<HttpComResult<GroupListBean>>) {
        val request = OkGo.get<HttpComResult<GroupListBean>>("http://www.server.example/index.php/api/api/getGroupByOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // id is optional even though it names the organisation. When it is null, only the base
        // parameters go out.
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据设备获取输入资源信息
     * @param uuid	设备UUID
     * @param type	资源类型
     */
    fun getInput(tag: Any, uuid: String, type: Int, callBack: JsonCall<HttpComResult<DeviceInputBean>>) {
        val request = OkGo.get<HttpComResult<DeviceInputBean>>("http://www.server.example/index.php/api/api/getInput").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // uuid and type are non-null, so both are always sent; type uses the Int overload of put.
        params.put("uuid", uuid, *booleanArrayOf())
        params.put("type", type, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime((1000 * 10).toLong()).cacheKey("http://www.server.example/index.php/api/api/getInput" + uuid + type).execute(callBack)
    }

    /**
     * 获取传感器列表的最新数据
     * @param flag	资源id
     * @param time		上次取数据的时间
     */
    fun getLatestSenseData(tag: Any, flag: String?, time: String?, callBack: StringCallback) {
        // The request is typed as String and executed with a StringCallback, so the body arrives
        // as raw text and the caller does its own parsing.
        val request = OkGo.get<String>("http://www.server.example/index.php/api/api/getLatestSenseData").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // flag and time are each added only when non-null. A call with both null still polls,
        // carrying only the base parameters.
        if (flag != null) {
            params.put("flag", flag, *booleanArrayOf())
        }
        if (time != null) {
            params.put("time", time, *booleanArrayOf())
        }
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取布局
     * @param detecId	String	监测站id
     */
    fun getLayout(tag: Any, detecId: String?, callBack: JsonCall<HttpComResult<Layout>>) {
        val request = OkGo.get<HttpComResult<Layout>>("http://www.server.example/index.php/api/api/getLayout").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // detecId is sent as detec_id. The reply is a single Layout object, not a list.
        if (detecId != null) params.put("detec_id", detecId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据单位获取直播列表
     */
    fun getLiveList(tag: Any, callBack: JsonCall<HttpComResult<LiveListBean>>) {
        // Only the base parameters are sent, so the list returned depends on what those parameters
        // identify.
        val request = OkGo.get<HttpComResult<LiveListBean>>("http://www.server.example/index.php/api/api/getLiveList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据设备uuid获取设备位置信息
     * @param uuids	String	设备uuid
     */
    fun getLocation(tag: Any, uuids: String?, callBack: JsonCall<HttpComResult<LocationMsg>>) {
        val request = OkGo.get<HttpComResult<LocationMsg>>("http://www.server.example/index.php/api/api/getLocation").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // uuids is one String, so any combining of several device ids into it happens before this
        // call.
        if (uuids != null) params.put("uuids", uuids, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取我的地址列表
     * @param keyword	String	optional 搜索关键字
     * @param pagesize	String	optional 每页数量
     * @param pagenum	String	optional 第几页
     */
    fun getMapAddress(tag: Any, keyword: String?, pagesize: String?, pagenum: String?, callBack: JsonCall<HttpComResult<MapAddressResult>>) {
        val request = OkGo.get<HttpComResult<MapAddressResult>>("http://www.server.example/index.php/api/api/getMapAddress").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The key here is the singular keyword, unlike the keywords key used by the alarm-point
        // and station lists. Each optional value is omitted when null.
        if (keyword != null) params.put("keyword", keyword, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取地图列表
     */
    fun getMapList(tag: Any, callBack: JsonCall<HttpComResult<GetMapResult>>) {
        // A fixed GET with only the base parameters, never cached.
        val request = OkGo.get<HttpComResult<GetMapResult>>("http://www.server.example/index.php/api/api/getMapList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取标注点
     * @param mapId	String	地图id
     * @param mapType	Integer	地图类型
     * @param uuid	String	设备uuid
     */
    fun getMapMarker(tag: Any, mapId: String?, mapType: Int?, uuid: String?, callBack: JsonCall<HttpComResult<MarkerListBean>>) {
        val request = OkGo.get<HttpComResult<MarkerListBean>>("http://www.server.example/index.php/api/api/getMapMarker").tag(tag)
        // The cache mode is set ahead of the parameters, which has the same effect as chaining it
        // last.
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (mapId != null) params.put("map_id", mapId, *booleanArrayOf())
        // mapType is an Int and uses the Int overload of put, while mapId and uuid are Strings.
        // Any subset of the three may be null; only the non-null ones are sent.
        if (mapType != null) params.put("map_type", mapType, *booleanArrayOf())
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 获取模板
     */
    fun getModel(tag: Any, callBack: JsonCall<HttpComResult<MouldResult>>) {
        // getModel, like getMyOrgs below it, sends only the base parameters and is not cached.
        val request = OkGo.get<HttpComResult<MouldResult>>("http://www.server.example/index.php/api/api/getModel").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取单位列表
     */
    fun getMyOrgs(tag: Any, callBack: JsonCall<HttpComResult<OrgListBean>>) {
        val request = OkGo.get<HttpComResult<OrgListBean>>("http://www.server.example/index.php/api/api/getMyOrgs").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据单位id获取单位信息
     * @param id		单位id
     */
    fun getOrgInfo(tag: Any, id: String?, callBack: JsonCall<HttpComResult<OrganMsg>>) {
        val request = OkGo.get<HttpComResult<OrganMsg>>("http://www.server.example/index.php/api/api/getOrgInfo").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // id is optional. When it is null, the request carries only the base parameters.
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据设备获取输出资源信息
     * @param uuid	String	设备UUID
     * @param type	Int	资源类型
     */
    fun getOutput(tag: Any, uuid: String, type: Int, callBack: JsonCall<HttpComResult<DeviceInputBean>>) {
        val request = OkGo.get<HttpComResult<DeviceInputBean>>("http://www.server.example/index.php/api/api/getOutput").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // uuid and type are always sent, as in getInput, and the reply is the same DeviceInputBean
        // type.
        params.put("uuid", uuid, *booleanArrayOf())
        params.put("type", type, *booleanArrayOf())
        // There is no explicit cacheKey here, so OkGo's default key applies. The cache lasts 1000
        // * 60 * 10 = 600,000 ms, compared with getInput's 10,000 ms.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 60 * 10).toLong()).execute(callBack)
    }

    /**
     * 概览信息
     */
    fun getOverview(tag: Any, callBack: JsonCall<HttpComResult<List<OverViewItem>>>) {
        // getOverview, getOverviewAlarm, getOverviewBroad and getOverviewDevice each send only the
        // base parameters with NO_CACHE and differ only in endpoint and result type.
        val request = OkGo.get<HttpComResult<List<OverViewItem>>>("http://www.server.example/index.php/api/api/getOverview").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 概览获取告警
     */
    fun getOverviewAlarm(tag: Any, callBack: JsonCall<HttpComResult<OverViewAlarm>>) {
        val request = OkGo.get<HttpComResult<OverViewAlarm>>("http://www.server.example/index.php/api/api/getOverviewAlarm").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 概览获取广播
     */
    fun getOverviewBroad(tag: Any, callBack: JsonCall<HttpComResult<OverViewBroadcast>>) {
        val request = OkGo.get<HttpComResult<OverViewBroadcast>>("http://www.server.example/index.php/api/api/getOverviewBroad").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 概览自定义曲线数据
     * @param condition	String	曲线配置
     * @param start	String	开始时间
     * @param end	String	结束时间
     */
    fun getOverviewCustom(tag: Any, condition: String?, start: String?, end: String?, callBack: StringCallback) {
        // This endpoint returns raw text through a StringCallback. condition, start and end are
        // sent as the caller formats them, each only when non-null.
        val request = OkGo.get<String>("http://www.server.example/index.php/api/api/getOverviewCustom").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (condition != null) params.put("condition", condition, *booleanArrayOf())
        if (start != null) params.put("start", start, *booleanArrayOf())
        if (end != null) params.put("end", end, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 概览自定义曲线数据
     * @param flag	String	资源id
     * @param t		查询情况
     * @param datas		请求的数据
     */
    fun getOverviewCustomTwo(tag: Any, flag: String?, t: String?, datas: String?, callBack: JsonCall<HttpComResult<List<DayOverViewCustom>>>) {
        // This method takes flag, t and datas instead of getOverviewCustom's inputs. It returns a
        // parsed List<DayOverViewCustom> through a JsonCall rather than raw text.
        val request = OkGo.get<HttpComResult<List<DayOverViewCustom>>>("http://www.server.example/index.php/api/api/getOverviewCustomTwo").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (flag != null) params.put("flag", flag, *booleanArrayOf())
        if (t != null) params.put("t", t, *booleanArrayOf())
        if (datas != null) params.put("datas", datas, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 概览获取下级设备状态总览
     */
    fun getOverviewDevice(tag: Any, callBack: JsonCall<HttpComResult<OverViewDevice>>) {
        val request = OkGo.get<HttpComResult<OverViewDevice>>("http://www.server.example/index.php/api/api/getOverviewDevice").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 传感器头部栏数据
     * @param flag	String	资源id
     * @param type		大类
     * @param subType	小类
     * @param time		查询时间
     */
    fun getOverviewSense(tag: Any, flag: String?, type: String?, subType: String?, time: String?, callBack: JsonCall<HttpComResult<SensorHead>>) {
        val request = OkGo.get<HttpComResult<SensorHead>>("http://www.server.example/index.php/api/api/getOverviewSense").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (flag != null) params.put("flag", flag, *booleanArrayOf())
        if (type != null) params.put("type", type, *booleanArrayOf())
        // subType is sent as sub_type, while flag, type and time keep their own names.
        if (subType != null) params.put("sub_type", subType, *booleanArrayOf())
        if (time != null) params.put("time", time, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取实时信息
     * @param pagenum		第几页
     * @param pagesize		每页数量
     * @param smallType		资源的小类型
     * @param detecId		监测站id
     * @param searchValue	搜索内容
     */
    fun getRealTime(tag: Any, pagenum: String?, pagesize: String?, smallType: String?, detecId: String?, searchValue: String?, callBack: JsonCall<HttpComResult<Data<RealTime>>>) {
        val request = OkGo.get<HttpComResult<Data<RealTime>>>("http://www.server.example/index.php/api/api/getRealTime").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // Five optional filters are added here: smallType as small_type, detecId as detec_id and
        // searchValue as search_value. Example: with only pagenum "1" and detecId "7" non-null,
        // the request sends pagenum=1 and detec_id=7 plus the base parameters.
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (smallType != null) params.put("small_type", smallType, *booleanArrayOf())
        if (detecId != null) params.put("detec_id", detecId, *booleanArrayOf())
        if (searchValue != null) params.put("search_value", searchValue, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 拿设备下的资源信息
     * @param resourceType	String	资源类型
     * @param uuid		uuid
     * @param pagenum	第几页
     * @param isOnline	是否在线
     * @param pageSize	每页数量
     * @param groupCode	分组编码
     * @param keyword	搜索关键字
     * @param typeCode	类型编码
     */
    fun getResourceByDevice(tag: Any, resourceType: String?, uuid: String?, pagenum: Int?, isOnline: Int?, pageSize: Int?,
                            callBack: JsonCall<HttpComResult<DeviceBean>>, groupCode: String? = null, keyword: String? = null, typeCode: String? = null) {
        // callBack comes before the three defaulted filters, so a caller can stop after callBack
        // and leave groupCode, keyword and typeCode null. The type of params is inferred from
        // CommonUtils.getHttpParams() rather than written out.
        val request = OkGo.get<HttpComResult<DeviceBean>>("http://www.server.example/index.php/api/api/getResourceByDevice").tag(tag)
        val params = CommonUtils.getHttpParams()
        if (resourceType != null) params.put("resource_type", resourceType, *booleanArrayOf())
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        // isOnline is sent under the all-lower-case key isonline and pageSize under pagesize. Both
        // use the Int overload of put.
        if (isOnline != null) params.put("isonline", isOnline, *booleanArrayOf())
        if (pageSize != null) params.put("pagesize", pageSize, *booleanArrayOf())
        // groupCode is sent as group_code and typeCode as type_code, while keyword keeps its name.
        // Each is sent only when non-null.
        if (groupCode != null) params.put("group_code", groupCode, *booleanArrayOf())
        if (keyword != null) params.put("keyword", keyword, *booleanArrayOf())
        if (typeCode != null) params.put("type_code", typeCode, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据单位获取资源，先读缓存再请求
     */
    fun getResourceByOrg(tag: Any, callBack: JsonCall<HttpComResult<SelectResource>>) {
        val request = OkGo.get<HttpComResult<SelectResource>>("http://www.server.example/index.php/api/api/getResourceByOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The fixed cacheKey "getResourceByOrgSelect" contains no parameter value, so every call
        // reads and replaces the same cache entry. With FIRST_CACHE_THEN_REQUEST, the stored copy
        // is delivered first and the server's result follows. The entry lasts 1000 * 60 * 10 =
        // 600,000 ms.
        request.params(params).cacheKey("getResourceByOrgSelect").cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).cacheTime((1000 * 60 * 10).toLong()).execute(callBack)
    }

    /**
     * 查询资源的类型列表
     */
    fun getResourceTypeList(tag: Any, callBack: JsonCall<HttpComResult<TypeBean>>) {
        // This returns the same TypeBean type as getDeviceTypeList but uses NO_CACHE, so each call
        // reaches the server.
        val request = OkGo.get<HttpComResult<TypeBean>>("http://www.server.example/index.php/api/api/getResourceTypeList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取单个资源的信息
     * @param uuid	String	资源uuid
     * @param time	String	时间
     */
    fun getSenseData(tag: Any, uuid: String?, time: String?, callBack: JsonCall<HttpComResult<InfoObj>>) {
        val request = OkGo.get<HttpComResult<InfoObj>>("http://www.server.example/index.php/api/api/getSenseData").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // uuid and time are both optional. The reply is a single InfoObj.
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        if (time != null) params.put("time", time, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 传感器展示数据类型
     */
    fun getSenseDataType(tag: Any, callback: StringCallback) {
        val request = OkGo.get<String>("http://www.server.example/index.php/api/api/getSenseDataType").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // 1000 * 60 * 60 * 24 = 86,400,000 fits in an Int before it is multiplied by 3L. The
        // lifetime is therefore 259,200,000 ms, three days, under IF_NONE_CACHE_REQUEST. The reply
        // is raw text delivered to callback.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime(1000 * 60 * 60 * 24 * 3.toLong()).execute(callback)
    }

    /**
     * 传感器头部大字数据
     * @param pagesize	String	每页数量
     * @param pagenum	String	第几页
     * @param keyword	String	搜索关键词
     * @param t		查询情况
     */
    fun getSenseDt(tag: Any, pagesize: String?, pagenum: String?, keyword: String?, t: String?, callBack: JsonCall<HttpComResult<List<SensorSource>>>) {
        val request = OkGo.get<HttpComResult<List<SensorSource>>>("http://www.server.example/index.php/api/api/getSenseDt").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // pagesize comes before pagenum, as in getBroadModelList. t is sent under the key t
        // exactly as given.
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (keyword != null) params.put("keyword", keyword, *booleanArrayOf())
        if (t != null) params.put("t", t, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 根据单位获取分享配置列表
     * @param pagenum		第几页
     * @param pagesize		每页数量
     */
    fun getShareConfigByOrg(tag: Any, pagenum: String?, pagesize: String?, callBack: JsonCall<HttpComResult<ShareConfig>>) {
        val request = OkGo.get<HttpComResult<ShareConfig>>("http://www.server.example/index.php/api/api/getShareConfigByOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The paging order here is pagenum then pagesize. Each value is sent only when non-null.
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取设备小类型
     */
    fun getSmallType(tag: Any, callBack: JsonCall<HttpComResult<Info<SmallType>>>) {
        val request = OkGo.get<HttpComResult<Info<SmallType>>>("http://www.server.example/index.php/api/api/getSmallType").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // Small types are served from the cache for up to 1000 * 60 * 60 = 3,600,000 ms, one hour,
        // once fetched.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 60 * 60).toLong()).execute(callBack)
    }

    /**
     * 根据flag获取详细的头部告警信息
     * @param flag	String	资源uuid
     * @param id	Integer	告警id
     */
    fun getTopAlarmDetailByFlag(tag: Any, flag: String?, id: Int?, callBack: JsonCall<HttpComResult<AlarmDetail>>) {
        val request = OkGo.get<HttpComResult<AlarmDetail>>("http://www.server.example/index.php/api/api/getTopAlarmDetailByFlag").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // flag and id are each added when non-null; id uses the Int overload of put.
        if (flag != null) params.put("flag", flag, *booleanArrayOf())
        if (id != null) params.put("id", id, *booleanArrayOf())
        // Alarm detail is cached for 1000 * 60 * 5 = 300,000 ms under IF_NONE_CACHE_REQUEST, so a
        // repeated lookup within five minutes returns the stored reply.
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 60 * 5).toLong()).execute(callBack)
    }

    /**
     * 根据资源告警详情id获取头部告警信息
     * @param flag	String	资源uuid
     * @param id	Integer	告警id
     */
    fun getTopAlarmDetailByLog(tag: Any, flag: String?, id: Int?, callBack: JsonCall<HttpComResult<AlarmDetail>>) {
        val request = OkGo.get<HttpComResult<AlarmDetail>>("http://www.server.example/index.php/api/api/getTopAlarmDetailByLog").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The keys and cache lifetime are the same as in getTopAlarmDetailByFlag. Only the
        // endpoint differs, so the two kinds of lookup are stored under different cache entries.
        if (flag != null) params.put("flag", flag, *booleanArrayOf())
        if (id != null) params.put("id", id, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime((1000 * 60 * 5).toLong()).execute(callBack)
    }

    /**
     * 获取文件的上传token
     */
    fun getUploadToken(tag: Any, callBack: JsonCall<HttpComResult<UpLoadToken>>) {
        val request = OkGo.get<HttpComResult<UpLoadToken>>("http://www.server.example/index.php/api/api/getUploadToken").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // NO_CACHE means each call goes to the server for the token instead of reusing a stored
        // reply.
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取分组成员
     * @param groupid	String	分组id
     * @param pagesize	String	每页数量
     * @param pagenum	String	第几页
     */
    fun getUserByGroup(tag: Any, groupid: String?, pagesize: String?, pagenum: String?, callBack: JsonCall<HttpComResult<GroupMember>>) {
        val request = OkGo.get<HttpComResult<GroupMember>>("http://www.server.example/index.php/api/api/getUserByGroup").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // groupid keeps its all-lower-case key. The paging order is pagesize then pagenum.
        if (groupid != null) params.put("groupid", groupid, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取单位的成员
     * @param pagenum	String	第几页
     * @param pagesize	String	每页数量
     */
    fun getUserByOrg(tag: Any, pagenum: String?, pagesize: String?, callBack: JsonCall<HttpComResult<OrganMemberListBean>>) {
        val request = OkGo.get<HttpComResult<OrganMemberListBean>>("http://www.server.example/index.php/api/api/getUserByOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // The paging order is pagenum then pagesize, the reverse of getUserByGroup.
        if (pagenum != null) params.put("pagenum", pagenum, *booleanArrayOf())
        if (pagesize != null) params.put("pagesize", pagesize, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 查询用户信息
     */
    fun getUserInfo(tag: Any, callBack: JsonCall<HttpComResult<LoginBean>>) {
        // This returns the same LoginBean type as login.
        val request = OkGo.get<HttpComResult<LoginBean>>("http://www.server.example/index.php/api/api/getUserInfo").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 获取词典
     * @param video	String	资源flag
     */
    fun getWords(tag: Any, video: String?, callBack: JsonCall<HttpComResult<Info<VideoSensor>>>) {
        val request = OkGo.get<HttpComResult<Info<VideoSensor>>>("http://www.server.example/index.php/api/api/getWords").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // video is the key for the resource flag; saveWord uses the same key.
        if (video != null) params.put("video", video, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 邀请加入单位列表
     */
    fun inviteList(tag: Any, callBack: JsonCall<HttpComResult<InviteListBean>>) {
        // This returns the same InviteListBean type as appList, from the invite endpoint, with
        // only the base parameters.
        val request = OkGo.get<HttpComResult<InviteListBean>>("http://www.server.example/index.php/api/api/inviteList").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 邀请用户加入单位
     * @param mobiles	String	邀请的用户手机号码
     */
    fun inviteUserJoinOrg(tag: Any, mobiles: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/inviteUserJoinOrg").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // mobiles is one String, so several numbers have to be combined into it before this call.
        if (mobiles != null) params.put("mobiles", mobiles, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 手机登录
     * @param mobile	String	手机号码
     * @param password	String	密码
     * @param self		为0时不传
     */
    fun login(tag: Any, mobile: String?, password: String?, callBack: JsonCall<HttpComResult<LoginBean>>, self: Int = 0) {
        // The URL uses https, and the next line starts from a new empty HttpParams, so no base
        // parameters are sent with the login fields.
        val request = OkGo.post<HttpComResult<LoginBean>>("https://www.server.example/index.php/api/api/login").tag(tag)
        val params: HttpParams = HttpParams()
        // mobile and password are put without null checks.
        params.put("mobile", mobile, *booleanArrayOf())
        params.put("password", password, *booleanArrayOf())
        // self defaults to 0 and is sent only when it is nonzero. For example, self = 1 adds
        // self=1, while self = 0 leaves the key out.
        if (self != 0) {
            params.put("self", self, *booleanArrayOf())
        }
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 注册
     * @param mobile	String	手机号码
     * @param password	String	密码
     * @param vcode		验证码
     * @param username	String	用户名
     */
    fun register(tag: Any, mobile: String, password: String, vcode: String, username: String, callBack: JsonCall<HttpComResult<Void>>) {
        // The URL uses https, and the parameter set is a new empty HttpParams, as in login.
        val request = OkGo.post<HttpComResult<Void>>("https://www.server.example/index.php/api/api/register").tag(tag)
        val params: HttpParams = HttpParams()
        // All four arguments are non-null Strings, so mobile, password, vcode and username are
        // always sent.
        params.put("mobile", mobile, *booleanArrayOf())
        params.put("password", password, *booleanArrayOf())
        params.put("vcode", vcode, *booleanArrayOf())
        params.put("username", username, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 删除广播
     * @param broadId	String	广播id
     */
    fun removeBroad(tag: Any, broadId: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/removeBroad").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // broadId keeps its camel-case key, as in getBroadDetail.
        if (broadId != null) params.put("broadId", broadId, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 保存广播模板
     */
    fun saveModel(tag: Any, modelName: String?, content: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // The request is created without a tag. tag(tag) is applied further down the chain after
        // params, which gives the same result because the builder only acts on execute.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/saveModel")
        val params: HttpParams = CommonUtils.getHttpParams()
        // modelName and content keep their camel-case keys. Each is sent only when non-null.
        if (modelName != null) params.put("modelName", modelName, *booleanArrayOf())
        if (content != null) params.put("content", content, *booleanArrayOf())
        request.params(params).tag(tag).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 保存词典
     * @param video	String	资源flag
     * @param name	String	名称
     * @param sense	String	传感器参数
     * @param style	String	样式
     */
    fun saveWord(tag: Any, video: String?, name: String?, sense: String?, style: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/saveWord").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // All four fields are optional. video carries the resource flag and sense the sensor
        // parameters, each as a single string.
        if (video != null) params.put("video", video, *booleanArrayOf())
        if (name != null) params.put("name", name, *booleanArrayOf())
        if (sense != null) params.put("sense", sense, *booleanArrayOf())
        if (style != null) params.put("style", style, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 发送验证码
     * @param mobile	String	手机号码
     * @param t		类型
     */
    fun sendVerificationCode(tag: Any, mobile: String, t: String, callBack: JsonCall<HttpComResult<Void>>) {
        // NO_CACHE is set when the request is created. The tag is applied at the end of the chain,
        // with the same effect as tagging up front.
        val request = OkGo.get<HttpComResult<Void>>("http://www.server.example/index.php/api/api/sendVerificationCode").cacheMode(CacheMode.NO_CACHE)
        // A new empty HttpParams is used, so no base parameters are sent.
        val params: HttpParams = HttpParams()
        // mobile and t are non-null and always sent; t is forwarded as given.
        params.put("mobile", mobile, *booleanArrayOf())
        params.put("t", t, *booleanArrayOf())
        request.params(params).tag(tag).execute(callBack)
    }

    /**
     * 设置/取消 告警点的告警提醒
     * @param id	String	告警点设备的id
     * @param type	String	操作类型
     */
    fun setAlarmPointStatus(tag: Any, id: String?, type: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/setAlarmPointStatus").tag(tag)
        // The cache mode is set ahead of the parameters, with the same effect as chaining it last.
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        // id and type are both optional and forwarded as given. type is a String, so the set or
        // cancel value is whatever text the caller passes.
        if (id != null) params.put("id", id, *booleanArrayOf())
        if (type != null) params.put("type", type, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 设置/取消 监测站的推送消息
     * @param id	String	监测站id
     * @param type	String	操作类型
     */
    fun setDetectionStatus(tag: Any, id: String?, type: String?, callBack: JsonCall<HttpComResult<Void>>) {
        // This has the same shape as setAlarmPointStatus, keyed by id and type, but posts to the
        // station endpoint.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/setDetectionStatus").tag(tag)
        request.cacheMode(CacheMode.NO_CACHE)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (id != null) params.put("id", id, *booleanArrayOf())
        if (type != null) params.put("type", type, *booleanArrayOf())
        request.params(params).execute(callBack)
    }

    /**
     * 设置告警参数
     * @param flag	String	资源id
     * @param settings	String	告警参数
     */
    fun setDeviceSetting(tag: Any, flag: String?, settings: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/setDeviceSetting").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        // settings is sent as a single string. getDeviceSetting reads the values back under the
        // same flag as a List<DeviceSetting>.
        if (flag != null) params.put("flag", flag, *booleanArrayOf())
        if (settings != null) params.put("settings", settings, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 停止直播
     */
    fun stopLive(tag: Any, callBack: JsonCall<HttpComResult<Void>>) {
        // No endpoint field is sent, only the base parameters.
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/stopLive").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }

    /**
     * 上传广播记录
     */
    fun uploadBroadHistory(tag: Any, uuid: String?, broadDevice: String?, type: String?, broadId: String?, data: String?, callBack: JsonCall<HttpComResult<Void>>) {
        val request = OkGo.post<HttpComResult<Void>>("http://www.server.example/index.php/api/api/uploadBroadHistory").tag(tag)
        val params: HttpParams = CommonUtils.getHttpParams()
        if (uuid != null) params.put("uuid", uuid, *booleanArrayOf())
        // broadDevice is sent as broad_device, while broadId keeps its camel-case key. data is
        // forwarded as one string.
        if (broadDevice != null) params.put("broad_device", broadDevice, *booleanArrayOf())
        if (type != null) params.put("type", type, *booleanArrayOf())
        if (broadId != null) params.put("broadId", broadId, *booleanArrayOf())
        if (data != null) params.put("data", data, *booleanArrayOf())
        request.params(params).cacheMode(CacheMode.NO_CACHE).execute(callBack)
    }
}
