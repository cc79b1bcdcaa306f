/*
 * Binds one half-width grid article into a row layout. It shows either the article's thumbnail or
 * a default image, routes clicks to the caller's handler, pads the container by which of the two
 * columns the cell occupies, and fills in the title and comment count. Every view it touches is
 * set on each call, so a recycled holder keeps nothing from its previous article in those views.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import app.databinding.CommentRowBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell.GridArticle
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView

@StabilityInferred(parameters = 0)
class ArticleViewHolder(binding: CommentRowBinding) : RecyclerView.ViewHolder(binding.root) {
    private val gridContainer: LinearLayout = binding.contentLinear
    private val image: NewsImageView = binding.newsThumbnailImage
    private val title: NewsTextView = binding.newsTitleTextView
    private val commentBalloon: CommentCountImageView = binding.commentImage
    private val commentCount: CommentCountTextView = binding.commentTextView

    fun bind(article: GridArticle, onClick: (Any) -> Unit) {
        if (article.hasThumbnail) {
            image.loadFor2Grid(article.thumbImage)
        } else {
            image.showDefaultImage()
        }
        // The handler receives the GridArticle itself, so a type-dispatching handler such as the
        // fragment's can route it by class.
        itemView.setOnClickListener { onClick(article) }
        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable again; in this order, an article that is not alive stays unclickable.
        itemView.isClickable = article.isAlive

        // Both dimensions are truncated with toInt because setPadding takes whole Int values.
        val horizontalMargin = ContextUtils.getDimensionById(R.dimen.top_horizontal_margin).toInt()
        val magrginBetweenThumbnails =  ContextUtils.getDimensionById(R.dimen.margin_between_pht).toInt()
        // The two grid cells mirror each other: outer edge gets the screen margin, inner edge the gap
        if (article.isFirstCell) {
            // For example, with a margin of 16 and a gap of 4, the first cell gets padding (16, 0,
            // 4, 0) and the second gets (4, 0, 16, 0).
            gridContainer.setPadding(
                horizontalMargin,
                0,
                magrginBetweenThumbnails,
                0
            )
        } else {
            gridContainer.setPadding(
                magrginBetweenThumbnails,
                0,
                horizontalMargin,
                0
            )
        }
        title.typeface = article.typeface
        title.text = article.title

        // The balloon and the count both follow hasComments, so they appear and disappear
        // together.
        commentBalloon.setVisibility(article.hasComments)
        commentCount.bindComment(article.commentCountText, article.hasComments, false)
    }
}
