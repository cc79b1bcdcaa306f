/*
 * Binds a spot row by showing the title, sub text and icon only when the spot has each one, and
 * hiding the rest. The row shows a link icon and becomes tappable only when the spot has a link
 * URL, and a tap then passes the spot to the callback. Every branch sets visibility in both
 * directions, because a reused holder keeps whatever state the previous spot left on it.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.SpotContent

class SpotViewHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(layoutRes, parent, false))

    private val titleView: TextView = rootView.findViewById(R.id.spot_title)
    private val subTextView: TextView = rootView.findViewById(R.id.spot_subtext)
    private val iconView: NewsImageView = rootView.findViewById(R.id.spot_icon)
    private val linkIconView: ImageView = rootView.findViewById(R.id.spot_link_icon)

    fun bind(spot: SpotContent, callback: (SpotContent) -> Unit) {
        if (spot.hasTitle()) {
            titleView.text = spot.title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        if (spot.hasSubText()) {
            subTextView.text = spot.subText
            subTextView.visibility = View.VISIBLE
        } else {
            subTextView.visibility = View.GONE
        }

        if (spot.hasIconUrl()) {
            // The image loads only when a URL exists, and a hidden icon keeps whatever image it
            // last loaded.
            iconView.loadUrl(spot.iconUrl)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        if (spot.hasLinkUrl()) {
            linkIconView.visibility = View.VISIBLE
            rootView.isClickable = true
            rootView.setOnClickListener {
                callback(spot)
            }
        } else {
            linkIconView.visibility = View.GONE
            // With clickable off, touches no longer reach a listener left by an earlier bind, so a
            // reused holder does not call back for a spot that has no link.
            rootView.isClickable = false
        }
    }

    companion object {
        val layoutRes: Int
            get() = R.layout.obj_top_contents_spot
    }
}
