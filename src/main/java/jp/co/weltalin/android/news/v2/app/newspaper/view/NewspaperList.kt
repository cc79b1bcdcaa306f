/*
 * Keeps the newspaper screen state: article rows, topics, topic errors, full-screen errors and the
 * ids of the current articles. It flattens that state into one List<Any> of rows. Each mutator
 * changes part of the state and then returns buildItems(), so callers always get the whole row
 * list. Topic rows appear only while article rows exist. Topics whose id matches a current article
 * id are dropped.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImage
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.Newspaper
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.Topics
import app.notification.settings.showOnlyText

class NewspaperList(
    private var readArticle: ReadHistory = ReadHistory()
) {
    /**
     * Holds ArticleCell subtypes mixed with the Divider object, which is why it is typed as Any.
     */
    private var articleCells: List<Any> = emptyList()
    private var topics: List<Topics> = emptyList()
    private var topicErrors: List<NewspaperErrorItem.Topics> = emptyList()
    private var errors: List<NewspaperErrorItem.Full> = emptyList()
    /**
     * Ids from the last updateArticles call. clear and showError leave this list as it is, so
     * topic filtering keeps using it.
     */
    private var readIds: List<String> = emptyList()

    /**
     * Priorities are 1-based and assigned after filtering. Example: for topics A, B and C, where B
     * matches an article, A gets priority 1 and C gets priority 2. The last-row flag uses
     * equality, so any topic equal to the last one is also flagged.
     */
    private fun buildTopicItems(showOnlyText: Boolean): List<Any> {
        val filteredTopics = topics.filter { !readIds.contains(it.id) }
        return filteredTopics.mapIndexed { i, topics ->
            val newTopics = topics.copy(isSelected = false, priority = i + 1)
            if (showOnlyText) {
                TopicsNoImage(
                    topics = newTopics,
                    noDivider = topics == filteredTopics.last()
                )
            } else {
                TopicsItem.create(
                    data = newTopics,
                    isLastItem = topics == filteredTopics.last()
                )
            }
        }
    }

    /**
     * Clears any full-screen error and records the article ids. The layout then depends on the
     * showOnlyText() setting.
     */
    fun updateArticles(item: List<Newspaper.Article>): List<Any> {
        errors = emptyList()
        readIds = item.map { it.id }
        return if (showOnlyText()) {
            // Text-only mode makes every article a NoImageArticle and flags only the final one as
            // the last cell.
            articleCells = item.mapIndexed { index, t ->
                ArticleCell.NoImageArticle(
                    t,
                    isRead(t.readId()),
                    index == item.lastIndex
                )
            }
            buildItems()
        } else {
            val hd = mutableListOf<ArticleCell.HdArticle>()
            val gridArticles = mutableListOf<ArticleCell.GridArticle>()
            val textArticles = mutableListOf<ArticleCell.TextArticle>()
            // First article as HD cell, the next two as grid cells, the rest as text cells
            item.mapIndexed { i, t ->
                when (i) {
                    0 -> {
                        hd.add(ArticleCell.HdArticle(t))
                    }
                    1 -> {
                        gridArticles.add(ArticleCell.GridArticle(t, true))
                    }
                    2 -> {
                        gridArticles.add(ArticleCell.GridArticle(t, false))
                    }
                    else -> {
                        textArticles.add(ArticleCell.TextArticle(t, isRead(t.readId()), i == item.lastIndex))
                    }
                }
            }
            // Example with 5 articles: Hd, Grid(first), Grid, Divider, Text, Text(last), Divider.
            // With 2 articles the result is Hd, Grid(first), Divider. An empty input still yields
            // [Divider], so hasItems() returns true.
            articleCells = (hd + gridArticles + (if (textArticles.isNotEmpty()) listOf(ArticleCell.Divider) else emptyList()) + textArticles + listOf(ArticleCell.Divider))
            buildItems()
        }
    }

    fun isRead(readId: String): Boolean {
        return readArticle.isRead(readId)
    }

    fun hasItems(): Boolean {
        return !articleCells.isNullOrEmpty()
    }

    /**
     * Row order is the articles, then the SpacingSpec row, then a Footer followed by topics. If
     * there are no topics, topic errors are shown, and if there are none of those,
     * EmptyPlaceholder. With no articles, the rows are the full errors or else LoadingPlaceholder.
     */
    fun buildItems(): List<Any> {
        return if (hasItems()) {
            val topicItems = buildTopicItems(showOnlyText())
            val topicsAndPlaceholder = when {
                !topicItems.isNullOrEmpty() -> listOf(ArticleCell.Footer) + topicItems
                !topicErrors.isNullOrEmpty() -> topicErrors
                else -> listOf(Placeholder.EmptyPlaceholder)
            }
            (articleCells + SpacingSpec) + topicsAndPlaceholder
        } else {
            if (!errors.isNullOrEmpty()) {
                errors
            } else {
                listOf(Placeholder.LoadingPlaceholder)
            }
        }
    }

    fun showError(error: Error): List<Any> {
        // Articles are cleared so that buildItems takes the error branch.
        errors = listOf(NewspaperErrorItem.Full(error))
        articleCells = emptyList()
        return buildItems()
    }

    /**
     * Resets to the loading state. Topics and readIds are left as they are.
     */
    fun clear(): List<Any> {
        articleCells = listOf()
        errors = listOf()
        return buildItems()
    }

    /**
     * The topic error is shown only while article rows exist.
     */
    fun showTopicError(error: Error): List<Any> {
        topicErrors = listOf(NewspaperErrorItem.Topics(error))
        topics = emptyList()
        return buildItems()
    }

    fun updateTopics(list: List<Topics>): List<Any> {
        topicErrors = emptyList()
        topics = list
        return buildItems()
    }

    /**
     * If articles are present, this results in EmptyPlaceholder after them.
     */
    fun clearTopics(): List<Any> {
        topics = emptyList()
        topicErrors = emptyList()
        return buildItems()
    }
}
