/*
 * Binds a card-style article row. The top image shows the thumbnail or a placeholder, and the
 * title takes the article's typeface and read-state color. A click runs the caller's handler, then
 * recolors the title as read. The comment icon and count take their visibility from hasComments
 * and their color from hasCommentThreshold. In init, five view IDs are attached to the subItems
 * ConstraintLayout Group, so one isVisible toggle in bind shows or hides them together.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ArticleCardBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import app.date.ListColors

class TopArticleViewHolder(binding: ArticleCardBinding) : RecyclerView.ViewHolder(binding.root) {
    private val topImage: NewsImageView = binding.mainImage
    private val title: NewsTextView = binding.titleText
    private val subItems: Group = binding.infoGroup
    private val commentIcon: CommentCountImageView = binding.commentCountIcon
    private val commentCount: CommentCountTextView = binding.commentCountText
    private val divider: View = binding.divider

    init {
        // subItemsでまとめて表示を切り替えるViewのID
        subItems.referencedIds = intArrayOf(
            R.id.social_icon_text_a,
            R.id.social_score_text_a,
            R.id.time_text_a,
            R.id.category_text,
            R.id.text_b,
        )
    }

    fun bind(article: ArticleCell.TextArticle, onClick: ArticleCell.() -> Unit) {
        if (article.hasThumbnail) {
            topImage.setImageData(article.thumbImage)
        } else {
            topImage.showPlaceholder()
        }

        itemView.setOnClickListener {
            onClick(article)
            title.setTextColor(ListColors.listTitleColor(true))
        }
        // Set after setOnClickListener, since that call turns clickable back on.
        itemView.isClickable = article.isAlive
        title.typeface = article.typeface
        title.text = article.title
        title.setTextColor(ListColors.listTitleColor(article.isRead))

        // A Group's visibility overrides that of its referenced views, so all five are hidden
        // whenever the article has no comments.
        subItems.isVisible = article.hasComments

        commentIcon.setVisibility(article.hasComments)
        commentIcon.setColor(article.hasCommentThreshold)
        commentCount.bindComment(article.commentCountText, article.hasComments, article.hasCommentThreshold)
        commentCount.setColor(article.hasCommentThreshold)

        // The last cell in the list draws no divider.
        divider.isVisible = !(article.isLastCell)
    }

}
