package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import io.reactivex.Single
import com.google.android.gms.ads.doubleclick.PublisherAdView

import jp.co.weltalin.android.ads.AdBannerView

internal class NewsBannerAdServiceImpl : AdLoader {

    /**
     * Looks two levels down, at the first child of the first child. Returns null when either is
     * missing or the view is neither AdBannerView nor AdContainerView. A first child that is not a
     * FrameLayout throws ClassCastException.
     */
    private fun findAdLayout(adView: PublisherAdView): FrameLayout? {
        var yjAdView: FrameLayout? = null
        val adContainer = adView.getChildAt(0) as FrameLayout?
        adContainer?.getChildAt(0)?.let { child ->
            yjAdView = when (child) {
                is AdBannerView ->  child
                is AdContainerView -> child
                else -> null
            }
        }
        return yjAdView
    }

    override fun loadYJAd(
        token: String,
        adUnitId: String,
        onAdClickedCallback: ((AdBannerView, String) -> Unit)?,
        viewableLoggingExcludeView: View?,
        bucketId: String,
        contentId: String
    ): Single<BannerAdItem> {
        return BannerAdItem.YahooAdLoader.loadAd(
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
    ): Single<BannerAdItem> {
        // The Google result is checked for an AdBannerView nested inside it.
        return BannerAdItem.GoogleAdLoader.loadAd(
            context = context,
            adUnitId = adUnitId,
            bucketId = bucketId,
            contentId = contentId
        ).map { item ->
            maybeYJAd(item, item.adView)
        }
    }

    /**
     * Keeps the Google item when no known view is found. An AdBannerView becomes a YahooAd. An
     * AdContainerView placeholder throws, which fails the Single.
     */
    private fun maybeYJAd(item: BannerAdItem.GoogleAd, parentView: PublisherAdView): BannerAdItem {
        var res: BannerAdItem = item
        findAdLayout(parentView)?.let { layout ->
            res = when (layout) {
                is AdContainerView -> {
                    throw Throwable("no ad was returned")
                }
                is AdBannerView -> {
                    BannerAdItem.YahooAd(layout)
                }
                else -> {
                    throw Throwable("no ad was returned")
                }
            }
        }
        return res
    }
}
