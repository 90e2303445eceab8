/*
 * Runs one startSign call by hand. It builds the module class named by the first plugin of the
 * first nativePlugins entry in src/main/assets/dcloud_uniplugins.json and gives it a live
 * activity. It then calls the module's UniJSMethod-annotated startSign by reflection, using a map
 * read from the "params" system property. Whatever the callback reports, and any activity that was
 * started, is printed.
 */
package com.syneno.aiengine.alipaysdk

import android.app.Activity
import android.os.Looper
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import io.dcloud.feature.uniapp.common.UniSDKInstance
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** Does the uni-app runtime's part; see the README. */
@RunWith(RobolectricTestRunner::class)
class StartSignExample {
    @Test
    fun startSign() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val plugin = JSONObject(File("src/main/assets/dcloud_uniplugins.json").readText())
            .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0)
        // The plugin class must have a public no-argument constructor and extend UniModule.
        val module = Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance() as UniModule
        module.mUniSDKInstance = UniSDKInstance(controller.get())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        // Without the property the map is empty; nested JSON values are passed on as JSONObject or
        // JSONArray.
        val json = JSONObject(System.getProperty("params", "{}"))
        val params = json.keys().asSequence().associateWith(json::get)
        module.javaClass.methods.first { it.name == "startSign" && it.isAnnotationPresent(UniJSMethod::class.java) }
            .invoke(module, params, object : UniJSCallback {
                override fun invoke(data: Any?) {
                    // Null values become JSONObject.NULL so they still appear in the printed JSON.
                    println(JSONObject((data as Map<*, *>).mapValues { it.value ?: JSONObject.NULL }))
                }
            })
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(controller.get()).nextStartedActivity?.let {
            println("started ${it.component?.className} ${it.getStringExtra("url")}")
        }
        // The activity is destroyed first, and only then is onActivityDestroy called on the
        // module.
        controller.destroy()
        module.onActivityDestroy()
    }
}
