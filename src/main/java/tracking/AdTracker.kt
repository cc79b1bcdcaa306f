package tracking

import android.view.View
import app.ad.data.NativeAdData
import java.util.WeakHashMap
import jp.co.weltalin.android.ads.OmMeasurement
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType
import measurement.FriendlyObstruction

/**
 * Impression and viewability logging of native ads shown in a view, on top of the OM SDK
 * measurement. A view excluded from viewable logging lies over the ad but does not count as
 * hiding it.
 */
object AdTracker {

    /** The view excluded from viewable logging, per bound ad view. */
    private val excludeViews = WeakHashMap<View, View>()

    /**
     * Binds ad logging for [data] to [adView]; a later [trackImpression] on the same view uses
     * [viewableLoggingExcludeView].
     */
    @JvmStatic
    @JvmOverloads
    fun bind(adView: View, data: NativeAdData, viewableLoggingExcludeView: View? = null) {
        synchronized(excludeViews) {
            if (viewableLoggingExcludeView != null) {
                excludeViews[adView] = viewableLoggingExcludeView
            } else {
                excludeViews.remove(adView)
            }
        }
    }

    /**
     * Starts (or resumes) the measurement of [data] in [adView]; the impression is reported once the
     * session is started.
     */
    @JvmStatic
    @JvmOverloads
    fun trackImpression(
        adView: View,
        data: NativeAdData,
        viewableLoggingExcludeView: View? = synchronized(excludeViews) { excludeViews[adView] }
    ): Boolean {
        val obstructions = listOfNotNull(viewableLoggingExcludeView).map {
            FriendlyObstruction(it, YJFriendlyObstructionType.OTHER, "viewableLoggingExcludeView")
        }
        return OmMeasurement.startMeasurementWithObstructions(data, adView, *obstructions.toTypedArray())
    }

    /**
     * Pauses the measurement of [data] while [adView] is no longer shown (e.g. recycled).
     */
    @JvmStatic
    fun untrack(adView: View, data: NativeAdData): Boolean {
        return OmMeasurement.pauseMeasurement(data, adView.context)
    }
}
