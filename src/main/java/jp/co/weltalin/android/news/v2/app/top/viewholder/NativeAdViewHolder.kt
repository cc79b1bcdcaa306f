/*
 * Fills an inflated display-ad row from a ResponsiveAd and connects it to AdTracker. bind hides
 * the placeholder, shows the title, sub text and opt-out button, sets the image and I-mark, and
 * sends opt-out and row taps to the callback as links. trackImpression and unbind use the same
 * itemView and nativeAdData that bind registered, so they follow bind with the same ad.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tracking.AdTracker
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.AdItem as DisplayAd

/**
 * レスポンシブ広告表示用のViewHolder
 */
class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Inflates with attachToRoot false, since RecyclerView adds the row to its parent itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.view_display_ad, parent, false))

    private val imageView: NewsImageView = view.findViewById(R.id.image_view)
    private val titleView: TextView = view.findViewById(R.id.ad_title_view)
    private val subTextView: TextView = view.findViewById(R.id.sub_text_view)
    private val iMarkTextView: TextView = view.findViewById(R.id.i_Mark_text_view)
    private val iMarkImageView: ImageView = view.findViewById(R.id.i_Mark_image_view)
    private val optOutButton: View = view.findViewById(R.id.opt_out_button)
    private val placeholderView: View = view.findViewById(R.id.splace_holder_view)

    fun bind(adData: DisplayAd.ResponsiveAd, adLoggingExcludeView: View?, callback: (Any) -> Unit) {
        // Every bind sets each view's visibility explicitly, so a recycled row that was changed
        // before shows the full ad layout again.
        placeholderView.visibility = View.GONE

        imageView.setImageData(adData.imageData)

        titleView.visibility = View.VISIBLE
        titleView.text = adData.title

        subTextView.visibility = View.VISIBLE
        subTextView.text = adData.subText

        iMarkTextView.text = adData.iMarkText

        // With no icon image, the image view is cleared.
        adData.iMarkImage?.let {
            iMarkImageView.setImageBitmap(it)
        } ?: iMarkImageView.setImageDrawable(null)

        optOutButton.visibility = View.VISIBLE
        optOutButton.setOnClickListener {
            callback.invoke(Link.WebLink(adData.iMarkOptoutUrl))
        }

        itemView.setOnClickListener {
            callback.invoke(Link.ExternalLink(adData.lpUrl))
        }

        // 広告アナリティクス
        AdTracker.bind(itemView, adData.nativeAdData, adLoggingExcludeView)
    }

    fun trackImpression(ad: DisplayAd.ResponsiveAd) {
        AdTracker.trackImpression(itemView, ad.nativeAdData)
    }

    /**
     * Stops the ad logging that bind started; pass the same ad that was bound.
     */
    fun unbind(ad: DisplayAd.ResponsiveAd) {
        AdTracker.untrack(itemView, ad.nativeAdData)
    }
}
