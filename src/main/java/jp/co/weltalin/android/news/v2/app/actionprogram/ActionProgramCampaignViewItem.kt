/*
 * Pairs an action-program campaign with the UI state a tap should lead to, chosen from the
 * campaign's lottie info state.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import jp.co.weltalin.android.news.v2.domain.Campaign

data class ActionProgramCampaignViewItem(
        val campaign: Campaign.ActionProgram,
        val item: ActionProgramState,
) {
    companion object {
        fun create(campaign: Campaign.ActionProgram): ActionProgramCampaignViewItem {
            // The when has no else branch, so it must cover every State value; for example,
            // ACHIEVED yields CampaignPage, whose log slk is "draw", and LOGOUT yields Login.
            val state = when (campaign.getLottieInfoState()) {
                Campaign.ActionProgram.State.NOT_ACHIEVED -> {
                    ActionProgramState.Detail()
                }
                Campaign.ActionProgram.State.ACHIEVED -> {
                    ActionProgramState.CampaignPage()
                }
                Campaign.ActionProgram.State.LOGOUT -> ActionProgramState.Login()
            }
            return ActionProgramCampaignViewItem(campaign, state)
        }
    }
}
