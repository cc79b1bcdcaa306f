/*
 * Binds one text-only timeline article row: a title coloured by read state, the provider name, a
 * comment icon and count coloured by buzz state, an optional menu icon, and a bottom divider. List
 * params go onto the root view with UalTracker at bind time, before any tap. A row tap recolours
 * the title, passes the article to onClick, and then calls UalTracker.trackView. recycle calls
 * UalTracker.markNotAd on the root view when the holder is released.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.TimelineArticleNoImage
import analytics.ArticlePosition
import app.analytics.ual.UalTracker

class ArticleViewHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {

    companion object {
        val layoutRes: Int
            get() = R.layout.obj_top_contents_article
    }

    private val titleView: TextView = rootView.findViewById(R.id.art_title)
    private val cpNameView: TextView = rootView.findViewById(R.id.cp_name)
    private val dividerView: View = rootView.findViewById(R.id.cp_name_divider)
    private val commentIconView: CommentCountImageView = rootView.findViewById(R.id.comment_icon)
    private val commentCountView: CommentCountTextView = rootView.findViewById(R.id.comment_count)
    private val menuLayout: LinearLayout = rootView.findViewById(R.id.menu_layout)
    private val menuIconView: ImageView = rootView.findViewById(R.id.menu_icon)
    private val bottomDividerView: View = rootView.findViewById(R.id.bottom_divider)

    fun bind(article: TimelineArticleNoImage, category: String, onClick: (ArticleItem) -> Unit, onMenuClick: (ArticleItem) -> Unit, needDivider: Boolean = true) {
        titleView.text = article.title
        titleView.setTextColor(ListColors.listTitleColor(article.isRead()))

        cpNameView.text = article.cpName
        // The divider is set back to visible first because holders are reused, so a row that hid
        // it in an earlier bind would otherwise stay hidden.
        bottomDividerView.visibility = View.VISIBLE
        if (!needDivider) {
            bottomDividerView.visibility = View.GONE
        }

        commentIconView.setVisibility(article.hasComment())
        commentIconView.setColor(article.isCommentBuzzing())

        commentCountView.bindComment(article.commentCount.toString(), article.hasComment(), article.isCommentBuzzing())
        commentCountView.setColor(article.isCommentBuzzing())

        rootView.setOnClickListener {
            // The title turns to the read colour as soon as the row is tapped, so the row changes
            // without waiting for a rebind.
            titleView.setTextColor(ListColors.listTitleColor(true))
            onClick(article)
            UalTracker.trackView(rootView)
        }

        UalTracker.setListParams(rootView, article.ualParams, createCategoryId(category), ArticlePosition(article.index))
        // hasMenu controls both the menu icon and the divider next to the provider name, but the
        // menu layout gets its click listener either way.
        menuIconView.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE
        dividerView.visibility = if (article.hasMenu()) View.VISIBLE else View.GONE
        menuLayout.setOnClickListener {
            onMenuClick(article)
        }
    }

    fun recycle() {
        UalTracker.markNotAd(rootView)
    }
}
