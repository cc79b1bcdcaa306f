/*
 * Draws a text-only ranking row. It reuses the viewholder_ranking_article layout and hides the
 * thumbnail and mosaic views once, when the holder is built. bind fills in the title, rank, source
 * and comment label, and colours the title from the item's read flag. A click sets the read colour
 * right away, then passes the item to the callback.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.ranking.RankingItem
import jp.co.weltalin.android.news.v2.app.ranking.RankingNoImageArticleItem
import app.date.ListColors

class RankingNoImageArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val rankText: TextView
    private val titleText: TextView
    private val sourceText: TextView
    private val commentCountText: TextView

    init {
        // non-image layout
        view.findViewById<View>(R.id.ranking_thumbnail).visibility = View.GONE
        // Hidden only once, in init; because this holder always uses the image-free layout, bind
        // never has to show these views again.
        view.findViewById<View>(R.id.mosaic).visibility = View.GONE

        rankText = view.findViewById(R.id.ranking_rank)
        titleText = view.findViewById(R.id.ranking_title)
        sourceText = view.findViewById(R.id.article_source)
        commentCountText = view.findViewById(R.id.comment_count)
    }

    private fun onClickItem(holder: RankingNoImageArticleViewHolder, onClick: (RankingItem) -> Unit, data: RankingNoImageArticleItem, it: View) {
        holder.titleText.setTextColor(ListColors.listTitleColor(true))
        onClick(data)
    }

    fun bind(data: RankingNoImageArticleItem, onClick: (RankingItem) -> Unit) {

        titleText.setText(data.title)
        // The title colour follows isRead on each bind, so a recycled row does not keep the
        // previous item's colour.
        titleText.setTextColor(ListColors.listTitleColor(data.isRead))

        rankText.setText(data.rankLabel)
        // The rank is used as the background drawable's level, so a level-aware background can
        // look different for, say, rank 1 and rank 4.
        rankText.background.level = data.rank
        // rankTextSize is a dimension resource id resolved to pixels, so the unit must be
        // COMPLEX_UNIT_PX; with SP the size would be scaled a second time.
        rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContextUtils.getDimensionById(data.rankTextSize))

        sourceText.text = data.cpName
        commentCountText.text = data.commentRateLabel

        // Replaced on each bind, so clicks always report the item currently shown.
        itemView.setOnClickListener {
            onClickItem(this, onClick, data, it)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup):
            this(inflater.inflate(R.layout.viewholder_ranking_article, parent, false))
}
