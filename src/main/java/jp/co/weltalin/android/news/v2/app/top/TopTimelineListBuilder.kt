/*
 * Builds the flat, ordered item list for the top timeline screen from many separately updated
 * sections. TopTimelineListBuilder keeps each section in its own private field. Every public
 * setter replaces one or two of those fields and then returns combineItems(), so callers always
 * receive the whole list rebuilt from current state. Setters can therefore arrive in any order.
 * Marker and spacing items are derived on each rebuild from how sections combine, for example
 * whether live items, missed-topic scroll items or a single wide topic are present.
 */
package jp.co.weltalin.android.news.v2.app.top

import androidx.compose.runtime.internal.StabilityInferred
import app.emergency.data.EmgBundle
import app.notification.settings.showOnlyText
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsListArticleViewItem
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsData
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsScrollArticleViewItem
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsScrollNoImageArticleViewItem
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsSingleton
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsTopicItem
import jp.co.weltalin.android.news.v2.app.missedtopics.MissedTopicsUiState
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsLargeImageItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImage
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsWideItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordList
import jp.co.weltalin.android.news.v2.app.view.DividerSpec
import jp.co.weltalin.android.news.v2.app.view.EmptyStateSpec
import jp.co.weltalin.android.news.v2.app.view.FooterSpec
import jp.co.weltalin.android.news.v2.app.view.PlaceholderItem
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.AdItem
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.TimelineArticleHidden
import jp.co.weltalin.android.news.v2.domain.TimelineBannerItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopLive
import jp.co.weltalin.android.news.v2.domain.TopUtility
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import jp.co.weltalin.android.news.v2.domain.miffy.App09Bucket
import calvotro.TimelineTopicsSize

/**
 * The bucket only decides where, and whether, the main and side states appear in the list; every
 * other section ignores it.
 */
@StabilityInferred(parameters = 0)
class TopTimelineListBuilder(
    private val commentTrendModuleBucket: App09Bucket,
    private val footerLoading: TimelinePlaceholder = TimelinePlaceholder(),
    private var readArticle: ReadHistory = ReadHistory()
) {
    /**
     * Holds at most one bundle, and only when setEmgs received one with at least one non-null
     * entry.
     */
    private var emgsList: List<EmgBundle> = emptyList()
    private var spots: List<SpotItem> = emptyList()
    private var utilities: List<TopUtility> = emptyList()
    /**
     * Holds either nothing or exactly three entries: a marker, the scroll state and a spacer, as
     * built by setMissedTopicsScrollList.
     */
    private var missedTopicsScrollItems: List<Any> = emptyList()
    private var liveItems: List<TopLive> = emptyList()
    private var topicsList: List<Topics> = emptyList()
    private var missedTopicsHeaderItems: List<Any> = emptyList()
    private var mainUiState: CommentState = CommentState.Loading
    private var sideUiState: TopState = TopState.LoadingState
    private var contentItems: List<Any> = emptyList()
    private var campaigns: List<Campaign> = emptyList()
    private var topPanelAds: List<AdItem> = emptyList()
    private var personalizedItems: List<EmptyStateSpec> = emptyList()
    private var timelineAds: List<TimelineBannerItem> = emptyList()
    private var timelines: List<Timeline> = emptyList()
    /**
     * Holds the shared footerLoading instance or nothing; setError and showLoadingFooter keep it
     * and errorItems from both being filled.
     */
    private var loadingFooters: List<TimelinePlaceholder> = emptyList()
    private var errorItems: List<TimelineFooterError> = emptyList()
    private var topicsSize: TimelineTopicsSize = TimelineTopicsSize()

    /**
     * Example: App09Test3Bucket with both states successful yields spacer, side state, spacer,
     * main state; any bucket not matched here shows only the main state.
     */
    private fun bucketItems(): List<Any> {
        return when (commentTrendModuleBucket) {
            App09Bucket.App09Test1Bucket -> {
                sideStateItems()
            }

            App09Bucket.App09Test2Bucket -> {
                mainStateItems() + sideStateItems()
            }

            App09Bucket.App09Test3Bucket -> {
                sideStateItems() + mainStateItems()
            }

            else -> {
                mainStateItems()
            }
        }
    }

    /**
     * Concatenates the sections in a fixed top-to-bottom order. Each derived helper runs again on
     * every call, so a marker can appear or vanish after a setter that never touched its own
     * section.
     */
    private fun combineItems(): List<Any> {
        return listOf(DividerSpec) +
                emgsList +
                emgsItems() +
                spots +
                campaignItems() +
                utilityItems() +
                noTopicsItems() +
                liveItems +
                scrollMissedTopicsItems() +
                dividerItems() +
                missedTopicsHeaderMarkerItems() +
                wideTopicHeaderItems() +
                smallTopicsItems() +
                largeTopicsItems() +
                textTopicsItems() +
                missedTopicsFooterMarkerItems() +
                missedTopicsHeaderItems +
                bucketItems() +
                extraMarkerItems() +
                contentItems +
                topPanelMarkerItems() +
                topPanelItems() +
                topPanelAds +
                bottomPanelItems() +
                timelineAds +
                personalizedItems +
                timelines +
                loadingFooters +
                errorItems
    }

    /**
     * Both branches return campaigns, so this is empty exactly when campaigns is empty.
     */
    private fun campaignItems(): List<Any> = when {
        campaigns.isNotEmpty() -> campaigns
        else -> emptyList()
    }

    /**
     * Only a successful state contributes, as a spacer followed by the state object itself;
     * loading and none contribute nothing.
     */
    private fun mainStateItems(): List<Any> = when (mainUiState) {
        is CommentState.Loading -> emptyList()
        is CommentState.Success -> {
            listOf(SpacingSpec, mainUiState)
        }

        is CommentState.None -> emptyList()
    }

    private fun sideStateItems(): List<Any> = when (sideUiState) {
        is TopState.LoadingState -> emptyList()
        is TopState.SuccessState -> { listOf(SpacingSpec, sideUiState) }
        is TopState.NoneState -> emptyList()
    }

    /**
     * Adds one marker after the emergency bundle, but only when a bundle is stored.
     */
    private fun emgsItems(): List<Any> = when {
        emgsList.isNotEmpty() -> listOf(EmptyStateSpec)
        else -> emptyList()
    }

    /**
     * Requires topics and scroll items with no live item; a live item suppresses this marker even
     * when the other two are present.
     */
    private fun missedTopicsHeaderMarkerItems(): List<Any> =
        when {
            topicsList.isNotEmpty() && missedTopicsScrollItems.isNotEmpty() && liveItems.isEmpty() -> {
                listOf(MissedTopicsSingleton)
            }

            else -> emptyList()
        }

    // リストヘッダー表示の場合にスペースを追加する
    private fun missedTopicsFooterMarkerItems(): List<Any> = when {
        missedTopicsHeaderItems.isNotEmpty() -> listOf(SpacingSpec)
        else -> emptyList()
    }

    /**
     * Live items take precedence, so scroll items stored earlier stay hidden once a live item is
     * set, without being cleared.
     */
    private fun scrollMissedTopicsItems(): List<Any> = when {
        liveItems.isNotEmpty() -> emptyList()
        else -> missedTopicsScrollItems
    }

    /**
     * Adds a footer only when the single wide header is shown and there are no spots, utilities or
     * scroll items between it and the items above.
     */
    private fun dividerItems(): List<Any> = when {
        wideTopicHeaderItems().isEmpty() -> emptyList()
        spots.isEmpty() && utilityItems().isEmpty() && missedTopicsScrollItems.isEmpty() -> listOf(FooterSpec)
        else -> emptyList()
    }

    /**
     * The ad used is the only one in the list, or else the only ad left after DisplayNoAd entries
     * are removed. Example: [DisplayNoAd, X] resolves to X, but two real ads or an empty list
     * resolve to null, which still yields one spacer.
     */
    private fun bottomPanelItems(): List<Any> =
        when (
            val singleOrNull =
                if (topPanelAds.size == 1) {
                    topPanelAds.singleOrNull()
                } else {
                    topPanelAds.filterNot { it is AdItem.DisplayNoAd }.singleOrNull()
                }
        ) {
            null -> {
                listOf(SpacingSpec)
            }

            else -> {
                when (singleOrNull.bottomItem) {
                    is AdItem.ItemSlot.NoSlot -> listOf(PlaceholderItem)
                    is AdItem.ItemSlot.AdSlot -> listOf(EmptyStateSpec)
                    is AdItem.ItemSlot.ImageSlot -> listOf(SpacingSpec)
                    is AdItem.ItemSlot.TextSlot -> emptyList()
                }
            }
        }

    /**
     * Returns nothing whenever topPanelMarkerItems adds its spacer, so at most one of the two
     * contributes for the top slot.
     */
    private fun topPanelItems(): List<Any> {
        if (topPanelMarkerItems().isNotEmpty()) {
            return emptyList()
        }
        return when (
            val singleOrNull =
                if (topPanelAds.size == 1) {
                    topPanelAds.singleOrNull()
                } else {
                    topPanelAds.filterNot { it is AdItem.DisplayNoAd }.singleOrNull()
                }
        ) {
            null -> {
                emptyList()
            }

            else -> {
                when (singleOrNull.topItem) {
                    is AdItem.ItemSlot.NoSlot -> listOf(PlaceholderItem)
                    is AdItem.ItemSlot.AdSlot -> listOf(EmptyStateSpec)
                    is AdItem.ItemSlot.ImageSlot -> listOf(SpacingSpec)
                    is AdItem.ItemSlot.TextSlot -> emptyList()
                }
            }
        }
    }

    /**
     * Used only when topicsSize is not large. It drops a wide-capable topic only while the wide
     * header is actually shown. The last flag is set for any entry equal to the final element of
     * the full topicsList, not of the filtered list.
     */
    private fun smallTopicsItems(): List<Any> = when {
        showOnlyText() -> emptyList()
        else -> topicsList
            .filterNot { it.canWideTopics && liveItems.isEmpty() && missedTopicsScrollItems.isEmpty() && wideTopicHeaderItems().isNotEmpty() }
            .filterNot { topicsSize.isLarge }
            .map { TopicsItem.create(it, topicsList.last() == it) }
    }

    /**
     * As in the small list, the wide-capable topic is excluded only when it is the wide header.
     */
    private fun largeTopicsItems(): List<Any> = when {
        // The filter ignores the topic, so either every remaining topic appears here or none does.
        showOnlyText() -> emptyList()
        else -> topicsList
            .filterNot { it.canWideTopics && liveItems.isEmpty() && missedTopicsScrollItems.isEmpty() && wideTopicHeaderItems().isNotEmpty() }
            .filter { topicsSize.isLarge }
            .map { TopicsLargeImageItem.create(it, topicsList.last() == it) }
    }

    /**
     * In text-only mode every topic is shown without images and no wide header is built, so no
     * topic is dropped here.
     */
    private fun textTopicsItems(): List<Any> = when {
        showOnlyText().not() -> emptyList()
        else -> topicsList.map { TopicsNoImage(it, topicsList.last() == it) }
    }

    /**
     * Yields a header only when exactly one topic is wide-capable and neither live nor scroll
     * items exist; two wide-capable topics give no header at all, because singleOrNull returns
     * null.
     */
    private fun wideTopicHeaderItems(): List<Any> =
        when {
            showOnlyText() -> {
                emptyList()
            }

            else -> {
                topicsList
                    .filter { it.canWideTopics && liveItems.isEmpty() && missedTopicsScrollItems.isEmpty() }
                    .map(TopicsWideItem::create)
                    .singleOrNull()
                    ?.let { listOf(it) } ?: emptyList()
            }
        }

    // コンテンツがあり、上部パネル広告の先頭が広告枠の場合にスペースを追加する
    private fun topPanelMarkerItems(): List<Any> {
        // Content counts as available when trend words exist or either comment state has
        // succeeded.
        val isAvailableContents = contentItems.isEmpty().not() ||
                mainUiState is CommentState.Success || sideUiState is TopState.SuccessState

        // Resolves the single ad with the same rule as bottomPanelItems.
        val singleState =
            if (topPanelAds.size == 1) {
                topPanelAds.singleOrNull()
            } else {
                topPanelAds.filterNot { it is AdItem.DisplayNoAd }.singleOrNull()
            }

        // The checks run in order, so the four ad types listed first never get a spacer, whatever
        // their top slot holds; only a NoSlot or AdSlot top item does.
        return when {
            isAvailableContents.not() -> emptyList()
            singleState is AdItem.DisplayAd -> emptyList()
            singleState is AdItem.DisplayVideoAd -> emptyList()
            singleState is AdItem.DisplayNoAd -> emptyList()
            singleState is AdItem.SkippedAd -> emptyList()
            singleState?.topItem is AdItem.ItemSlot.NoSlot -> listOf(SpacingSpec)
            singleState?.topItem is AdItem.ItemSlot.AdSlot -> listOf(SpacingSpec)
            else -> emptyList()
        }
    }

    /**
     * Separates the trend-word content from the items above it.
     */
    private fun extraMarkerItems(): List<Any> = when {
        contentItems.isNotEmpty() -> listOf(SpacingSpec)
        else -> emptyList()
    }

    private fun utilityItems(): List<Any> = utilities

    /**
     * Shows an empty-state marker when neither a wide header nor scroll items exist, even when
     * small or large topic items are present.
     */
    private fun noTopicsItems(): List<Any> = when {
        wideTopicHeaderItems().isEmpty() && missedTopicsScrollItems.isEmpty() -> listOf(EmptyStateSpec)
        else -> emptyList()
    }

    fun setSideUiState(uiState: TopState): List<Any> {
        sideUiState = uiState
        return combineItems()
    }

    /**
     * Treats a bundle whose three entries are all null as no emergency, so no bundle and no marker
     * are shown.
     */
    fun setEmgs(emgs: EmgBundle): List<Any> {
        emgsList = if (emgs.emg1 == null && emgs.emg2 == null && emgs.emg3 == null) {
            emptyList()
        } else {
            listOf(emgs)
        }
        return combineItems()
    }

    /**
     * Only ArticleItem entries with a matching content id are changed. They are rebuilt as
     * TimelineArticleHidden with the same contents, index, view type and config data, and
     * restoreTimelineViewType reverses the change.
     */
    fun applyRemoteConfigLabels(contentId: String): List<Any> {
        timelines = timelines.map { item ->
            when (item) {
                is ArticleItem -> {
                    if (item.contents.contentId == contentId) {
                        // 該当記事を非表示状態のアイテムに置き換える
                        val ph = TimelineArticleHidden(item.contents, item.index, item.viewType, item.remoteConfigData)
                        // ABテストラベルがあればvtestidとして付与する
                        val abLabel = ph.remoteConfigData?.abTestLabel
                        // The label is written only when non-empty, so a blank label never
                        // overwrites an existing vtestid.
                        if (!abLabel.isNullOrEmpty()) {
                            ph.customParams["vtestid"] = abLabel
                        }
                        ph
                    } else {
                        item
                    }
                }

                else -> {
                    item
                }
            }
        }
        return combineItems()
    }

    /**
     * Replaces any earlier live item; a single stored live item hides the scroll list and the wide
     * header and suppresses the header marker.
     */
    fun setLive(live: TopLive): List<Any> {
        liveItems = listOf(live)
        return combineItems()
    }

    fun setCampaigns(campaign: Campaign): List<Any> {
        // Campaigns that have not started are dropped, which clears any campaign shown before.
        campaigns = if (campaign.isStart) listOf(campaign) else emptyList()
        return combineItems()
    }

    /**
     * The text-only default is read when the call is made, so a caller can pin the mode
     * explicitly.
     */
    fun setMissedTopicsHeaderList(
        missedTopicsList: List<TopicsUiState.Success>,
        isShowOnlyText: Boolean = showOnlyText()
    ): List<Any> {
        // Fewer than two topics clears the header. Otherwise at most three are ranked from 1.
        // Example: with two topics rank 2 is marked last; with five, rank 3 is.
        missedTopicsHeaderItems =
            if (missedTopicsList.size >= 2) {
                val items = missedTopicsList.take(3).mapIndexed { index, item ->
                    val rank = index + 1
                    val isArticleLastItem = (rank == 3 || rank == missedTopicsList.size)
                    if (isShowOnlyText) {
                        MissedTopicsTopicItem.create(
                            item,
                            rank,
                            isArticleLastItem,
                            readArticle.isRead(item.topicsId)
                        )
                    } else {
                        MissedTopicsListArticleViewItem.create(
                            item,
                            rank,
                            isArticleLastItem,
                            readArticle.isRead(item.topicsId)
                        )
                    }
                }
                // Wraps the ranked items in one MissedTopicsData with an empty set, so the section
                // adds a single list entry.
                listOf(MissedTopicsData(items, emptySet()))
            } else {
                emptyList()
            }

        return combineItems()
    }

    /**
     * Like the header list it needs at least two topics, but it ranks up to ten.
     */
    fun setMissedTopicsScrollList(
        missedTopicsList: List<TopicsUiState.Success>,
        isShowOnlyText: Boolean = showOnlyText()
    ): List<Any> =
        run {
            val scrollList =
                if (missedTopicsList.size >= 2) {
                    MissedTopicsUiState(missedTopicsList.take(10).mapIndexed { index, item ->
                        val rank = index + 1
                        if (isShowOnlyText) {
                            MissedTopicsScrollNoImageArticleViewItem.create(item, rank)
                        } else {
                            MissedTopicsScrollArticleViewItem.create(item, rank)
                        }
                    }, emptySet())
                } else {
                    null
                }

            missedTopicsScrollItems =
                when {
                    // The live check uses the live items stored at this call; a live item set
                    // later is handled by scrollMissedTopicsItems instead.
                    scrollList == null || liveItems.isNotEmpty() -> {
                        emptyList()
                    }

                    else -> {
                        listOf(EmptyStateSpec, scrollList, SpacingSpec)
                    }
                }

            combineItems()
        }

    fun setSpots(spot: List<SpotItem>): List<Any> {
        spots = spot
        return combineItems()
    }

    fun setTimelines(
        hasNext: Boolean,
        isPersonalized: Boolean,
        timelineList: List<Timeline>
    ): List<Any> {
        // Banner entries are split out so they are placed before the personalized marker and the
        // other timeline entries in combineItems.
        timelineAds = timelineList.filterIsInstance<TimelineBannerItem>()
        timelines = timelineList.filterNot { it is TimelineBannerItem }
        personalizedItems = when {
            // The personalized marker appears only when at least one non-banner entry remains.
            timelines.size > 0 && isPersonalized -> listOf(EmptyStateSpec)
            else -> emptyList()
        }
        // A fresh page clears any earlier error, and the loading footer is shown only while more
        // pages exist.
        errorItems = emptyList()
        loadingFooters = if (hasNext) listOf(footerLoading) else emptyList()

        return combineItems()
    }

    fun setTopPanelAds(topPanelAds: List<AdItem>): List<Any> {
        this.topPanelAds = topPanelAds
        return combineItems()
    }

    fun setTopics(
        topicsList: List<Topics>,
        topicsSize: TimelineTopicsSize
    ): List<Any> {
        // Both values are replaced together because the small and large topic lists depend on
        // topicsSize.
        this.topicsList = topicsList
        this.topicsSize = topicsSize
        return combineItems()
    }

    fun setContentItems(item: List<TrendWordList>): List<Any> {
        contentItems = item
        return combineItems()
    }

    fun setUtility(utility: TopUtility): List<Any> {
        utilities = listOf(utility)
        return combineItems()
    }

    /**
     * The whole list, rebuilt from every stored section without changing any of them.
     */
    fun getList(): List<Any> = combineItems()

    /**
     * Reads the stored sections directly and does not rebuild the list.
     */
    fun hasUtilityOrSpots(): Boolean = utilities.isNotEmpty() || spots.isNotEmpty()

    /**
     * Only the scroll items are cleared; the header list and the live items stay as they are.
     */
    fun clearMissedTopicsScroll(): List<Any> {
        missedTopicsScrollItems = emptyList()
        return combineItems()
    }

    /**
     * Replacing the loading footer with the error keeps the two states from showing at once.
     */
    fun setError(error: TimelineFooterError): List<Any> {
        errorItems = listOf(error)
        loadingFooters = emptyList()
        return combineItems()
    }

    /**
     * Shows the shared footer instance again and clears the error, the reverse of setError.
     */
    fun showLoadingFooter(): List<Any> {
        errorItems = emptyList()
        loadingFooters = listOf(footerLoading)
        return combineItems()
    }

    /**
     * Only hidden entries with a matching content id are restored; other hidden entries and all
     * other timeline types stay as they are.
     */
    fun restoreTimelineViewType(contentId: String): List<Any> {
        timelines = timelines.map { item ->
            when (item) {
                is TimelineArticleHidden -> {
                    if (item.contents.contentId == contentId) {
                        // 同じインデックスのviewTypeに戻す
                        item.undoOriginViewType()
                    } else {
                        item
                    }
                }

                else -> {
                    item
                }
            }
        }
        return combineItems()
    }

    /**
     * A successful main state also counts as available content for topPanelMarkerItems, so it can
     * change the top ad spacing.
     */
    fun setMainUiState(uiState: CommentState): List<Any> {
        mainUiState = uiState
        return combineItems()
    }
}
