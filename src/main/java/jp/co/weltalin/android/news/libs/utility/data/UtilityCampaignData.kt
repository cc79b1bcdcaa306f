package jp.co.weltalin.android.news.libs.utility.data

import o2.c_2

/**
 * お得情報（キャンペーン）設定値
 * @property isElectionPeriod 選挙期間中はtrue
 * @property isLotteryCampaign 当選キャンペーン実施中はtrue
 */
class UtilityCampaignData {
    /**
     * Typed nullable although it defaults to false, so readers must handle null as well as false.
     */
    @c_2("electionCommentWarning")
    val isElectionPeriod: Boolean? = false
    @c_2("point202203")
    val isLotteryCampaign: Boolean? = false
}
