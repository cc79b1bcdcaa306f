/*
 * Draws a RankingArticleItem row by handing it to RankingItemViewHolder on the same view, and on a
 * click colours the title as read before passing the item on.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.ranking.RankingArticleItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingItem
import app.date.ListColors

class RankingArticleViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val articleView = RankingItemViewHolder(view)

    private fun onClickItem(holder: RankingArticleViewHolder, onClick: (RankingItem) -> Unit, data: RankingArticleItem, view: View) {
        // Recolours at once, so the row looks read without waiting for the list to rebind.
        holder.articleView.setTitleColor(ListColors.listTitleColor(true))
        onClick(data)
    }

    fun bind(data: RankingArticleItem, onClick: (RankingItem) -> (Unit)) {
        articleView.bind(data)

        // Set again on every bind, which replaces the old listener so a recycled holder reports
        // its current item.
        itemView.setOnClickListener {
            onClickItem(this, onClick, data, it)
        }
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.viewholder_ranking_article, parent, false))
}
