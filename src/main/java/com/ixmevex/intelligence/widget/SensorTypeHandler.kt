/*
 * Answers the web chart's getType request with a JSON object mapping every stored SensorType key
 * to its n value followed by its d value in parentheses.
 */
package com.ixmevex.intelligence.widget

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.ixmevex.intelligence.entity.SensorType
import org.json.JSONObject
import org.litepal.LitePal

/**
 * 将类型回调给echart.html
 */
internal object SensorTypeHandler : BridgeHandler {
    override fun handler(data: String, callBackFunction: CallBackFunction) {
        val pojos = LitePal.findAll(SensorType::class.java)
        val jo = JSONObject()
        for (pojo in pojos) {
            jo.put(pojo.key, pojo.n + "(" + pojo.d + ")")
        }
        callBackFunction.onCallBack(jo.toString())
    }
}
