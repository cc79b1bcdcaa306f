/*
 * Keeps each section of an article detail list in its own field and rebuilds one flat, ordered
 * item list whenever a setter changes a section. Each setter replaces or clears its fields and
 * returns buildItems(), so the caller always gets the whole list, not a change set. Until
 * finishLoading() sets isLoaded, buildItems() returns only the join detail data; sections stored
 * earlier are held back and appear once loading finishes. Spacer, divider and header markers are
 * derived at build time from which sections are non-empty, and ads are merged into the related
 * articles by their index.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.view.DetailCommentFooterSpaceItem
import jp.co.weltalin.android.news.v2.app.view.HeaderSpec
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.ArticleReactions
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.ReactionType
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.RelatedArticle
import jp.co.weltalin.android.news.v2.domain.RelatedListItem
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule.Companion.indexOfAuthorComment
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule.Companion.indexOfUserComment
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import app.notification.settings.DisplayOptions

/**
 * readArticle decides the read marks in buildRelatedItems. showOnlyText is read from
 * DisplayOptions once, when the state is created.
 */
class DetailListState(
    private val readArticle: ReadHistory = ReadHistory(),
    private val showOnlyText: Boolean = DisplayOptions.showOnlyText()
) {
    // data
    private var isLoaded = false
    private var joinDetailData = listOf<NewsJoinDetailData>()
    private var campaigns = listOf<Campaign>()
    private var initialItems = listOf<Any>()
    private var userCommentsHeader = listOf<EmptyItem>()
    private var relatedItems = mutableListOf<RelatedListItem>()
    private var relatedErrors = listOf<Error>()
    private var adItems = listOf<AdItem>()
    private var opinionItems = listOf<HeaderSpec>()
    private var relatedStatusItems: List<Any> = listOf()
    private var comments = mutableListOf<CommentModule>()
    private var commentModules = listOf<CommentModule.Placeholder>()
    private var commentEmptyItems = listOf<HeaderSpec>()
    private var commentFooterItems = listOf<CommentModule.Footer>()
    private var suggestedItems = listOf<CommentSuggestionViewHolder.Item>()
    private var campaignItems = listOf<SearchWordModule>()
    private var commentModuleItems = listOf<DetailCommentFooterSpaceItem>()
    /**
     * Holds at most one ArticleReactions, replaced by setReactions. selectReaction and
     * clearReaction rewrite element 0 in place and do nothing while it is empty.
     */
    private var reactionItems = mutableListOf<ArticleReactions>()

    // setter
    fun setJoinData(data: NewsJoinDetailData): List<Any> {
        joinDetailData = listOf(data)
        return buildItems()
    }

    fun setReactions(data: ArticleReactions): List<Any> {
        reactionItems = mutableListOf(data)
        return buildItems()
    }

    fun setCampaign(campaign: Campaign?): List<Any> {
        // Only a started campaign is kept. A null campaign, or an isStart of false or null,
        // empties the section.
        campaigns = when (campaign?.isStart) {
            true -> listOfNotNull(campaign)
            else -> listOf()
        }
        return buildItems()
    }

    fun selectReaction(reaction: ReactionType): List<Any> {
        if (reactionItems.isNotEmpty() && reactionItems[0].lastReactionType == reaction) {
            reactionItems[0] = reactionItems[0].copyWith(reaction, true)
        }
        return buildItems()
    }

    fun clearReaction(reaction: ReactionType): List<Any> {
        if (reactionItems.isNotEmpty()) {
            reactionItems[0] = reactionItems[0].copyWith(reaction, false)
        }
        return buildItems()
    }

    fun setArticleData(data: SearchWordModule): List<Any> {
        campaignItems = listOf(data)
        return buildItems()
    }

    fun setDataList(data: List<Any>) : List<Any> {
        relatedStatusItems = data
        return buildItems()
    }

    /**
     * A single placeholder takes the place of loaded comments. The empty header and the footer are
     * dropped, so only the placeholder shows in the comment section.
     */
    fun setCommentPost(data: CommentModule.Placeholder) : List<Any> {
        comments = mutableListOf()
        commentModules = listOf(data)
        commentEmptyItems = listOf()
        commentFooterItems = listOf()
        return buildItems()
    }

    fun setCommentModule(commentModule: CommentModule?) : List<Any> {
        commentModuleItems = listOf(DetailCommentFooterSpaceItem(commentModule))
        return buildItems()
    }

    fun updateUserComment(vote: CommentReaction, isUndo: Boolean) : List<Any> {
        // indexOfUserComment gives null when no comment matches vote.id, and then the list is
        // unchanged. The cast expects the matched entry to be a UserComment.
        indexOfUserComment(comments, vote.id)?.apply {
            comments[this] = (comments[this] as CommentModule.UserComment).copyWith(vote.state, isUndo)
        }
        return buildItems()
    }

    fun updateAuthorComment(vote: CommentReaction) : List<Any> {
        indexOfAuthorComment(comments, vote.id)?.apply {
            // Sets state to 1 whatever state the reaction carries.
            comments[this] = (comments[this] as CommentModule.AuthorComment).copy(voteStatus = 1)
        }
        return buildItems()
    }

    fun setComments(
        data: List<CommentModule>,
        shouldShowCommentModule: Boolean,
        suggestedText: String?
    ): List<Any> {
        // Loaded comments replace any posting placeholder and empty header. The footer appears
        // only when comments exist and shouldShowCommentModule is true, so empty data with true
        // gives no footer. The suggestion entry is added only for non-null, non-empty text.
        comments = data.toMutableList()

        commentModules = listOf()
        commentEmptyItems = listOf()
        commentFooterItems = when {
            comments.isNotEmpty() && shouldShowCommentModule -> listOf(CommentModule.Footer)
            else -> listOf()
        }
        suggestedItems = when {
            suggestedText.isNullOrEmpty() -> listOf()
            else -> listOf(CommentSuggestionViewHolder.Item(suggestedText))
        }

        return buildItems()
    }

    fun setError(data: Error): List<Any> {
        // An error replaces the related articles and the opinion header. userCommentsHeader stays
        // as it was set earlier.
        relatedItems = mutableListOf()
        relatedErrors = listOf(data)
        opinionItems = listOf()
        return buildItems()
    }

    fun setRelatedItems(data: List<RelatedListItem>): List<Any> {
        // The EmptyItem header is added here, and no setter in this class removes it again.
        userCommentsHeader = listOf(EmptyItem)
        relatedItems = data.toMutableList()
        opinionItems = listOf()
        relatedErrors = listOf()
        return buildItems()
    }

    fun setAds(data: List<AdItem>): List<Any> {
        adItems = data
        return buildItems()
    }

    fun clearErrors(): List<Any> {
        relatedErrors = listOf()
        return buildItems()
    }

    fun finishLoading(hasComment: Boolean): List<Any> {
        // Loading finishes here, and only after this do setters return more than the join data.
        isLoaded = true

        // The opinion header appears only if neither related items nor errors have arrived by the
        // time loading finishes.
        if (relatedItems.isEmpty() && relatedErrors.isEmpty()) {
            opinionItems = listOf(HeaderSpec)
        }

        // The empty comment header needs hasComment, and neither comments nor a placeholder may be
        // present.
        if (hasComment && comments.isEmpty() && commentModules.isEmpty()) {
            commentEmptyItems = listOf(HeaderSpec)
        }
        return buildItems()
    }

    // getter
    fun isLoaded(): Boolean = isLoaded

    fun getAds(): List<AdItem> {
        return adItems
    }

    fun hasReactions(): Boolean {
        return reactionItems.isNotEmpty()
    }

    fun hasComments(): Boolean {
        return comments.isNotEmpty() || commentModules.isNotEmpty()
    }

    fun hasEntries(): Boolean {
        return initialItems.isNotEmpty()
    }

    fun hasCommentVotes(): Boolean {
        return campaignItems.isNotEmpty()
    }

    fun hasRelatedItems(): Boolean {
        return relatedItems.isNotEmpty() || relatedErrors.isNotEmpty()
    }

    /**
     * 広告を記事リストにマージします
     *
     * @return 新たなリスト
     */
    @VisibleForTesting
    fun mixAdItems(articleList: List<RelatedListItem>, adList: List<AdItem>): List<Any> {
        val result: MutableList<Any> = articleList.toMutableList()
        var updateIndex = 0
        adList.forEach {
            // An ad's index counts positions in the article list, so each insertion moves later
            // ads by one. For articles [a,b,c] with ads at 1 and 2, the first gives [a,X,b,c] and
            // the second lands at 3, giving [a,X,b,Y,c].
            val index = it.index + updateIndex
            // An index equal to the current size appends the ad. A larger index skips the ad
            // without bumping updateIndex, so with two articles an ad at 5 is dropped.
            if (result.size >= index) {
                result.add(index, it)
                updateIndex++
            }
        }
        return result.toList()
    }

    /**
     * 関連記事に番号と既読状態を付けたリストを作ります
     */
    fun buildRelatedItems(
        data: List<RelatedListItem>,
        timelineDisplayComment: TimelineDisplayComment
    ): List<RelatedListItem> {
        // Only RelatedArticle entries are numbered, starting at 1. Other items pass through
        // unchanged and take no number, so [article, header, article] numbers the articles 1 and
        // 2.
        var number = 1
        return data.map {
            if (it is RelatedArticle) {
                ArticleListItem.create(
                    it, number++,
                    showOnlyText,
                    isRead = readArticle.isRead(it.readId),
                    timelineDisplayComment
                )
            } else it
        }
            .toMutableList()
    }

    private fun buildItems(): List<Any> {
        // Before loading finishes, every setter returns only the join detail data.
        if (!isLoaded) return joinDetailData
        val relatedList = mixAdItems(relatedItems, adItems)
        // The order of this concatenation is the on-screen order, so moving a term moves its
        // section. Ads are merged into the related articles on every build and never stored in
        // relatedItems.
        return initialItems + joinDetailData +
                reactionSection() +
                reactionItems +
                campaignSection() +
                campaigns +
                commentFooterSection() +
                suggestedItems +
                comments +
                commentModules +
                commentEmptyItems +
                commentFooterItems +
                relatedStatusItems +
                commentEmptySection() +
                campaignItems +
                authorCommentSection() +
                userCommentsHeader +
                relatedList +
                relatedErrors +
                opinionItems +
                commentModuleItems
    }

    private fun reactionSection(): List<Any> {
        return when {
            // The spacing and SpaceItem pair goes before the reactions only while reaction data is
            // set.
            hasReactions() -> listOf(SpacingSpec, SpaceItem)
            else -> listOf()
        }
    }

    private fun commentFooterSection(): List<SpacingSpec> {
        return when {
            comments.isNotEmpty() || commentModules.isNotEmpty() -> listOf(SpacingSpec)
            else -> listOf()
        }
    }

    private fun campaignSection(): List<Any> {
        val isEmpty = campaigns.isEmpty()
        val isReactionEmpty = reactionItems.isEmpty()
        return when {
            // With reactions present, a divider is used even when there are no campaigns.
            // Campaigns without reactions get spacing, and with neither there is nothing.
            !isEmpty && isReactionEmpty -> listOf(SpacingSpec)
            !isReactionEmpty -> listOf(DividerItem)
            else -> listOf()
        }
    }

    private fun authorCommentSection(): List<SpacingSpec> {
        return when {
            // There is nothing without related items or errors. Otherwise spacing is added when
            // campaignItems is set or relatedStatusItems is empty. For example, related items with
            // no campaignItems and relatedStatusItems [x] give nothing.
            !hasRelatedItems() -> listOf()
            hasCommentVotes() -> listOf(SpacingSpec)
            relatedStatusItems.isEmpty() -> listOf(SpacingSpec)
            else -> listOf()
        }
    }

    private fun commentEmptySection(): List<SpacingSpec> {
        return when {
            // Spacing is added only when campaignItems is set and relatedStatusItems is empty.
            !hasCommentVotes() -> listOf()
            relatedStatusItems.isEmpty() -> listOf(SpacingSpec)
            else -> listOf()
        }
    }
}
