// Stand-in for the uni-app runtime, which loads this plug-in and is served by no registry.
package io.dcloud.feature.uniapp.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UniJSMethod(val uiThread: Boolean = true)
