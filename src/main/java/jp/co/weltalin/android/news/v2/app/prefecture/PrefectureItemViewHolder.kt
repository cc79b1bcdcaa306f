/*
 * Row holder for a prefecture article in a simple layout. Each view is looked up by ID and may be
 * null, so each use is a null-checked call that skips a missing view. The badge is shown and the
 * label icon hidden once, at construction. bind sets title, provider name and read color, and
 * always hides the image. A click marks the item read, recolors the title and sends an
 * ArticleClick event.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem
import app.date.ListColors

class PrefectureItemViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {
    private var titleView: TextView? = root.findViewById(R.id.nm_prefecture_title)
    private var cpNameView: TextView? = root.findViewById(R.id.text_prefecture_cp)
    private var imageView: NewsImageView? = root.findViewById(R.id.image_prefecture)
    private var badgeView: View? = root.findViewById(R.id.v12_prefecture_item_badge_pr)
    private var iconView: View? = root.findViewById(R.id.v12_prefecture_item_label_icon)

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches item views itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.cell_prefecture_timeline_item_simple, parent, false
        )
    )

    init {
        badgeView?.isVisible = true
        iconView?.isVisible = false
    }

    fun bind(data: PrefectureArticleItem, onClick: PrefectureEvent.() -> Unit) {
        root.setOnClickListener {
            // Set before onClick runs, so the handler receives an item already marked read.
            data.isRead = true
            titleView?.setTextColor(ListColors.listTitleColor(true))
            onClick(PrefectureEvent.ArticleClick(data))
        }

        titleView?.text = data.title
        cpNameView?.text = data.cpName

        imageView?.isVisible = false

        titleView?.setTextColor(ListColors.listTitleColor(data.isRead))
    }
}
