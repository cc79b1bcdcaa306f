/*
 * Binds a native ad to a list row with an image, headline, description, advertiser text and icon.
 * Taps go to one AdAction callback, and the row is registered with AdTracker. The title,
 * description and opt-out icon are set visible on every bind, so they are always shown after
 * binding, even in a reused holder.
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

class NormalAdViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        @LayoutRes
        fun getLayoutResId(): Int = R.layout.normal_ad_viewholder_normal
    }

    private val imageView: NewsImageView = view.findViewById(R.id.ad_image)
    private val titleView: TextView = view.findViewById(R.id.ad_title)
    private val descriptionView: TextView = view.findViewById(R.id.ad_description)
    private val advertiserView: TextView = view.findViewById(R.id.advertiser_text)
    private val bannerView: ImageView = view.findViewById(R.id.advertiser_banner)
    private val optOutView: View = view.findViewById(R.id.opt_out_icon)

    fun bind(ad: AdItem, callback: (AdAction) -> Unit, adLoggingExcludeView: View?) {
        // set text ad
        imageView.setImageData(ad.toImageData())
        titleView.visibility = View.VISIBLE
        titleView.text = ad.getHeadline()
        descriptionView.visibility = View.VISIBLE
        descriptionView.text = ad.getSubtitle()
        advertiserView.text = ad.getAdTitle()
        // The banner is cleared when no icon bitmap is present.
        val icon = ad.getImage()
        if (icon != null) {
            bannerView.setImageBitmap(icon)
        } else {
            bannerView.setImageDrawable(null)
        }

        // set visibility
        optOutView.visibility = View.VISIBLE
        // Opt-out taps send the ad's opt-out URL, which is empty when the ad has none. A tap
        // anywhere else on the row sends a click event carrying the whole AdItem.
        optOutView.setOnClickListener {
            callback.invoke(AdAction.OptOutEvent(ad.getOptOutUrl()))
        }

        // item callback
        view.setOnClickListener {
            callback.invoke(AdAction.AdClickEvent(ad))
        }
        // bind ad logging
        AdTracker.bind(view, ad.getAdData(), adLoggingExcludeView)
    }

    /**
     * Reports an impression for this row's view with the given ad's data, without checking that it
     * is the ad last bound.
     */
    fun trackImpression(ad: AdItem) {
        AdTracker.trackImpression(view, ad.getAdData())
    }
}
