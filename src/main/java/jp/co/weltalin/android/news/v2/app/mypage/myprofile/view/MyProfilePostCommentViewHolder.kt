/*
 * Binds one post comment from the profile's comment list into a RecyclerView row, and turns taps
 * on it into MyProfileClickData events. The secondary constructor builds the reaction-row binding
 * from the same root view, and contentsView is built once from both bindings. Each bind call
 * builds handler lambdas that capture the current item and passes them to
 * contentsView.bindMyProfile. It then sets the dividers, share visibility, menu style and click
 * listeners. Every click ends in onClick with data.pos, and most events also carry a MyProfileUlt
 * value.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PostBinding
import app.databinding.ReactionRowsBinding
import jp.co.weltalin.android.news.app.adapter.detail.CommentItemView
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

/**
 * @param binding 記事コメントのView
 * @param cellCommentContentsLayoutBinding コメント本文のView
 * @param onClick 投稿、投票などのクリックハンドラを委譲する。
 */
class MyProfilePostCommentViewHolder(
    private val binding: PostBinding,
    private val cellCommentContentsLayoutBinding: ReactionRowsBinding,
    val onClick: (MyProfileClickData) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    // コメント本文のViewはbindingのルートから生成する
    constructor(
        binding: PostBinding,
        onClick: (MyProfileClickData) -> Unit
    ) : this(
        binding,
        ReactionRowsBinding.bind(binding.root),
        onClick
    )

    /**
     * Built once per holder and reused on every bind, so it always points at this row's views; the
     * arguments are positional and must follow CommentItemView's parameter order.
     */
    private val contentsView = CommentItemView(
        binding.cellPostComment.cellPostCommentUserName,
        cellCommentContentsLayoutBinding.commentText,
        binding.cellPostComment.cellPostCommentUserIcon,
        binding.cellPostComment.cellPostCommentUserTapArea,
        binding.cellPostComment.cellPostCommentDate,
        cellCommentContentsLayoutBinding.commentReplyCount,
        cellCommentContentsLayoutBinding.commentReplyButton,
        cellCommentContentsLayoutBinding.commentShare,
        cellCommentContentsLayoutBinding.commentEmpathyButton,
        cellCommentContentsLayoutBinding.commentEmpathyAnimation,
        cellCommentContentsLayoutBinding.commentEmpathyText,
        cellCommentContentsLayoutBinding.commentEmpathyCount,
        cellCommentContentsLayoutBinding.commentInsightButton,
        cellCommentContentsLayoutBinding.commentInsightAnimation,
        cellCommentContentsLayoutBinding.commentInsightText,
        cellCommentContentsLayoutBinding.commentInsightCount,
        cellCommentContentsLayoutBinding.commentNegativeButton,
        cellCommentContentsLayoutBinding.commentNegativeAnimation,
        cellCommentContentsLayoutBinding.commentNegativeText,
        cellCommentContentsLayoutBinding.commentNegativeCount,
        cellCommentContentsLayoutBinding.commentOpenButton,
        binding.cellPostComment.cellPostCommentMenu, // menuButton
        null,
        cellCommentContentsLayoutBinding.commentEmpathyIcon,
        cellCommentContentsLayoutBinding.commentInsightIcon,
        cellCommentContentsLayoutBinding.commentNegativeIcon
    )

    init {
        // Only the state before the first bind, because bind sets this again from
        // data.hasShareLink.
        cellCommentContentsLayoutBinding.commentShare.isVisible = true // 共有ボタンを表示する
    }

    fun bind(
        data: MyProfileCommentItem.CommentItem.Post,
        isOpen: Boolean,
        isMine: Boolean,
        commentOpenCallback: (commentId: String) -> Unit
    ) {
        // Forwards the comment ID unchanged; it only adapts the callback to the handler type that
        // bindMyProfile takes.
        val openReactionsHandler: (commentId: String) -> Unit = {
            commentOpenCallback(it)
        }

        // The Int argument is ignored and the position sent is data.pos, captured at bind time.
        // The check reads data.isMine, not the isMine argument, so a tap on the author's own icon
        // sends no event.
        val userImageTapHandler: (Int, String) -> Unit = { _, userId ->
            if (!data.isMine) {
                // 自分のコメントならコールバックを呼ばない
                onClick(
                    MyProfileClickData.UserProfile(
                        userId,
                        data.userName,
                        data.postProfileUrl,
                        MyProfileUlt.PROF_PARENT,
                        data.pos
                    )
                )
            }
        }

        // Any state other than EMPATHY or INSIGHT falls to the negative value, so a third or new
        // state is reported as NEGATIVE_VOTE_PARENT.
        val voteHandler: (Int, CommentReaction) -> Unit = { _, reaction ->
            val ult = when (reaction.state) {
                CommentReaction.State.EMPATHY -> MyProfileUlt.EMPATHY_VOTE_PARENT
                CommentReaction.State.INSIGHT -> MyProfileUlt.INSIGHT_VOTE_PARENT
                else -> MyProfileUlt.NEGATIVE_VOTE_PARENT
            }
            onClick(
                MyProfileClickData.Vote(
                    reaction,
                    ult,
                    data.pos
                )
            )
        }
        // Same mapping as voteHandler, but with the UNDO values and an Undo event.
        val undoHandler: (Int, CommentReaction) -> Unit = { _, reaction ->
            val ult = when (reaction.state) {
                CommentReaction.State.EMPATHY -> MyProfileUlt.EMPATHY_UNDO_PARENT
                CommentReaction.State.INSIGHT -> MyProfileUlt.INSIGHT_UNDO_PARENT
                else -> MyProfileUlt.NEGATIVE_UNDO_PARENT
            }
            onClick(
                MyProfileClickData.Undo(
                    reaction,
                    ult,
                    data.pos
                )
            )
        }

        // コメントの本文を設定する
        contentsView.bindMyProfile(
            data,
            isOpen,
            isMine,
            openReactionsHandler,
            userImageTapHandler,
            voteHandler,
            undoHandler
        )

        // コメントの装飾Viewの設定
        binding.cellProfilePostDividerTop.isVisible = data.needTopDivider
        binding.cellProfilePostDividerBottom.isVisible = data.needBottomDivider
        // Must be set on every bind: recycled holders keep the last item's visibility, and this
        // also overrides the init default.
        cellCommentContentsLayoutBinding.commentShare.isVisible = data.hasShareLink

        // 自分の書き込みならメニューアイコンを、他人の物ならメニューテキストを表示する。
        if (data.isMine) {
            // Both branches set both flags, so a recycled row never shows both menu styles, or
            // neither.
            binding.cellPostComment.cellPostCommentMenuIcon.isVisible = true
            binding.cellPostComment.cellPostCommentMenuText.isVisible = false
        } else {
            binding.cellPostComment.cellPostCommentMenuIcon.isVisible = false
            binding.cellPostComment.cellPostCommentMenuText.isVisible = true
        }

        // クリックイベントの設定
        // メニューボタン
        binding.cellPostComment.cellPostCommentMenu.setOnClickListener { onMenuClick(data, it) }
        // 返信リンク
        cellCommentContentsLayoutBinding.commentReplyButton.setOnClickListener { onReplyClick(data, it) }
        // シェアボタン
        cellCommentContentsLayoutBinding.commentShare.setOnClickListener { onShareClick(data, it) }
    }

    private fun onMenuClick(data: MyProfileCommentItem.CommentItem.Post, view: View) {
        // Sends the whole post with MENU_PARENT; the tapped view is not passed on.
        onClick(
            MyProfileClickData.Menu(
                data,
                MyProfileUlt.MENU_PARENT,
                data.pos
            )
        )
    }

    private fun onReplyClick(data: MyProfileCommentItem.CommentItem.Post, view: View) {
        // Unlike the other events, a reply carries no MyProfileUlt value, only the post and its
        // position.
        onClick(
            MyProfileClickData.ReplyComment(
                data,
                data.pos
            )
        )
    }

    private fun onShareClick(data: MyProfileCommentItem.CommentItem.Post, view: View) {
        // Sends only the share title and URL with the position, not the whole item.
        onClick(
            MyProfileClickData.Share(
                data.shareTitle,
                data.shareUrl,
                data.pos
            )
        )
    }
}
