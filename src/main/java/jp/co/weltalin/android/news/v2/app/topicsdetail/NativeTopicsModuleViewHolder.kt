/*
 * Binds one NativeTopicsModuleData into a list_item_webview row: it sets the text fields, sizes
 * and loads an optional embedded SNS web view, and shows a comment counter that animates at most
 * once per holder. It also shows the original mark and the author name. Taps on the comment area
 * or the detail link go to the caller's callback with a target URL and a TopicsDetailSensor.Ult
 * tag. UalTracker uses the description view as its tracking target both at bind time and on detail
 * clicks.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.context.ContextUtils
import app.analytics.ual.UalTracker

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger.TopicsDetailSensor
import jp.co.weltalin.android.news.v2.app.view.ArticleDetailWebView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.ElementId
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

/**
 * 最近のニュースの詳細の記事表示ビューホルダ.
 */
class NativeTopicsModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up once per holder; if the layout lacks one of these ids or uses another
     * view type, the cast fails when the holder is created.
     */
    private val titleText = itemView.findViewById<View>(R.id.tv_title) as TextView
    private val displayDateText = itemView.findViewById<View>(R.id.tv_publish_time) as TextView
    private val commentContainer = itemView.findViewById<View>(R.id.view_latest_comment) as ViewGroup
    private val commentCountImage = itemView.findViewById<View>(R.id.v_message) as CommentCountImageView
    private val commentCountText = itemView.findViewById<View>(R.id.tx_comment_count) as CommentCountTextView
    private val descriptionText = itemView.findViewById<View>(R.id.tv_description) as TextView
    private val detailLinkText = itemView.findViewById<View>(R.id.tv_more) as TextView
    private val originalMarkView = itemView.findViewById<View>(R.id.view_original) as ImageView
    private val webView = itemView.findViewById<View>(R.id.webview) as ArticleDetailWebView
    private val authorNameText = itemView.findViewById<View>(R.id.tv_author_name) as TextView

    /**
     * Starts true and is cleared after the first animation, so a recycled holder later bound to
     * other data does not replay it.
     */
    private var shouldAnimateComment = true

    fun bind(
        data: NativeTopicsModuleData,
        onClickCallback: (String, TopicsDetailSensor.Ult?) -> Unit
    ) {
        titleText.text = data.title
        displayDateText.text = data.displayDate

        descriptionText.text = data.description
        // A non-empty ualParams.id gets digest params, and otherwise the view is marked as not an
        // ad; setting one or the other on every bind keeps reused holders from keeping stale
        // tracking state.
        if (data.hasDetailLink()) {
            UalTracker.setDigestParams(
                descriptionText,
                data.ualParams
            )
        } else {
            UalTracker.markNotAd(descriptionText)
        }
        // An empty html hides the web view, so stale SNS content from a recycled row is not shown.
        if (data.snsModule.html.isNotEmpty()) {
            // The SNS size is in dp and is converted to pixels and truncated: 320×180 at density
            // 2.75 gives 880×495.
            val scale = ContextUtils.getAppContext().resources.displayMetrics.density
            val snsWidth = data.snsModule.width
            val snsHeight = data.snsModule.height
            val scaledWidth = (snsWidth * scale).toInt()
            val scaledHeight = (snsHeight * scale).toInt()
            webView.snsShareWebView = true
            webView.layoutParams.apply {
                width = scaledWidth
                height = scaledHeight
            }
            webView.loadHtml(data.snsModule.html)
            webView.visibility = View.VISIBLE
        } else {
            webView.visibility = View.GONE
        }

        // Only a count above zero shows the container; both the text and the icon take their shade
        // from the same threshold check.
        if (data.hasComments()) {
            commentContainer.visibility = View.VISIBLE
            commentCountText.text = data.commentCount.toString()
            commentCountText.setColor(data.isCommentCountVisible())
            commentCountImage.setColor(data.isCommentCountVisible())
            // The listener is set again on every bind, so it always opens the comment list for the
            // item currently bound.
            commentContainer.setOnClickListener {
                onClickCallback.invoke(
                    CommentModule.listUrl(data.ualParams.id),
                    TopicsDetailSensor.Ult.COMMENT
                )
            }
            // Runs only on the first bind of this holder that has comments; later binds show the
            // count without animation.
            if (shouldAnimateComment) {
                val set = AnimatorInflater
                    .loadAnimator(
                        ContextUtils.getAppContext(),
                        R.animator.comment_number_anim_set
                    ) as AnimatorSet
                set.setTarget(commentContainer)
                set.start()
                shouldAnimateComment = false
            }
        } else {
            commentContainer.visibility = View.GONE
        }

        originalMarkView.visibility = if (data.isOriginal) View.VISIBLE else View.GONE
        detailLinkText.text = data.detailLinkText

        // On tap the params are set first and then the view event is tracked, so the event carries
        // the article-button element id; this replaces the digest params set on the same view
        // during bind.
        detailLinkText.setOnClickListener {
            UalTracker.setVideoParams(
                descriptionText,
                data.ualParams,
                ElementId.ArticleButtonElementId
            )
            UalTracker.trackView(descriptionText)
            onClickCallback.invoke(data.detailLinkUrl, TopicsDetailSensor.Ult.DETAIL)
        }

        // An empty author name hides the view, so a recycled row does not show a previous author.
        authorNameText.apply {
            if (data.authorName.isNotEmpty()) {
                visibility = View.VISIBLE
                text = data.authorName
            } else {
                visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * The layout whose ids the lookups above rely on.
         */
        fun getLayoutId() = R.layout.list_item_webview
    }
}
