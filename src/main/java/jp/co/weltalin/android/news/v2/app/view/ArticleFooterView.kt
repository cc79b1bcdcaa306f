/*
 * Shows one article as a tappable footer inside a bottom sheet layout. The constructor inflates
 * the footer tab, setClickCallback wires taps, and setArticle fills the views from a
 * FooterArticle. On the first setArticle call a ViewStub expands the item cell and the empty
 * placeholder is hidden. After that, the title, optional thumbnail with a video duration badge,
 * comment count and source name are set from the data.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import app.context.getColorById
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.R

class ArticleFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BottomSheetLayout(context, attrs, defStyleAttr) {

    init {
        // The footer tab layout is inflated as children of this view.
        inflate(context, R.layout.article_footer_tab, this)
    }

    fun setClickCallback(callback: (View) -> Unit) {
        // The tab and the article container share one callback, so a tap on either one acts the
        // same.
        findViewById<View>(R.id.article_footer_tab).setOnClickListener(callback)
        findViewById<View>(R.id.article_container).setOnClickListener(callback)
    }

    fun setArticle(linkedData: FooterArticle) {
        // A ViewStub leaves the hierarchy once inflated, so on later calls this lookup returns
        // null and the item inflated the first time is reused.
        findViewById<ViewStub>(R.id.article_inflate)?.let { stub ->
            stub.layoutResource = R.layout.cell_article_footer_item
            stub.inflate()
        }

        findViewById<TextView>(R.id.article_footer_empty).visibility = View.GONE

        findViewById<NewsTextView>(R.id.article_footer_title)?.let {
            it.text = linkedData.title
            it.reapplyFont()
        }
        // When needIcon is false, this method does not touch the icon frame's visibility.
        if (linkedData.needIcon) {
            findViewById<FrameLayout>(R.id.article_footer_icon).visibility = View.VISIBLE
            val image = findViewById<NewsImageView>(R.id.cell_feed_image)
            val video = findViewById<VideoDurationView>(R.id.article_video)
            findViewById<NewsImageView>(R.id.cell_feed_image)?.let {
                // An empty URL shows the no-image state instead of starting a load.
                if (linkedData.url.isNotEmpty()) {
                    image.loadUrl(linkedData.url)
                } else {
                    image.showNoImage()
                }
            }
            // A non-empty duration marks a video: the image gets the bg_video background and the
            // badge shows the text; otherwise bg_lv2 is used and the badge is hidden.
            if (linkedData.durationTime.isNotEmpty()) {
                image.setBackgroundColor(getColorById(R.color.bg_video))
                video.visibility = View.VISIBLE
                video.text = linkedData.durationTime
            } else {
                image.setBackgroundColor(getColorById(R.color.bg_lv2))
                video.visibility = View.GONE
            }
        }

        // With zero or negative counts, the comment views are hidden.
        if (linkedData.commentNum > 0) {
            findViewById<CommentCountTextView>(R.id.article_comment_count)?.let {
                it.text = linkedData.commentNum.toString()
                // isBuzzing is passed to both the count text and the icon, so the two are colored
                // together.
                it.setColor(linkedData.isBuzzing)
                it.visibility = View.VISIBLE
            }
            findViewById<CommentCountImageView>(R.id.article_comment_icon)?.let {
                it.setColor(linkedData.isBuzzing)
                it.visibility = View.VISIBLE
            }
        } else {
            findViewById<CommentCountTextView>(R.id.article_comment_count)?.visibility = View.GONE
            findViewById<CommentCountImageView>(R.id.article_comment_icon)?.visibility = View.GONE
        }

        findViewById<NewsTextView>(R.id.article_subtext)?.let {
            it.text = linkedData.cpName
            it.reapplyFont()
        }
    }

    /**
     * With every default, the footer shows an empty title, an icon with the no-image state, no
     * duration badge and no comment views.
     */
    data class FooterArticle(
        val title: String = "",
        val needIcon: Boolean = true,
        val url: String = "",
        val cpName: String = "",
        val commentNum: Int = 0,
        val durationTime: String = "",
        val isBuzzing: Boolean = false,
    )
}
