package tracking

import app.ad.data.NativeAdData
import app.context.ContextUtils
import jp.co.weltalin.android.ads.OmMeasurement

/**
 * Ad measurement (OM SDK) of the whole app: [initialize] activates it once at start-up, before any
 * ad session is started; [finish] (or [release]) ends the measurement of the ads that a screen loaded.
 */
object AnalyticsInitializer {

    fun initialize() {
        OmMeasurement.activate(ContextUtils.getAppContext())
    }

    fun finish(adRequests: List<NativeAdData?>?) {
        OmMeasurement.finishMeasurement(adRequests)
    }

    fun release(nativeAdDataList: List<NativeAdData?>?) = finish(nativeAdDataList)
}
