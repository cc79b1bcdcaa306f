/*
 * Fills a wide article row for a CommentItem and can add a comment preview block under it. The
 * init block at the end resolves every child view from the root. bind writes the same article
 * fields as the other holders, then shows the preview only when the item has comment text, and
 * installs click listeners. unbind passes the root view to UalTracker.markNotAd. getSubLayoutId
 * returns a second layout resource that this class does not use itself.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import analytics.ArticlePosition
import app.analytics.ual.UalTracker
import app.context.CommentItem
import app.context.ContextUtils
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView
import jp.co.weltalin.android.news.v2.domain.ArticleItem

@StabilityInferred(parameters = 0)
class RichArticleViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    private val rootView: View

    private val titleView: TextView

    private val sourceView: TextView

    private val menuDivider: View

    private val thumbnail: NewsImageView

    private val commentIcon: CommentCountImageView

    private val commentCount: CommentCountTextView

    private val durationView: VideoDurationView

    private val menuButton: LinearLayout

    private val menuIcon: ImageView

    /**
     * detailTop and detailBottom hold the comment preview and are shown or hidden together.
     */
    private val detailTop: View

    private val detailBottom: View

    private val detailImage: NewsImageView

    private val detailLabel: TextView

    private val detailText: TextView

    /**
     * Because article is passed to onMenuClick, CommentItem must be an ArticleItem, while onClick
     * receives the narrower CommentItem type.
     */
    fun bind(
        article: CommentItem,
        category: String,
        onClick: (CommentItem) -> Unit,
        onMenuClick: (ArticleItem) -> Unit
    ) {
        titleView.text = article.title
        titleView.setTextColor(ListColors.listTitleColor(article.isRead()))
        sourceView.text = article.cpName
        // Both branches write the thumbnail, so a reused row gets new image content either way.
        if (article.hasImage()) {
            thumbnail.setImageData(article.image)
        } else {
            thumbnail.showPlaceholder()
        }
        // The duration label chooses the thumbnail background color and whether the duration badge
        // takes up space at all.
        if (article.hasDurationLabel()) {
            thumbnail.setBackgroundColor(ContextUtils.getColorById(R.color.nt_background_color_vii))
            durationView.visibility = View.VISIBLE
            durationView.text = article.durationLabel
        } else {
            thumbnail.setBackgroundColor(ContextUtils.getColorById(R.color.nt_background_color_iv))
            durationView.visibility = View.GONE
        }
        commentIcon.setVisibility(article.hasComment())
        commentIcon.setColor(article.isCommentBuzzing())
        commentCount.bindComment(
            article.commentCount.toString(),
            article.hasComment(),
            article.isCommentBuzzing()
        )
        commentCount.setColor(article.isCommentBuzzing())
        // Without comment text, only the two preview containers are hidden; the label, image and
        // text inside them are not rewritten.
        if (!article.hasCommentText()) {
            detailTop.visibility = View.GONE
            detailBottom.visibility = View.GONE
        } else {
            detailTop.visibility = View.VISIBLE
            detailBottom.visibility = View.VISIBLE
            // Only an AuthorItem yields a name and label pair. Any other CommentItem gives null,
            // and detailLabel keeps whatever text it already had.
            val data =
                if (article is CommentItem.AuthorItem) Pair(article.commentName, article.commentatorLabel) else null
            if (data != null) {
                detailLabel.text = SpannableStringBuilder().apply {
                    // The bold span covers only the name, and its exclusive end keeps the appended
                    // label plain. The two are joined with no separator: name "A" and label "B"
                    // give "AB", with only "A" bold.
                    append(data.first, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(data.second)
                }
            }
            detailImage.loadUrlCropped(article.commentProfileImageUrl)
            detailText.text = article.commentText
        }
        // The click order is: mark the title as read, invoke onClick, then report the root view to
        // UalTracker.
        rootView.setOnClickListener {
            titleView.setTextColor(
                ListColors.listTitleColor(
                    true
                )
            )
            onClick.invoke(article)
            UalTracker.trackView(rootView)
        }
        // Tracking parameters are set on each bind, with the position taken from article.index.
        UalTracker.setListParams(
            target = rootView,
            params = article.ualParams,
            categoryId = createCategoryId(category),
            position = ArticlePosition(article.index),
        )
        // メニュー関連のウィジェットの表示制御
        menuIcon.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE
        // The menu icon and divider follow the same hasMenu check, so they show or hide as a pair.
        menuDivider.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE

        // メニュー用ボタンのクリック時処理
        menuButton.setOnClickListener {
            onMenuClick.invoke(article)
        }
    }

    fun unbind() {
        UalTracker.markNotAd(rootView)
    }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.layout_article_wide
        }

        fun getSubLayoutId(): Int {
            return R.layout.layout_news_text_and_image
        }
    }

    /**
     * The properties have no initializers, so this block is where they are first assigned. It runs
     * during construction, before any bind can use them.
     */
    init {
        this.rootView = rootView
        titleView = rootView.findViewById(R.id.title_view)
        sourceView = rootView.findViewById(R.id.source_view)
        menuDivider = rootView.findViewById(R.id.menu_divider)
        thumbnail = rootView.findViewById(R.id.thumbnail)
        commentIcon = rootView.findViewById(R.id.comment_icon)
        commentCount = rootView.findViewById(R.id.comment_count)
        durationView = rootView.findViewById(R.id.duration_view)
        menuButton = rootView.findViewById(R.id.menu_button)
        menuIcon = rootView.findViewById(R.id.menu_icon)
        detailTop = rootView.findViewById(R.id.detail_top)
        detailBottom = rootView.findViewById(R.id.detail_bottom)
        // The commenter's picture comes from thumbnail_comment, a separate view from the article
        // thumbnail.
        detailImage = rootView.findViewById(R.id.thumbnail_comment)
        detailLabel = rootView.findViewById(R.id.text_label)
        detailText = rootView.findViewById(R.id.comment_text)
    }
}
