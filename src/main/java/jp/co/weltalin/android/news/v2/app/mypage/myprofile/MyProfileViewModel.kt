/*
 * Runs comment actions for the profile screen. Vote and undo go through CommentReactionService as
 * RxJava completables held in a shared CompositeDisposable. Block and delete build a fresh client
 * per call and report back through small ResultCallback adapters that forward to the caller's
 * lambdas. The latest delete client is kept so that the ON_STOP hook can cancel its pending
 * request while it also clears the disposables.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.ContextUtils
import api.ResultCallback
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem as CommentRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Date
import jp.co.weltalin.android.news.libs.comment.data.CommentDeleteResultData
import jp.co.weltalin.android.news.libs.comment.model.CommentClient
import jp.co.weltalin.android.news.libs.comment.model.CommentUserBlockClient
import jp.co.weltalin.android.news.libs.tools.RennoZo
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramWriter
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionService
import jp.co.weltalin.android.news.v2.domain.comment.CommentReactionServiceImpl
import jp.co.weltalin.android.news.v2.ext.completableIoToMain
import kotlinx.coroutines.launch

internal class MyProfileViewModel(
        private val commentReactionService: CommentReactionService = CommentReactionServiceImpl(),
        private val actionProgramSaveService: ActionProgramWriter = ActionProgramSaveServiceImpl()
) : ViewModel(), LifecycleObserver {

    /**
     * Collects the vote and undo subscriptions so clear can drop them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Only the most recent delete client is referenced; starting another delete overwrites it.
     */
    private var commentClient: CommentClient? = null
    private var commentUserBlockClient: CommentUserBlockClient? = null

    /**
     * Runs on ON_STOP only while this object is added as an observer of a Lifecycle.
     * CompositeDisposable.clear disposes the current subscriptions but still accepts new ones, so
     * votes after a restart still work.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clear() {
        disposables.clear()
        commentClient?.cancelRequest()
    }

    /**
     * Builds a new block client for each call using the application context and stores it in
     * commentUserBlockClient. The outcome arrives only through onComplete, or through onError with
     * the callback's Int code.
     */
    internal fun blockUser(userId: String, onComplete: () -> Unit, onError: (Int) -> Unit) {
        val client = CommentUserBlockClient.Builder(ContextUtils.getAppContext())
                .setCallback(BlockUserCallback(onComplete, onError))
                .build()
                .also { commentUserBlockClient = it }

        client?.blockUser(userId)
    }

    /**
     * Both handlers are empty, so success and failure are ignored alike; passing an error handler
     * keeps RxJava from treating a failure as unhandled.
     */
    internal fun undoComment(vote: CommentReaction) {
        commentReactionService.undo(vote)
                .completableIoToMain()
                .subscribe({ }, { })
                .addTo(disposables)
    }

    internal fun voteComment(vote: CommentReaction) {
        commentReactionService.vote(vote)
                .completableIoToMain()
                .subscribe({
                    // Only an EMPATHY vote is saved for the action program, with the current time and
                    // login state, once the vote succeeds. viewModelScope cancels it on clear.
                    if (vote.state == CommentReaction.State.EMPATHY) {
                        viewModelScope.launch {
                            actionProgramSaveService.saveEmpathyAchieved(Date(), CybeVio.isLogin())
                        }
                    }
                }, { })
                .addTo(disposables)
    }

    /**
     * Like blockUser, this builds a fresh client, and stores it so clear can cancel it. The target
     * must be set before deleteComment starts the request.
     */
    internal fun deleteComment(data: CommentRequest, onComplete: (String) -> Unit, onError: () -> Unit) {
        val client = CommentClient.Builder(ContextUtils.getAppContext())
                .setCallback(CommentDeleteCallback(onComplete, onError))
                .build()
                .also { commentClient = it }
        client?.setTargetComment(data.contentId, data.id)
        client?.deleteComment()
    }

    private class BlockUserCallback(
            private val onComplete: () -> Unit,
            private val onErrorCallback: (Int) -> Unit
    ) : ResultCallback<CommentUserBlockClient.BlockUser> {
        override fun onSuccess(data: CommentUserBlockClient.BlockUser) {
            onComplete()
        }

        override fun onError(code: Int) {
            onErrorCallback(code)
        }
    }

    private class CommentDeleteCallback(
            private val onComplete: (String) -> Unit,
            private val onErrorCallback: () -> Unit
    ) : ResultCallback<CommentDeleteResultData> {
        /**
         * A null result or a null commentId becomes an empty string, so onComplete always receives
         * a non-null value.
         */
        override fun onSuccess(aData: CommentDeleteResultData?) {
            val msg = aData?.commentId ?: ""
            onComplete(msg)
        }

        /**
         * The error code is not passed on; the caller is told first and the failure is then
         * logged.
         */
        override fun onError(aCode: Int) {
            onErrorCallback()
            RennoZo.error(CommentDeleteCallback::class.java.simpleName, "Error comment unblock request.")
        }
    }
}
