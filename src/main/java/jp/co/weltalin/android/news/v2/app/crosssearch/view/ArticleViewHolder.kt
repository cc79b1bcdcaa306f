/*
 * Binds an Article into the shared article row: thumbnail or placeholder, background resource,
 * video duration badge, title with its read colour, comment icon and count, subtext and optional
 * spacers. Every view is set on each bind, since a recycled holder keeps whatever the previous row
 * left. The click listener, replaced on each bind, turns the title to the read colour, marks the
 * model read and passes an ArticleClickData built from the article to the adapter's callback.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ArticleVideoItemBinding
import app.date.ListColors
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ArticleClickData
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.Article

class ArticleViewHolder(binding: ArticleVideoItemBinding):
    RecyclerView.ViewHolder(binding.root){
    private val imageView: NewsImageView = binding.image
    private val videoDurationView: VideoDurationView = binding.articleVideoItemDuration
    private val titleView: TextView = binding.label
    private val commentIconView: CommentCountImageView = binding.commentImage
    private val commentCountView: CommentCountTextView = binding.comment
    private val subtextView: TextView = binding.pickupLabel
    private val bottomGroup: Group = binding.pickupWrap
    private val topSpaceView: View = binding.articleVideoItemTopDivider

    fun bind(article: Article, onClick: (Any) -> Unit) {
        // Image
        if (article.hasThumbnail) {
            // Only items with hasThumbnail load thumbnailUrl; the else branch calls
            // showPlaceholder, so the image view is set on both paths.
            imageView.loadUrl(article.thumbnailUrl)
        } else {
            imageView.showPlaceholder()
        }

        // Applied after either branch, on every bind, from the model's thumbnailResId.
        imageView.setBackgroundResource(article.thumbnailResId)

        // Video duration
        videoDurationView.visibility = if (article.hasVideo) View.VISIBLE else View.GONE
        // Title
        titleView.text = article.title
        // Title color
        titleView.setTextColor(ListColors.listTitleColor(article.isRead))
        // CommentIcon
        commentIconView.visibility = if (article.hasComments) View.VISIBLE else View.GONE
        // The icon, the count and their colours all follow hasEnoughComments, as in the no-image row.
        commentIconView.setColor(article.hasEnoughComments)
        commentCountView.bindComment(article.commentCountText, article.hasComments, article.hasEnoughComments)
        commentCountView.setColor(article.hasEnoughComments)
        subtextView.text = article.subText
        bottomGroup.visibility = if (article.needDivider) View.VISIBLE else View.GONE
        topSpaceView.visibility = if (article.needTopSpace) View.VISIBLE else View.GONE

        // Set on every bind, so the listener always refers to the article last bound to this
        // holder rather than an earlier one.
        itemView.setOnClickListener {
            // Change title color when click
            titleView.setTextColor(ListColors.listTitleColor(true))
            // The model keeps the read state, so binding this item again uses the read title
            // colour.
            article.isRead = true
            onClick.invoke(ArticleClickData(article.id, article.serviceCode, article.url, article.pos))
        }
    }
}
