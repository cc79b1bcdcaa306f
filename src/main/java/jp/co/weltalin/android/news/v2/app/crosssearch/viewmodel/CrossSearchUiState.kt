/*
 * Holds each section of the cross-search list as a replaceable field and joins them into one flat
 * list of row models in a fixed order. updateFromSearch, setTrendWords and onWebViewLoaded each
 * replace some fields and return the rebuilt list, so callers always get the whole list. Until the
 * web view has loaded, the list is cut after the tweets and ends with a divider. The exception is
 * when the tweet section is empty. The text-only and comment-visibility settings are read once,
 * when the instance is created.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ResourceMessage.FirstResourceMessage
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ResourceMessage.SecondResourceMessage
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordList
import jp.co.weltalin.android.news.v2.app.view.DividerSpec
import jp.co.weltalin.android.news.v2.domain.CommentType
import jp.co.weltalin.android.news.v2.domain.CrossSearch
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.TrendWordList as TrendWord
import app.notification.settings.CommentVisibilityStore

/**
 * showOnlyText and showComment are default arguments, so a settings change made after construction
 * is not seen by this instance.
 */
class CrossSearchUiState(
    private var articleHeader: List<ArticleHeader> = emptyList(),
    private var listCommentArticle: List<Any> = emptyList(),
    private var articleLink: List<WebLink> = emptyList(),
    private var trendWord: List<TrendWordList> = emptyList(),
    private var twitter: List<TwitterItem> = emptyList(),
    private var twitterLink: List<WebLink> = emptyList(),
    private var footer: List<FooterItem> = emptyList(),
    private var twitterNoContent: List<SecondResourceMessage> = emptyList(),
    private var articleNoContent: List<FirstResourceMessage> = emptyList(),
    private var readArticle: ReadHistory = ReadHistory(),
    private val showOnlyText: Boolean = app.notification.settings.showOnlyText(),
    private val showComment: Boolean = CommentVisibilityStore().isVisible,
    private var loadedWebView: Boolean = false
) {

    /**
     * The CrossSearchHolder entry heads the list only when there are tweets, so it disappears together with
     * them.
     */
    private fun buildTwitterHeader(): List<CrossSearchHolder> = if (twitter.isEmpty()) {
        emptyList()
    } else {
        listOf(CrossSearchHolder)
    }

    // Until the web view has loaded, only the tweet part is shown, unless there are no tweets to show.
    fun buildItems(): List<Any> = if (loadedWebView || twitterNoContent.isNotEmpty()) {
        // Sections are joined in this order, and a section holding an empty list simply vanishes.
        // The tweet header and the tweet rows only appear when twitter is non-empty.
        buildTwitterHeader() +
                twitterNoContent +
                twitter +
                twitterLink +
                articleHeader +
                articleNoContent +
                listCommentArticle +
                articleLink +
                trendWord +
                footer
    } else {
        // The divider closes the partial list shown while the web view is still loading.
        buildTwitterHeader() +
                twitter +
                DividerSpec
    }

    fun onWebViewLoaded(): List<Any> {
        // Nothing resets this flag, so from here on every rebuild returns the full list.
        loadedWebView = true
        return buildItems()
    }

    fun updateFromSearch(crossSearch: CrossSearch, searchWord: String): List<Any> {
        // Empty tweet HTML clears the tweet rows, link and footer and shows the no-content message
        // instead. Because twitterNoContent is then non-empty, buildItems returns the full list
        // even before the web view loads.
        if (crossSearch.twitterHtml.html.isNotEmpty()) {
            twitter = listOf(TwitterItem(crossSearch.twitterHtml.html))
            twitterLink = listOf(
                WebLink(crossSearch.twitterUrl, CrossSearchUlt.REALTIME_MORE)
            )
            footer = listOf(FooterItem(crossSearch.twitterPolicyUrl))
            twitterNoContent = emptyList()
        } else {
            twitter = emptyList()
            twitterLink = emptyList()
            footer = emptyList()
            twitterNoContent = listOf(SecondResourceMessage)
        }

        // pos numbers every row of the article section, comments included, starting at 1. Example:
        // an article with two shown comments takes 1, its comments take 2 and 3, and the next
        // article takes 4. When comments are hidden, only articles consume numbers.
        var pos = 1
        // The second list remembers for each article whether it had comments.
        listCommentArticle = crossSearch.commentArticles.fold(
            mutableListOf<Any>() to mutableListOf<Boolean>()
        ) { acc, item ->
            acc.apply {
                // When this article's comments will be shown directly below it, the article gets
                // no divider.
                val commentSeen = item.comments.isNotEmpty() && showComment

                // needTopSpace is true only when the previous article had comments and comments
                // are shown. This adds space after that article's comment rows. The first article
                // never gets it, because the list is empty.
                if (showOnlyText) {
                    first += ArticleNoImage(
                        item = item,
                        pos = ArticlePosition(pos++),
                        isRead = readArticle.isRead(item.id),
                        needDivider = !commentSeen,
                        needTopSpace = acc.second.lastOrNull() == true && showComment
                    )
                } else {
                    first += Article(
                        item = item,
                        pos = ArticlePosition(pos++),
                        isRead = readArticle.isRead(item.id),
                        needDivider = !commentSeen,
                        needTopSpace = acc.second.lastOrNull() == true && showComment
                    )
                }
                if (showComment) {
                    item.comments.forEach {
                        when (it.type) {
                            CommentType.COMMENTATOR -> first.add(AuthorComment(it, ArticlePosition(pos++)))
                            CommentType.USER, CommentType.NONE -> first.add(
                                CrossSearchComment(it, ArticlePosition(pos++))
                            )
                        }
                    }
                }
                // The flag records whether the article had comments, whatever showComment says.
                // needTopSpace also checks showComment, so the result is the same either way.
                acc.second.add(item.comments.isNotEmpty())
            }

        }.first

        if (listCommentArticle.isNotEmpty()) {
            articleHeader = listOf(ArticleHeader(searchWord))
            articleLink = listOf(
                WebLink(crossSearch.commentArticleUrl, CrossSearchUlt.ARTICLE_MORE)
            )
            articleNoContent = emptyList()
        } else {
            // The header is set in both branches, so countNonArticleItems finds it once the full
            // list is shown.
            articleHeader = listOf(ArticleHeader(searchWord))
            articleLink = emptyList()
            articleNoContent = listOf(FirstResourceMessage)
        }

        return buildItems()
    }

    fun setTrendWords(list: List<TrendWord>): List<Any> {
        // The trend words are replaced as a whole. They are placed after the article link and only
        // appear in the full list.
        trendWord = list.map { TrendWordList(it) }
        return buildItems()
    }

    // Index of the article header, or 0 when there is none.
    fun countNonArticleItems(): Int = buildItems().indexOfFirst { it is ArticleHeader }.let { if (it < 0) 0 else it }
}
