/*
 * Applies a reaction selection to the list at once. When the reaction had already been sent, it
 * also cancels the vote through the view model and reports the withdrawal to the tracker.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.v2.domain.ReactionType

class ReactionSelectListener(private val fragment: ArticleTimeLineFragment) : (ReactionType, Boolean) -> Unit {
    override fun invoke(reactionType: ReactionType, alreadySent: Boolean) {
        fragment.recyclerAdapter.updateItems(fragment.listBuilder.selectReaction(reactionType))

        // For a reaction not yet sent, only the list update runs here.
        if (alreadySent) {
            val articleData = fragment._articleData
            val shannonContentId = articleData.shannonContentId
            val campaignId = fragment.timelineViewModel.resolveCampaignId(articleData.cpId, articleData.serviceCode)
            val sourceName = fragment.timelineViewModel.resolveSourceName(articleData.serviceCode)
            fragment.timelineViewModel.reactionCancel(shannonContentId, campaignId, reactionType, sourceName)
            fragment.sensorController.reactionTracker.sendReaction(reactionType, false)
        }
    }
}
