/*
 * Handles a reaction tap. The list is updated through clearReaction and pushed to the adapter
 * first. Then the campaign ID and source name are resolved from the article data, a vote is sent
 * through the view model, and the reaction is reported to the tracker.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.v2.domain.ReactionType

class ReactionClickListener(private val fragment: ArticleTimeLineFragment) : (ReactionType) -> Unit {
    override fun invoke(reactionType: ReactionType) {
        fragment.recyclerAdapter.updateItems(fragment.listBuilder.clearReaction(reactionType))

        val articleData = fragment._articleData
        val shannonContentId = articleData.shannonContentId
        val campaignId = fragment.timelineViewModel.resolveCampaignId(articleData.cpId, articleData.serviceCode)
        val sourceName = fragment.timelineViewModel.resolveSourceName(articleData.serviceCode)
        fragment.timelineViewModel.reactionVote(
            shannonContentId,
            campaignId,
            reactionType,
            sourceName,
        )
        // true marks a vote; ReactionSelectListener passes false when it cancels one.
        fragment.sensorController.reactionTracker.sendReaction(reactionType, true)
    }
}
