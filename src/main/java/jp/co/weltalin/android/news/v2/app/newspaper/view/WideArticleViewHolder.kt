/*
 * Binds one full-width article: the wide image or a placeholder, click routing to the caller's
 * handler, the title and its typeface, and the comment balloon and count. Its steps mirror the
 * grid article holder's, except that it applies no column padding and uses its own image calls.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentCountItemBinding
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.newspaper.view.ArticleCell.HdArticle
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView

@StabilityInferred(parameters = 0)
class WideArticleViewHolder(binding: CommentCountItemBinding) : RecyclerView.ViewHolder(binding.root) {
    private val image: NewsImageView = binding.newspaperListWideImage
    private val title: NewsTextView = binding.newspaperListWideImageTitle
    private val commentCount: CommentCountTextView = binding.newspaperListCommentCount
    private val commentBalloon: CommentCountImageView = binding.newspaperListCommentBalloon

    fun bind(article: HdArticle, onClick: (Any) -> Unit) {
        if (article.hasThumbnail) {
            image.setImageData(article.wideImage)
        } else {
            image.showPlaceholder()
        }
        itemView.setOnClickListener { onClick(article) }
        // This must follow setOnClickListener, which makes the view clickable again, so an article
        // that is not alive stays unclickable.
        itemView.isClickable = article.isAlive
        title.typeface = article.typeface
        title.text = article.title
        // The balloon and the count both follow hasComments, so they appear and disappear
        // together.
        commentBalloon.setVisibility(article.hasComments)
        commentCount.bindComment(article.commentCountText, article.hasComments, false)
    }
}
