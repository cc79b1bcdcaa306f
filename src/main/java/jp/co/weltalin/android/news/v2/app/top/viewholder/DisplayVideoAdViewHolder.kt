/*
 * Binds a display video ad row. The player loads the native ad under a retain key, taps become
 * Link values passed to one callback, and an optional info mark with an opt-out link goes into a
 * container. AdTracker then tracks the root view for the ad's native data, leaving out an optional
 * excluded view. unbind must get the same ad, so that the player is cleared and tracking is
 * removed for the native data that was bound.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import tracking.AdTracker
import jp.co.weltalin.android.ads.OmMeasurement
import jp.co.weltalin.android.ads.IIconView
import jp.co.weltalin.android.ads.OptOutCallback
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.view.AdPlayerView
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd

class DisplayVideoAdViewHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.obj_top_ad_video, parent, false))

    private val playerView: AdPlayerView = rootView.findViewById(R.id.ad_player_view)
    private val adContainer: ViewGroup = rootView.findViewById(R.id.ad_players_container)

    fun bind(adData: DisplayAd.DisplayVideoAd, videoRetainKey: String, adLoggingExcludeView: View?, callback: (Any) -> Unit) {
        playerView.loadAd(adData.nativeAdData, videoRetainKey)
        // The player's own tap event goes to the caller's callback unchanged, with whatever value
        // the player passes.
        playerView.onTappedPlayerCallback = callback
        // Both the detail tap and the whole-row tap open the landing page as an external link.
        // Only the row tap reports a video click to OmMeasurement first.
        playerView.onTappedDetailCallback = {
            callback(Link.ExternalLink(adData.lpUrl))
        }

        rootView.setOnClickListener {
            OmMeasurement.sendVideoClickEvent(adData.nativeAdData)
            callback(Link.ExternalLink(adData.lpUrl))
        }

        // The info mark is shown only when the ad has an image. The container is emptied in both
        // branches because a reused holder may still hold the mark from an earlier ad.
        if (adData.iMarkImage != null) {
            adContainer.visibility = View.VISIBLE
            val iMarkDenotation = IIconView(
                rootView.context,
                adData.iMarkText, adData.iMarkOptoutUrl,
                AdOptOutListener(callback, adData)
            )
            // The mark's theme is read once at bind time, so a row that stays bound keeps the
            // theme it was bound with.
            iMarkDenotation.setDarkTheme(ContextUtils.isDarkModeEnabled())
            adContainer.removeAllViews()
            adContainer.addView(iMarkDenotation)
        } else {
            adContainer.removeAllViews()
            adContainer.visibility = View.GONE
        }

        AdTracker.bind(rootView, adData.nativeAdData, adLoggingExcludeView)
    }

    /**
     * Pass the same ad that was bound, because untrack is keyed on its nativeAdData.
     */
    fun unbind(ad: DisplayAd.DisplayVideoAd) {
        playerView.clearPlayerView()
        AdTracker.untrack(rootView, ad.nativeAdData)
    }

    /**
     * Ignores the URL given to onOptOut and always opens the ad's own iMarkOptoutUrl as a WebLink.
     */
    class AdOptOutListener(
        private val callback: (Any) -> Unit,
        private val adData: DisplayAd.DisplayVideoAd
    ) : OptOutCallback {
        override fun onOptOut(optOutUrl: String) {
            callback(Link.WebLink(adData.iMarkOptoutUrl))
        }
    }
}
