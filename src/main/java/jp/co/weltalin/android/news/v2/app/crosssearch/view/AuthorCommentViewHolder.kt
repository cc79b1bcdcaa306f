/*
 * Binds one AuthorComment into a recycled row: text with an optional expand tap, profile image,
 * helpful count, and a name label with the name in bold. Helpful state is read from the thumbs-up
 * set in CommentReactionCache on each bind. It is either restored or explicitly cleared, because
 * the holder may have shown another comment before. Every tap goes through the single onClick
 * callback with a different object: a CrossSearchTarget.AuthorTarget for the body, the comment's
 * helpful object for the helpful button, and a ProfileLink for image and name. Each target and
 * link is tagged with a CrossSearchUlt chosen by commentatorType.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import comment.items.AnimationHelper
import com.airbnb.lottie.LottieAnimationView
import app.databinding.ItemCrossSearchAuthorCommentBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.AuthorComment
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchTarget
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchUlt
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ProfileLink
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import app.context.ContextUtils

/**
 * 投稿者コメントを表示するViewHolder
 * @param binding CrossSearchのレイアウトに対応するバインディングクラス
 */
class AuthorCommentViewHolder(binding: ItemCrossSearchAuthorCommentBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private val myImage: NewsImageView = binding.commentMyImage
    private val authorText: NewsTextView = binding.authorCommentText
    private val helpfulCountText: NewsTextView = binding.commentWasHelpfulCount
    private val userName: NewsTextView = binding.commentUserName
    private val helpfulArea: LinearLayout = binding.commentWasHelpfulArea
    private val helpfulIcon: LottieAnimationView = binding.commentWasHelpfulIcon
    private val helpfulCountView: NewsTextView = binding.commentWasHelpfulCount
    private val helpfulLabel: NewsTextView = binding.commentWasHelpfulLabel
    /**
     * Captured once from the layout so the unselected branch of bind can restore the original
     * color lists after setHelpfulSelected has overwritten them.
     */
    private val defaultHelpfulCountColors = helpfulCountView.textColors
    private val defaultHelpfulLabelColors = helpfulLabel.textColors
    private val expandTapArea: View = binding.authorCommentTextExpandTap
    private val profileLayout: LinearLayout = binding.commentProfLayout

    private fun showFullComment(comment: String) {
        authorText.text = comment
        expandTapArea.isVisible = false
    }

    /**
     * Marks the helpful icon selected and colors count and label with crosssearch_helpful. With
     * animate, the Lottie clip plays and AnimationHelper is notified. The default jumps to
     * progress 1f, the end frame, so an already-helpful comment is rebound without replaying the
     * animation.
     */
    private fun setHelpfulSelected(animate: Boolean = false) {
        helpfulIcon.isSelected = true
        if (animate) {
            helpfulIcon.playAnimation()
            AnimationHelper.onAnimationPlayed()
        } else {
            helpfulIcon.progress = 1f
        }
        val emphasisColor = ContextUtils.getColorById(R.color.crosssearch_helpful)
        helpfulCountView.setTextColor(emphasisColor)
        helpfulLabel.setTextColor(emphasisColor)
    }
    fun bind(authorComment: AuthorComment, onClick: (Any) -> Unit) {
        val thumbsUpComment = CommentReactionCache.loadThumbsUp(ContextUtils.appContext)
        if (thumbsUpComment.contains(authorComment.commentId)) {
            setHelpfulSelected()
        } else {
            // Undoes everything setHelpfulSelected sets, including a possibly running animation,
            // because a recycled holder can still show the previous comment's selected state.
            helpfulIcon.isSelected = false
            helpfulIcon.cancelAnimation()
            helpfulIcon.progress = 0f
            helpfulCountView.setTextColor(defaultHelpfulCountColors)
            helpfulLabel.setTextColor(defaultHelpfulLabelColors)
        }

        // テキストを設定
        authorText.text = authorComment.displayText
        expandTapArea.isVisible = authorComment.isSplit
        // Expansion is recorded on the model through expand(), so the isExpanded check below can
        // show the full text again after the row is recycled and rebound.
        expandTapArea.setOnClickListener() {
            showFullComment(authorComment.text)
            authorComment.expand()
        }
        if (authorComment.isExpanded) {
            showFullComment(authorComment.text)
        }

        myImage.loadUrlCropped(authorComment.profileImageUrl)

        helpfulCountText.setText(authorComment.wasHelpfulCount)

        // 投稿者ラベルのテキストを設定
        val builder = SpannableStringBuilder()
        val boldStyle = StyleSpan(Typeface.BOLD)
        // SPAN_INCLUSIVE_EXCLUSIVE leaves the span's end exclusive, so the separator and
        // commentatorTitle appended next stay regular weight and only commentatorName is bold.
        builder.append(authorComment.commentatorName, boldStyle, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        userName.text = builder.append(ContextUtils.getStringById(R.string.cross_search_name_separator))
            .append(authorComment.commentatorTitle)

        itemView.setOnClickListener {
            // PROFESSIONAL and CELEBRITY get their own values, and any other commentatorType falls
            // back to COMMENT_AUTHOR; the image and name listeners below pick their values the
            // same way.
            val ult = when (authorComment.commentatorType) {
                CommentatorType.PROFESSIONAL -> CrossSearchUlt.COMMENT_PROFESSIONAL
                CommentatorType.CELEBRITY -> CrossSearchUlt.COMMENT_CELEBRITY
                else -> CrossSearchUlt.COMMENT_AUTHOR
            }
            onClick(
                CrossSearchTarget.AuthorTarget(
                    authorComment.commentId,
                    authorComment.articleId,
                    authorComment.serviceCode,
                    authorComment.contentId,
                    ult,
                    authorComment.pos
                )
            )
        }

        helpfulArea.setOnClickListener {
            // Helpful is one-way here: once selected, further taps send nothing and the count is
            // not raised again. Otherwise the count text becomes countUpHelpfulCount before the
            // animation starts.
            if (helpfulIcon.isSelected) return@setOnClickListener
            onClick(authorComment.helpful)
            helpfulCountView.setText(authorComment.countUpHelpfulCount)
            setHelpfulSelected(true)
        }

        myImage.setOnClickListener {
            val ult = when (authorComment.commentatorType) {
                CommentatorType.PROFESSIONAL -> CrossSearchUlt.PROFESSIONAL_PROFILE_IMAGE
                CommentatorType.CELEBRITY -> CrossSearchUlt.CELEBRITY_PROFILE_IMAGE
                else -> CrossSearchUlt.AUTHOR_PROFILE_IMAGE
            }
            onClick(
                ProfileLink(
                    url = authorComment.profileUrl,
                    ult = ult,
                    pos = authorComment.pos
                )
            )
        }

        profileLayout.setOnClickListener {
            val ult = when (authorComment.commentatorType) {
                CommentatorType.PROFESSIONAL -> CrossSearchUlt.PROFESSIONAL_PROFILE_NAME
                CommentatorType.CELEBRITY -> CrossSearchUlt.CELEBRITY_PROFILE_NAME
                else -> CrossSearchUlt.AUTHOR_PROFILE_NAME
            }
            onClick(
                ProfileLink(
                    url = authorComment.profileUrl,
                    ult = ult,
                    pos = authorComment.pos
                )
            )
        }
    }
}
