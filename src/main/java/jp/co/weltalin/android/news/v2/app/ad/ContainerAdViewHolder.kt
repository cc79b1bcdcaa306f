/*
 * Shows a native ad as an image with an optional opt-out icon inside a container view. The
 * secondary constructor inflates its own layout without attaching it to the parent. bind draws the
 * image, rebuilds the icon, sends clicks and opt-outs through one AdAction callback, and registers
 * the view with AdTracker; trackImpression reports the same view.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.ads.IIconView
import jp.co.weltalin.android.ads.OptOutCallback
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import tracking.AdTracker

class ContainerAdViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
            inflater.inflate(R.layout.partial_ad_viewholder_container, parent, false)
    )

    private val imageView: NewsImageView = view.findViewById(R.id.container_ad_image)
    private val adContainer: ViewGroup = view.findViewById(R.id.ad_container)

    fun bind(ad: AdItem, callback: (AdAction) -> Unit, adLoggingExcludeView: View?) {
        imageView.setImageData(ad.toImageData())

        // put the opt-out icon view into the ad container
        ad.getImage()?.also {
            adContainer.visibility = View.VISIBLE
            adContainer.removeAllViews()
            adContainer.addView(IIconView(
                    view.context,
                    ad.getAdTitle(),
                    ad.getOptOutUrl(),
                    AdOptOutListener(callback, ad),
            ).apply {
                setDarkTheme(ContextUtils.isDarkModeEnabledDefault())
            })
        } ?: run {
            adContainer.removeAllViews()
            adContainer.visibility = View.GONE
        }

        view.setOnClickListener {
            callback.invoke(AdAction.AdClickEvent(ad))
        }
        // bind ad logging
        AdTracker.bind(view, ad.getAdData(), adLoggingExcludeView)
    }

    fun trackImpression(ad: AdItem) {
        AdTracker.trackImpression(view, ad.getAdData())
    }

    private class AdOptOutListener(
            private val callback: (AdAction) -> Unit,
            private val ad: AdItem
    ) : OptOutCallback {
        override fun onOptOut(optOutUrl: String) {
            // The event carries the ad's own opt-out URL, and the optOutUrl argument is not used.
            callback.invoke(AdAction.OptOutEvent(ad.getOptOutUrl()))
        }
    }
}
