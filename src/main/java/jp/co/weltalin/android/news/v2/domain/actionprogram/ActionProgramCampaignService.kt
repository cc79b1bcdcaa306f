package jp.co.weltalin.android.news.v2.domain.actionprogram

/**
 * The action program campaign, under the name that the screens use.
 */
typealias ActionProgramCampaignService = ActionProgramController
