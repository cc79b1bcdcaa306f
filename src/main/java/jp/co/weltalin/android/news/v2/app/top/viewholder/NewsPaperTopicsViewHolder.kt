/*
 * Fills a recycled topics row from a TopicsItem and registers the row's click handling and list
 * analytics parameters. The row shows the title and its read colour, the date, the rank icon, the
 * original or commentator labels, the thumbnail, the comment count and the dividers. Each view
 * that depends on the item is set in both directions on every bind, because the holder is reused
 * for different items. When isNewsPaper is true the labels change and everything else binds the
 * same way. unbind only calls UalTracker.markNotAd on the root view.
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

/**
 * Same row binding as TopicsLargeImageViewHolder, but for TopicsItem. isNewsPaper suppresses the
 * original and commentator labels.
 */
class NewsPaperTopicsViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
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

    /**
     * isNewsPaper defaults to false, which gives the same label behaviour as TopicsLargeImageViewHolder.
     */
    fun bind(
        topics: TopicsItem,
        category: String,
        onClick: (TopicsItem) -> Unit,
        isNewsPaper: Boolean = false
    ) {
        titleView.text = topics.title
        // Read and unread titles get different colours from ListColors; the click listener below
        // switches to the read colour at once, without waiting for a rebind.
        titleView.setTextColor(ListColors.listTitleColor(topics.isRead()))
        subtitleView.text = topics.displayDate

        topics.timeLabelResource.run {
            // A resource id of 0 means no rank icon: timeLabelResource 0 hides the icon, and any
            // positive id shows it.
            rankIconView.visibility = if (this > 0) View.VISIBLE else View.GONE
            rankIconView.setImageResource(this)
        }

        when {
            // Each branch writes all three label views, so nothing from an earlier item survives.
            // Commentator images 1 to 3 are only refreshed in the visible commentator case; in
            // every other case they stay hidden along with their container.
            topics.contentsLabelType == Topics.ContentsLabelType.ORIGINAL -> {
                originalLabelView.visibility = if(isNewsPaper) View.GONE else View.VISIBLE
                commentatorLabelView.visibility = View.GONE
                commentatorContainer.visibility = View.GONE
            }
            topics.contentsLabelType == Topics.ContentsLabelType.COMMENTATOR -> {
                originalLabelView.visibility = View.GONE
                if(!isNewsPaper) {
                    showCommentatorImage(topics.commentatorProfileImageUrl1, commentatorImage1)
                    showCommentatorImage(topics.commentatorProfileImageUrl2, commentatorImage2)
                    showCommentatorImage(topics.commentatorProfileImageUrl3, commentatorImage3)
                    commentatorLabelView.visibility = View.VISIBLE
                    commentatorContainer.visibility = View.VISIBLE
                } else {
                    commentatorLabelView.visibility = View.GONE
                    commentatorContainer.visibility = View.GONE
                }
            }
            topics.contentsLabelType == Topics.ContentsLabelType.NONE -> {
                originalLabelView.visibility = View.GONE
                commentatorLabelView.visibility = View.GONE
                commentatorContainer.visibility = View.GONE
            }
        }

        // Inside the click, the title first turns the read colour, then the view is tracked, and
        // only then does the caller's onClick run with the bound item.
        view.setOnClickListener {
            titleView.setTextColor(ListColors.listTitleColor(true))
            UalTracker.trackView(view)
            onClick.invoke(topics)
        }
        // The thumbnail either loads the item's image or shows the placeholder, so it is always
        // set for the new item.
        if (topics.hasImage()) {
            thumbnailImageView.loadUrl(topics.imageUrl)
        } else {
            thumbnailImageView.showPlaceholder()
        }

        // hasComment drives both comment views and the subtitle padding; isCommentBuzzing only
        // chooses colours and is passed even when there are no comments.
        val hasComment = topics.hasComment
        commentCountImageView.setVisibility(hasComment)
        commentCountImageView.setColor(topics.isCommentBuzzing)
        commentCountTextView.bindComment(
            topics.commentCount.toString(),
            hasComment,
            topics.isCommentBuzzing
        )
        commentCountTextView.setColor(topics.isCommentBuzzing)
        // The date gets a pt5 left inset only when the comment count is shown beside it; the reset
        // to 0 is needed because the row is reused.
        if (hasComment) {
            subtitleView.setPadding(getDimensionById(R.dimen.pt5).toInt(), 0, 0, 0)
        } else {
            subtitleView.setPadding(0, 0, 0, 0)
        }

        // Exactly one divider is visible: hasBottomSpace true shows the top divider and hides the
        // bottom one, and false does the reverse.
        topics.hasBottomSpace.let {
            topDividerView.visibility = if (it) View.VISIBLE else View.GONE
            bottomDividerView.visibility = if (it) View.GONE else View.VISIBLE
        }

        // With an empty category no list parameters are set on this bind; otherwise the item's
        // index is reported as its ArticlePosition.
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
     * An empty URL hides that slot; for example, two non-empty URLs and one empty one show the
     * first two images and hide the third.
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
         * Layout resource for this holder's view; every id looked up in the fields above must
         * exist in it.
         */
        val layoutResId: Int get() = R.layout.view_holder_search_word
    }
}
