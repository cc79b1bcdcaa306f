/*
 * Wraps a loaded banner from either of two ad SDKs behind one sealed type and supplies the loaders
 * that produce them. Each loader builds the view, sets request parameters and a listener, and
 * starts loading inside Single.create. Nothing runs until subscription, and each subscription
 * creates a new view. Listener callbacks end the Single: a loaded view is emitted wrapped, and a
 * failure is emitted as an error. Only the Google path moves delivery onto the main scheduler.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.os.Bundle
import android.view.View
import app.context.ContextUtils
import app.ad.data.ErrorInfo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import jp.co.weltalin.android.ads.AdBannerListener
import jp.co.weltalin.android.ads.AdBannerView
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType
import jp.co.weltalin.android.news.config.ConfigFlags
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider
import measurement.FriendlyObstruction

sealed class BannerAdItem {
    abstract fun destroy()
    data class GoogleAd(val adView: PublisherAdView): BannerAdItem() {
        override fun destroy() {
        }
    }
    data class YahooAd(val adView: AdBannerView): BannerAdItem() {
        override fun destroy() {
            adView.isLoaded()
            adView.destroy()
        }
    }
    internal object GoogleAdLoader {
        /**
         * 広告をロードする
         */
        fun loadAd(context: Context, adUnitId: String, bucketId: String, contentId: String): Single<GoogleAd> {
            // observeOn moves only downstream delivery to the main scheduler; the view itself is
            // created on whichever thread subscribes.
            return Single.create<GoogleAd> { emitter ->
                requestAd(context, adUnitId, bucketId, contentId, emitter)
            }.observeOn(SchedulerProvider.mainScheduler)
        }

        /**
         * 広告取得リクエスト
         */
        private fun requestAd(
            context: Context,
            adUnitId: String,
            bucketId: String,
            contentId: String,
            emitter: SingleEmitter<GoogleAd>
        ) {
            // MEDIUM_RECTANGLE is the only size requested, so the banner is always 300x250 dp.
            val adView = PublisherAdView(context).apply {
                setAdSizes(AdSize.MEDIUM_RECTANGLE)
                setAdUnitId(adUnitId)
                setAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        // tryOnError keeps a failure that arrives after the Single has ended or
                        // been disposed from reaching the global RxJava error handler.
                        emitter.tryOnError(Throwable("failed to load ad"))
                    }

                    override fun onAdLoaded() {
                        // this@apply is the PublisherAdView being configured, not the listener object.
                        emitter.onSuccess(GoogleAd(this@apply))
                    }
                })
            }
            // The ids reach the NewsAdCustomEventBanner custom event through this extras bundle,
            // and are put there even when they are empty.
            val extras = Bundle().apply {
                putString("bucket_id", bucketId)
                putString("content_id", contentId)
            }
            val adRequest = PublisherAdRequest.Builder()
                .addCustomEventExtrasBundle(NewsAdCustomEventBanner::class.java, extras)
                .build()
            adView.loadAd(adRequest)
        }
    }

    internal object YahooAdLoader {
        /**
         * 広告をロードする
         */
        fun loadAd(
            token: String,
            adUnitId: String,
            onAdClickedCallback: ((AdBannerView, String) -> Unit)?,
            viewableLoggingExcludeView: View? = null,
            bucketId: String = "",
            contentId: String = ""
        ): Single<BannerAdItem> =
            Single.create<BannerAdItem> { emitter ->
                requestAd(
                    adUnitId,
                    onAdClickedCallback,
                    bucketId,
                    contentId,
                    token,
                    viewableLoggingExcludeView,
                    emitter
                )
            }

        /**
         * 広告取得リクエスト
         */
        private fun requestAd(
            adUnitId: String,
            onAdClickedCallback: ((AdBannerView, String) -> Unit)?,
            bucketId: String,
            contentId: String,
            token: String,
            viewableLoggingExcludeView: View?,
            emitter: SingleEmitter<BannerAdItem>
        ) {
            val adView = AdBannerView(ContextUtils.getAppContext(), adUnitId)

            // Without a click callback, the Single fails at once and load() is never called on the
            // view just created.
            if (onAdClickedCallback == null) { emitter.tryOnError(Throwable("not set onAdClickedCallback")); return }

            adView.debug = ConfigFlags.isFeatureEnabled()
            // Empty ids, which are the defaults, add no parameter; for example, bucketId "" with
            // contentId "42" adds only shannon_id=42.
            if (bucketId.isNotEmpty()) adView.addParameter("type", bucketId)
            if (contentId.isNotEmpty()) adView.addParameter("shannon_id", contentId)

            // An empty token takes the clearAccessToken() path instead of setting a token.
            if (token.isNotEmpty()) {
                adView.accessToken = token
            } else {
                adView.clearAccessToken()
            }

            adView.yjAdBannerListener = object : AdBannerListener {
                override fun onLoaded(adView: AdBannerView?) {
                    // A null view ends the Single with an error and the let below does nothing; a
                    // non-null view is emitted as a YahooAd.
                    adView ?: emitter.tryOnError(Throwable("adView is null"))

                    adView?.let { emitter.onSuccess(YahooAd(it)) }
                }

                // The error is emitted before the view is destroyed, so subscribers never receive
                // this banner.
                override fun onFailed(adView: AdBannerView, info: ErrorInfo) { emitter.tryOnError(Throwable(info.message)); adView.destroy() }

                override fun onClick(adView: AdBannerView, lpUrl: String) {
                    if (adView == null || lpUrl == null) return

                    // The click is forwarded with its landing-page URL; the callback is non-null
                    // here because requestAd returned early otherwise.
                    onAdClickedCallback?.invoke(adView, lpUrl)
                }

            }

            // The exclude view is registered before load() as the same NOT_VISIBLE obstruction
            // that AdDisplayData builds for it.
            if (viewableLoggingExcludeView != null) {
                adView.registerFriendlyObstructions(
                    FriendlyObstruction(
                        viewableLoggingExcludeView, YJFriendlyObstructionType.NOT_VISIBLE, "obstructionView"
                    )
                )
            }
            adView.load()
        }
    }
}
