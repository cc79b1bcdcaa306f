/*
 * Displays one article row of the missed-topics list. bind copies the item's title, read color,
 * thumbnail, time, label, comment count and divider state into the row's views. A tap repaints the
 * title as read, then hands a ListActionItem.Topic to the caller's callback. Each view is looked
 * up once and may be null, and then its update is skipped.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootView: View? = view.findViewById(R.id.topics_missed_list_article_root_view)
    private val titleText: TextView? = view.findViewById(R.id.topics_missed_list_article_title_text)
    private val thumbnailView: NewsImageView? = view.findViewById(R.id.topics_missed_list_article_thumb)
    private val sourceText: NewsTextView? = view.findViewById(R.id.topics_missed_list_article_source)
    private val labelText: NewsTextView? = view.findViewById(R.id.topics_missed_list_article_label)
    private val commentCountText: CommentCountTextView? = view.findViewById(R.id.topics_missed_list_article_comment_count)
    private val commentCountIcon: CommentCountImageView? = view.findViewById(R.id.topics_missed_list_article_comment_count_icon)
    private val dividerView: View? = view.findViewById(R.id.topics_missed_list_article_divider)

    /**
     * Inflates the article layout without attaching it to parent, since RecyclerView attaches row
     * views itself.
     */
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ) : this(inflater.inflate(R.layout.topics_list_item_article, parent, false))

    fun bind(itemList: MissedTopicsListArticleViewItem
             ,onClick:(ListActionItem) ->Unit) {
        titleText?.text = itemList.title
        titleText?.setTextColor(ListColors.listTitleColor(itemList.isRead))
        // Both branches set the thumbnail, so an empty URL shows the placeholder instead of what a
        // reused holder last held.
        if (itemList.thumbnailUrl.isNotEmpty()) {
            thumbnailView?.loadUrl(itemList.thumbnailUrl)
        } else {
            thumbnailView?.showPlaceholder()
        }

        sourceText?.text = itemList.formattedPublishedTime
        // Visibility is set in both branches because holders are reused; an empty label is GONE
        // and takes no space.
        if (itemList.label.isNotEmpty()) {
            labelText?.visibility = View.VISIBLE
            labelText?.text = itemList.label
        } else {
            labelText?.visibility = View.GONE
        }
        commentCountIcon?.setVisibility(itemList.hasComments)
        commentCountIcon?.setColor(itemList.isCommentBuzzing)
        commentCountText?.bindComment(itemList.commentCount.toString(), itemList.hasComments, itemList.isCommentBuzzing)
        commentCountText?.setColor(itemList.isCommentBuzzing)
        // A row followed by bottom space hides its divider; any other row shows it.
        dividerView?.visibility = if (itemList.hasBottomSpace) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The listener is replaced on each bind, so it captures the item bound last.
        rootView?.setOnClickListener { onRowClick(onClick, itemList, it) }
    }

    private fun onRowClick(onClick:(ListActionItem) ->Unit,
                           itemList:MissedTopicsListArticleViewItem,
                           v: View){
        // The title takes the read color at once, before any rebind reflects the new read state.
        titleText?.setTextColor(ListColors.listTitleColor(true))
        onClick(ListActionItem.Topic(itemList.topicId,itemList.position))
    }
}
