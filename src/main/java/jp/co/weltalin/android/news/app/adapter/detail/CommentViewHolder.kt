/*
 * Binds one author comment into a list row: text fields, profile image, vote state and click
 * listeners that pass the comment's index, id or whole model to the callbacks given to bind. The
 * body starts shortened when the model asks for it and the caller says the row is not open. The
 * open container then swaps in the full text locally and reports the id. A vote tap updates the
 * count and animation in place, reports a reaction, and may reveal the campaign banner once per
 * day. Each bind replaces every listener, so a recycled row only acts on its latest data.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import jp.co.weltalin.android.news.R
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import app.context.ContextUtils
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.libs.comment.model.CommentReactionCache
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule.AuthorComment
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import comment.items.AnimationHelper

class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootView = view

    private val nameText: TextView = view.findViewById(R.id.name)
    private val jobTitleText: TextView = view.findViewById(R.id.job_title)
    private val bodyText: TextView = view.findViewById(R.id.comment)
    private val profileImage: NewsImageView = view.findViewById(R.id.profile_image)
    private val profileClickArea: View = view.findViewById(R.id.profile_click_area)
    private val postedTimeText: TextView = view.findViewById(R.id.time_ago)

    private val voteArea: LinearLayout = view.findViewById(R.id.vote_lottie_area)
    private val voteIcon: LottieAnimationView = view.findViewById(R.id.vote_lottie_animation)
    private val voteLabel: TextView = view.findViewById(R.id.vote_label_text)
    private val helpfulCountText: TextView  = view.findViewById(R.id.vote_count_text)

    private val openContainer: ViewGroup = view.findViewById(R.id.open_container)
    private val shareButton: View = view.findViewById(R.id.share_button)
    private val bannerView: ImageView = view.findViewById(R.id.campaign_banner)

    /**
     * Both layouts must contain every view id looked up above, or the holder cannot be built from
     * them.
     */
    companion object {
        fun getLayoutId(): Int {
            return R.layout.yjnr_comment_item
        }

        fun getExpandedLayoutId(): Int {
            return R.layout.yjnr_comment_item_alt
        }
    }

    /**
     * Restores the unvoted look (unselected, first frame, grey text); needed because a recycled
     * holder may still show a previous row's vote.
     */
    private fun resetVote() {
        voteIcon.isSelected = false
        voteIcon.progress = 0f

        helpfulCountText.setTextColor(ContextUtils.getColorById(R.color.base_30a))
        voteLabel.setTextColor(ContextUtils.getColorById(R.color.base_30a))
    }
    /**
     * With animate the Lottie animation plays and AnimationHelper is told; without it the icon
     * jumps to its last frame, so a row rebound after voting shows the end state without
     * replaying.
     */
    private fun showVoted(animate: Boolean = false) {
        voteIcon.isSelected = true
        if (animate) {
            voteIcon.playAnimation()
            AnimationHelper.onVoteAnimated()
        } else {
            voteIcon.progress = 1f
        }

        helpfulCountText.setTextColor(ContextUtils.getColorById(R.color.blue_1b))
        voteLabel.setTextColor(ContextUtils.getColorById(R.color.blue_1b))
    }

    fun bind(
        data: AuthorComment,
        isAchievedCampaignBanner: Boolean,
        isOpen: Boolean,
        onClickCallback:(item: AuthorComment) -> Unit,
        shareCallback: (Int, AuthorComment) -> Unit,
        profileClickCallback: (position: Int, url: String, commentatorType: CommentatorType) -> Unit,
        openCallback: (commentId: String) -> Unit,
        voteCallback: (position: Int, reaction: CommentReaction) -> Unit,
        onClickCommentBottomBannerCallback: () -> Unit,
        onExpandCommentBottomBannerCallback: (() -> Unit)?
    ) {
        // Example: shouldShrunk true and isOpen false gives shrunkText with the open container
        // visible; isOpen true gives the full text with the container gone.
        val shrink = data.shouldShrunk && !isOpen

        rootView.setOnClickListener {
            onClickCallback(data)
        }

        nameText.text = data.name

        profileClickArea.setOnClickListener {
            profileClickCallback(data.index, data.profileUrl, data.commentatorType)
        }

        jobTitleText.text = data.jobTitle
        bodyText.text = if (shrink) {
            data.shrunkText
        } else {
            data.text
        }

        postedTimeText.text = data.postedTime
        helpfulCountText.text = data.helpfulCount.toString()
        profileImage.loadUrlCropped(data.profileImageUrl)

        shareButton.visibility = when (data.isShareable) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        shareButton.setOnClickListener {
            shareCallback(data.index, data)
        }

        openContainer.visibility = when (shrink) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        // Only this view changes here; a later bind shows full text again only if the caller then
        // passes isOpen true.
        openContainer.setOnClickListener {
            openContainer.visibility = View.GONE
            bodyText.text = data.text // 全文表示に切り替え

            openCallback(data.id)
        }

        // state 1: the comment has already been voted
        if (data.voteStatus == 1) {
            showVoted()
        } else {
            resetVote()
        }

        // Hidden on every bind, so the banner can only appear after a vote made during this
        // binding.
        bannerView.visibility = View.GONE
        bannerView.setOnClickListener {
            onClickCommentBottomBannerCallback()
        }

        voteArea.setOnClickListener {
            // isSelected is set by showVoted, so it stops a second vote on a row already shown as
            // voted.
            if (voteIcon.isSelected) return@setOnClickListener

            // Every reaction from this row is a non-undo EMPATHY flagged as author.
            val reaction = CommentReaction(
                id = data.id,
                state = CommentReaction.State.EMPATHY,
                contentId = data.contentId,
                isUndo = false,
                isAuthor = true,
                commentatorType = data.commentatorType,
            )

            // Days are compared as ints from TimeUtil.getDateInt. The banner opens only if it is
            // not already showing and the last saved vote fell on an earlier day. The last-vote
            // time must be read before it is saved: saving first would make lastVoteDay equal
            // today and the banner would never open.
            if (isAchievedCampaignBanner) {
                // キャンペーン達成していて今日まだ未達成の場合
                val commentReactionCache =
                    CommentReactionCache(ContextUtils.getAppContext())
                val today: Int =
                    TimeUtil.getDateInt(System.currentTimeMillis())
                val lastVoteDay = TimeUtil.getDateInt(
                    commentReactionCache.getLastVoteTime(ContextUtils.getAppContext())
                        .toLong()
                )
                if (bannerView.visibility != View.VISIBLE && lastVoteDay < today) {
                    // The callback is optional; the banner is shown even when it is null.
                    onExpandCommentBottomBannerCallback?.invoke()
                    bannerView.visibility = View.VISIBLE
                }
                commentReactionCache.saveLastVoteTime(ContextUtils.getAppContext())
            }

            // Reported before the local count and animation change.
            voteCallback(data.index, reaction)

            // Parses the shown count and adds one, e.g. "12" becomes "13"; the model's
            // helpfulCount is untouched, so a rebind shows data.helpfulCount again.
            helpfulCountText.text = (helpfulCountText.text.toString().toInt() + 1).toString()
            showVoted(true)
        }
    }
}
