/*
 * Exposes agreement signing to uni-app JavaScript. startSign validates the params map, takes the
 * hosting Activity and hands the work to a fresh AlipayLogic for each call. The result becomes a
 * map with resultCode, memo, response and a status label. It is sent once to the JS callback
 * through the mCallbacks list, which onActivityDestroy empties.
 */
package com.syneno.aiengine.alipaysdk.uniapp

import android.app.Activity
import android.util.Log
import com.alipay.sdk.app.OpenAuthTask
import com.syneno.aiengine.alipaysdk.logic.AlipayLogic
import com.syneno.aiengine.alipaysdk.service.AlipaySignCallback
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule

class AlipayModule : UniModule() {
    private val mCallbacks = mutableListOf<UniJSCallback>()

    @UniJSMethod(uiThread = true)
    fun startSign(params: Map<String, Any>, callback: UniJSCallback) {
        // Kept so the async result reaches JS. Each is removed after its one delivery or when the
        // activity is destroyed.
        mCallbacks.add(callback)

        val signParams = params["signParams"] as? String
        val schema = params["schema"] as? String
        Log.i("AlipayModule", "startSign: signParams=$signParams, schema=$schema")
        // A missing or non-Boolean useBrowser falls back to true.
        val useBrowser = params["useBrowser"] as? Boolean ?: true

        // Both validation failures report code 4000 through createErrorResult without starting the
        // SDK.
        if (signParams == null || schema == null) {
            callback.invoke(createErrorResult(4000, "缺少必要参数"))
            return
        }

        // Null when the SDK instance is gone or its context is not an Activity, since AlipayLogic
        // takes an Activity.
        val activity = mUniSDKInstance?.context as? Activity
        if (activity == null) {
            callback.invoke(createErrorResult(4000, "无法获取Activity"))
            return
        }

        val logic = AlipayLogic(activity)
        logic.startSign(schema, signParams, useBrowser, object : AlipaySignCallback {
            override fun onSignResult(resultCode: Int, memo: String?, response: String?) {
                // Any result code outside these four keys gets the fallback status text.
                val statusMap = mapOf(
                    OpenAuthTask.SYS_ERR to "系统错误",
                    OpenAuthTask.NOT_INSTALLED to "未安装支付宝",
                    OpenAuthTask.Duplex to "重复调用",
                    OpenAuthTask.OK to "成功"
                )

                val resultMap = mapOf(
                    "resultCode" to resultCode,
                    "memo" to memo,
                    "response" to response,
                    "status" to (statusMap[resultCode] ?: "未知状态")
                )

                // Reads the list, so a result arriving after onActivityDestroy is dropped.
                if (mCallbacks.remove(callback)) callback.invoke(resultMap)
            }
        })
    }

    /**
     * Uses the same keys as a signing result, so JS reads both shapes alike; response is always
     * null here.
     */
    private fun createErrorResult(code: Int, msg: String): Map<String, Any?> {
        return mapOf("resultCode" to code, "memo" to msg, "status" to "调用失败", "response" to null)
    }

    override fun onActivityDestroy() {
        mCallbacks.clear()
        super.onActivityDestroy()
    }
}
