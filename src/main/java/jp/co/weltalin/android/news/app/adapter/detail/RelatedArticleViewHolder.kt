/*
 * Binds a related-article row without an image: title, subtext, date and, depending on the comment
 * display pattern, a comment count with its icon. Each bind attaches tracking parameters to the
 * row root. A tap marks the article read, recolours the title at once, reports the click data and
 * records a tracked view. recycle marks the root as not an ad.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import app.analytics.ual.UalTracker
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FeedItemBinding
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.ElementId
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import app.date.ListColors

class RelatedArticleViewHolder(private val binding: FeedItemBinding) : RecyclerView.ViewHolder(binding.root) {
    private val title: TextView = binding.cellFeedTitle
    private val subtext: TextView = binding.cellFeedSubtext
    private val commentIcon: CommentCountImageView = binding.cellFeedCommentIcon
    private val comment: CommentCountTextView = binding.cellFeedComment
    private val updatedTime: NewsTextView = binding.cellFeedUpdatedTime

    /**
     * Runs once per holder: this row is always shown without its image here, so the image is
     * hidden and the top spacer is shown.
     */
    init {
        binding.also { itemBinding ->
            itemBinding.titleTopSpace.visibility = View.VISIBLE
            itemBinding.cellFeedImage.visibility = View.GONE
        }
    }

    fun bind(
        data: ArticleListItem.ArticleNoImage,
        serviceCode: String,
        relatedArticleClickCallback: (ArticleListItem.ClickData) -> Unit
    ) {
        title.also {
            it.text = data.title
        }
        subtext.also {
            it.text = data.subText
        }
        title.setTextColor(ListColors.listTitleColor(data.isRead))
        // The DEFAULT pattern hides both comment views; any other pattern shows them, with
        // visibility and colour taken from the comment data.
        if (data.timelineDisplayComment.getPatternType() == TimelineDisplayComment.Pattern.DEFAULT) {
            commentIcon.visibility = View.GONE
            comment.visibility = View.GONE
        } else {
            commentIcon.also {
                it.setVisibility(data.hasComments)
                it.setColor(data.hasCommentsAtLeast())
            }
            comment.also {
                it.visibility = View.VISIBLE
                it.bindComment(data.commentCount.toString(), data.hasComments, data.hasCommentsAtLeast())
                it.setColor(data.hasCommentsAtLeast())
            }
        }
        updatedTime.also {
            it.text = data.dateText
        }
        UalTracker.setListParams(binding.root, data.ualParams, ElementId.DetailElementId(serviceCode), data.pos)

        // Setting isRead on the item keeps the read colour when the row is bound again, while the
        // direct setTextColor updates the title without waiting for a rebind.
        itemView.setOnClickListener {
            title.setTextColor(ListColors.listTitleColor(true))
            data.isRead = true
            relatedArticleClickCallback.invoke(data.toClickData())
            UalTracker.trackView(binding.root)
        }
    }

    fun recycle() {
        UalTracker.markNotAd(binding.root)
    }
}
