/*
 * Binds one comment row's views to either an article comment (CommentModule.CommentInfo) or a
 * profile comment (MyProfileCommentItem.CommentItem), and handles taps on its name, expand control
 * and three reaction buttons. Each bind method fills in the text and counts, loads light or dark
 * reaction animations, and draws the saved reaction state through one of the show...Voted helpers
 * or resetReactions. It then installs click listeners that capture the bound data. A reaction tap
 * first checks CommentReactionCache so that a comment already holding a different reaction is left
 * alone; otherwise it builds a CommentReaction, hands it to the vote or undo callback, recomputes
 * the shown count from the bound data and redraws all three buttons. The state codes are the same
 * throughout the file: 1 is empathy, 2 is negative and 3 is insight, both in the bound data and in
 * the cache checks.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import comment.items.AnimationHelper
import app.context.ContextUtils
import com.airbnb.lottie.LottieAnimationView
import app.text2.CountFormatter
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.libs.comment.CommentUtil
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.ext.setMargins

/**
 * Holds the views of one comment row. Each of the three reaction groups has a container that takes
 * the tap, an animated icon, a static disabled image, a count and a label, and the state methods
 * below keep exactly one of the animated icon and the disabled image visible. expandCampaignBanner
 * may be null, in which case the banner step in onEmpathyClick does nothing.
 */
data class CommentItemView(
    val name: TextView,
    val text: TextView,
    val profileImage: NewsImageView,
    val nameLayout: View,
    val postedTime: TextView,
    val replyCount: TextView,
    val reply: View,
    val share: View,
    val empathy: LinearLayout,
    val empathyIcon: LottieAnimationView,
    val empathyCount: TextView,
    val empathyLabel: TextView,
    val insight: LinearLayout,
    val insightIcon: LottieAnimationView,
    val insightCount: TextView,
    val insightLabel: TextView,
    val negative: LinearLayout,
    val negativeIcon: LottieAnimationView,
    val negativeCount: TextView,
    val negativeLabel: TextView,
    val expand: ViewGroup,
    val menu: View,
    val expandCampaignBanner: ImageView? = null,
    val empathyIconDisable: ImageView,
    val insightIconDisable: ImageView,
    val negativeIconDisable: ImageView,
) {

    // show reactions
    private fun showEmpathyVoted(animate: Boolean) {
        // Marks empathy as the chosen reaction and greys out the other two. The three show...Voted
        // methods mirror each other, so after any of them exactly one icon is selected. Here the
        // static disabled image is hidden and the animated icon is shown in its place.
        empathyIconDisable.visibility = View.GONE
        empathyIcon.run {
            visibility = View.VISIBLE
            isSelected = true
            isEnabled = true
            // With animate true, the Lottie animation plays and AnimationHelper is told that one
            // played. With false, as when a stored state is bound, the icon jumps straight to its
            // final frame (progress 1), so a reused row shows the finished pose without motion.
            when (animate) {
                true -> {
                    playAnimation()
                    AnimationHelper.onAnimationPlayed()
                }
                false -> progress = 1f
            }
        }
        empathyCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reaction_count)
        )
        empathyLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reaction_count)
        )
        // The unchosen reactions are disabled so they cannot be toggled. Any running animation on
        // them is stopped and rewound to frame 0, and the animated icon is swapped for the static
        // disabled image.
        insightIcon.run {
            isEnabled = false
            isSelected = false
            cancelAnimation()
            progress = 0f
            visibility = View.GONE
        }
        insightCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        insightLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        insightIconDisable.visibility = View.VISIBLE
        negativeIcon.run {
            isEnabled = false
            isSelected = false
            cancelAnimation()
            progress = 0f
            visibility = View.GONE
        }
        negativeCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        negativeLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        negativeIconDisable.visibility = View.VISIBLE
    }

    /**
     * Same layout as showEmpathyVoted, with insight as the chosen reaction; it is used for state
     * 3.
     */
    private fun showInsightVoted(animate: Boolean) {
        empathyIcon.run {
            isEnabled = false
            isSelected = false
            cancelAnimation()
            progress = 0f
            visibility = View.GONE
        }
        empathyCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        empathyLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        empathyIconDisable.visibility = View.VISIBLE
        insightIconDisable.visibility = View.GONE
        insightIcon.run {
            visibility = View.VISIBLE
            isEnabled = true
            isSelected = true
            when (animate) {
                true -> {
                    playAnimation()
                    AnimationHelper.onAnimationPlayed()
                }
                false -> progress = 1f
            }
        }
        insightCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reaction_count)
        )
        insightLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reaction_count)
        )
        negativeIcon.run {
            isEnabled = false
            isSelected = false
            cancelAnimation()
            progress = 0f
            visibility = View.GONE
        }
        negativeCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        negativeLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        negativeIconDisable.visibility = View.VISIBLE
    }

    /**
     * Same pattern with negative as the chosen reaction, used for state 2.
     */
    private fun showNegativeVoted(animate: Boolean) {
        empathyIcon.run {
            isEnabled = false
            isSelected = false
            cancelAnimation()
            progress = 0f
            visibility = View.GONE
        }
        empathyCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        empathyLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        empathyIconDisable.visibility = View.VISIBLE
        insightIcon.run {
            isEnabled = false
            isSelected = false
            cancelAnimation()
            progress = 0f
            visibility = View.GONE
        }
        insightCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        insightLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        insightIconDisable.visibility = View.VISIBLE
        negativeIconDisable.visibility = View.GONE
        negativeIcon.run {
            visibility = View.VISIBLE
            isEnabled = true
            isSelected = true
            when (animate) {
                true -> {
                    playAnimation()
                    AnimationHelper.onAnimationPlayed()
                }
                false -> progress = 1f
            }
        }
        negativeCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reaction_count)
        )
        negativeLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reaction_count)
        )
    }

    /**
     * Reports the tapped comment's list index together with its profile URL, user id and name; the
     * callback type allows each of the last three to be null.
     */
    private fun onProfileClick(
        profileClickCallback: (Int, String?, String?, String?) -> Unit,
        data: CommentModule.CommentInfo,
        it: View
    ) {
        profileClickCallback.invoke(data.index, data.profileUrl, data.userId, data.name)
    }

    /**
     * Expands a shortened comment in place: the expand control is hidden, the full text replaces
     * the shrunk text, and the comment id goes to openCallback. The row only stays expanded across
     * a rebind if the caller later passes isOpen true, because bindComment decides whether to
     * shrink from that flag.
     */
    private fun onOpenClick(
        item: CommentItemView,
        data: CommentModule.CommentInfo,
        openCallback: (String) -> Unit,
        it: View?
    ) {
        item.expand.visibility = View.GONE
        item.text.text = data.text
        openCallback.invoke(data.id)
    }

    /**
     * Profile-page version of the negative tap. It does nothing on the user's own comments and,
     * unlike onNegativeClick, never touches the button background. Otherwise it follows the same
     * flow but reads the saved state from data.reactionState.
     */
    private fun onNegativeClickMyProfile(
        isMine: Boolean,
        data: MyProfileCommentItem.CommentItem,
        item: CommentItemView,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        it: View?
    ) {
        when (isMine) {
            true -> return
            false -> {
                val cache =
                    CommentReactionCache(ContextUtils.getAppContext())
                val prevReaction = cache.getReactionType(data.id)
                // A stored empathy (1) or insight (3) reaction blocks a negative vote, so the user
                // must undo the other reaction first.
                if (prevReaction == 1 || prevReaction == 3) return
                // The last argument is whether the negative icon is currently selected. The
                // show...Voted methods select it and resetReactions clears it, so the isUndo
                // branch below follows what the row is currently showing.
                val reactionInfo = CommentReaction(
                    data.id,
                    CommentReaction.State.NEGATIVE,
                    data.contentId,
                    item.negativeIcon.isSelected
                )
                if (reactionInfo.isUndo) {
                    commentUndoCallback.invoke(data.index, reactionInfo)
                    // Counts come from the bound data, not from the text on screen, so repeated
                    // taps do not drift. If the row was bound with state 2, the stored count
                    // already includes this user's vote, so a count of 5 becomes 4 on undo. If it
                    // was bound with any other state, undo shows the unchanged 5.
                    var count = when (data.reactionState) {
                        2 -> {
                            data.negativeCount - 1
                        }
                        else -> {
                            data.negativeCount
                        }
                    }
                    // A result below zero, for example a count of 0 bound with state 2, is shown
                    // as "0" rather than -1.
                    item.negativeCount.text =
                        if (count < 0) "0" else CountFormatter.formatCount(count)
                    item.negativeIcon.cancelAnimation()
                    item.resetReactions()
                } else {
                    commentVoteCallback.invoke(data.index, reactionInfo)
                    // show reaction
                    var count = when (data.reactionState) {
                        2 -> {
                            data.negativeCount
                        }
                        else -> {
                            data.negativeCount + 1
                        }
                    }
                    item.negativeCount.text = CountFormatter.formatCount(count)
                    item.showNegativeVoted(animate = true)
                }
            }
        }
    }

    /**
     * Handles a tap on the empathy button of an article comment. The steps run in this order:
     * check the stored reaction, set the button background, and build the CommentReaction. Then it
     * either undoes (callback, lowered count, all three buttons reset) or votes (optional campaign
     * banner, callback, raised count, animated selected state).
     */
    private fun onEmpathyClick(
        data: CommentModule.CommentInfo,
        item: CommentItemView,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        isAchievedCampaignBanner: Boolean,
        onExpandCampaignBanner: (() -> Unit)?,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        it: View
    ) {
        val cache = CommentReactionCache(ContextUtils.getAppContext())
        val prevReaction = cache.getReactionType(data.id)
        // Another reaction, negative (2) or insight (3), is already stored for this comment, so
        // the tap is ignored and the button's background is cleared. Otherwise the default
        // background is applied before continuing.
        if (prevReaction == 2 || prevReaction == 3) {
            CommentUtil.clearBackground(it)
            return
        }
        CommentUtil.applyDefaultBackground(it)

        val reactionInfo = CommentReaction(
            data.id,
            CommentReaction.State.EMPATHY,
            data.contentId,
            item.empathyIcon.isSelected
        )
        if (reactionInfo.isUndo) {
            commentUndoCallback.invoke(data.index, reactionInfo)
            // data.state is the state captured at bind time. With state 1 and empathyCount 10, an
            // undo shows 9 and a later re-vote shows 10, however many times the user toggles
            // before the next bind.
            var count = when (data.state) {
                1 -> {
                    data.empathyCount - 1
                }
                else -> {
                    data.empathyCount
                }
            }
            item.empathyCount.text =
                if (count < 0) "0" else CountFormatter.formatCount(count)
            // The animation is stopped first because resetReactions only rewinds each icon to
            // frame 0 and does not cancel animations itself.
            item.empathyIcon.cancelAnimation()
            item.resetReactions()
        } else {
            // The banner step runs only on a vote, never on an undo, and only when the caller
            // reports the campaign banner as achieved.
            if (isAchievedCampaignBanner) {
                val todayAsInt = TimeUtil.getDateInt(System.currentTimeMillis())
                // The last vote time must be read before saveLastVoteTime below overwrites it. In
                // the reverse order, every vote would look like one made today and the banner
                // would never appear.
                val lastVote = cache.getLastVoteTime(ContextUtils.getAppContext())
                val date = TimeUtil.getDateInt(lastVote)

                // the campaign banner appears on the first vote of a day
                item.expandCampaignBanner?.run {
                    // Example: a last vote stored on an earlier day gives date < todayAsInt, so
                    // the first vote today shows the banner. The time is then saved, so a second
                    // vote on the same day finds equal dates and leaves the banner as it is. A
                    // banner that is already visible is not shown or reported again.
                    if (visibility != View.VISIBLE && date < todayAsInt) {
                        // Only when the comment has replies does the banner get a bottom margin
                        // from R.dimen.default_padding_8; with no replies its margins are left
                        // unchanged.
                        if (data.replyCount > 0) {
                            setMargins(
                                bottom = ContextUtils.getDimensionById(R.dimen.default_padding_8).toInt()
                            )
                        }
                        visibility = View.VISIBLE
                        onExpandCampaignBanner?.invoke()
                    }
                }
                // Saved on every vote that reaches this step, whether or not the banner was shown,
                // including when expandCampaignBanner is null.
                cache.saveLastVoteTime(ContextUtils.getAppContext())
            }
            commentVoteCallback.invoke(data.index, reactionInfo)
            // show reaction
            var count = when (data.state) {
                1 -> {
                    data.empathyCount
                }
                else -> {
                    data.empathyCount + 1
                }
            }
            item.empathyCount.text = CountFormatter.formatCount(count)
            item.showEmpathyVoted(animate = true)
        }
    }

    /**
     * Insight version of onEmpathyClick, without the campaign banner. State 3 means insight, and a
     * stored empathy (1) or negative (2) reaction blocks the tap and clears the background.
     */
    private fun onInsightClick(
        data: CommentModule.CommentInfo,
        item: CommentItemView,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        it: View
    ) {
        val cache = CommentReactionCache(ContextUtils.getAppContext())
        val prevReaction = cache.getReactionType(data.id)
        if (prevReaction == 1 || prevReaction == 2) {
            CommentUtil.clearBackground(it)
            return
        }
        CommentUtil.applyDefaultBackground(it)

        val reactionInfo = CommentReaction(
            data.id,
            CommentReaction.State.INSIGHT,
            data.contentId,
            item.insightIcon.isSelected
        )
        if (reactionInfo.isUndo) {
            commentUndoCallback.invoke(data.index, reactionInfo)
            // Example: bound with state 3 and insightCount 2, an undo shows 1 and voting again
            // shows 2. Bound with no reaction, a vote shows 3.
            var count = when (data.state) {
                3 -> {
                    data.insightCount - 1
                }
                else -> {
                    data.insightCount
                }
            }
            item.insightCount.text =
                if (count < 0) "0" else CountFormatter.formatCount(count)
            item.insightIcon.cancelAnimation()
            item.resetReactions()
        } else {
            commentVoteCallback.invoke(data.index, reactionInfo)
            // show reaction
            var count = when (data.state) {
                3 -> {
                    data.insightCount
                }
                else -> {
                    data.insightCount + 1
                }
            }
            item.insightCount.text = CountFormatter.formatCount(count)
            item.showInsightVoted(animate = true)
        }
    }

    /**
     * Negative version of the same flow, keyed on state 2. A stored empathy (1) or insight (3)
     * reaction blocks the tap and clears the background.
     */
    private fun onNegativeClick(
        data: CommentModule.CommentInfo,
        item: CommentItemView,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        it: View
    ) {
        val cache = CommentReactionCache(ContextUtils.getAppContext())
        val prevReaction = cache.getReactionType(data.id)
        if (prevReaction == 1 || prevReaction == 3) {
            CommentUtil.clearBackground(it)
            return
        }
        CommentUtil.applyDefaultBackground(it)

        val reactionInfo = CommentReaction(
            data.id,
            CommentReaction.State.NEGATIVE,
            data.contentId,
            item.negativeIcon.isSelected
        )
        if (reactionInfo.isUndo) {
            commentUndoCallback.invoke(data.index, reactionInfo)
            var count = when (data.state) {
                2 -> {
                    data.negativeCount - 1
                }
                else -> {
                    data.negativeCount
                }
            }
            item.negativeCount.text =
                if (count < 0) "0" else CountFormatter.formatCount(count)
            item.negativeIcon.cancelAnimation()
            item.resetReactions()
        } else {
            commentVoteCallback.invoke(data.index, reactionInfo)
            // show reaction
            var count = when (data.state) {
                2 -> {
                    data.negativeCount
                }
                else -> {
                    data.negativeCount + 1
                }
            }
            item.negativeCount.text = CountFormatter.formatCount(count)
            item.showNegativeVoted(animate = true)
        }
    }

    /**
     * On the user's own comments the tap is ignored. Otherwise only the index and user id are
     * reported, without the profile URL or name that onProfileClick passes.
     */
    private fun onProfileClickMyProfile(
        isMine: Boolean,
        profileClickCallback: (Int, String) -> Unit,
        data: MyProfileCommentItem.CommentItem,
        it: View
    ) {
        when (isMine) {
            true -> return
            false -> {
                profileClickCallback.invoke(data.index, data.userId)
            }
        }
    }

    /**
     * Same as onOpenClick, for profile items. The full text is taken from data.text, whereas
     * bindMyProfile takes the shown text from getDisplayText.
     */
    private fun onOpenClickMyProfile(
        item: CommentItemView,
        data: MyProfileCommentItem.CommentItem,
        openCallback: (String) -> Unit,
        it: View?
    ) {
        item.expand.visibility = View.GONE
        item.text.text = data.text
        openCallback.invoke(data.id)
    }

    /**
     * Profile-page empathy tap: no campaign banner, no background change, and own comments are
     * ignored. The count math uses data.reactionState with the same codes, so a row bound with
     * reactionState 1 and a count of 3 shows 2 on undo and 3 on voting again.
     */
    private fun onEmpathyClickMyProfile(
        isMine: Boolean,
        data: MyProfileCommentItem.CommentItem,
        item: CommentItemView,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        it: View?
    ) {
        when (isMine) {
            true -> return
            false -> {
                val cache =
                    CommentReactionCache(ContextUtils.getAppContext())
                val prevReaction = cache.getReactionType(data.id)
                // A stored negative (2) or insight (3) reaction blocks the tap without any visible
                // change.
                if (prevReaction == 2 || prevReaction == 3) return
                val reactionInfo = CommentReaction(
                    data.id,
                    CommentReaction.State.EMPATHY,
                    data.contentId,
                    item.empathyIcon.isSelected
                )
                if (reactionInfo.isUndo) {
                    commentUndoCallback.invoke(data.index, reactionInfo)
                    var count = when (data.reactionState) {
                        1 -> {
                            data.empathyCount - 1
                        }
                        else -> {
                            data.empathyCount
                        }
                    }
                    item.empathyCount.text =
                        if (count < 0) "0" else CountFormatter.formatCount(count)
                    item.empathyIcon.cancelAnimation()
                    item.resetReactions()
                } else {
                    commentVoteCallback.invoke(data.index, reactionInfo)
                    // show reaction
                    var count = when (data.reactionState) {
                        1 -> {
                            data.empathyCount
                        }
                        else -> {
                            data.empathyCount + 1
                        }
                    }
                    item.empathyCount.text = CountFormatter.formatCount(count)
                    item.showEmpathyVoted(animate = true)
                }
            }
        }
    }

    /**
     * Profile-page insight tap, keyed on reactionState 3. A stored empathy (1) or negative (2)
     * reaction blocks it, and own comments are ignored.
     */
    private fun onInsightClickMyProfile(
        isMine: Boolean,
        data: MyProfileCommentItem.CommentItem,
        item: CommentItemView,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        it: View?
    ) {
        when (isMine) {
            true -> return
            false -> {
                val cache =
                    CommentReactionCache(ContextUtils.getAppContext())
                val prevReaction = cache.getReactionType(data.id)
                if (prevReaction == 1 || prevReaction == 2) return
                val reactionInfo = CommentReaction(
                    data.id,
                    CommentReaction.State.INSIGHT,
                    data.contentId,
                    item.insightIcon.isSelected
                )
                if (reactionInfo.isUndo) {
                    commentUndoCallback.invoke(data.index, reactionInfo)
                    var count = when (data.reactionState) {
                        3 -> {
                            data.insightCount - 1
                        }
                        else -> {
                            data.insightCount
                        }
                    }
                    item.insightCount.text =
                        if (count < 0) "0" else CountFormatter.formatCount(count)
                    item.insightIcon.cancelAnimation()
                    item.resetReactions()
                } else {
                    commentVoteCallback.invoke(data.index, reactionInfo)
                    // show reaction
                    var count = when (data.reactionState) {
                        3 -> {
                            data.insightCount
                        }
                        else -> {
                            data.insightCount + 1
                        }
                    }
                    item.insightCount.text = CountFormatter.formatCount(count)
                    item.showInsightVoted(animate = true)
                }
            }
        }
    }

    /**
     * Loads the light or dark Lottie file for each icon according to the current night mode. Both
     * bind methods call it before applying a reaction state, so each rebind follows the current
     * theme.
     */
    private fun updateAnimations() {
        val context = ContextUtils.getAppContext()
        if (ContextUtils.isDarkModeEnabled(context)) {
            empathyIcon.setAnimation(R.raw.comment_like_2_dark)
            insightIcon.setAnimation(R.raw.comment_like_3_dark)
            negativeIcon.setAnimation(R.raw.comment_like_4_dark)
        } else {
            empathyIcon.setAnimation(R.raw.comment_like_2)
            insightIcon.setAnimation(R.raw.comment_like_3)
            negativeIcon.setAnimation(R.raw.comment_like_4)
        }
    }

    /**
     * Called only for the user's own comments on the profile page. The animated icons cannot be
     * toggled and the counts turn grey; bindMyProfile has already swapped the icons for the
     * disabled images.
     */
    private fun disableReactions() {
        empathyIcon.isEnabled = false
        insightIcon.isEnabled = false
        negativeIcon.isEnabled = false
        empathyCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        insightCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
        negativeCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_disabled)
        )
    }

    /**
     * Fills the row for an article comment and installs its listeners. Each listener is set again
     * on every call, replacing those from an earlier bind. This matters when the row is reused,
     * because each lambda captures this call's data and callbacks.
     */
    fun bindComment(
        data: CommentModule.CommentInfo,
        isAchievedCampaignBanner: Boolean,
        isOpen: Boolean,
        openCallback: (String) -> Unit,
        profileClickCallback: (Int, String?, String?, String?) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        onExpandCampaignBanner: (() -> Unit)?,
    ) {
        // The text is shortened only when the comment is long and the caller has not marked it
        // open. For example, shouldShrunk true with isOpen false shows shrunkText and the expand
        // control, while isOpen true shows the full text with expand hidden.
        val shrunk = data.shouldShrunk && !isOpen

        name.text = data.name
        text.text = if (shrunk) data.shrunkText else data.text
        replyCount.text = data.replyCount.toString()
        profileImage.loadUrlCropped(data.profileImageUrl)
        expand.visibility = if (shrunk) View.VISIBLE else View.GONE
        // The menu is always hidden here; bindMyProfile leaves its visibility unchanged.
        menu.visibility = View.GONE
        postedTime.visibility = View.VISIBLE
        postedTime.text = data.postedTime

        updateAnimations()
        // reactions
        empathyCount.text = CountFormatter.formatCount(data.empathyCount)
        insightCount.text = CountFormatter.formatCount(data.insightCount)
        negativeCount.text = CountFormatter.formatCount(data.negativeCount)

        // Applies the stored reaction without animation. Any code other than 1, 2 or 3 resets all
        // three buttons to the unvoted, enabled look, which also clears any state left by an
        // earlier bind of this row.
        when (data.state) {
            1 -> {
                showEmpathyVoted(animate = false)
            }
            2 -> {
                showNegativeVoted(animate = false)
            }
            3 -> {
                showInsightVoted(animate = false)
            }
            else -> {
                resetReactions()
            }
        }

        nameLayout.setOnClickListener {
            onProfileClick(profileClickCallback, data, it)
        }

        expand.setOnClickListener {
            onOpenClick(this, data, openCallback, it)
        }

        empathy.setOnClickListener {
            onEmpathyClick(
                data,
                this,
                commentUndoCallback,
                isAchievedCampaignBanner,
                onExpandCampaignBanner,
                commentVoteCallback,
                it
            )
        }

        insight.setOnClickListener {
            onInsightClick(data, this, commentUndoCallback, commentVoteCallback, it)
        }

        negative.setOnClickListener {
            onNegativeClick(data, this, commentUndoCallback, commentVoteCallback, it)
        }
    }

    /**
     * Fills the row for a profile comment. When isMine is true, the reactions are shown but cannot
     * be used: static disabled images, transparent backgrounds, grey counts, and a name that is
     * not clickable. Otherwise the saved reactionState is drawn as in bindComment.
     */
    fun bindMyProfile(
        data: MyProfileCommentItem.CommentItem,
        isOpen: Boolean,
        isMine: Boolean,
        openCallback: (String) -> Unit,
        profileClickCallback: (Int, String) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
    ) {
        // Same shrink rule as bindComment, with isLong in place of shouldShrunk; getDisplayText
        // picks the text for that flag.
        val shrunk = data.isLong && !isOpen

        name.text = data.userName
        text.text = data.getDisplayText(shrunk)
        replyCount.text = data.replyCount.toString()
        profileImage.loadUrlCropped(data.userIconUrl)
        expand.visibility = if (shrunk) View.VISIBLE else View.GONE
        postedTime.visibility = View.VISIBLE
        postedTime.text = data.elapsedUnixTime

        updateAnimations()
        empathyCount.text = CountFormatter.formatCount(data.empathyCount)
        insightCount.text = CountFormatter.formatCount(data.insightCount)
        negativeCount.text = CountFormatter.formatCount(data.negativeCount)
        // Sets which of the animated icon and the disabled image is visible for own comments. For
        // other users, the reactionState branch below sets visibility again in every case.
        empathyIcon.visibility = if (isMine) View.GONE else View.VISIBLE
        insightIcon.visibility = if (isMine) View.GONE else View.VISIBLE
        negativeIcon.visibility = if (isMine) View.GONE else View.VISIBLE
        empathyIconDisable.visibility = if (isMine) View.VISIBLE else View.GONE
        insightIconDisable.visibility = if (isMine) View.VISIBLE else View.GONE
        negativeIconDisable.visibility = if (isMine) View.VISIBLE else View.GONE

        when (isMine) {
            true -> {
                empathy.setBackgroundColor(Color.TRANSPARENT)
                insight.setBackgroundColor(Color.TRANSPARENT)
                negative.setBackgroundColor(Color.TRANSPARENT)
            }
            false -> {
                empathy.setBackgroundResource(R.drawable.comment_reactions_88_bg)
                insight.setBackgroundResource(R.drawable.comment_reactions_88_bg)
                negative.setBackgroundResource(R.drawable.comment_reactions_88_bg)
            }
        }

        // Own comments skip the stored reaction entirely, so no icon is selected and no animation
        // runs.
        when (isMine) {
            true -> {
                disableReactions()
            }
            false -> {
                when (data.reactionState) {
                    1 -> {
                        showEmpathyVoted(animate = false)
                    }
                    2 -> {
                        showNegativeVoted(animate = false)
                    }
                    3 -> {
                        showInsightVoted(animate = false)
                    }
                    else -> {
                        resetReactions()
                    }
                }
            }
        }

        // isClickable is set after setOnClickListener because Android's setOnClickListener makes
        // the view clickable. In the reverse order, an own comment's name would stay clickable,
        // though onProfileClickMyProfile would still ignore the tap.
        nameLayout.run {
            setOnClickListener {
                onProfileClickMyProfile(isMine, profileClickCallback, data, it)
            }
            isClickable = !isMine
        }

        expand.setOnClickListener {
            onOpenClickMyProfile(this, data, openCallback, it)
        }

        empathy.setOnClickListener {
            onEmpathyClickMyProfile(
                isMine,
                data,
                this,
                commentUndoCallback,
                commentVoteCallback,
                it
            )
        }

        insight.setOnClickListener {
            onInsightClickMyProfile(
                isMine,
                data,
                this,
                commentUndoCallback,
                commentVoteCallback,
                it
            )
        }

        negative.setOnClickListener {
            onNegativeClickMyProfile(
                isMine,
                data,
                this,
                commentUndoCallback,
                commentVoteCallback,
                it
            )
        }
    }

    /**
     * Returns all three buttons to the unvoted look: enabled, unselected, at frame 0, with the
     * animated icon visible, the disabled image hidden and the enabled text colour. It is public,
     * and the click handlers call it after an undo so that no reaction appears chosen.
     */
    fun resetReactions() {
        empathyIcon.run {
            isEnabled = true
            isSelected = false
            progress = 0f
            visibility = View.VISIBLE
        }
        empathyCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_enabled)
        )
        empathyLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_enabled)
        )
        empathyIconDisable.visibility = View.GONE
        insightIcon.run {
            isEnabled = true
            isSelected = false
            progress = 0f
            visibility = View.VISIBLE
        }
        insightCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_enabled)
        )
        insightLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_enabled)
        )
        insightIconDisable.visibility = View.GONE
        negativeIcon.run {
            isEnabled = true
            isSelected = false
            progress = 0f
            visibility = View.VISIBLE
        }
        negativeCount.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_enabled)
        )
        negativeLabel.setTextColor(
            ContextUtils.getColorById(R.color.comment_reactions_enabled)
        )
        negativeIconDisable.visibility = View.GONE
    }

}
