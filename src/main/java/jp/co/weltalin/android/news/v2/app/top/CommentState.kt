/*
 * Models the comment area's view state as loading, loaded or absent. The loaded state sorts the
 * article's comment count into a display tier using a threshold from an integer resource, reads
 * comment visibility from the text-only setting, and carries a log item keyed by the article's
 * content id.
 */
package jp.co.weltalin.android.news.v2.app.top

import analytics.CustomParamsProvider
import analytics.LogItem
import jp.co.weltalin.android.news.R
import app.notification.settings.showOnlyText
import news.state.ArticleState
import app.context.ContextUtils

/**
 * コメントのviewstate
 */
sealed interface CommentState {
    data object Loading : CommentState

    data class Success(
        val item: ArticleState.SingleArticle,
        val shouldShowSuggestedText: Boolean,
        val isRead: Boolean,
        val isLargeThumbnail: Boolean
    ) : CommentState {

        internal val link: Link = Link(item.article.contentId)

        /**
         * Read once per Success instance; it must be declared above commentCountUiType, because
         * property initializers run in declaration order and a later declaration would still read
         * 0 here.
         */
        private val buzzingThreshold = ContextUtils.getIntegerById(R.integer.buzzing_threshold)

        /**
         * With a threshold of 100: 0 comments gives NONE, 50 gives DEFAULT, 100 or more gives
         * BUZZING, and a negative count falls to NONE.
         */
        val commentCountUiType: CommentCountUiType =
            when (item.article.commentCount) {
                in 1 until buzzingThreshold -> CommentCountUiType.DEFAULT
                in buzzingThreshold..Int.MAX_VALUE -> CommentCountUiType.BUZZING
                else -> CommentCountUiType.NONE
            }

        /**
         * A getter, so the text-only setting is checked on every read rather than fixed when the
         * state is built.
         */
        val isCommentVisible get() = !showOnlyText()

        internal data class Link(val contentId: String) : LogItem, CustomParamsProvider {
            override val sec = "cmt_mod"
            override val slk = "cmt_rec"
            override val customParams = hashMapOf("shcid" to contentId)
        }
    }

    data object None : CommentState
}
