/*
 * Remote access to action dates keyed by an action string, lottery grants per action, and campaign
 * URLs resolved from a path.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import jp.co.weltalin.android.news.v2.domain.CampaignUrlRepository
import kotlinx.coroutines.flow.Flow

interface ActionProgramRemoteSource : CampaignUrlRepository {
  fun loadActionDate(actionKey: String): Flow<Date?>
  suspend fun saveActionDate(actionKey: String, date: Date)

  suspend fun grantLottery(action: String)

  // CampaignのURLの取得
  override suspend fun getCampaignUrl(path: String): String
}
