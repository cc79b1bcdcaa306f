/*
 * Shows three article reactions with their counts and a thanks button below them, and lets the
 * user pick at most one reaction. bind restores the last chosen reaction without animation or
 * callbacks. It then installs click listeners that deselect the other two reactions, select the
 * tapped one and report through the vote and cancel callbacks. The thanks button grows when a
 * reaction becomes selected and shrinks when the last selection is removed; the running shrink
 * animation is kept in a field so a quick reselect can interrupt it. Counts live in the TextViews
 * themselves and are changed by parsing their text.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import comment.items.AnimationHelper
import com.airbnb.lottie.LottieAnimationView
import app.databinding.LottieStatusBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ArticleReactions
import jp.co.weltalin.android.news.v2.domain.ReactionType
import app.context.ContextUtils

/**
 * 記事リアクション ＋ サンクスボタンを表示する ViewHolder
 */
class ReactionViewHolder(private val binding: LottieStatusBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each reaction is made of a layout, a Lottie icon, a count text and a label; the same four
     * views are always passed together to selectReaction and deselectReaction.
     */
    private val informativeLayout: ConstraintLayout = binding.layoutSecond
    private val clearLayout: ConstraintLayout = binding.layoutFirst
    private val newPointOfViewLayout: ConstraintLayout = binding.layoutThird
    private val informativeImage: LottieAnimationView = binding.lottieSecond
    private val clearImage: LottieAnimationView = binding.lottieFirst
    private val newPointOfViewImage: LottieAnimationView = binding.lottieThird
    private val informativeCountText: TextView = binding.textFourth
    private val clearCountText: TextView = binding.labelSecond
    private val newPointOfViewCountText: TextView = binding.textSixth
    private val informativeCountLabel: TextView = binding.textThird
    private val clearCountLabel: TextView = binding.labelFirst
    private val newPointOfViewCountLabel: TextView = binding.textFifth

    // サンクスボタン
    private val reactionsBtnThanks: TextView = binding.textSeventh
    /**
     * These two dividers always get opposite visibilities in bind, so exactly one of them sets the
     * space below the reactions.
     */
    private val reactionsMarginBottom: View = binding.dividerTop
    private val reactionsWithCampaignMarginBottom: View = binding.dividerBottom
    /**
     * Only the shrink animator is kept, so expandReactions can cancel a shrink that is still
     * running; it stays null until the first animated collapse.
     */
    private var collapseAnimator: ValueAnimator? = null

    /**
     * 最後に選択されたリアクションに合わせて表示状態を設定する
     */
    fun bind(
        data: ArticleReactions,
        isSmallMargin: Boolean,
        voteClickCallback: (ReactionType) -> Unit,
        cancelClickCallback: (ReactionType, Boolean) -> Unit
    ) {
        // ダークモード時は夜間用のアニメーションを使う
        if (ContextUtils.isDarkModeEnabled(ContextUtils.getAppContext())) {
            informativeImage.setAnimation(2131886090)
            clearImage.setAnimation(2131886086)
            newPointOfViewImage.setAnimation(2131886096)
        } else {
            informativeImage.setAnimation(2131886089)
            clearImage.setAnimation(2131886085)
            newPointOfViewImage.setAnimation(2131886095)
        }
        // selectReaction and deselectReaction later parse this text with toInt, so it holds a
        // plain integer string taken straight from the data.
        informativeCountText.also {
            it.text = data.informativeCount.toString()
        }
        clearCountText.also {
            it.text = data.clearCount.toString()
        }
        newPointOfViewCountText.also {
            it.text = data.newPointOfViewCount.toString()
        }

        // キャンペーンの有無に応じてリアクションの下部 margin を調整する
        reactionsMarginBottom.also {
            it.visibility = if (isSmallMargin) View.GONE else View.VISIBLE
        }
        reactionsWithCampaignMarginBottom.also {
            it.visibility = if (isSmallMargin) View.VISIBLE else View.GONE
        }

        // 再利用時に前回の選択状態を残さない
        listOf(informativeLayout, clearLayout, newPointOfViewLayout).forEach { it.isSelected = false }
        // Stopping the Lottie playback and rewinding to frame zero lets the restore below start
        // each icon from the unselected look.
        listOf(informativeImage, clearImage, newPointOfViewImage).forEach { it.cancelAnimation(); it.isSelected = false; it.progress = 0f }
        listOf(informativeCountLabel, clearCountLabel, newPointOfViewCountLabel).forEach { it.setTextColor(ContextUtils.getColorById(R.color.disaster_list_title_unread)) }

        // 最後に押したリアクションをタイムライン表示時に設定
        when (data.lastReactionType) {
            ReactionType.INFORMATIVE -> {
                selectReaction(
                    false,
                    informativeLayout,
                    informativeImage,
                    informativeCountText,
                    informativeCountLabel,
                    ReactionType.INFORMATIVE,
                    voteClickCallback
                )
                expandReactions(false)
            }
            ReactionType.CLEAR -> {
                selectReaction(
                    false,
                    clearLayout,
                    clearImage,
                    clearCountText,
                    clearCountLabel,
                    ReactionType.CLEAR,
                    voteClickCallback
                )
                expandReactions(false)
            }
            ReactionType.NEW_POINT_OF_VIEW -> {
                selectReaction(
                    false,
                    newPointOfViewLayout,
                    newPointOfViewImage,
                    newPointOfViewCountText,
                    newPointOfViewCountLabel,
                    ReactionType.NEW_POINT_OF_VIEW,
                    voteClickCallback
                )
                expandReactions(false)
            }
            ReactionType.NONE -> {
                collapseReactions(false)
            }
            else -> {
            }
        }

        // タップ時に予めセットしたコールバックを実行する
        informativeLayout.setOnClickListener {
            if (!informativeImage.isSelected) {
                // 選択状態
                deselectReaction(clearLayout, clearImage, clearCountText, clearCountLabel, ReactionType.CLEAR, false, cancelClickCallback)
                deselectReaction(
                    newPointOfViewLayout,
                    newPointOfViewImage,
                    newPointOfViewCountText,
                    newPointOfViewCountLabel,
                    ReactionType.NEW_POINT_OF_VIEW,
                    false,
                    cancelClickCallback
                )
                selectReaction(
                    true,
                    informativeLayout,
                    informativeImage,
                    informativeCountText,
                    informativeCountLabel,
                    ReactionType.INFORMATIVE,
                    voteClickCallback
                )
                expandReactions(true)
            } else {
                // 選択解除状態
                deselectReaction(
                    informativeLayout,
                    informativeImage,
                    informativeCountText,
                    informativeCountLabel,
                    ReactionType.INFORMATIVE,
                    true,
                    cancelClickCallback
                )
                collapseReactions(true)
            }
        }

        // Same select or deselect pattern, with CLEAR as the tapped reaction.
        clearLayout.setOnClickListener {
            if (!clearImage.isSelected) {
                // 選択状態
                deselectReaction(
                    informativeLayout,
                    informativeImage,
                    informativeCountText,
                    informativeCountLabel,
                    ReactionType.INFORMATIVE,
                    false,
                    cancelClickCallback
                )
                deselectReaction(
                    newPointOfViewLayout,
                    newPointOfViewImage,
                    newPointOfViewCountText,
                    newPointOfViewCountLabel,
                    ReactionType.NEW_POINT_OF_VIEW,
                    false,
                    cancelClickCallback
                )
                selectReaction(true, clearLayout, clearImage, clearCountText, clearCountLabel, ReactionType.CLEAR, voteClickCallback)
                expandReactions(true)
            } else {
                // 選択解除状態
                deselectReaction(clearLayout, clearImage, clearCountText, clearCountLabel, ReactionType.CLEAR, true, cancelClickCallback)
                collapseReactions(true)
            }
        }

        // Same pattern again, with NEW_POINT_OF_VIEW as the tapped reaction.
        newPointOfViewLayout.setOnClickListener {
            if (!newPointOfViewImage.isSelected) {
                // 選択状態
                deselectReaction(
                    informativeLayout,
                    informativeImage,
                    informativeCountText,
                    informativeCountLabel,
                    ReactionType.INFORMATIVE,
                    false,
                    cancelClickCallback
                )
                deselectReaction(clearLayout, clearImage, clearCountText, clearCountLabel, ReactionType.CLEAR, false, cancelClickCallback)
                selectReaction(
                    true,
                    newPointOfViewLayout,
                    newPointOfViewImage,
                    newPointOfViewCountText,
                    newPointOfViewCountLabel,
                    ReactionType.NEW_POINT_OF_VIEW,
                    voteClickCallback
                )
                expandReactions(true)
            } else {
                // 選択解除状態
                deselectReaction(
                    newPointOfViewLayout,
                    newPointOfViewImage,
                    newPointOfViewCountText,
                    newPointOfViewCountLabel,
                    ReactionType.NEW_POINT_OF_VIEW,
                    true,
                    cancelClickCallback
                )
                collapseReactions(true)
            }
        }
    }

    /**
     * リアクションボタンのリアクションボタンがすべて OFF → 一つ ON になった際に呼び出す処理
     */
    private fun expandReactions(animate: Boolean) {
        // 縮小アニメーション中なら中断して展開状態に戻す
        collapseAnimator?.takeIf { it.isRunning }?.let {
            // Cancelling fires the listener's onAnimationCancel, which sets the button to GONE;
            // that is why visibility is set to VISIBLE only after this block. Height and alpha are
            // put back to the full size.
            it.cancel()
            reactionsBtnThanks.alpha = 1f
            reactionsBtnThanks.layoutParams.height = ContextUtils.getDimensionById(R.dimen.detail_reaction_thanks_height).toInt()
            reactionsBtnThanks.requestLayout()
        }
        // 回答インセンティブボタンを表示
        reactionsBtnThanks.visibility = View.VISIBLE
        // 既に展開済みなら何もしない
        if (reactionsBtnThanks.height > 0) return

        if (animate) {
            // Off → On の際
            ValueAnimator.ofFloat(0f, ContextUtils.getDimensionById(R.dimen.detail_reaction_thanks_height).toFloat()).apply {
                duration = 350
                interpolator = FastOutSlowInInterpolator()
                addUpdateListener {
                    // A value that is not a Float falls back to the full height, which gives alpha
                    // 1.
                    val h = (it.animatedValue as? Float) ?: ContextUtils.getDimensionById(R.dimen.detail_reaction_thanks_height)
                    reactionsBtnThanks.alpha = h / ContextUtils.getDimensionById(R.dimen.detail_reaction_thanks_height)
                    reactionsBtnThanks.layoutParams.height = h.toInt()
                    reactionsBtnThanks.requestLayout()
                }
            }.start()
        } else {
            // 初回表示の際
            reactionsBtnThanks.layoutParams.height = ContextUtils.getDimensionById(R.dimen.detail_reaction_thanks_height).toInt()
        }
    }

    /**
     * リアクションボタンのリアクションボタンを一つ押した状態 → 何も押していない状態に戻る際に呼び出す処理
     */
    private fun collapseReactions(animate: Boolean) {
        // There is nothing to shrink when the measured height is already zero.
        if (reactionsBtnThanks.height == 0) {
            return
        }

        if (animate) {
            // On → Off の際
            collapseAnimator = ValueAnimator.ofFloat(reactionsBtnThanks.height.toFloat(), 0f).apply {
                duration = 350
                interpolator = FastOutSlowInInterpolator()
                addUpdateListener {
                    val h = it.animatedValue as? Float ?: 0f
                    reactionsBtnThanks.alpha = h / ContextUtils.getDimensionById(R.dimen.detail_reaction_thanks_height)
                    reactionsBtnThanks.layoutParams.height = h.toInt()
                    reactionsBtnThanks.requestLayout()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    // Both end and cancel hide the button, so it ends up GONE whether the shrink
                    // finishes or is interrupted by expandReactions.
                    override fun onAnimationEnd(animation: Animator) {
                        reactionsBtnThanks.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        reactionsBtnThanks.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animator) {}
                })
            }
            collapseAnimator?.start()
        } else {
            // 初回表示の際
            reactionsBtnThanks.layoutParams.height = 0
        }
    }

    /**
     * リアクションを選択した際に呼び出す処理
     */
    private fun selectReaction(
        animate: Boolean,
        layout: ConstraintLayout,
        icon: LottieAnimationView,
        count: TextView,
        label: TextView,
        reactionType: ReactionType,
        voteClickCallback: (ReactionType) -> Unit
    ) {
        // The icon's selected flag is what the click listeners read to toggle, and what
        // deselectReaction checks before decrementing.
        layout.isSelected = true
        icon.isSelected = true
        icon.isEnabled = true
        if (animate) {
            icon.playAnimation()
            AnimationHelper.play()
            // The count is parsed from the shown text and raised by one, so "12" becomes "13",
            // before the vote is reported.
            count.text = (count.text.toString().toInt() + 1).toString()
            voteClickCallback.invoke(reactionType)
        } else {
            icon.progress = 1f
        }

        // A selected reaction never shows 0; restoring a last reaction whose stored count is 0
        // shows 1.
        if (count.text.toString() == "0") {
            count.text = "1"
        }

        // The label gets the selected colour here; deselectReaction and bind set it back to the
        // unselected colour.
        label.setTextColor(ContextUtils.getColorById(R.color.category_tab_selected_text))
    }

    /**
     * リアクションを選択解除した際に呼び出す処理
     */
    private fun deselectReaction(
        layout: ConstraintLayout,
        icon: LottieAnimationView,
        count: TextView,
        label: TextView,
        reactionType: ReactionType,
        isClicked: Boolean,
        cancelClickCallback: (ReactionType, Boolean) -> Unit
    ) {
        icon.cancelAnimation()
        icon.isEnabled = true
        // Only a reaction that was selected is decremented and reported, so deselecting the two
        // untouched reactions on a tap changes no count and calls no callback.
        if (icon.isSelected) {
            // For example, text "0" on a selected reaction gives -1, which is shown as "0".
            val c = count.text.toString().toInt() - 1
            // 0 未満を出さないようにするための処理
            count.text = if (c < 0) "0" else c.toString()
            cancelClickCallback.invoke(reactionType, isClicked)
        }

        // The selection flags are cleared only after the count check, because that check reads
        // icon.isSelected.
        layout.isSelected = false
        icon.isSelected = false
        icon.progress = 0f

        label.setTextColor(ContextUtils.getColorById(R.color.disaster_list_title_unread))
    }
}
