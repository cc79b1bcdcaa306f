/*
 * Fills one recycled feed row with a timeline ad: image, title, sub text and the ad mark, plus
 * which divider and whether the text-only area is shown. It routes clicks to the caller's
 * callback, with the opt-out button and the rest of the row sending different Link kinds. It also
 * registers the row with AdTracker for the ad's native data. Views are looked up once when the
 * holder is built and reused on every bind. Each bind should be matched by an unbind with the same
 * TimelineAd so tracking for that native data is removed.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import tracking.AdTracker
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.TimelineAd

class InfeedAdViewHolder(private val adView: View) : RecyclerView.ViewHolder(adView) {

    private val adImage: NewsImageView = adView.findViewById(R.id.ad_image)
    private val adTitle: TextView = adView.findViewById(R.id.ad_title)
    private val textOnlyContainer: View = adView.findViewById(R.id.ad_text_only_container)
    private val adSubText: TextView = adView.findViewById(R.id.ad_subtext)
    private val imarkText: TextView = adView.findViewById(R.id.ad_imark_text)
    private val imarkImage: ImageView = adView.findViewById(R.id.ad_imark_image)
    private val optOutButton: View = adView.findViewById(R.id.ad_optout_button)
    private val bottomDivider: View = adView.findViewById(R.id.divider_bottom)
    private val insetDivider: View = adView.findViewById(R.id.divider_inset)

    fun bind(
        ad: TimelineAd,
        showOnlyText: Boolean,
        insetDivider: Boolean,
        callback: (Link) -> Unit,
        adLoggingExcludeView: View?,
    ) {
        adImage.setImageData(ad.imageData)
        adTitle.text = ad.title
        adSubText.text = ad.subText

        imarkText.text = ad.imarkText
        // This local shadows the field of the same name, so the view is reached through
        // this.imarkImage below.
        val imarkImage = ad.getImarkImage()
        if (imarkImage != null) {
            this.imarkImage.setImageBitmap(imarkImage)
        } else {
            // The drawable is cleared when the ad has no mark image, so a recycled row does not
            // keep the previous ad's mark.
            this.imarkImage.setImageDrawable(null)
        }

        // DIVIDERの調整
        if (insetDivider) {
            // Exactly one of the two dividers is visible after every bind, chosen only by the
            // insetDivider flag.
            bottomDivider.visibility = View.GONE
            this.insetDivider.visibility = View.VISIBLE
        } else {
            bottomDivider.visibility = View.VISIBLE
            this.insetDivider.visibility = View.GONE
        }

        // テキスト広告の場合のテキストエリア表示
        if (showOnlyText) {
            textOnlyContainer.visibility = View.VISIBLE
        } else {
            textOnlyContainer.visibility = View.GONE
        }

        // The opt-out button sends the ad's opt-out URL as an ExternalLink, while a tap anywhere
        // else on the row sends the ad itself as a DataLink.
        optOutButton.setOnClickListener { callback(Link.ExternalLink(ad.optoutUrl)) }

        adView.setOnClickListener { callback(Link.DataLink(ad)) }

        // Tracking is registered last, after content and listeners are in place, and may be given
        // an extra view to pass along or null.
        AdTracker.bind(adView, ad.nativeAdData, adLoggingExcludeView)
    }

    /**
     * Must be given the same ad as the matching bind, since untracking is keyed on that ad's
     * native data together with this row view.
     */
    fun unbind(ad: TimelineAd) {
        AdTracker.untrack(adView, ad.nativeAdData)
    }

    companion object {
        /**
         * The layout that the views looked up above are expected to exist in.
         */
        @LayoutRes
        fun getLayoutResId(): Int = R.layout.article_item3_ad
    }
}
