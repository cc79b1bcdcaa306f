package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.TimelineArticleHidden

/**
 * Row left in place of an article the user hid. Its undo link hands the hidden item back to the
 * click callback, which restores the article.
 */
class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.view_holder_hidden_article, parent, false))

    private val undoView: TextView = view.findViewById(R.id.hidden_article_undo)

    fun bind(item: TimelineArticleHidden, onClick: (Any) -> Unit) {
        undoView.setOnClickListener { onClick(item) }
    }
}
