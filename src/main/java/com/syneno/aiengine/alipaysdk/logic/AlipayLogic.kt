/*
 * Starts an Alipay agreement-signing flow through OpenAuthTask with the Deduct business type and
 * relays its outcome to one caller-supplied callback. startSign stores the callback first.
 * authCallback then forwards the SDK's result code, memo and the bundle's signing response string,
 * and clears the slot, so only the first result is passed on.
 */
package com.syneno.aiengine.alipaysdk.logic

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.alipay.sdk.app.OpenAuthTask
import com.syneno.aiengine.alipaysdk.service.AlipaySignCallback
import java.net.URLDecoder

class AlipayLogic(private val activity: Activity) {
    private var callback: AlipaySignCallback? = null

    private val authCallback = object : OpenAuthTask.Callback {
        override fun onResult(resultCode: Int, memo: String?, bundle: Bundle?) {
            val response = bundle?.getString("alipay_user_agreement_page_sign_response")
            callback?.onSignResult(resultCode, memo, response)
            callback = null
        }
    }

    fun startSign(schema: String, signParams: String, useBrowser: Boolean, callback: AlipaySignCallback) {
        this.callback = callback

        try {
            // Throws on malformed percent escapes, and the catch below reports that as SYS_ERR.
            val decodedParams = URLDecoder.decode(signParams, "UTF-8")
            val authTask = OpenAuthTask(activity)
            val options = LinkedHashMap<String, String>()
            options["sign_params"] = decodedParams

            authTask.execute(
                schema,
                OpenAuthTask.BizType.Deduct,
                options,
                authCallback,
                useBrowser
            )
        } catch (e: Exception) {
            Log.e("AlipayLogic", "签约启动失败", e)
            callback.onSignResult(OpenAuthTask.SYS_ERR, "签约启动失败: ${e.message}", null)
        }
    }
}
