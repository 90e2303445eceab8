/*
 * Robolectric tests that call AlipayModule.startSign through a uni-app callback and check either
 * the map it reports or the activity it launches. Each test builds its own activity and module.
 * The start helper sends the parameters to the module. The idle helper runs the main looper so
 * that posted work finishes. The sign helper reads resultCode, memo and status from the one
 * reported result. A @Before step moves the shadow clock forward by a growing amount, tracked in a
 * companion counter.
 */
package com.syneno.aiengine.alipaysdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.syneno.aiengine.alipaysdk.logic.AlipayLogic
import com.syneno.aiengine.alipaysdk.service.AlipaySignCallback
import com.syneno.aiengine.alipaysdk.uniapp.AlipayModule
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniSDKInstance
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlipayModuleTest {
    companion object {
        // The SDK keeps its last call time across tests, while Robolectric's clock starts anew.
        private var upSeconds = 0L
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = mutableListOf<Any?>()
    private val module = AlipayModule().apply { mUniSDKInstance = UniSDKInstance(activity) }

    @Before
    fun upForAWhile() {
        // The counter grows by 4 per test, so the advances run 4, 8, 12 seconds and so on; each
        // test moves the clock 4 seconds further than the one before it.
        upSeconds += 4
        ShadowSystemClock.advanceBy(Duration.ofSeconds(upSeconds))
    }

    private fun start(signParams: Any, useBrowser: Boolean? = false) {
        val params = mapOf("schema" to "aibench", "signParams" to signParams, "useBrowser" to useBrowser)
        // Null values are dropped, so passing useBrowser as null leaves the key out of the map
        // entirely.
        module.startSign(params.filterValues { it != null } as Map<String, Any>, object : UniJSCallback {
            override fun invoke(data: Any?) {
                results.add(data)
            }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sign(signParams: Any): List<Any?> {
        start(signParams)
        idle()
        // single() throws if the callback fired zero times or more than once, so every test using
        // sign also checks that exactly one result arrived.
        return (results.single() as Map<*, *>).run { listOf(get("resultCode"), get("memo"), get("status")) }
    }

    @Test
    fun withoutAlipayReportsNotInstalledOnce() {
        assertEquals(listOf(4001, "支付宝未安装或签名错误", "未安装支付宝"), sign("a%3D1"))
    }

    @Test
    fun browserByDefaultOpensTheH5PageWithDecodedParams() {
        start("a%3D1%26b%3D2", null)
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.alipay.sdk.app.H5OpenAuthActivity", intent.component!!.className)
        // The url extra carries a scheme parameter that is itself a URI. Its query holds the
        // percent-decoded sign_params and the mqpScheme.
        val page = Uri.parse(Uri.parse(intent.getStringExtra("url")).getQueryParameter("scheme"))
        assertEquals(listOf("a=1&b=2", "aibench"), listOf("sign_params", "mqpScheme").map(page::getQueryParameter))
        // Opening the H5 page reports nothing through the callback.
        assertTrue(results.isEmpty())
    }

    @Test
    fun nonStringParamsFail() {
        assertEquals(listOf(4000, "缺少必要参数", "调用失败"), sign(1))
    }

    @Test
    fun contextThatIsNotAnActivityFails() {
        module.mUniSDKInstance = UniSDKInstance(activity.applicationContext)
        assertEquals(listOf(4000, "无法获取Activity", "调用失败"), sign("a%3D1"))
    }

    @Test
    fun malformedEscapeIsASystemError() {
        // "%zz" is not a valid percent escape, so only the memo's prefix is checked.
        val (code, memo, status) = sign("a%zz")
        assertEquals(listOf(4000, true, "系统错误"), listOf(code, (memo as String).startsWith("签约启动失败"), status))
    }

    @Test
    fun resultAfterActivityDestroyIsDropped() {
        start("a%3D1")
        // Destroying the activity before idling means the posted result would run only after
        // onActivityDestroy.
        module.onActivityDestroy()
        idle()
        assertTrue(results.isEmpty())
    }

    @Test
    fun retryBeforeTheResultAnswersEachCaller() {
        start("a%3D1")
        start("a%3D1")
        idle()
        // Two starts before any idling both get an answer: 4001 for the first and 5000 for the
        // second.
        assertEquals(listOf(4001, 5000), results.map { (it as Map<*, *>)["resultCode"] })
    }

    @Test
    fun logicReportsTheSdkResultOnce() {
        // Calls AlipayLogic directly with useBrowser false, skipping the module and its result
        // map.
        AlipayLogic(activity).startSign("aibench", "a%3D1", false, object : AlipaySignCallback {
            override fun onSignResult(resultCode: Int, memo: String?, response: String?) {
                results.add(listOf(resultCode, memo))
            }
        })
        idle()
        assertEquals(listOf(listOf(4001, "支付宝未安装或签名错误")), results)
    }
}
