/*
 * Fills one reused list row for a TimelineArticleNormal and wires its clicks. Child views are
 * looked up once from the root. Each bind rewrites the title, source, thumbnail, duration badge,
 * comment indicator, spacing, dividers, menu controls and tutorial from the article and the
 * caller's flags, and replaces both listeners so they capture the current article. Each visibility
 * is set on every bind, so a reused row does not keep its previous state.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import analytics.ArticlePosition
import app.analytics.ual.UalTracker
import app.context.ContextUtils
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.TimelineArticleNormal

@StabilityInferred(parameters = 0)
class NormalArticleViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    private val rootView: View = rootView
    /**
     * The lookups run once at construction, so the layout from getLayoutId must contain every one
     * of these ids.
     */
    private val titleView: TextView = rootView.findViewById(R.id.title_view)
    private val topSpace: View = rootView.findViewById(R.id.top_space)
    private val sourceView: TextView = rootView.findViewById(R.id.source_view)
    private val menuDivider: View = rootView.findViewById(R.id.menu_divider)
    private val thumbnail: NewsImageView = rootView.findViewById(R.id.thumbnail)
    private val commentIcon: CommentCountImageView = rootView.findViewById(R.id.comment_icon)
    private val commentCount: CommentCountTextView = rootView.findViewById(R.id.comment_count)
    private val topDivider: View = rootView.findViewById(R.id.top_divider)
    private val bottomDivider: View = rootView.findViewById(R.id.bottom_divider)
    private val durationView: VideoDurationView = rootView.findViewById(R.id.duration_view)
    private val menuButton: LinearLayout = rootView.findViewById(R.id.menu_button)
    private val menuIcon: ImageView = rootView.findViewById(R.id.menu_icon)
    private val dislikeTutorial: LinearLayout = rootView.findViewById(R.id.dislike_tutorial)

    fun bind(
        article: TimelineArticleNormal,
        category: String,
        hasTopSpace: Boolean,
        insetDivider: Boolean,
        onClick: (ArticleItem) -> Unit,
        onMenuClick: (ArticleItem) -> Unit,
        showDislikeTutorial: Boolean,
        needDivider: Boolean = true
    ) {
        titleView.text = article.title
        // The title color depends on read state; the click listener below switches to the read
        // color at once, before any rebind.
        titleView.setTextColor(
            ListColors.listTitleColor(article.isRead())
        )
        sourceView.text = article.cpName
        if (article.hasImage()) {
            thumbnail.setImageData(article.image)
        } else {
            thumbnail.showPlaceholder()
        }

        // A duration label gives the thumbnail a different background color and shows the badge;
        // without one, the badge is set to GONE.
        if (article.hasDurationLabel()) {
            thumbnail.setBackgroundColor(ContextUtils.getColorById(R.color.nt_background_color_vii))
            durationView.visibility = View.VISIBLE
            durationView.text = article.durationLabel
        } else {
            thumbnail.setBackgroundColor(ContextUtils.getColorById(R.color.nt_background_color_iv))
            durationView.visibility = View.GONE
        }

        // コメントインジケータ
        commentIcon.setVisibility(article.hasComment())
        commentIcon.setColor(article.isCommentBuzzing())
        // The count goes in as text, so 12 becomes "12", together with the same flags that drive
        // the icon.
        commentCount.bindComment(
            article.commentCount.toString(),
            article.hasComment(),
            article.isCommentBuzzing()
        )
        commentCount.setColor(article.isCommentBuzzing())

        // 分離線の表示レイアウト
        if (hasTopSpace) {
            topSpace.visibility = View.VISIBLE
        } else {
            topSpace.visibility = View.GONE
        }

        // Net divider result: insetDivider true leaves only the bottom divider, false leaves only
        // the top one, and needDivider false then hides both. For example, insetDivider=false with
        // the default needDivider shows the top divider only.
        topDivider.visibility = View.VISIBLE
        bottomDivider.visibility = View.VISIBLE
        if (insetDivider) {
            topDivider.visibility = View.GONE
            bottomDivider.visibility = View.VISIBLE
        } else {
            topDivider.visibility = View.VISIBLE
            bottomDivider.visibility = View.GONE
        }

        if (!needDivider) {
            topDivider.visibility = View.GONE
            bottomDivider.visibility = View.GONE
        }

        // On click, the title is recolored as read, then onClick runs, then the root view goes to
        // UalTracker.trackView, in that order.
        rootView.setOnClickListener {
            titleView.setTextColor(
                ListColors.listTitleColor(true)
            )
            onClick(article)
            UalTracker.trackView(rootView)
        }

        // Tracking parameters are attached to the root view on every bind, with the position taken
        // from article.index.
        UalTracker.setListParams(
            target = rootView,
            params = article.ualParams,
            categoryId = createCategoryId(category),
            position = ArticlePosition(article.index),
        )

        // メニュー関連のウィジェットの表示制御
        menuIcon.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE
        menuDivider.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE

        // メニュー用ボタンのクリック時処理
        menuButton.setOnClickListener {
            onMenuClick(article)
            // isShown is true only when the tutorial and all its ancestors are visible, so a
            // banner that is already hidden is left alone.
            if (dislikeTutorial.isShown) {
                dislikeTutorial.visibility = View.GONE
            }
        }

        // This runs on every bind, so hiding the tutorial from the menu click lasts only until the
        // next bind unless the caller then passes false.
        dislikeTutorial.visibility = if (showDislikeTutorial) View.VISIBLE else View.GONE
    }

    fun unbind() {
        UalTracker.markNotAd(rootView)
    }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.layout_article_normal
        }
    }
}
