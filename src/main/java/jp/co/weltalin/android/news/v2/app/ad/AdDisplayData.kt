/*
 * Pairs a banner view with an optional view to leave out of viewability logging. When that view
 * exists, it is turned into a NOT_VISIBLE friendly obstruction.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.View
import jp.co.weltalin.android.ads.AdBannerView
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType
import measurement.FriendlyObstruction

class AdDisplayData(
    private val adView: AdBannerView,
    private val adLoggingExcludeView: View? = null
) {
    /**
     * Returns null when no exclude view was given; otherwise builds a new obstruction on every
     * call.
     */
    fun getObstruction(): FriendlyObstruction? = adLoggingExcludeView?.let {
        FriendlyObstruction(
            it, YJFriendlyObstructionType.NOT_VISIBLE, "obstructionView"
        )
    }

    fun getAdView(): AdBannerView = adView
}
