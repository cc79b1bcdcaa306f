/*
 * Binds a native ad to a card-style RecyclerView row. It fills the image, texts and advertiser
 * icon from an AdItem, sets divider visibility, and sends clicks to a single AdAction callback. It
 * also registers the row with AdTracker, and trackImpression reports that same root view for the
 * ad passed to it.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import tracking.AdTracker

class CardAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        @LayoutRes
        fun getLayoutResId(): Int = R.layout.card_ad_viewholder_normal
    }

    private val rootView: View = view
    private val imageView: NewsImageView = view.findViewById(R.id.card_image)
    private val titleView: TextView = view.findViewById(R.id.card_title)
    private val divider: View = view.findViewById(R.id.card_divider)
    private val descriptionView: TextView = view.findViewById(R.id.description_text)
    private val advertiserView: TextView = view.findViewById(R.id.advertiser_text)
    private val bannerView: ImageView = view.findViewById(R.id.advertiser_banner)
    private val optOutView: View = view.findViewById(R.id.opt_out_icon)
    private val topDivider: View = view.findViewById(R.id.divider_top)
    private val bottomDivider: View = view.findViewById(R.id.divider_bottom)

    fun bind(
            ad: AdItem,
            callback: (AdAction) -> Unit,
            insetDivider: Boolean,
            adLoggingExcludeView: View?
    ) {
        // set text ad
        imageView.setImageData(ad.toImageData())
        titleView.text = ad.getHeadline()
        descriptionView.text = ad.getSubtitle()
        // The advertiser line shows the ad's imark text, not its landing-page URL.
        advertiserView.text = ad.getAdTitle()
        // With no icon bitmap, the banner is cleared.
        bannerView.setImageBitmap(ad.getImage())

        // set visibility
        divider.visibility = if (!insetDivider) View.VISIBLE else View.GONE
        topDivider.visibility = if (!insetDivider) View.VISIBLE else View.GONE
        bottomDivider.visibility = if (!insetDivider) View.GONE else View.VISIBLE
        // Listeners are reset on every bind, so a recycled holder always reports the ad it
        // currently shows.
        optOutView.setOnClickListener {
            callback.invoke(AdAction.OptOutEvent(ad.getOptOutUrl()))
        }

        // item callback
        rootView.setOnClickListener {
            callback.invoke(AdAction.AdClickEvent(ad))
        }
        // bind ad logging
        AdTracker.bind(rootView, ad.getAdData(), adLoggingExcludeView)
    }

    fun trackImpression(ad: AdItem) {
        AdTracker.trackImpression(rootView, ad.getAdData())
    }
}
