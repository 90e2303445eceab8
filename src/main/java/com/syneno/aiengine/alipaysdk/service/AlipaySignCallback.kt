/*
 * Receives a signing outcome: the SDK result code, memo and raw response.
 */
package com.syneno.aiengine.alipaysdk.service

interface AlipaySignCallback {
    fun onSignResult(resultCode: Int, memo: String?, response: String?)
}
