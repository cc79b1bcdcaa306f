/*
 * Binds a missed-topic article into a recycler row. The row shows a card with title, thumbnail,
 * publish time, label, comment count and a character-truncated precis, plus a hideable panel with
 * the full title and precis. bind fills every view from the item and wires three click areas: the
 * toggle area flips the panel and reports Expand, and taps on the card or the panel both report
 * Topic. The panel's open state lives in the item's mutable expanded flag, so binding a recycled
 * holder restores it.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsScrollArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.item_topic2_missed_topics, parent, false)
    )

    private val toggleArea: View? = view.findViewById(R.id.topic2_missed_topics_tool_container)
    private val articleContainer: View? = view.findViewById(R.id.topic2_missed_topics_container)
    /**
     * Title, image, source, comment views and body are looked up inside articleContainer, so all
     * of them are null when that container is missing. The panel reuses the same title and body
     * ids, and the scoped lookups keep the two sets apart.
     */
    private val titleView: NewsTextView? = articleContainer?.findViewById(R.id.title)
    private val imageView: NewsImageView? = articleContainer?.findViewById(R.id.image)
    private val sourceView: NewsTextView? = articleContainer?.findViewById(R.id.source)
    private val metaView: NewsTextView? = view.findViewById(R.id.home_topic2_article_meta_text)
    private val commentCountView: CommentCountTextView? =
        articleContainer?.findViewById(R.id.comment_button)
    private val commentImageView: CommentCountImageView? =
        articleContainer?.findViewById(R.id.comment_button_for_image)
    private val bodyView: TextView? = articleContainer?.findViewById(R.id.home_article_body_text)

    private val expandContainer: View? = view.findViewById(R.id.topic2_missed_topics_read_more)
    private val expandedTitleView: NewsTextView? = expandContainer?.findViewById(R.id.title)

    private val expandedBodyView: TextView? = expandContainer?.findViewById(R.id.home_article_body_text)

    init {
        // Card and image get the same 0.63 fraction that calculateMaxCharacters uses, so the
        // truncation estimate matches the laid-out width.
        val width = (ContextUtils.getWindowSize().x * BODY_WIDTH_MULTIPLIER).toInt()
        articleContainer?.layoutParams?.width = width
        imageView?.layoutParams?.width = width
    }

    fun bind(
        itemList: MissedTopicsScrollArticleViewItem,
        onClick: (ListActionItem) -> Unit
    ) {
        titleView?.text = itemList.title
        expandedTitleView?.text = itemList.title
        if (itemList.thumbnailUrl.isNotEmpty()) {
            imageView?.loadUrl(itemList.thumbnailUrl)
        } else {
            imageView?.showNoImage()
        }
        sourceView?.text = itemList.formattedPublishedTime

        if (itemList.label.isNotEmpty()) {
            metaView?.visibility = View.VISIBLE
            metaView?.text = itemList.label
        } else {
            metaView?.visibility = View.GONE
        }

        commentImageView?.setVisibility(itemList.hasComments)
        commentCountView?.bindComment(
            itemList.commentCount.toString(),
            itemList.hasComments,
            itemList.isCommentBuzzing
        )

        val original = itemList.precis
        // Falls back to three lines when bodyView is missing. The card gets the shortened text,
        // while the panel always shows the full precis.
        val maxCharacters = calculateMaxCharacters(original.length, bodyView?.maxLines ?: 3)
        // calculateMaxCharacters returns exactly the original length when the text fits, and only
        // in that case is truncation skipped.
        val summary = if (maxCharacters != original.length) {
            NewsTextUtil.truncate(original, maxCharacters)
        } else {
            original
        }
        bodyView?.text = summary
        expandedBodyView?.text = original
        // Visibility is read from the item on every bind, so a recycled holder shows the state of
        // the item it now holds.
        expandContainer?.visibility = if (itemList.expanded) View.VISIBLE else View.GONE

        toggleArea?.setOnClickListener { handleToggleClick(this, onClick, itemList, it) }
        articleContainer?.setOnClickListener { handleArticleClick(onClick, itemList, it) }
        expandContainer?.setOnClickListener { handleCommentClick(onClick, itemList, it) }
    }

    private fun handleToggleClick(
        holder: MissedTopicsScrollArticleViewHolder,
        onClick: (ListActionItem) -> Unit,
        itemList: MissedTopicsScrollArticleViewItem,
        view: View
    ) {
        // Flips both the panel visibility and itemList.expanded in place, so the change shows at
        // once and survives rebinding. The Expand action carries only the position.
        holder.expandContainer?.apply {
            visibility = if (itemList.expanded) {
                itemList.expanded = false
                View.GONE
            } else {
                itemList.expanded = true
                View.VISIBLE
            }
        }
        onClick.invoke(ListActionItem.Expand(itemList.position))
    }

    private fun handleArticleClick(
        onClick: (ListActionItem) -> Unit,
        itemList: MissedTopicsScrollArticleViewItem,
        view: View
    ) {
        onClick.invoke(ListActionItem.Topic(itemList.topicId, itemList.position))
    }

    private fun handleCommentClick(
        onClick: (ListActionItem) -> Unit,
        itemList: MissedTopicsScrollArticleViewItem,
        view: View
    ) {
        onClick.invoke(ListActionItem.Topic(itemList.topicId, itemList.position))
    }

    /**
     * Estimates how many characters fit in maxLines of body text, treating each character as one
     * font size wide. The usable width is window × 0.63 minus two grid paddings; it is divided by
     * the font size and multiplied by the line count, then two small paddings in font units are
     * subtracted. For example, window 1080, grid 16, font 30, small 8 and three lines give 64, so
     * a 50-character precis returns 50 and a 100-character one returns 64.
     */
    private fun calculateMaxCharacters(characters: Int, maxLines: Int): Int {
        val fontSize = ContextUtils.getDimensionById(R.dimen.font_size_small)
        val lineWidth = ContextUtils.getWindowSize().x * BODY_WIDTH_MULTIPLIER -
            ContextUtils.getDimensionById(R.dimen.padding_grid) * 2
        val charsInLine =
            (lineWidth / fontSize * maxLines) - ContextUtils.getDimensionById(R.dimen.padding_small) / fontSize * 2
        return if (charsInLine > characters) characters else charsInLine.toInt()
    }

    companion object {
        private const val BODY_WIDTH_MULTIPLIER = 0.63f
    }
}
