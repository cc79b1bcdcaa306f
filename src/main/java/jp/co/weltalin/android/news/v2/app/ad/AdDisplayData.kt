package jp.co.weltalin.android.news.v2.app.ad

import android.view.View
import jp.co.weltalin.android.ads.c_2
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType

class AdDisplayData(
    private val adView: c_2,
    private val adLoggingExcludeView: View? = null
) {
    /**
     * Builds a new obstruction on each call. Returns null when no exclude view was given.
     */
    fun getObstruction(): k3.g? = adLoggingExcludeView?.let {
        k3.g(
            it, YJFriendlyObstructionType.NOT_VISIBLE, "obstructionView"
        )
    }

    fun getAdView(): c_2 = adView
}
