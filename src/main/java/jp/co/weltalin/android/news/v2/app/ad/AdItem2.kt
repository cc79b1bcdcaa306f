package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.os.Bundle
import android.view.View
import appcontext.AppContext
import jp.co.weltalin.android.ads.a_2
import jp.co.weltalin.android.ads.c_2
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType
import jp.co.weltalin.android.news.config.ConfigFlags
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider

/**
 * Sealed, so a when over the ad kinds is exhaustive. Each kind releases its own view in destroy.
 */
sealed class AdItem2 {
    abstract fun destroy()
    data class GoogleAd(val adView: D0.b_2): AdItem2() {
        override fun destroy() {
        }
    }
    data class YahooAd(val adView: c_2): AdItem2() {
        override fun destroy() {
            adView.f()
            adView.e()
        }
    }
    internal object GoogleAdLoader {
        /**
         * 広告をロードする
         */
        fun loadAd(context: Context, adUnitId: String, bucketId: String, contentId: String): I2.u_2<GoogleAd> {
            return I2.u_2.e<GoogleAd> { emitter ->
                requestAd(context, adUnitId, bucketId, contentId, emitter)
            }.x(SchedulerProvider.getMainScheduler())
        }

        /**
         * 広告取得リクエスト
         */
        private fun requestAd(
            context: Context,
            adUnitId: String,
            bucketId: String,
            contentId: String,
            emitter: I2.v_2<GoogleAd>
        ) {
            val adView = D0.b_2(context).apply {
                setAdSizes(C0.f.m)
                setAdUnitId(adUnitId)
                setAdListener(object : C0.b_2() {
                    override fun onAdFailedToLoad(adError: C0.k_2) {
                        emitter.tryOnError(Throwable("failed to load ad"))
                    }

                    override fun onAdLoaded() {
                        // this@apply is the D0.b_2 view being configured, not the listener object.
                        emitter.onSuccess(GoogleAd(this@apply))
                    }
                })
            }
            // These extras are attached only to NewsAdCustomEventBanner in the request below.
            val extras = Bundle().apply {
                putString("bucket_id", bucketId)
                putString("content_id", contentId)
            }
            val adRequest = D0.a_2.a_3()
                .a(NewsAdCustomEventBanner::class.java, extras)
                .d()
            adView.b(adRequest)
        }
    }

    internal object YahooAdLoader {
        /**
         * 広告をロードする
         */
        fun loadAd(
            token: String,
            adUnitId: String,
            onAdClickedCallback: ((c_2, String) -> Unit)?,
            viewableLoggingExcludeView: View? = null,
            bucketId: String = "",
            contentId: String = ""
        ): I2.u_2<AdItem2> =
            I2.u_2.e<AdItem2> { emitter ->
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
            onAdClickedCallback: ((c_2, String) -> Unit)?,
            bucketId: String,
            contentId: String,
            token: String,
            viewableLoggingExcludeView: View?,
            emitter: I2.v_2<AdItem2>
        ) {
            // Built on the application context, unlike the Google loader, which uses the caller's
            // context.
            val adView = c_2(AppContext.getAppContext(), adUnitId)

            if (onAdClickedCallback == null)  emitter.tryOnError(Throwable("not set onAdClickedCallback"))

            adView.setDebug(ConfigFlags.isFeatureEnabled())
            // Empty values add no key. The defaults are empty, so callers that omit them send
            // neither key.
            if (bucketId.isNotEmpty()) adView.b("type", bucketId)
            if (contentId.isNotEmpty()) adView.b("shannon_id", contentId)

            // An empty token takes the d() path instead of setting a token.
            if (token.isNotEmpty()) {
                adView.setAccessToken(token)
            } else {
                adView.d()
            }

            adView.setYjAdBannerListener(object : a_2 {
                override fun a(adView: c_2?) {
                    adView ?: emitter.tryOnError(Throwable("adView is null"))

                    adView?.let { emitter.onSuccess(YahooAd(it)) }
                }

                override fun b(adView: c_2?, errorInfo: d3.a_2) = Unit

                override fun c(adView: c_2?, lpUrl: String?) {
                    // Clicks missing either the view or the landing URL are dropped. The callback
                    // itself may also be null.
                    if (adView == null || lpUrl == null) return

                    onAdClickedCallback?.invoke(adView, lpUrl)
                }

            })

            // The obstruction is registered only when an exclude view is given. It uses the same
            // type and label as AdDisplayData.getObstruction.
            if (viewableLoggingExcludeView != null) {
                adView.c(
                    k3.g(
                        viewableLoggingExcludeView, YJFriendlyObstructionType.NOT_VISIBLE, "obstructionView"
                    )
                )
            }
            // Called last, after the parameters, listener and obstruction are set.
            adView.g()
        }
    }
}
