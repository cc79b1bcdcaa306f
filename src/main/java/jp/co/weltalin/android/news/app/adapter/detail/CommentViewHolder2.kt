package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.context.ContextUtils

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule.UserComment
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

class CommentViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    private val actionBinder = CommentItemView(
        comment = view.findViewById(R.id.comment),
        info = view.findViewById(R.id.info),
        image = view.findViewById(R.id.image),
        follow = view.findViewById(R.id.follow),
        nickname = view.findViewById(R.id.nickname),
        date = view.findViewById(R.id.date),
        badgeContainer = view.findViewById(R.id.badge_container),
        donateContainer = view.findViewById(R.id.donate_container),
        disLike = view.findViewById(R.id.btn_dislike_container),
        disLikeImageView = view.findViewById(R.id.btn_dislike_icon),
        disLikeCountView = view.findViewById(R.id.btn_dislike_count),
        disLikeTextView = view.findViewById(R.id.btn_dislike_text),
        like = view.findViewById(R.id.btn_like_container),
        likeImageView = view.findViewById(R.id.btn_like_icon),
        likeCountView = view.findViewById(R.id.btn_like_count),
        likeTextView = view.findViewById(R.id.btn_like_text),
        reply = view.findViewById(R.id.btn_reply_container),
        replyImageView = view.findViewById(R.id.btn_reply_icon),
        replyCountView = view.findViewById(R.id.btn_reply_count),
        replyTextView = view.findViewById(R.id.btn_reply_text),
        share = view.findViewById(R.id.share_container),
        badgeContainer2ndLine = view.findViewById(R.id.tool_container),
        donateIcon = view.findViewById(R.id.action_icons_icon_donation),
        donateBannerIcon = view.findViewById(R.id.yas2019_goodjob_comment_banner_icon),
        likeBannerIcon = view.findViewById(R.id.yas2019_goodjob_comment_banner_like_icon),
        dislikeBannerIcon = view.findViewById(R.id.yas2019_goodjob_comment_banner_dislike_icon),
    )
    /**
     * Both layouts must contain these three ids; a missing one fails when the holder is
     * constructed, since the fields are non-null.
     */
    private val replyContainer: ViewGroup = view.findViewById<ViewGroup>(R.id.item_reply_more_container)
    private val replyCountText: TextView = view.findViewById<TextView>(R.id.item_reply_count)
    private val replyDivider: View = view.findViewById<View>(R.id.reply_area_divider)

    fun bind(
        data: UserComment,
        isAchievedCampaignBanner: Boolean,
        isOpen: Boolean,
        onClickCallback: (UserComment) -> Unit,
        replyClickCallback: (UserComment) -> Unit,
        openCallback: (String) -> Unit,
        profileClickCallback: (Int, String, String, String) -> Unit,
        commentVoteCallback: (Int, CommentReaction) -> Unit,
        commentUndoCallback: (Int, CommentReaction) -> Unit,
        shareCallback: (Int, UserComment) -> Unit,
        onClickCommentBottomBannerCallback: () -> Unit,
        onExpandCommentBottomBannerCallback: (() -> Unit)?,
    ) {
        // Listeners are reattached on every bind so a recycled holder calls back with the current
        // comment, not an earlier one.
        rootView.setOnClickListener { onClickCallback(data) }
        actionBinder.bind(
            data = data,
            isAchievedCampaignBanner = isAchievedCampaignBanner,
            isOpen = isOpen,
            openCallback = openCallback,
            profileClickCallback = profileClickCallback,
            commentVoteCallback = commentVoteCallback,
            commentUndoCallback = commentUndoCallback,
            onExpandClickCallback = onExpandCommentBottomBannerCallback,
        )
        // Filled even when the count is zero, because the container is then hidden; e.g. a count
        // of 3 puts "3" into the format string.
        replyCountText.text = String.format(ContextUtils.getStringById(R.string.news_reply_count), data.replyCount.toString())
        // The reply button in the action row is always hidden here; replies open only through
        // replyContainer.
        actionBinder.reply.visibility = View.GONE
        // Both branches set visibility so a recycled holder does not keep the state from its
        // previous comment.
        if (0 < data.replyCount) {
            replyContainer.visibility = View.VISIBLE
            replyDivider.visibility = View.VISIBLE
        } else {
            replyContainer.visibility = View.GONE
            replyDivider.visibility = View.GONE
        }
        replyContainer.setOnClickListener { replyClickCallback(data) }

        // Set on every bind for the same recycling reason; the callback gets the comment's index
        // along with it.
        actionBinder.share.visibility = if (data.isShareable) View.VISIBLE else View.GONE
        actionBinder.share.setOnClickListener { shareCallback(data.index, data) }

        // When expandCampaignBanner is null, the bottom-banner click is never wired.
        actionBinder.expandCampaignBanner?.setOnClickListener { onClickCommentBottomBannerCallback() }
    }

    companion object {
        fun getLayoutRes(): Int {
            return R.layout.item_comment_2
        }

        fun getAltLayoutRes(): Int {
            return R.layout.item_comment_2_alt
        }
    }
}
