/*
 * Binds one reply comment in the profile list. A CommentItemView is built once from the reply's
 * views and a ReactionRowsBinding on the same root. Each bind wraps profile, vote and undo events
 * as MyProfileClickData tagged with PROF_CHILD, *_VOTE_CHILD or *_UNDO_CHILD and data.pos, then
 * hands them to commentContents.bindMyProfile. It also shows the menu icon, which sends
 * MyProfileClickData.Menu when tapped.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ReactionRowsBinding
import databinding.ReplyCommentBinding
import jp.co.weltalin.android.news.app.adapter.detail.CommentItemView
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

class MyProfileReplyCommentViewHolder constructor(
    private val binding: ReplyCommentBinding,
    private val cellCommentContentsLayoutBinding: ReactionRowsBinding,
    val onClick: (MyProfileClickData) -> Unit
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds ReactionRowsBinding to binding.root, so both bindings point at views under the same
     * root.
     */
    constructor(
        binding: ReplyCommentBinding,
        onClick: (MyProfileClickData) -> Unit
    ): this(
        binding,
        ReactionRowsBinding.bind(binding.root),
        onClick
    )

    /**
     * Built once per holder. Inside the nested run, names resolve first against
     * cellCommentContentsLayoutBinding and then against postCommentBinding. The three icons are
     * passed by name as the disabled icons.
     */
    private val commentContents: CommentItemView = binding.postCommentBinding.run {
        cellCommentContentsLayoutBinding.run {
            CommentItemView(
                userNameText,
                myCommentText,
                userIconImage,
                commentHeadLayout,
                postDateText,
                commentText,
                commentReplyArea,
                commentFrame,
                empathyButton,
                empathyAnimation,
                empathyCountText,
                empathyLabelText,
                insightButton,
                insightAnimation,
                insightCountText,
                insightLabelText,
                negativeButton,
                negativeAnimation,
                negativeCountText,
                negativeLabelText,
                reactionButtonArea,
                commentContainer,
                empathyIconDisable = empathyIcon,
                insightIconDisable = insightIcon,
                negativeIconDisable = negativeIcon
            )
        }
    }

    /**
     * Hidden once at creation; bind does not set this view itself.
     */
    init {
        cellCommentContentsLayoutBinding.commentReplyArea.visibility = View.GONE
    }

    fun bind(
        data: MyProfileCommentItem.CommentItem.Reply,
        isOpen: Boolean,
        isMine: Boolean,
        commentOpenCallback: (String) -> Unit
    ) {
        // Forwards the comment id unchanged to the commentOpenCallback given to this bind.
        val openCallback = { commentId: String -> commentOpenCallback(commentId) }
        // Profile taps send nothing when data.isMine is true. The check reads data.isMine, not the
        // isMine parameter, and the Int argument is ignored.
        val profileCallback = { _: Int, userId: String ->
            if (!data.isMine) {
                onClick(
                    MyProfileClickData.UserProfile(
                        userId,
                        data.userName,
                        data.profileUrl,
                        MyProfileUlt.PROF_CHILD,
                        data.pos
                    )
                )
            }
        }
        // EMPATHY maps to EMPATHY_VOTE_CHILD and INSIGHT to INSIGHT_VOTE_CHILD; any other state
        // falls through to NEGATIVE_VOTE_CHILD.
        val voteCallback = { _: Int, vote: CommentReaction ->
            onClick(
                MyProfileClickData.Vote(
                    vote,
                    when(vote.state) {
                        CommentReaction.State.EMPATHY -> MyProfileUlt.EMPATHY_VOTE_CHILD
                        CommentReaction.State.INSIGHT -> MyProfileUlt.INSIGHT_VOTE_CHILD
                        else -> MyProfileUlt.NEGATIVE_VOTE_CHILD
                    },
                    data.pos
                )
            )
        }
        // Uses the same mapping as voting: EMPATHY and INSIGHT get their own UNDO_CHILD ult, and
        // every other state gets NEGATIVE_UNDO_CHILD.
        val undoCallback = { _: Int, vote: CommentReaction ->
            onClick(
                MyProfileClickData.Undo(
                    vote,
                    when(vote.state) {
                        CommentReaction.State.EMPATHY -> MyProfileUlt.EMPATHY_UNDO_CHILD
                        CommentReaction.State.INSIGHT -> MyProfileUlt.INSIGHT_UNDO_CHILD
                        else -> MyProfileUlt.NEGATIVE_UNDO_CHILD
                    },
                    data.pos
                )
            )
        }
        commentContents.bindMyProfile(
            data = data,
            isOpen = isOpen,
            isMine = isMine,
            openCallback = openCallback,
            profileClickCallback = profileCallback,
            commentVoteCallback = voteCallback,
            commentUndoCallback = undoCallback
        )
        // The divider shows only when data.needDivider is set; GONE otherwise, so it takes no
        // space.
        binding.cellProfilePostDividerTop.visibility = if (data.needDivider) View.VISIBLE else View.GONE
        binding.postCommentBinding.cellPostCommentMenuIcon.visibility = View.VISIBLE
        binding.postCommentBinding.cellPostCommentMenuIcon.visibility = View.VISIBLE
        binding.postCommentBinding.cellPostCommentMenuText.visibility = View.GONE
        // Sends the whole reply item, with MENU_CHILD and data.pos, when the menu icon is tapped.
        binding.postCommentBinding.cellPostCommentMenuIcon.setOnClickListener {
            onClick(MyProfileClickData.Menu(data, MyProfileUlt.MENU_CHILD, data.pos))
        }
    }
}
