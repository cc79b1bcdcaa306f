package jp.co.weltalin.android.news.v2.domain

/**
 * The campaign dialog state, under the name that the top and home screens use.
 */
typealias CampaignService = CampaignDialogRepository
