/*
 * Binds a TimelineAd to a wide in-feed ad row and then hands the row and the ad's native data to
 * AdTracker. The row shows the image, title, description, the imark text and image, and an opt-out
 * link. Both clicks go through one callback, which tells them apart by the Link type: the opt-out
 * link sends an ExternalLink with the ad's opt-out URL, and the rest of the row sends a DataLink
 * with the ad. unbind must receive the same ad that was bound, so that AdTracker.untrack gets the
 * matching nativeAdData.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tracking.AdTracker
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.TimelineAd

internal class WideInfeedAdViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val thumbnailImageView = view.findViewById<NewsImageView>(R.id.image_container)
    private val titleView = view.findViewById<TextView>(R.id.ad_title)
    private val descriptionView = view.findViewById<TextView>(R.id.ad_description)
    private val imarkTextView = view.findViewById<TextView>(R.id.imark_text)
    private val imarkImageView = view.findViewById<ImageView>(R.id.imark_image)
    private val optOutView = view.findViewById<View>(R.id.optout_link)

    fun bind(
        ad: TimelineAd,
        callback: ((Link) -> Unit),
        adLoggingExcludeView: View
    ) {
        thumbnailImageView.setImageData(ad.imageData)

        titleView.visibility = View.VISIBLE
        titleView.text = ad.title

        descriptionView.visibility = View.VISIBLE
        descriptionView.text = ad.subText

        imarkTextView.text = ad.imarkText
        imarkImageView.setImageBitmap(ad.getImarkImage())

        optOutView.visibility = View.VISIBLE
        optOutView.setOnClickListener { callback(Link.ExternalLink(ad.optoutUrl)) }

        view.setOnClickListener { callback(Link.DataLink(ad)) }

        AdTracker.bind(view, ad.nativeAdData, adLoggingExcludeView)
    }

    fun unbind(ad: TimelineAd) {
        AdTracker.untrack(view, ad.nativeAdData)
    }

    companion object {
        val layoutResId: Int get() = R.layout.view_holder_ad2
    }
}
