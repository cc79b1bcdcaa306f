/*
 * Holds campaign flags that Gson fills from the JSON keys electionCommentWarning and point202203;
 * a missing key keeps false, an explicit JSON null gives null.
 */
package jp.co.weltalin.android.news.libs.utility.data

import com.google.gson.annotations.SerializedName

/**
 * お得情報（キャンペーン）設定値
 * @property isElectionPeriod 選挙期間中はtrue
 * @property isLotteryCampaign 当選キャンペーン実施中はtrue
 */
class UtilityCampaignData {
    @SerializedName("electionCommentWarning")
    val isElectionPeriod: Boolean? = false
    @SerializedName("point202203")
    val isLotteryCampaign: Boolean? = false
}
