/*
 * Binds a video ad to a timeline row. bindVideoAd converts an AdItem into a TimelineAd and passes
 * it to attach. attach loads the player, fills the text and mark views, and routes taps to
 * callback: the row and the player's detail tap as a data link, and the mark text and image as an
 * external opt-out link. The row is registered with AdTracker in attach. unbind clears the player
 * and removes that tracking, and bindTimeline builds the TimelineAd the same way before calling
 * unbind.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import tracking.AdTracker
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ads.OmMeasurement
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.view.AdPlayerView
import jp.co.weltalin.android.news.v2.app.top.viewholder.Link as TopViewAction
import jp.co.weltalin.android.news.v2.domain.TimelineAd

class VideoAdViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        val layoutRes: Int
            get() = R.layout.cell_video_ad
    }

    private val playerView: AdPlayerView = view.findViewById(R.id.cellPlayerView)
    private val titleView: NewsTextView = view.findViewById(R.id.titleTextView)
    private val subTextView: NewsTextView = view.findViewById(R.id.subTextTextView)
    private val imarkTextView: TextView = view.findViewById(R.id.imarkTextView)
    private val imarkImage: ImageView = view.findViewById(R.id.iMarkImage)
    private val lpButton: TextView = view.findViewById(R.id.lpButtonTextView)

    fun bindVideoAd(ad: AdItem, videoRetainKey: String, callback: (Any) -> Unit, adLoggingExcludeView: View?) {
        // The cast throws if TimelineAd.from returns anything other than a TimelineAd.
        val timelineAd = TimelineAd.from(ad.data, ad.index) as TimelineAd
        attach(timelineAd, videoRetainKey, callback, adLoggingExcludeView)
    }

    fun attach(ad: TimelineAd, videoRetainKey: String, callback: (Any) -> Unit, adLoggingExcludeView: View?) {
        playerView.loadAd(ad.nativeAdData, videoRetainKey)
        titleView.text = ad.title
        subTextView.text = ad.subText
        imarkTextView.text = ad.imarkText
        lpButton.text = ad.lpButtonText

        // A null image clears the bitmap.
        imarkImage.setImageBitmap(ad.getImarkImage())

        // Player taps go straight to callback, while detail taps are wrapped as a data link to
        // this ad.
        playerView.onTappedPlayerCallback = callback
        playerView.onTappedDetailCallback = { callback(TopViewAction.DataLink(ad)) }

        view.setOnClickListener {
            // A row tap sends the measurement click event first, then reports the link.
            OmMeasurement.sendVideoClickEvent(ad.nativeAdData)
            callback(TopViewAction.DataLink(ad))
        }
        imarkTextView.setOnClickListener {
            callback(TopViewAction.ExternalLink(ad.optoutUrl))
        }
        imarkImage.setOnClickListener {
            callback(TopViewAction.ExternalLink(ad.optoutUrl))
        }
        AdTracker.bind(view, ad.nativeAdData, adLoggingExcludeView)
    }

    fun bindTimeline(ad: AdItem) {
        val timelineAd = TimelineAd.from(ad.data, ad.index) as TimelineAd
        unbind(timelineAd)
    }

    /**
     * Needs the same nativeAdData passed to bind so the right tracking entry is removed.
     */
    fun unbind(ad: TimelineAd) {
        playerView.clearPlayerView()
        AdTracker.untrack(view, ad.nativeAdData)
    }
}
