/*
 * Turns domain ranking articles into display rows and keeps the last built list in items. Each
 * row's kind depends on the text-only setting, the comment setting and whether the article has a
 * comment.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import jp.co.weltalin.android.news.v2.domain.RankingArticle
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import app.notification.settings.CommentVisibilityStore
import app.notification.settings.showOnlyText

class RankingListMapper(
    list: List<RankingItem> = emptyList(),
    private val readArticleService: ReadHistory = ReadHistory()
) {

    /**
     * Starts as the constructor's list and is replaced by every buildItems call.
     */
    var items = list
        private set

    /**
     * Default arguments read the settings again on each call that omits them.
     */
    fun buildItems(
        list: List<RankingArticle>,
        isOnlyText: Boolean = showOnlyText(),
        showComment: Boolean = CommentVisibilityStore().isVisible
    ) = list
                .mapIndexed { pos, it ->
                    val isRead = readArticleService.isRead(it.readId)
                    // Text-only wins over comments. Positions are 1-based, so the third article
                    // gets position 3.
                    when {
                        isOnlyText -> RankingNoImageArticleItem(pos + 1, it, isRead)
                        it.hasComment && showComment -> RankingArticleWithCommentItem(pos + 1, it, isRead)
                        else -> RankingArticleItem(pos + 1, it, isRead)
                    }
                }.also { items = it }
}
