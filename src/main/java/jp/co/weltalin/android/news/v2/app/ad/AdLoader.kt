/*
 * Declares the two banner loaders, each returning a Single that yields a BannerAdItem. loadYJAd
 * takes an access token, a click callback and an optional obstruction view, while loadGoogleAd
 * needs a Context.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.view.View
import io.reactivex.Single
import jp.co.weltalin.android.ads.AdBannerView

interface AdLoader {
    fun loadYJAd(
        token: String,
        adUnitId: String,
        onAdClickedCallback: ((AdBannerView, String) -> Unit)? = null,
        viewableLoggingExcludeView: View? = null,
        bucketId: String = "",
        contentId: String = ""
    ): Single<BannerAdItem>

    fun loadGoogleAd(context: Context, adUnitId: String, bucketId: String, contentId: String): Single<BannerAdItem>
}
