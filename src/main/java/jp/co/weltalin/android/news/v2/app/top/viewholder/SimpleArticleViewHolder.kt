/*
 * Fills a row in the wide simple layout for a TimelineArticleWide: title, source, wide thumbnail,
 * comment indicator, one bottom divider and the menu button, with no duration badge, top spacing
 * or tutorial. The init block resolves the views once. Each bind rewrites them and replaces the
 * click listeners so they capture the current article. unbind passes the root view to
 * UalTracker.markNotAd.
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
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.TimelineArticleWide

@StabilityInferred(parameters = 0)
class SimpleArticleViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    private val rootView: View
    private val titleView: TextView
    private val sourceView: TextView
    private val menuDivider: View
    private val thumbnail: NewsImageView
    private val commentIcon: CommentCountImageView
    private val commentCount: CommentCountTextView
    private val menuButton: LinearLayout
    private val menuIcon: ImageView
    private val bottomDivider: View

    fun bind(
        article: TimelineArticleWide,
        category: String,
        onClick: (ArticleItem) -> Unit,
        onMenuClick: (ArticleItem) -> Unit,
        needDivider: Boolean = true
    ) {
        titleView.text = article.title
        titleView.setTextColor(
            ListColors.listTitleColor(
                article.isRead()
            )
        )
        sourceView.text = article.cpName
        // Each branch writes the thumbnail, so a reused row gets new image content either way.
        if (article.hasImage()) {
            thumbnail.setImageData(article.image)
        } else {
            thumbnail.showPlaceholder()
        }
        // The bottom divider is shown by default and hidden only when the caller passes
        // needDivider=false.
        bottomDivider.visibility = View.VISIBLE
        if (!needDivider) {
            bottomDivider.visibility = View.GONE
        }

        // コメントインジケータ
        commentIcon.setVisibility(article.hasComment())
        // The buzzing flag sets the color of both the icon and the count, and hasComment sets
        // their visibility.
        commentIcon.setColor(article.isCommentBuzzing())
        commentCount.bindComment(
            article.commentCount.toString(),
            article.hasComment(),
            article.isCommentBuzzing()
        )
        commentCount.setColor(article.isCommentBuzzing())
        // The listener first shows the title in the read color, then calls onClick and reports the
        // root view to UalTracker.
        rootView.setOnClickListener {
            titleView.setTextColor(
                ListColors.listTitleColor(
                    true
                )
            )
            onClick.invoke(article)
            UalTracker.trackView(rootView)
        }
        // The list position sent to tracking comes from article.index.
        UalTracker.setListParams(
            target = rootView,
            params = article.ualParams,
            categoryId = createCategoryId(category),
            position = ArticlePosition(article.index),
        )
        // メニュー関連のウィジェットの表示制御
        menuIcon.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE
        // hasMenu controls the icon and the divider together.
        menuDivider.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE

        // メニュー用ボタンのクリック時処理
        menuButton.setOnClickListener {
            // Unlike the normal row, a menu click here only forwards the article; there is no
            // tutorial to hide.
            onMenuClick.invoke(
                article
            )
        }
    }

    fun unbind() {
        UalTracker.markNotAd(rootView)
    }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.layout_wide_image_simple
        }
    }

    init {
        this.rootView = rootView
        titleView = rootView.findViewById(R.id.title_view)
        sourceView = rootView.findViewById(R.id.source_view)
        menuDivider = rootView.findViewById(R.id.menu_divider)
        // The thumbnail is read from thumbnail_wide and the divider from divider, so these ids
        // must exist in layout_wide_image_simple.
        thumbnail = rootView.findViewById(R.id.thumbnail_wide)
        commentIcon = rootView.findViewById(R.id.comment_icon)
        commentCount = rootView.findViewById(R.id.comment_count)
        menuButton = rootView.findViewById(R.id.menu_button)
        menuIcon = rootView.findViewById(R.id.menu_icon)
        bottomDivider = rootView.findViewById(R.id.divider)
    }
}
