/*
 * Binds a premium display ad: sets its image, builds an IIconView for the I-mark when an icon
 * image exists, and reports row taps and opt-outs to one callback as links. PremiumOptOutListener
 * carries that callback and the ad into the IIconView, so its opt-out reaches the same callback.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.ads.IIconView
import jp.co.weltalin.android.ads.OptOutCallback
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd

class PremiumAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.view_display_premium_ad, parent, false))

    private val imageView: NewsImageView = view.findViewById(R.id.premium_ad_image_view)
    private val iMarkContainer: ViewGroup = view.findViewById(R.id.i_mark_container)

    fun bind(premiumAd: DisplayAd.PremiumAd, callback: (Any) -> Unit) {
        imageView.setImageData(premiumAd.imageData)

        if (premiumAd.iMarkImage != null) {
            iMarkContainer.visibility = View.VISIBLE
            val iIconView = IIconView(
                itemView.context,
                premiumAd.iMarkText,
                premiumAd.iMarkOptoutUrl,
                PremiumOptOutListener(callback, premiumAd)
            ).apply {
                setDarkTheme(ContextUtils.isDarkModeEnabled())
            }

            // Clearing before adding means a rebound holder keeps only one icon view.
            iMarkContainer.removeAllViews()
            iMarkContainer.addView(iIconView)
        } else {
            // Both branches empty the container, so an icon from an earlier ad never stays on a
            // row without one.
            iMarkContainer.removeAllViews()
            iMarkContainer.visibility = View.GONE
        }

        itemView.setOnClickListener {
            callback.invoke(Link.ExternalLink(premiumAd.lpUrl))
        }
    }

    class PremiumOptOutListener(
        private val callback: (Any) -> Unit,
        private val premiumAd: DisplayAd.PremiumAd
    ): OptOutCallback {
        override fun onOptOut(optOutUrl: String) {
            // The optOutUrl argument is not used; the link always comes from the ad's
            // iMarkOptoutUrl.
            callback.invoke(Link.WebLink(premiumAd.iMarkOptoutUrl))
        }
    }
}
