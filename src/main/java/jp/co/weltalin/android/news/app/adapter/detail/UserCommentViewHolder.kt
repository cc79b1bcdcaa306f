/*
 * Binds one user comment into a recycled RecyclerView row. At construction it looks up every child
 * view once. The reaction, profile and expand views are grouped into a CommentItemView, and the
 * reply-area views are kept as fields. bind hands the shared comment parts to
 * CommentItemView.bindComment. It then sets up the reply counter, the share button and the
 * campaign banner itself. Since rows are reused, each bind rewrites every listener and visibility
 * it touches.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.context.ContextUtils

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule.UserComment
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

class UserCommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    /**
     * Built once per holder, so the many findViewById lookups are not repeated on each bind.
     */
    private val actionBinder = CommentItemView(
        name = view.findViewById(R.id.name),
        text = view.findViewById(R.id.text),
        profileImage = view.findViewById(R.id.profile_image),
        nameLayout = view.findViewById(R.id.name_layout),
        postedTime = view.findViewById(R.id.posted_time),
        replyCount = view.findViewById(R.id.reply_count),
        reply = view.findViewById(R.id.reply),
        share = view.findViewById(R.id.share),
        empathy = view.findViewById(R.id.empathy),
        empathyIcon = view.findViewById(R.id.empathy_icon),
        empathyCount = view.findViewById(R.id.empathy_count),
        empathyLabel = view.findViewById(R.id.empathy_label),
        insight = view.findViewById(R.id.insight),
        insightIcon = view.findViewById(R.id.insight_icon),
        insightCount = view.findViewById(R.id.insight_count),
        insightLabel = view.findViewById(R.id.insight_label),
        negative = view.findViewById(R.id.negative),
        negativeIcon = view.findViewById(R.id.negative_icon),
        negativeCount = view.findViewById(R.id.negative_count),
        negativeLabel = view.findViewById(R.id.negative_label),
        expand = view.findViewById(R.id.expand),
        menu = view.findViewById(R.id.menu),
        expandCampaignBanner = view.findViewById(R.id.expand_campaign_banner),
        empathyIconDisable = view.findViewById(R.id.empathy_icon_disable),
        insightIconDisable = view.findViewById(R.id.insight_icon_disable),
        negativeIconDisable = view.findViewById(R.id.negative_icon_disable),
    )
    /**
     * The declared non-null types mean that both layouts from the companion must contain these
     * three IDs. If one is missing, construction fails instead of binding later.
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
        rootView.setOnClickListener { onClickCallback(data) }
        // The profile callback wrapper turns null url, userId or name into empty strings, so the
        // outer callback always gets non-null values.
        actionBinder.bindComment(
            data = data,
            isAchievedCampaignBanner = isAchievedCampaignBanner,
            isOpen = isOpen,
            openCallback = openCallback,
            profileClickCallback = { index, url, userId, name -> profileClickCallback(index, url.orEmpty(), userId.orEmpty(), name.orEmpty()) },
            commentVoteCallback = commentVoteCallback,
            commentUndoCallback = commentUndoCallback,
            onExpandCampaignBanner = onExpandCommentBottomBannerCallback,
        )
        // The count is passed as a string into the format resource. For example, a replyCount of 3
        // substitutes "3".
        replyCountText.text = String.format(ContextUtils.getStringById(R.string.news_reply_count), data.replyCount.toString())
        // The shared reply button stays hidden here because the reply container below serves as
        // this row's reply entry point.
        actionBinder.reply.visibility = View.GONE
        // With zero (or negative) replies, both the container and its divider are hidden, so no
        // empty "0 replies" area shows.
        if (0 < data.replyCount) {
            replyContainer.visibility = View.VISIBLE
            replyDivider.visibility = View.VISIBLE
        } else {
            replyContainer.visibility = View.GONE
            replyDivider.visibility = View.GONE
        }
        // The listener is set in both cases, but a GONE container cannot receive clicks.
        replyContainer.setOnClickListener { replyClickCallback(data) }

        actionBinder.share.visibility = if (data.isShareable) View.VISIBLE else View.GONE
        // The listener stays attached even when share is hidden. It passes the comment's index
        // along with the comment.
        actionBinder.share.setOnClickListener { shareCallback(data.index, data) }

        // This runs after bindComment, so the banner ends up hidden whatever that call did to it.
        // The safe calls allow layouts that lack this view.
        actionBinder.expandCampaignBanner?.visibility = View.GONE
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
