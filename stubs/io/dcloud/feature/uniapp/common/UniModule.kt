// Stand-in for the uni-app runtime, which loads this plug-in and is served by no registry.
package io.dcloud.feature.uniapp.common

import android.content.Context

class UniSDKInstance(val context: Context)

abstract class UniModule {
    var mUniSDKInstance: UniSDKInstance? = null

    open fun onActivityDestroy() {}
}
