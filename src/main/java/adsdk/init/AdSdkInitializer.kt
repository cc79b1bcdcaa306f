package adsdk.init

import android.content.Context
import omsdk.OmSdkWrapper

/**
 * Initializes the internal Ad SDK components that video ads need: it keeps the application
 * context and activates viewability measurement. Repeated calls are harmless.
 */
object AdSdkInitializer {

    var applicationContext: Context? = null
        private set

    @JvmStatic
    fun initialize(context: Context) {
        val appContext = context.applicationContext ?: context
        applicationContext = appContext
        OmSdkWrapper.activate(appContext)
    }
}
