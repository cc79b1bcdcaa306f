/*
 * Renders one native ad row. bind fills the image, headline, subtitle, sponsor title and icon from
 * an AdItem. It sets the button to send an OptOutEvent with the ad's opt-out URL and the whole row
 * to send an AdClickEvent, then registers the row with AdTracker for impression logging. unbind
 * removes that registration, so each bind should be paired with an unbind for the same item when
 * the row is recycled.
 */
package jp.co.weltalin.android.news.v2.app.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tracking.AdTracker

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView

internal class AdItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        view = inflater.inflate(
            R.layout.ad_item,
            parent,
            false
        )
    )

    private val rootView: View = view

    private val imageView: NewsImageView = view.findViewById(R.id.image)
    private val titleView: TextView = view.findViewById(R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.description)
    private val sponsorView: TextView = view.findViewById(R.id.sponsor)
    private val iconView: ImageView = view.findViewById(R.id.icon)
    private val buttonView: View = view.findViewById(R.id.button)

    /**
     * The view argument is unused; only the bound ad's opt-out URL is sent.
     */
    private fun notifyButtonClick(callback: (AdAction) -> Unit, ad: AdItem, view: View) {
        callback.invoke(AdAction.OptOutEvent(ad.getOptOutUrl()))
    }

    private fun notifyItemClick(callback: (AdAction) -> Unit, ad: AdItem, view: View) {
        callback.invoke(AdAction.AdClickEvent(data = ad))
    }

    fun bind(
        ad: AdItem,
        callback: (AdAction) -> Unit,
        adLoggingExcludeView: View?,
    ) {
        imageView.setImageData(ad.toImageData())
        titleView.text = ad.getHeadline()
        descriptionView.text = ad.getSubtitle()
        sponsorView.text = ad.getAdTitle()

        iconView.setImageBitmap(ad.getImage())

        // Listeners are replaced on each bind, so a recycled row reports clicks for the item bound
        // most recently.
        buttonView.setOnClickListener {
            notifyButtonClick(callback, ad, it)
        }

        rootView.setOnClickListener {
            notifyItemClick(callback, ad, it)
        }

        AdTracker.trackImpression(
            adView = rootView,
            data = ad.data,
            viewableLoggingExcludeView = adLoggingExcludeView
        )
    }

    fun unbind(ad: AdItem) {
        AdTracker.untrack(rootView, ad.data)
    }
}
