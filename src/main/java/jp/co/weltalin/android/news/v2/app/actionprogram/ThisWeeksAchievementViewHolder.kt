/*
 * Binds the weekly achievement card for four activities. For each activity it marks seven daily
 * slots, then shows either the remaining count or the earned medal. bind calls updateAchievement
 * once per activity with that activity's views, frame color and Type, and then calls
 * updateWeekDays to highlight today. When a reward is newly reached, a horizontal flip swaps the
 * unearned medal for the earned one and, once it ends, reports LevelAnimationEvent.Weekly with the
 * Type's id. The animating flag is shared by all four rows, so after the first flip in this holder
 * finishes, no later flip starts.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import java.util.Date

class ThisWeeksAchievementViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Inflates without attaching to parent, because RecyclerView adds the item view itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.view_action_program_achievement, parent,false)
    )

    // timestampとかつけたほうがいい？
    enum class Type(val id: String) {
        // The id is what LevelAnimationEvent.Weekly carries once this row's medal flip finishes.
        ReadArticle("readArticle"),
        ThumbsUpComment("thumbsUpComment"),
        PostComment("postComment"),
        ArticleReaction("articleReaction"),
        Unknown(""),
    }

    /**
     * Set true only inside a flip's end callback and never reset, so once any medal flip in this
     * holder completes, every later bind shows earned medals statically, even after the holder is
     * rebound to other data.
     */
    private var animating = false

    /**
     * Seven slots ordered Monday to Sunday. updateAchievement indexes them by position in
     * achievedStateList, so that list must not exceed seven entries or the lookup throws; a slot
     * is null when its id is missing from the layout.
     */
    private val readArticleDailyImages = listOf<ImageView?>(
            itemView.findViewById(R.id.action_program_read_article_monday),
            itemView.findViewById(R.id.action_program_read_article_tuesday),
            itemView.findViewById(R.id.action_program_read_article_wednesday),
            itemView.findViewById(R.id.action_program_read_article_thursday),
            itemView.findViewById(R.id.action_program_read_article_friday),
            itemView.findViewById(R.id.action_program_read_article_saturday),
            itemView.findViewById(R.id.action_program_read_article_sunday),
    )

    /**
     * Same Monday-first order, filled from articleReactionState.
     */
    private val articleReactionDailyImages = listOf<ImageView?>(
            itemView.findViewById(R.id.action_program_article_reaction_monday),
            itemView.findViewById(R.id.action_program_article_reaction_tuesday),
            itemView.findViewById(R.id.action_program_article_reaction_wednesday),
            itemView.findViewById(R.id.action_program_article_reaction_thursday),
            itemView.findViewById(R.id.action_program_article_reaction_friday),
            itemView.findViewById(R.id.action_program_article_reaction_saturday),
            itemView.findViewById(R.id.action_program_article_reaction_sunday)
    )

    /**
     * Same Monday-first order, filled from commentThumbsUpState.
     */
    private val thumbsUpCommentDailyImages = listOf<ImageView?>(
            itemView.findViewById(R.id.action_program_thumbs_up_monday),
            itemView.findViewById(R.id.action_program_thumbs_up_tuesday),
            itemView.findViewById(R.id.action_program_thumbs_up_wednesday),
            itemView.findViewById(R.id.action_program_thumbs_up_thursday),
            itemView.findViewById(R.id.action_program_thumbs_up_friday),
            itemView.findViewById(R.id.action_program_thumbs_up_saturday),
            itemView.findViewById(R.id.action_program_thumbs_up_sunday)
    )

    /**
     * Same Monday-first order, filled from commentPostState.
     */
    private val postCommentDailyImages = listOf<ImageView?>(
        itemView.findViewById(R.id.action_program_comment_monday),
        itemView.findViewById(R.id.action_program_comment_tuesday),
        itemView.findViewById(R.id.action_program_comment_wednesday),
        itemView.findViewById(R.id.action_program_comment_thursday),
        itemView.findViewById(R.id.action_program_comment_friday),
        itemView.findViewById(R.id.action_program_comment_saturday),
        itemView.findViewById(R.id.action_program_comment_sunday)
    )

    /**
     * Earned medal; the flip brings it forward while the no-medal image turns away.
     */
    private val readArticleMedal: ImageView? =
        itemView.findViewById(R.id.action_program_read_article_medal)

    /**
     * Shown while the weekly goal is unmet; hidden once the reward is shown, either directly or by
     * the flip's end listener.
     */
    private val readArticleNoAchievedMedal: ImageView? =
        itemView.findViewById(R.id.action_program_read_article_no_medal)

    /**
     * Shows how many actions remain; its background is cast to GradientDrawable so a frame in the
     * row's color can be drawn.
     */
    private val readArticleRemainingText: TextView? =
        itemView.findViewById(R.id.action_program_read_article_remaining_text)

    /**
     * The other three activities use the same trio of medal, no-medal image and remaining text.
     */
    private val thumbsUpMedal: ImageView? =
        itemView.findViewById(R.id.action_program_thumbs_up_medal)

    private val thumbsUpNoAchievedMedal: ImageView? =
        itemView.findViewById(R.id.action_program_thumbs_up_no_medal)

    private val thumbsUpRemainingText: TextView? =
        itemView.findViewById(R.id.action_program_thumbs_up_remaining_text)

    private val articleReactionMedal: ImageView? =
            itemView.findViewById(R.id.action_program_article_reaction_medal)

    private val articleReactionNoAchievedMedal: ImageView? =
            itemView.findViewById(R.id.action_program_article_reaction_no_medal)

    private val articleReactionRemainingText: TextView? =
            itemView.findViewById(R.id.action_program_article_reaction_remaining_text)

    private val postCommentMedal: ImageView? =
            itemView.findViewById(R.id.action_program_post_comment_medal)

    private val postCommentNoAchievedMedal: ImageView? =
            itemView.findViewById(R.id.action_program_post_comment_no_medal)

    private val postCommentRemainingText: TextView? =
            itemView.findViewById(R.id.action_program_post_comment_remaining_text)

    /**
     * Monday-first like the daily slots; only the view at today's index is selected.
     */
    private val weekDayViews = listOf<View?>(
        itemView.findViewById(R.id.action_program_monday_label),
        itemView.findViewById(R.id.action_program_tuesday_label),
        itemView.findViewById(R.id.action_program_wednesday_label),
        itemView.findViewById(R.id.action_program_thursday_label),
        itemView.findViewById(R.id.action_program_friday_label),
        itemView.findViewById(R.id.action_program_saturday_label),
        itemView.findViewById(R.id.action_program_sunday_label),
    )

    /**
     * Weekday texts in the same order; today's is bold and the rest use the default typeface.
     */
    private val weekDayLabels = listOf<TextView?>(
        itemView.findViewById(R.id.action_program_monday_text),
        itemView.findViewById(R.id.action_program_tuesday_text),
        itemView.findViewById(R.id.action_program_wednesday_text),
        itemView.findViewById(R.id.action_program_thursday_text),
        itemView.findViewById(R.id.action_program_friday_text),
        itemView.findViewById(R.id.action_program_saturday_text),
        itemView.findViewById(R.id.action_program_sunday_text),
    )


    /**
     * Flips two views in place. toward_flip_h runs on the view being hidden and backward_flip_h on
     * the view being revealed, and both start together. When the reveal animation ends,
     * AnimationEndListener hides the other view and runs onFinishAnimation. If either view is
     * null, nothing happens and the callback never runs. An exception while loading or casting the
     * animators is caught, which also means the callback never runs.
     */
    private fun animateMedalSwap(
            context: Context,
            toForwardView: View?,
            toBackwardView: View?,
            onFinishAnimation: (() -> Unit)
    ) {
        try {
            if (toForwardView == null || toBackwardView == null) {
                return
            }
            // Made visible before the flips start; otherwise a medal left GONE by an earlier bind
            // would stay hidden while it flips.
            toForwardView.visibility = View.VISIBLE
            val towardAnimator = AnimatorInflater.loadAnimator(context, R.animator.toward_flip_h) as AnimatorSet
            towardAnimator.setTarget(toBackwardView)
            val backwardAnimator = AnimatorInflater.loadAnimator(context, R.animator.backward_flip_h) as AnimatorSet
            backwardAnimator.setTarget(toForwardView)
            towardAnimator.start()
            backwardAnimator.start()
            // Completion is tied only to the reveal animation; the end of the toward animation is
            // not observed.
            backwardAnimator.addListener(AnimationEndListener(toBackwardView, onFinishAnimation))
        } catch (e: java.lang.Exception) {
            //XXX: 例外をチェック
        }
    }

    /**
     * The index is Monday-first only if TimeUtil.getDayOfWeek gives 0 for Sunday and 1 for Monday:
     * (1 + 6) % 7 = 0 selects the first label, and (0 + 6) % 7 = 6 selects the last.
     */
    private fun updateWeekDays(today: Date) {
        // Monday-based index (0 = Monday)
        val dayOfWeek = (TimeUtil.getDayOfWeek(today) + 6) % 7
        // Every other day is cleared explicitly, so a rebound holder does not keep an earlier
        // day's highlight.
        weekDayViews.forEachIndexed { i, view ->
            view?.isSelected = (i == dayOfWeek)
        }
        weekDayLabels.forEachIndexed { i, view ->
            view?.typeface = if (i == dayOfWeek) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * Renders one activity row with three possible outcomes. If the reward is not earned, it shows
     * the remaining text and the no-medal image, hides the medal, and frames the text with a 2px
     * stroke in frameColor. If the reward is earned, isAnimating is set and no flip has finished
     * here yet, it flips the medal in and reports Weekly(medalType.id) when the flip ends. If the
     * reward is earned in any other case, it shows the medal statically. Returns item unchanged.
     */
    private fun updateAchievement(
            item: ThisWeeksAchievementViewItem.AchievementState,
            dailyImages: List<ImageView?>,
            medalImage: ImageView?,
            noAchievedMedalImage: ImageView?,
            weeklyRemainingText: TextView?,
            frameColor: Int,
            medalType: Type,
            onAnimation: ((LevelAnimationEvent) -> Unit)?,
    ): ThisWeeksAchievementViewItem.AchievementState {
        // Slot i takes day i's state; if the list has fewer than seven entries, the later slots
        // keep whatever a previous bind set.
        item.achievedStateList.forEachIndexed { i, achievedState ->
            dailyImages[i]?.isSelected = achievedState
        }
        if (item.isShowReward) {
            // INVISIBLE rather than GONE keeps the text's layout space while the medal is shown.
            weeklyRemainingText?.visibility = View.INVISIBLE
            // isAnimating comes from the item, while animating blocks the flip once one has
            // completed in this holder; until that happens, a rebind can start another flip on the
            // same views.
            if (item.isAnimating && !animating) {
                animateMedalSwap(ContextUtils.getAppContext(), medalImage, noAchievedMedalImage) {
                    // Runs only after the reveal animation ends, which is why rebinding mid-flip
                    // does not set the flag.
                    animating = true
                    onAnimation?.invoke(LevelAnimationEvent.Weekly(medalType.id))
                }
            } else {
                // Static earned state; this is also the path on every rebind after a flip has
                // finished.
                noAchievedMedalImage?.visibility = View.GONE
                medalImage?.visibility = View.VISIBLE
            }
        } else {
            weeklyRemainingText?.visibility = View.VISIBLE
            noAchievedMedalImage?.visibility = View.VISIBLE
            medalImage?.visibility = View.GONE
            // The count goes into the resource template as a string; for example, remainingCount 3
            // is passed as "3".
            val remainingText = ContextUtils.getAppContext().getString(R.string.action_program_achievement_remaining_text, item.remainingCount.toString())
            (weeklyRemainingText?.background as GradientDrawable?)?.setStroke(2, frameColor)
            weeklyRemainingText?.text = remainingText
        }
        return item
    }

    /**
     * Renders all four activity rows, each with its own medal color, then the weekday highlight,
     * and returns the same item. onAnimation can fire once for each row whose flip completes,
     * after bind has returned.
     */
    fun bind(item: ThisWeeksAchievementViewItem, onAnimation: ((LevelAnimationEvent) -> Unit)): ThisWeeksAchievementViewItem {
        updateAchievement(
                item.readArticleState,
                readArticleDailyImages,
                readArticleMedal,
                readArticleNoAchievedMedal,
                readArticleRemainingText,
                ContextUtils.getColorById(R.color.actionProgramPinkMedel),
                Type.ReadArticle,
                onAnimation
        )
        updateAchievement(
                item.articleReactionState,
                articleReactionDailyImages,
                articleReactionMedal,
                articleReactionNoAchievedMedal,
                articleReactionRemainingText,
                ContextUtils.getColorById(R.color.actionProgramPurpleMedel),
                Type.ArticleReaction,
                onAnimation
        )
        updateAchievement(
                item.commentThumbsUpState,
                thumbsUpCommentDailyImages,
                thumbsUpMedal,
                thumbsUpNoAchievedMedal,
                thumbsUpRemainingText,
                ContextUtils.getColorById(R.color.actionProgramSkyBlueMedel),
                Type.ThumbsUpComment,
                onAnimation
        )
        updateAchievement(
            item.commentPostState,
            postCommentDailyImages,
            postCommentMedal,
            postCommentNoAchievedMedal,
            postCommentRemainingText,
                ContextUtils.getColorById(R.color.actionProgramOrangeMedel),
            Type.PostComment,
            onAnimation
        )
        // Uses item.today rather than the current clock, so the highlight matches the data being
        // shown.
        updateWeekDays(item.today)
        return item
    }

    /**
     * Only the end event is handled. It hides the view the flip turned away and then runs the
     * callback; because an Android animator also reports end after a cancel, the callback runs
     * then too.
     */
    private class AnimationEndListener(
        private val view: View?,
        private val onFinishAnimation: (() -> Unit)?
    ): Animator.AnimatorListener {
        override fun onAnimationStart(p0: Animator) {}
        override fun onAnimationEnd(p0: Animator) {
            view?.visibility = View.GONE
            onFinishAnimation?.invoke()
        }
        override fun onAnimationCancel(p0: Animator) {}
        override fun onAnimationRepeat(p0: Animator) {}
    }

}
