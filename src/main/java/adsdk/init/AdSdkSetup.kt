package adsdk.init

import android.content.Context
import yjad.util.AdLogger

/**
 * Sets the Ad SDK up for the ad unit of a video ad; the setup runs once per such ad.
 */
object AdSdkSetup {

    @JvmStatic
    fun setup(context: Context, adUnitId: String) {
        AdSdkInitializer.initialize(context)
        AdLogger.debug("Ad SDK set up for ad unit ${adUnitId.take(10)}.")
    }
}
