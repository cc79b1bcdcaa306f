/*
 * Keeps the latest slice of each top-screen section and rebuilds the whole flat adapter list
 * whenever one slice changes. Each public update or show call replaces its own state and returns a
 * fresh list from buildItems, so the last returned list is always complete. Loading, error and
 * timeline states at the bottom replace one another. Topic rows switch between image and text-only
 * layouts by the showOnlyText setting, read at build time.
 */
package jp.co.weltalin.android.news.v2.app.top

import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImage
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsWideItem
import jp.co.weltalin.android.news.v2.app.view.DividerSpec
import jp.co.weltalin.android.news.v2.app.view.FooterSpec
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.ListItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.Topics
import app.notification.settings.showOnlyText

/**
 * TopItemListBuilder
 * 各項目更新時にリストを作成する役割
 *
 * リストの並び順は以下の通り。
 * 上部
 * - DividerSpec
 * - [spotList]
 * - [utilityList]
 * - FooterSpec (wide topics があり、スポット・ユーティリティが空の場合)
 * - wide topics + narrow topics、またはテキストのみ表示ならば text topics
 * - コメント
 *   - コメントがあれば SpacingSpec + [commentList]
 *   - コメントが一切なければ、リストにコメントは追加しない
 * - SpacingSpec
 * 下部
 * - [timelineList] + [loadingItems] + [errorItems]
 */
class TopItemListBuilder {
    /**
     * Each list keeps the last value passed in across calls, and an update to one section never
     * resets the others.
     */
    private var utilityList = listOf<Any>()
    private var spotList = listOf<ListItem>()
    private var commentList = listOf<Any>()
    private var topicList = listOf<Topics>()
    private var timelineList = listOf<Timeline>()

    // 端末表示用の項目
    private var loadingItems = listOf<TimelinePlaceholder>()
    /**
     * At most one of these two holds an item, because every method that fills one empties the
     * other.
     */
    private var errorItems = listOf<TimelineFooterError>()

    /**
     * err発生時にリスト格納
     */
    fun showError(error: TimelineFooterError): List<Any> {
        // Dropping timelines means the error footer is shown below the topics rather than after
        // articles already loaded.
        timelineList = listOf()
        loadingItems = listOf()
        errorItems = listOf(error)
        return buildItems()
    }

    /**
     * Loading表示
     */
    fun showLoading(): List<Any> {
        timelineList = listOf()
        errorItems = listOf()
        loadingItems = listOf(TimelinePlaceholder())
        return buildItems()
    }

    /**
     * リストにスポット項目を追加
     */
    fun updateSpot(spot: List<ListItem>): List<Any> {
        spotList = spot
        return buildItems()
    }

    /**
     * リストにタイムラインデータを更新(追加)
     */
    fun updateTimelines(timelineList: List<Timeline>): List<Any> {
        // The given list replaces the stored timelines rather than being appended, so it must hold
        // every timeline row to be shown.
        this.timelineList = timelineList
        errorItems = listOf()
        loadingItems = listOf()
        return buildItems()
    }

    /**
     * リストにトピック項目を追加
     */
    fun updateTopics(topicsList: List<Topics>): List<Any> {
        this.topicList = topicsList
        return buildItems()
    }

    /**
     * リストにユーティリティ項目を追加
     */
    fun updateUtilities(utility: List<Any>): List<Any> {
        this.utilityList = utility
        return buildItems()
    }

    /**
     * リスト項目全てに何かユーティリティ、スポット（コメント）コンテンツが存在するかどうかチェック
     */
    fun hasContent(): Boolean {
        // Topics and timelines are not counted, so a screen with only topics or articles reports
        // no content.
        return utilityList.isNotEmpty() || spotList.isNotEmpty() || commentList.isNotEmpty()
    }

    private fun buildItems(): List<Any> {
        // DividerSpec and SpacingSpec are added unconditionally, so even with every section empty
        // the result holds those two items.
        val item = mutableListOf<Any>().apply {
            add(DividerSpec)

            addAll(spotList)
            addAll(utilityList)
            addAll(buildEmptyStateItems())

            addAll(buildWideTopicItems())
            addAll(buildNarrowTopicItems())
            addAll(buildTextTopicItems())
            addAll(buildCommentItems())

            addAll(commentList)
            add(SpacingSpec)

            addAll(timelineList)

            addAll(loadingItems)
            addAll(errorItems)
        }
        return item
    }

    /**
     * wide topics の項目があり、スポットとユーティリティが空の場合に FooterSpec を返す
     */
    private fun buildEmptyStateItems(): List<Any> {
        // Reuses the wide-topic builder as the check, so in text-only mode no footer is ever
        // added.
        if (buildWideTopicItems().isEmpty()) {
            return emptyList()
        }

        return when {
            spotList.isNotEmpty() -> emptyList()
            utilityList.isNotEmpty() -> emptyList()
            else -> listOf(FooterSpec)
        }
    }

    /**
     * テキストのみ表示でない場合、先頭の wide topics の項目を返す
     */
    private fun buildWideTopicItems(): List<Any> {
        if (showOnlyText()) {
            return emptyList()
        }
        // Only the first wide-capable topic is shown, and narrow items exclude every wide-capable
        // topic. So topics A (wide), B (wide) and C yield wide A and narrow C, and B appears
        // nowhere.
        return topicList.filter { it.canWideTopics }
            .map { TopicsWideItem.create(it) }
            .take(1)
    }

    /**
     * テキストのみ表示でない場合、narrow topics の項目を返す
     */
    private fun buildNarrowTopicItems(): List<Any> {
        if (showOnlyText()) {
            return emptyList()
        }
        // The last-item flag compares with the final topic overall, so if that topic is
        // wide-capable no narrow item gets true. On an empty list the lambda never runs, so last()
        // cannot throw.
        return topicList.filterNot { it.canWideTopics }
            .map { TopicsItem.create(it, topicList.last() == it) }
    }

    /**
     * テキストのみ表示の場合、text topics の項目を返す
     */
    private fun buildTextTopicItems(): List<Any> {
        if (!showOnlyText()) {
            return emptyList()
        }
        // Every topic becomes a text row here, including wide-capable ones, and only the final one
        // gets noDivider.
        return topicList.map { TopicsNoImage(it, noDivider = topicList.last() == it) }
    }

    /**
     * コメントが存在する場合直前に SpacingSpec を挟む
     */
    private fun buildCommentItems(): List<Any> {
        if (commentList.isEmpty()) {
            return emptyList()
        }

        return listOf(SpacingSpec)
    }
}
