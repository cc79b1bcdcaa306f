/*
 * Binds a TopLive item to a recycled row that holds a live stream view, an optional title and an
 * optional icon, and passes the row's lifecycle events on to that stream view. The adapter calls
 * bind for the data, onAttached and onDetached as the row enters and leaves the window, and
 * releasePlayer when the stream view should be destroyed.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsLiveStreamView
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback
import jp.co.weltalin.android.news.v2.domain.TopLive

class LiveViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val liveStreamView: NewsLiveStreamView = view.findViewById(R.id.live_stream)
    private val titleContainer: ViewGroup = view.findViewById(R.id.live_title_container)
    private val titleView: TextView = view.findViewById(R.id.live_title)
    private val iconView: NewsImageView = view.findViewById(R.id.live_icon)

    fun bind(
        live: TopLive,
        fullScreenCallback: LiveFullScreenCallback,
        callback: ((TopLive) -> Unit)
    ): LiveViewHolder {
        liveStreamView.initWebView(live.category)
        liveStreamView.setData(live.data)
        liveStreamView.setCallback(fullScreenCallback)

        // Both branches set the visibility, so a reused row that showed a title for an earlier
        // item hides it when the new item has none.
        if (live.hasTitle()) {
            titleContainer.visibility = View.VISIBLE
            titleView.text = live.title
        } else {
            titleContainer.visibility = View.GONE
        }

        if(live.hasIcon()) {
            iconView.visibility = View.VISIBLE
            iconView.setImageData(live.icon)
        } else {
            iconView.visibility = View.GONE
        }

        // setOnClickListener replaces the listener from the previous bind, so a click always
        // reports the item from the latest bind.
        view.setOnClickListener {
            callback.invoke(live)
        }

        return this
    }

    fun onAttached() {
        liveStreamView.attachStream()
    }

    fun onDetached() {
        liveStreamView.detachStream()
    }

    fun releasePlayer() {
        liveStreamView.destroy()
    }

    /**
     * Inflates without attaching (false) because RecyclerView adds the item view itself; passing
     * parent still lets the root layout params from the XML apply.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.view_holder_live,
            parent,
            false
        )
    )
}
