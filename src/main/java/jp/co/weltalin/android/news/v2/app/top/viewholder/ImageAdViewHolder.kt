/*
 * Binds an image display ad to a timeline row. It sets the image, shows or hides an information
 * mark with opt-out handling, sends a row tap to the landing URL as an external link, and
 * registers the row with AdTracker. unbind removes that tracking and needs the ad whose
 * nativeAdData was bound.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import tracking.AdTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ads.IIconView
import jp.co.weltalin.android.ads.OptOutCallback
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd
import app.context.ContextUtils

/**
 * 画像広告用viewholder
 */
class ImageAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.cell_image_ad, parent, false))

    private val imageView: NewsImageView = view.findViewById(R.id.imageView)
    private val iMarkContainer: ViewGroup = view.findViewById(R.id.iMarkContainer)

    fun bind(adData: DisplayAd.DisplayAd, adLoggingExcludeView: View?, callback: (Any) -> Unit) {
        imageView.setImageData(adData.imageData)
        // With no mark image, the container is emptied and hidden. Otherwise a new IIconView
        // replaces any icon left over from an earlier bind.
        if (adData.iMarkImage != null) {
            iMarkContainer.visibility = View.VISIBLE

            val iIconView = IIconView(
                itemView.context,
                adData.iMarkText,
                adData.iMarkOptoutUrl,
                object : OptOutCallback {
                    override fun onOptOut(optOutUrl: String) {
                        // The URL passed to onOptOut is ignored; the ad's own iMarkOptoutUrl is
                        // reported.
                        callback(Link.WebLink(adData.iMarkOptoutUrl))
                    }
                }
            )

            // The icon's theme follows dark mode only as it stands at bind time.
            iIconView.setDarkTheme(ContextUtils.isDarkModeEnabled())
            iMarkContainer.removeAllViews()
            iMarkContainer.addView(iIconView)
        } else {
            iMarkContainer.removeAllViews()
            iMarkContainer.visibility = View.GONE
        }

        itemView.setOnClickListener {
            callback(Link.ExternalLink(adData.lpUrl))
        }

        AdTracker.bind(itemView, adData.nativeAdData, adLoggingExcludeView)
    }

    fun unbind(ad: DisplayAd.DisplayAd) {
        AdTracker.untrack(itemView, ad.nativeAdData)
    }
}
