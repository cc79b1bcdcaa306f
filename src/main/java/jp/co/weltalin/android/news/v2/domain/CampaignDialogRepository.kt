/*
 * Contract for campaign dialog data: an optional URL flow, the campaign at a given time, and
 * recording shown or disallowed state.
 */
package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow

interface CampaignDialogRepository {
    fun getCampaignUrl(): Flow<String?>
    fun getCampaign(currentTime: Long = System.currentTimeMillis()): Campaign
    fun saveDialogShowDate(showedTime: Long = System.currentTimeMillis())
    fun saveDisallowDialogState()
}
