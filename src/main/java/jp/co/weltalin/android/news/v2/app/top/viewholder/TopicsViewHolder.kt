/*
 * Shows one wide topic article row. bind fills title, date, thumbnail, comment count and label
 * icons from a TopicsWideItem, picks the label block by content label type, sends taps to both
 * UalTracker and the caller, and sets list logging parameters when the category is not empty.
 * release marks the root as not an ad for UalTracker. CommentatorImageListener posts a bus event
 * when the thumbnail finishes loading, and Factory gives the layout to inflate for the root.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ArticlePosition
import app.analytics.ual.UalTracker
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.libs.tools.NewsEventBus
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.Topics

class TopicsViewHolder(
    private val root: View
) : RecyclerView.ViewHolder(root) {

    private val titleView: TextView = itemView.findViewById(R.id.title_view)
    private val thumbnailView: NewsImageView = itemView.findViewById(R.id.thumbnail_view)
    private val timeLabelIcon: ImageView = itemView.findViewById(R.id.time_label_icon)
    private val originalLabelIcon: ImageView = itemView.findViewById(R.id.original_label_icon)
    private val commentatorIcon: ImageView = itemView.findViewById(R.id.commentator_label_icon)
    private val commentatorContainer: View = itemView.findViewById(R.id.commentator_container)
    private val commentatorImageView1: NewsImageView = itemView.findViewById(R.id.commentator_view_1)
    private val commentatorImageView2: NewsImageView = itemView.findViewById(R.id.commentator_view_2)
    private val commentatorImageView3: NewsImageView = itemView.findViewById(R.id.commentator_view_3)
    private val dateView: TextView = itemView.findViewById(R.id.date_view)
    private val commentCountText: CommentCountTextView = itemView.findViewById(R.id.comment_count_view)
    private val commentCountIcon: CommentCountImageView = itemView.findViewById(R.id.comment_count_icon)
    private val contentView: View = itemView.findViewById(R.id.content_view)

    fun bind(
        data: TopicsWideItem,
        category: String,
        onClick: (TopicsWideItem) -> Unit
    ) {
        titleView.text = data.title
        dateView.text = data.getDisplayDate()
        // Only the content area takes taps; each tap tracks the root view first, then hands the
        // item to onClick.
        contentView.setOnClickListener {
            UalTracker.trackView(root)
            onClick.invoke(data)
        }
        // CommentatorImageListener is attached to the wide thumbnail, not to the commentator
        // images, which load through loadUrl with no listener.
        thumbnailView.loadWithCallback(data.getWideImage(), CommentatorImageListener())

        commentCountIcon.setVisibility(data.isHasComment())
        commentCountText.bindComment(data.getCommentCount().toString(), data.isHasComment(), data.isCommentBuzzing())

        val timeLabelResource = data.getTimeLabelResource()
        // A resource of 0 or less means no time label: the icon is hidden, and setImageResource
        // still receives that value.
        timeLabelIcon.visibility = if (timeLabelResource > 0) View.VISIBLE else View.GONE
        timeLabelIcon.setImageResource(timeLabelResource)

        // Each named label type sets originalLabelIcon, commentatorIcon and commentatorContainer
        // explicitly, so a recycled row does not keep the previous item's labels; any other type
        // leaves them as they were.
        when(data.getContentsLabelType()) {
            Topics.ContentsLabelType.ORIGINAL -> {
                originalLabelIcon.visibility = View.VISIBLE
                commentatorIcon.visibility = View.GONE
                commentatorContainer.visibility = View.GONE
            }
            Topics.ContentsLabelType.COMMENTATOR -> {
                originalLabelIcon.visibility = View.GONE
                // Each of the three slots is shown only when its URL is not empty; for example,
                // URLs a, empty and c show images 1 and 3 and hide image 2.
                bindCommentatorImage(data.getCommentatorProfileImageUrl1(), commentatorImageView1)
                bindCommentatorImage(data.getCommentatorProfileImageUrl2(), commentatorImageView2)
                bindCommentatorImage(data.getCommentatorProfileImageUrl3(), commentatorImageView3)
                commentatorIcon.visibility = View.VISIBLE
                commentatorContainer.visibility = View.VISIBLE
            }
            Topics.ContentsLabelType.NONE -> {
                originalLabelIcon.visibility = View.GONE
                commentatorIcon.visibility = View.GONE
                commentatorContainer.visibility = View.GONE
            }
            else -> Unit
        }

        // ログ送信
        if (category.isNotEmpty()) {
            UalTracker.setListParams(
                root,
                data.getUalParams(),
                ElementIdFactory.createCategoryId(category),
                ArticlePosition(data.index)
            )
        }
    }

    private fun bindCommentatorImage(
        imageUrl: String,
        commentatorImageView: NewsImageView
    ) {
        if (imageUrl.isNotEmpty()) {
            commentatorImageView.loadUrl(imageUrl)
            commentatorImageView.visibility = View.VISIBLE
        } else {
            commentatorImageView.visibility = View.GONE
        }
    }

    fun release() {
        UalTracker.markNotAd(root)
    }

    class CommentatorImageListener : NewsImageView.LoadedListener {

        override fun onLoaded() {
            NewsEventBus.post("event_speed_image_load_finish")
        }
    }

    companion object Factory {
        val layoutResId: Int
            get() = R.layout.view_display_wide
    }
}
