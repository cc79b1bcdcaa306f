/*
 * Draws a ranking row with a comment: the article part goes through RankingItemViewHolder, and a
 * cropped icon and the comment text are added. A click colours the title as read, then reports the
 * whole item with its comment, not just the nested article.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.ranking.RankingArticleWithCommentItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingItem
import app.date.ListColors

class RankingArticleWithCommentViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val articleView = RankingItemViewHolder(view)
    /**
     * The icon is loaded into the right-hand thumbnail of viewholder_ranking_comment.
     */
    private val thumbnail = view.findViewById<NewsImageView>(R.id.thumbnail_right)
    private val titleText = view.findViewById<TextView>(R.id.description)

    private fun onClickItem(holder: RankingArticleWithCommentViewHolder, onClick: (RankingItem) -> Unit, data: RankingArticleWithCommentItem, view: View) {
        holder.articleView.setTitleColor(ListColors.listTitleColor(true))
        onClick(data)
    }

    fun bind(data: RankingArticleWithCommentItem, onClick: (RankingItem) -> Unit) {
        // Only the nested article is drawn by the shared helper, while the icon and comment come
        // from the outer item.
        articleView.bind(data.article)
        thumbnail.loadUrlCropped(data.iconUrl)

        titleText.setText(data.commentText)

        // Replaced on each bind, so a recycled row reports its current item.
        itemView.setOnClickListener {
            onClickItem(this, onClick, data, it)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup):
            this(inflater.inflate(R.layout.viewholder_ranking_comment, parent, false))
}
