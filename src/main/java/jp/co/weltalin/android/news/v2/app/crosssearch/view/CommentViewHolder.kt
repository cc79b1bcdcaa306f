/*
 * Binds one CrossSearchComment into a recycled row: text with an expand tap, profile image, reply
 * count, and three mutually exclusive reaction buttons (empathy, insight, negative). The reaction
 * views are first reset. The comment's earlier reaction is then restored from the thumbs-up,
 * insight and thumbs-down sets of CommentReactionCache. Each set*Selected method emphasizes one
 * button and swaps the other two for their disabled images. Taps go through the single onClick
 * callback as a UserTarget, a ProfileLink, or the comment's vote and undo objects, while the
 * model's count methods keep the shown numbers in step; listeners are reassigned on every bind, so
 * each captures only the current comment.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import comment.items.AnimationHelper
import com.airbnb.lottie.LottieAnimationView
import app.databinding.ItemCrossSearchCommentBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchComment
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchTarget
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchUlt
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ProfileLink
import app.context.ContextUtils

/**
 * ユーザーコメントを表示するViewHolder
 * @param binding CrossSearchのレイアウトに対応するバインディングクラス
 */
class CommentViewHolder(binding: ItemCrossSearchCommentBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private val myImage: NewsImageView = binding.commentMyImage
    private val commentText: NewsTextView = binding.commentText
    private val replyArea: LinearLayout = binding.commentReplyArea
    private val replyNumText: NewsTextView = binding.commentReplyNum
    private val empathyArea: LinearLayout = binding.commentReactionEmpathy
    private val empathyNumText: NewsTextView = binding.commentReactionEmpathyNum
    private val empathyIcon: LottieAnimationView = binding.commentReactionEmpathyIcon
    private val empathyLabel: NewsTextView = binding.commentReactionEmpathyLabel
    /**
     * Each reaction has a Lottie icon for its enabled states and a static ImageView shown in its
     * place while another reaction is selected; the set*Selected methods toggle the visibility of
     * each pair together.
     */
    private val empathyIconDisabled: ImageView = binding.commentReactionEmpathyIconDisable
    private val insightArea: LinearLayout = binding.commentReactionInsight
    private val insightNumText: NewsTextView = binding.commentReactionInsightNum
    private val insightIcon: LottieAnimationView = binding.commentReactionInsightIcon
    private val insightLabel: NewsTextView = binding.commentReactionInsightLabel
    private val insightIconDisabled: ImageView = binding.commentReactionInsightIconDisable
    private val negativeArea: LinearLayout = binding.commentReactionNegative
    private val negativeNumText: NewsTextView = binding.commentReactionNegativeNum
    private val negativeIcon: LottieAnimationView = binding.commentReactionNegativeIcon
    private val negativeLabel: NewsTextView = binding.commentReactionNegativeLabel
    private val negativeIconDisabled: ImageView = binding.commentReactionNegativeIconDisable
    private val textExpandTapArea: View = binding.commentTextExpandTap


    /**
     * Returns all three buttons to neutral: enabled, unselected, at progress 0 and visible, with
     * crosssearch_element colors and the disabled images hidden. bind calls it before restoring
     * cached reactions so state from a previously bound comment does not carry over. Each undo tap
     * calls it to re-enable the other two buttons.
     */
    private fun resetReactionViews() {
        val normalColor = ContextUtils.getColorById(R.color.crosssearch_element)
        empathyIcon.isEnabled = true
        empathyIcon.isSelected = false
        empathyIcon.progress = 0f
        empathyIcon.isVisible = true
        empathyNumText.setTextColor(normalColor)
        empathyLabel.setTextColor(normalColor)
        empathyIconDisabled.isVisible = false
        insightIcon.isEnabled = true
        insightIcon.isSelected = false
        insightIcon.progress = 0f
        insightIcon.isVisible = true
        insightNumText.setTextColor(normalColor)
        insightLabel.setTextColor(normalColor)
        insightIconDisabled.isVisible = false
        negativeIcon.isEnabled = true
        negativeIcon.isSelected = false
        negativeIcon.progress = 0f
        negativeIcon.isVisible = true
        negativeNumText.setTextColor(normalColor)
        negativeLabel.setTextColor(normalColor)
        negativeIconDisabled.isVisible = false
    }

    /**
     * Replaces the possibly shortened displayText with the full text and hides the tap area so it
     * cannot be used again.
     */
    private fun showFullText(comment: String) {
        commentText.text = comment
        textExpandTapArea.isVisible = false
    }

    /**
     * Selects empathy and locks out the others: insight and negative lose enabled and selected
     * state, stop any running animation, reset to frame 0 and are hidden behind their disabled
     * ImageViews in crosssearch_disabled color. With animate, the Lottie clip plays and
     * AnimationHelper is notified. Otherwise progress jumps to 1f, so a rebind shows the finished
     * state without replaying.
     */
    private fun setEmpathySelected(animate: Boolean = false) {
        empathyIconDisabled.isVisible = false
        empathyIcon.isVisible = true
        empathyIcon.isSelected = true
        empathyIcon.isEnabled = true
        if (animate) {
            empathyIcon.playAnimation()
            AnimationHelper.onAnimationPlayed()
        } else {
            empathyIcon.progress = 1f
        }
        val emphasisColor = ContextUtils.getColorById(R.color.crosssearch_text)
        empathyLabel.setTextColor(emphasisColor)
        empathyNumText.setTextColor(emphasisColor)
        insightIcon.isEnabled = false
        insightIcon.isSelected = false
        insightIcon.cancelAnimation()
        insightIcon.progress = 0f
        insightIcon.isVisible = false
        val disabledColor = ContextUtils.getColorById(R.color.crosssearch_disabled)
        insightNumText.setTextColor(disabledColor)
        insightLabel.setTextColor(disabledColor)
        insightIconDisabled.isVisible = true
        negativeIcon.isEnabled = false
        negativeIcon.isSelected = false
        negativeIcon.cancelAnimation()
        negativeIcon.progress = 0f
        negativeIcon.isVisible = false
        negativeNumText.setTextColor(disabledColor)
        negativeLabel.setTextColor(disabledColor)
        negativeIconDisabled.isVisible = true
    }

    /**
     * Mirror of setEmpathySelected with insight as the chosen button and empathy and negative
     * disabled.
     */
    private fun setInsightSelected(animate: Boolean = false) {
        empathyIcon.isEnabled = false
        empathyIcon.isSelected = false
        empathyIcon.cancelAnimation()
        empathyIcon.progress = 0f
        empathyIcon.isVisible = false
        val disabledColor = ContextUtils.getColorById(R.color.crosssearch_disabled)
        empathyNumText.setTextColor(disabledColor)
        empathyLabel.setTextColor(disabledColor)
        empathyIconDisabled.isVisible = true
        insightIconDisabled.isVisible = false
        insightIcon.isVisible = true
        insightIcon.isSelected = true
        insightIcon.isEnabled = true
        if (animate) {
            insightIcon.playAnimation()
            AnimationHelper.onAnimationPlayed()
        } else {
            insightIcon.progress = 1f
        }
        val emphasisColor = ContextUtils.getColorById(R.color.crosssearch_text)
        insightNumText.setTextColor(emphasisColor)
        insightLabel.setTextColor(emphasisColor)
        negativeIcon.isEnabled = false
        negativeIcon.isSelected = false
        negativeIcon.cancelAnimation()
        negativeIcon.progress = 0f
        negativeIcon.isVisible = false
        negativeNumText.setTextColor(disabledColor)
        negativeLabel.setTextColor(disabledColor)
        negativeIconDisabled.isVisible = true
    }

    /**
     * Mirror of setEmpathySelected with negative as the chosen button and empathy and insight
     * disabled.
     */
    private fun setNegativeSelected(animate: Boolean = false) {
        empathyIcon.isEnabled = false
        empathyIcon.isSelected = false
        empathyIcon.cancelAnimation()
        empathyIcon.progress = 0f
        empathyIcon.isVisible = false
        val disabledColor = ContextUtils.getColorById(R.color.crosssearch_disabled)
        empathyNumText.setTextColor(disabledColor)
        empathyLabel.setTextColor(disabledColor)
        empathyIconDisabled.isVisible = true
        insightIcon.isEnabled = false
        insightIcon.isSelected = false
        insightIcon.cancelAnimation()
        insightIcon.progress = 0f
        insightIcon.isVisible = false
        insightNumText.setTextColor(disabledColor)
        insightLabel.setTextColor(disabledColor)
        insightIconDisabled.isVisible = true
        negativeIconDisabled.isVisible = false
        negativeIcon.isVisible = true
        negativeIcon.isSelected = true
        negativeIcon.isEnabled = true
        if (animate) {
            negativeIcon.playAnimation()
            AnimationHelper.onAnimationPlayed()
        } else {
            negativeIcon.progress = 1f
        }
        val emphasisColor = ContextUtils.getColorById(R.color.crosssearch_text)
        negativeNumText.setTextColor(emphasisColor)
        negativeLabel.setTextColor(emphasisColor)
    }

    fun bind(comment: CrossSearchComment, onClick: (Any) -> Unit) {
        // All three sets are read once per bind, and membership of commentId in each decides which
        // button is restored further down.
        val thumbsUpCommentCache = CommentReactionCache.loadThumbsUp(ContextUtils.appContext)
        val annoyedCommentCache = CommentReactionCache.loadInsight(ContextUtils.appContext)
        val thumbsDownCommentCache = CommentReactionCache.loadThumbsDown(ContextUtils.appContext)
        val hasEmphasis = thumbsUpCommentCache.contains(comment.commentId)
        val hasInsight = annoyedCommentCache.contains(comment.commentId)
        val hasNeg = thumbsDownCommentCache.contains(comment.commentId)
        // テキストを設定
        commentText.text = comment.displayText
        textExpandTapArea.isVisible = comment.isSplitNeeded
        // markSplit records the expansion on the model, so the isSplit check right after makes a
        // rebound row open with the full text.
        textExpandTapArea.setOnClickListener {
            showFullText(comment.commentText)
            comment.markSplit()
        }
        if (comment.isSplit) {
            showFullText(comment.commentText)
        }

        // ダークモード対応
        if (ContextUtils.isDarkModeEnabled(ContextUtils.appContext)) {
            empathyIcon.setAnimation(R.raw.good_dark)
            insightIcon.setAnimation(R.raw.helpful_dark)
            negativeIcon.setAnimation(R.raw.want_dark)
        } else {
            empathyIcon.setAnimation(R.raw.good)
            insightIcon.setAnimation(R.raw.helpful)
            negativeIcon.setAnimation(R.raw.want)
        }

        // プロフィール画像を設定
        myImage.loadUrlCropped(comment.profileImageUrl)

        // 返信数を設定
        replyNumText.setText(comment.replyCount)
        // The reply area and the row body send the same UserTarget fields and differ only in the
        // CrossSearchUlt value, USER_TO_REPLY versus COMMENT_USER.
        replyArea.setOnClickListener {
            onClick(
                CrossSearchTarget.UserTarget(
                    comment.commentId,
                    comment.articleId,
                    comment.serviceCode,
                    comment.contentId,
                    CrossSearchUlt.USER_TO_REPLY,
                    comment.pos
                )
            )
        }
        // コメント自体のタップ処理
        itemView.setOnClickListener {
            onClick(
                CrossSearchTarget.UserTarget(
                    comment.commentId,
                    comment.articleId,
                    comment.serviceCode,
                    comment.contentId,
                    CrossSearchUlt.COMMENT_USER,
                    comment.pos
                )
            )
        }

        // リアクションを設定
        resetReactionViews()
        // Counts come from the model's text properties, the same ones rewritten after each vote or
        // undo below.
        empathyNumText.text = comment.empathyCountText
        insightNumText.text = comment.insightCountText
        negativeNumText.text = comment.negativeCountText
        // The three checks run in order and each set*Selected overrides the one before, so if a
        // commentId sits in several sets the last match wins. For example, empathy plus negative
        // leaves negative selected and the other two disabled.
        if (hasEmphasis) {
            setEmpathySelected()
        }
        if (hasInsight) {
            setInsightSelected()
        }
        if (hasNeg) {
            setNegativeSelected()
        }
        empathyArea.setOnClickListener {
            // A fresh CommentReactionCache is built on each tap and asked for the reaction type at
            // that moment, rather than reusing the sets loaded at bind.
            val reactionCache = CommentReactionCache(ContextUtils.appContext)
            val reaction = reactionCache.getReactionType(comment.commentId)
            // 他のリアクションが付いている場合は何もしない
            if (reaction == 2 || reaction == 3) return@setOnClickListener
            // If not selected: send empathyVote, raise the model's count, show it and animate the
            // selection. If selected: send empathyUndo, stop the animation, lower the count and
            // return all three buttons to neutral.
            if (!empathyIcon.isSelected) {
                onClick(comment.empathyVote)
                comment.addEmpathy()
                empathyNumText.text = comment.empathyCountText
                setEmpathySelected(true)
            } else {
                onClick(comment.empathyUndo)
                empathyIcon.cancelAnimation()
                comment.removeEmpathy()
                empathyNumText.text = comment.empathyCountText
                // The full reset is needed, not only this button's, because selecting empathy had
                // disabled insight and negative.
                resetReactionViews()
            }
        }
        // Same flow as the empathy handler, using the insight vote, undo and count members.
        insightArea.setOnClickListener {
            val reactionCache = CommentReactionCache(ContextUtils.appContext)
            val reaction = reactionCache.getReactionType(comment.commentId)
            // 他のリアクションが付いている場合は何もしない
            if (reaction == 1 || reaction == 2) return@setOnClickListener
            if (!insightIcon.isSelected) {
                onClick(comment.insightVote)
                comment.addInsight()
                insightNumText.text = comment.insightCountText
                setInsightSelected(true)
            } else {
                onClick(comment.insightUndo)
                insightIcon.cancelAnimation()
                comment.removeInsight()
                insightNumText.text = comment.insightCountText
                resetReactionViews()
            }
        }
        // Same flow as the empathy handler, using the negative vote, undo and count members.
        negativeArea.setOnClickListener {
            val reactionCache = CommentReactionCache(ContextUtils.appContext)
            val reaction = reactionCache.getReactionType(comment.commentId)
            // 他のリアクションが付いている場合は何もしない
            if (reaction == 1 || reaction == 3) return@setOnClickListener
            if (!negativeIcon.isSelected) {
                onClick(comment.negativeVote)
                comment.addNegative()
                negativeNumText.text = comment.negativeCountText
                setNegativeSelected(true)
            } else {
                onClick(comment.negativeUndo)
                negativeIcon.cancelAnimation()
                comment.removeNegative()
                negativeNumText.text = comment.negativeCountText
                resetReactionViews()
            }
        }

        // プロフィールをタップしたときの処理
        myImage.setOnClickListener {
            // Only the profile image opens a profile in this row, sending a ProfileLink tagged
            // USER_PROFILE_IMAGE.
            onClick(
                ProfileLink(
                    comment.profileUrl,
                    CrossSearchUlt.USER_PROFILE_IMAGE,
                    comment.pos
                )
            )
        }

    }

}
