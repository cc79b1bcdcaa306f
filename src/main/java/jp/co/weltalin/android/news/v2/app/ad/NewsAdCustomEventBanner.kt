/*
 * Serves a banner from the AdBannerView SDK as a Google Mobile Ads custom event. requestBannerAd
 * builds the view, copies the bucket and content ids from the extras into request parameters, and
 * reports the result to the mediation listener. A loaded view is passed on as the ad. A failure or
 * a null view is also reported as loaded, but with an empty AdContainerView placeholder, which
 * callers can detect by its type. Landing-page clicks open through UrlOpener.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.content.Context
import android.os.Bundle

import androidx.annotation.Keep

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener

import app.navigation.UrlOpener

import app.ad.data.ErrorInfo
import jp.co.weltalin.android.ads.AdBannerListener
import jp.co.weltalin.android.ads.AdBannerView
import jp.co.weltalin.android.news.config.ConfigFlags

@Keep
class NewsAdCustomEventBanner : CustomEventBanner {

    private var yjAdView: AdBannerView? = null

    override fun requestBannerAd(
        context: Context,
        customEventBannerListener: CustomEventBannerListener,
        serverParameter: String?,
        adSize: AdSize,
        mediationAdRequest: MediationAdRequest,
        customEventExtras: Bundle?
    ) {

        val yjAdView = AdBannerView(context, "")
        yjAdView.debug = ConfigFlags.isFeatureEnabled()
        if (customEventExtras != null) {
            // Only a non-empty bucket_id is sent, under the "type" parameter; a missing or empty
            // value adds nothing.
            val bucketId = customEventExtras.getString("bucket_id")
            if (bucketId?.isNotEmpty() == true) {
                yjAdView.addParameter("type", bucketId)
            }
        }
        if (customEventExtras != null) {
            // Same rule for content_id, which is sent as "shannon_id".
            val contentId = customEventExtras.getString("content_id")
            if (contentId?.isNotEmpty() == true) {
                yjAdView.addParameter("shannon_id", contentId)
            }
        }
        yjAdView.yjAdBannerListener = object : AdBannerListener {
            override fun onLoaded(yjAdView: AdBannerView?) {
                if (yjAdView != null) {
                    customEventBannerListener.onAdLoaded(yjAdView)
                } else {
                    customEventBannerListener.onAdLoaded(AdContainerView(context))
                }
            }

            override fun onFailed(yjAdView: AdBannerView, yjAdSdkErrorInfo: ErrorInfo) {
                // Failures are reported through onAdLoaded rather than a failure callback, so
                // mediation always receives a view.
                customEventBannerListener.onAdLoaded(AdContainerView(context))
            }

            override fun onClick(yjAdView: AdBannerView, lpUrl: String) {
                lpUrl?.let { UrlOpener(context).openUrl(it) }
            }
        }

        // Assigned before load() is called, so the field already holds this view during that call.
        this@NewsAdCustomEventBanner.yjAdView = yjAdView

        yjAdView.load()
    }

    /**
     * These lifecycle callbacks do nothing, and the view held in yjAdView is not released here.
     */
    override fun onDestroy() = Unit

    override fun onPause() = Unit

    override fun onResume() = Unit

    companion object {
        const val KEY_BUCKET_ID = "bucket_id"
        const val KEY_CONTENT_ID = "content_id"
    }
}
