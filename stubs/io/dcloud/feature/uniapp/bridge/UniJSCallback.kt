// Stand-in for the uni-app runtime, which loads this plug-in and is served by no registry.
package io.dcloud.feature.uniapp.bridge

interface UniJSCallback {
    fun invoke(data: Any?)
}
