/*
 * Binds one ArticleListItem.Article into a feed row: title, subtext, image or placeholder,
 * optional video duration, a read-state title color and comment indicators. It then registers the
 * row with UalTracker and installs a click handler that marks the item read, forwards its click
 * data and reports the view. After the text is laid out, a one-shot layout listener reads the
 * title and subtext line counts and adjusts two margins. State lives in the views and in
 * data.isRead, which the click handler changes, and recycle clears the tracker marking.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import app.date.ListColors
import app.databinding.FeedItemBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ElementId
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import app.analytics.ual.UalTracker

class ArticleViewHolder(
    private val binding: FeedItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val image = binding.cellFeedImage
    private val titleView = binding.cellFeedTitle
    private val subtextView = binding.cellFeedSubtext
    private val videoDuration = binding.articleVideo
    private val commentIcon = binding.cellFeedCommentIcon
    private val commentCount = binding.cellFeedComment
    private val updatedTimeView = binding.cellFeedUpdatedTime
    private val subLayout = binding.subLayout

    init {
        // Set once at construction, and bind never hides it, so every row from this holder keeps
        // the title top spacer.
        binding.titleTopSpace.visibility = View.VISIBLE
    }

    fun bind(
        data: ArticleListItem.Article,
        serviceCode: String,
        relatedArticleClickCallback: (ArticleListItem.ClickData) -> Unit
    ) {
        titleView.text = data.title
        subtextView.text = data.subText
        // The background is set before the image content, so it sits behind both the loaded image
        // and the placeholder.
        image.setBackgroundResource(data.imageBackground)
        if (data.hasImage) {
            image.setImageData(data.image)
        } else {
            image.showPlaceholder()
        }
        // GONE removes the label from layout; its text is only updated when shown, so a hidden
        // label may hold an earlier item's text.
        videoDuration.visibility = if (data.hasVideo) View.VISIBLE else View.GONE
        if (data.hasVideo) {
            videoDuration.text = data.durationLabel
        }

        // Recomputed on every bind, so a recycled row never keeps the previous item's read color.
        titleView.setTextColor(ListColors.listTitleColor(data.isRead))

        // The DEFAULT pattern hides both comment views; any other pattern always shows the count,
        // shows the icon per hasComments and colors both per hasCommentsAtLeast.
        if (data.timelineDisplayComment.getPatternType() == TimelineDisplayComment.Pattern.DEFAULT) {
            commentIcon.visibility = View.GONE
            commentCount.visibility = View.GONE
        } else {
            commentIcon.setVisibility(data.hasComments)
            commentIcon.setColor(data.hasCommentsAtLeast())
            commentCount.visibility = View.VISIBLE
            commentCount.bindComment(
                data.commentCount.toString(),
                data.hasComments,
                data.hasCommentsAtLeast()
            )
            commentCount.setColor(data.hasCommentsAtLeast())
        }
        updatedTimeView.text = data.dateText

        // ServiceCodeの設定
        val serviceElementId = ElementId.DetailElementId(serviceCode)

        // Ties the root view to this item's tracking parameters and position; the click handler
        // later reports on the same root.
        UalTracker.setListParams(binding.root, data.ualParams, serviceElementId, data.pos)
        // Replaces any listener from an earlier bind, so each click refers to the item currently
        // bound.
        itemView.setOnClickListener {
            // The row turns to the read color at once, and the data flag keeps that color on later
            // rebinds.
            titleView.setTextColor(ListColors.listTitleColor(true))
            data.isRead = true
            relatedArticleClickCallback(data.toClickData())
            UalTracker.trackView(binding.root)
        }

        // Line counts are only valid after layout, so the margins are decided in the first global
        // layout pass after bind.
        subLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the listener runs once per bind and the layout request below
                // does not re-trigger it.
                subLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val subLayoutLayoutParams =
                    subLayout.layoutParams as ViewGroup.MarginLayoutParams
                val updateTimeLayoutParams =
                    updatedTimeView.layoutParams as ViewGroup.MarginLayoutParams

                // 記事タイトルが3行以上かつsubtextが2行以上の場合のみ、余白をなくす
                if (titleView.lineCount > 2 && subtextView.lineCount > 1) {
                    // Example: a 3-line title with 2-line subtext drops both margins to 0, while a
                    // 3-line title with 1-line subtext keeps the dimension margins.
                    subLayoutLayoutParams.topMargin = 0
                    updateTimeLayoutParams.leftMargin = 0
                } else {
                    subLayoutLayoutParams.topMargin = ContextUtils.getAppContext().resources
                        .getDimensionPixelSize(R.dimen.feed_item_sub_title_margin_top)
                    updateTimeLayoutParams.leftMargin = ContextUtils.getAppContext().resources
                        .getDimensionPixelSize(R.dimen.feed_item_sub_title_margin_top)
                }

                // The edited params are assigned back and a layout is requested so the new margins
                // take effect.
                subLayout.layoutParams = subLayoutLayoutParams
                updatedTimeView.layoutParams = updateTimeLayoutParams
                subLayout.requestLayout()
            }
        })
    }

    /**
     * Clears the root's tracker marking with markNotAd; the next bind sets the list parameters
     * again.
     */
    fun recycle() {
        UalTracker.markNotAd(binding.root)
    }
}
