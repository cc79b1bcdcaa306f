/*
 * Wraps a live-stream player row. bindLive prepares the stream view and feeds it title, HTML and
 * movie size from the LivePlayer. It also wires the full-screen callback and a row click, and
 * returns the holder so the adapter can track it. The adapter calls startLive and stopLive as the
 * row attaches and detaches, and releaseLive as the last step, which destroys the stream view.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsLiveStreamView
import jp.co.weltalin.android.news.libs.newslive.data.NewsLiveEntryData
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback
import jp.co.weltalin.android.news.v2.domain.LivePlayer

class LiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val root = view
    private val streamView: NewsLiveStreamView = view.findViewById(R.id.live_player)
    private val titleContainer: ViewGroup = view.findViewById(R.id.container_title_body)
    private val titleView: TextView = view.findViewById(R.id.live_now_title)

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.video_item_live, parent, false))

    fun startLive() {
        streamView.attachStream()
    }

    fun bindLive(
        live: LivePlayer,
        fullScreenCallback: LiveFullScreenCallback,
        callback: (LivePlayer) -> Unit
    ): LiveViewHolder = this.apply {
        // The stream view is re-initialised on every bind, before its data and callback are set.
        streamView.initWebView("videonews")
        val data = NewsLiveEntryData().apply {
            setTitle(live.title)
            setHtml(live.html)
            setMovieWidth(live.width)
            setMovieHeight(live.height)
        }
        streamView.setData(data)
        streamView.setCallback(fullScreenCallback)
        // Rows without a title hide the whole title container rather than showing empty text.
        if (live.hasTitle()) {
            titleContainer.visibility = View.VISIBLE
            titleView.text = live.title
        } else {
            titleContainer.visibility = View.GONE
        }

        root.setOnClickListener {
            callback(live)
        }
    }

    fun stopLive() {
        streamView.detachStream()
    }

    fun releaseLive() {
        streamView.destroy()
    }
}
