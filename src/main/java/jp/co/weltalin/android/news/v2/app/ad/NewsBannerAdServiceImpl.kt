package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import io.reactivex.rxjava3.core.Single

import jp.co.weltalin.android.ads.c_2

internal class NewsBannerAdServiceImpl : AdLoader {

    /**
     * Looks two levels down, at the first child of the first child. Returns null when either is
     * missing or the view is neither c_2 nor AdContainerView. A first child that is not a
     * FrameLayout throws ClassCastException.
     */
    private fun findAdLayout(adView: D0.b_2): FrameLayout? {
        var yjAdView: FrameLayout? = null
        val adContainer = adView.getChildAt(0) as FrameLayout?
        adContainer?.getChildAt(0)?.let { child ->
            yjAdView = when (child) {
                is c_2 ->  child
                is AdContainerView -> child
                else -> null
            }
        }
        return yjAdView
    }

    override fun loadYJAd(
        token: String,
        adUnitId: String,
        onAdClickedCallback: ((c_2, String?) -> Unit)?,
        viewableLoggingExcludeView: View?,
        bucketId: String,
        contentId: String
    ): Single<AdItem2> {
        return AdItem2.YJAdLoader.loadYJ(
            token = token,
            adUnitId = adUnitId,
            onAdClickedCallback = onAdClickedCallback,
            bucketId = bucketId,
            contentId = contentId
        )
    }

    override fun loadGoogleAd(
        context: Context,
        adUnitId: String,
        bucketId: String,
        contentId: String
    ): Single<AdItem2> {
        // The Google result is checked for a c_2 nested inside it.
        return AdItem2.GoogleAdLoader.loadGoogle(
            context = context,
            adUnitId = adUnitId,
            bucketId = bucketId,
            contentId = contentId
        ).map { item ->
            maybeYJAd(item, item.adView)
        }
    }

    /**
     * Keeps the Google item when no known view is found. A c_2 becomes a YahooAd. An
     * AdContainerView placeholder throws, which fails the Single.
     */
    private fun maybeYJAd(item: AdItem2.GoogleAd, parentView: D0.b_2): AdItem2 {
        var res: AdItem2 = item
        findAdLayout(parentView)?.let { layout ->
            res = when (layout) {
                is AdContainerView -> {
                    throw Throwable("no ad was returned")
                }
                is c_2 -> {
                    AdItem2.YahooAd(layout)
                }
                else -> {
                    throw Throwable("no ad was returned")
                }
            }
        }
        return res
    }
}
