/*
 * Fills a recycled large-image topics row from a TopicsLargeImageItem and wires up its click and
 * analytics behaviour. bind sets the title and its read colour, the date, the rank icon, one of
 * the original or commentator labels, the thumbnail, the comment count, the subtitle padding and
 * the dividers. Each of these is set in both directions, because the same holder shows different
 * items over time. A click marks the title as read, records the view with UalTracker and then
 * calls onClick. unbind calls UalTracker.markNotAd on the root view.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ArticlePosition
import app.analytics.ual.UalTracker
import app.context.getDimensionById
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.Topics

class TopicsLargeImageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val titleView = view.findViewById<TextView>(R.id.title_text)
    private val thumbnailImageView = view.findViewById<NewsImageView>(R.id.image)
    private val rankIconView = view.findViewById<ImageView>(R.id.title_icon)
    private val originalLabelView = view.findViewById<ImageView>(R.id.original_image)
    private val commentatorLabelView = view.findViewById<ImageView>(R.id.comment_image)
    private val commentatorContainer = view.findViewById<View>(R.id.commentator_container)
    private val commentatorImage1 = view.findViewById<NewsImageView>(R.id.commentator_image_1)
    private val commentatorImage2 = view.findViewById<NewsImageView>(R.id.commentator_image_2)
    private val commentatorImage3 = view.findViewById<NewsImageView>(R.id.commentator_image_3)
    private val subtitleView = view.findViewById<TextView>(R.id.quoted_date)
    private val commentCountTextView = view.findViewById<CommentCountTextView>(R.id.comment_count_text)
    private val commentCountImageView = view.findViewById<CommentCountImageView>(R.id.comment_count_image)
    private val topDividerView = view.findViewById<View>(R.id.top_divider)
    private val bottomDividerView = view.findViewById<View>(R.id.bottom_divider)

    fun bind(topics: TopicsLargeImageItem, category: String, onClick: ((TopicsLargeImageItem) -> Unit)) {
        titleView.text = topics.title
        // The title colour reflects isRead at bind time; the click listener switches it to the
        // read colour.
        titleView.setTextColor(ListColors.listTitleColor(topics.isRead()))
        subtitleView.text = topics.displayDate

        topics.timeLabelResource.run {
            // timeLabelResource also acts as the switch: 0 hides the rank icon, and a positive
            // resource id shows it.
            rankIconView.visibility = if (this > 0) View.VISIBLE else View.GONE
            rankIconView.setImageResource(this)
        }

        when {
            // Every branch writes the original label, the commentator label and the container.
            // Images 1 to 3 are only refreshed in the commentator branch, which is where they
            // become visible.
            topics.contentsLabelType == Topics.ContentsLabelType.ORIGINAL -> {
                originalLabelView.visibility = View.VISIBLE
                commentatorLabelView.visibility = View.GONE
                commentatorContainer.visibility = View.GONE
            }
            topics.contentsLabelType == Topics.ContentsLabelType.COMMENTATOR -> {
                originalLabelView.visibility = View.GONE
                showCommentatorImage(topics.commentatorProfileImageUrl1, commentatorImage1)
                showCommentatorImage(topics.commentatorProfileImageUrl2, commentatorImage2)
                showCommentatorImage(topics.commentatorProfileImageUrl3, commentatorImage3)
                commentatorLabelView.visibility = View.VISIBLE
                commentatorContainer.visibility = View.VISIBLE
            }
            topics.contentsLabelType == Topics.ContentsLabelType.NONE -> {
                originalLabelView.visibility = View.GONE
                commentatorLabelView.visibility = View.GONE
                commentatorContainer.visibility = View.GONE
            }
        }

        // The listener is replaced on each bind, so it always acts on the latest item.
        view.setOnClickListener {
            titleView.setTextColor(ListColors.listTitleColor(true))
            UalTracker.trackView(view)
            onClick.invoke(topics)
        }
        if (topics.hasImage()) {
            thumbnailImageView.loadUrl(topics.imageUrl)
        } else {
            thumbnailImageView.showPlaceholder()
        }

        val hasComment = topics.hasComment
        // hasComment controls whether the count image and text are shown; isCommentBuzzing only
        // picks their colour.
        commentCountImageView.setVisibility(hasComment)
        commentCountImageView.setColor(topics.isCommentBuzzing)
        commentCountTextView.bindComment(
            topics.commentCount.toString(), hasComment, topics.isCommentBuzzing
        )
        commentCountTextView.setColor(topics.isCommentBuzzing)
        // A pt5 left inset separates the date from the comment count when the count is shown;
        // hasComment false resets the padding to 0 for a reused row.
        if (hasComment) {
            subtitleView.setPadding(getDimensionById(R.dimen.pt5).toInt(), 0, 0, 0)
        } else {
            subtitleView.setPadding(0, 0, 0, 0)
        }

        // hasBottomSpace true shows the top divider and hides the bottom one; false hides the top
        // divider and shows the bottom one.
        topics.hasBottomSpace.let {
            topDividerView.visibility = if (it) View.VISIBLE else View.GONE
            bottomDividerView.visibility = if (it) View.GONE else View.VISIBLE
        }

        // Analytics list parameters are skipped for an empty category; otherwise topics.index is
        // the position reported.
        if (category.isNotEmpty()) {
            UalTracker.setListParams(
                view,
                topics.ualParams,
                ElementIdFactory.createCategoryId(category),
                ArticlePosition(topics.index)
            )
        }
    }

    fun unbind() {
        UalTracker.markNotAd(view)
    }

    /**
     * Each commentator slot is shown only for a non-empty URL, so an item with one URL shows one
     * image.
     */
    private fun showCommentatorImage(imageUrl: String, commentatorImageView: NewsImageView) {
        if (imageUrl.isNotEmpty()) {
            commentatorImageView.loadUrl(imageUrl)
            commentatorImageView.visibility = View.VISIBLE
        } else {
            commentatorImageView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Layout resource for this holder's view; it must contain every id looked up in the
         * fields.
         */
        val layoutResId: Int get() = R.layout.view_holder_search_word2
    }
}
