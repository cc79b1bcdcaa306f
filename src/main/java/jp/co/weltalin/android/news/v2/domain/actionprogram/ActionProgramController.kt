/*
 * Extends the campaign dialog repository with action-program checks and grants. Each achieved flow
 * takes the day and pairs a nullable flag with a nullable date. Each grant call takes the login
 * state and the day, and the level grant also takes the user level. The interface also saves the
 * date of the daily animation and reports whether a campaign period is active.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.CampaignDialogRepository
import kotlinx.coroutines.flow.Flow

interface ActionProgramController : CampaignDialogRepository {
  fun achievedLevel(today: Date): Flow<Pair<Boolean?, Date?>>
  fun achievedReaction(today: Date): Flow<Pair<Boolean?, Date?>>
  fun achievedCommentVote(today: Date): Flow<Pair<Boolean?, Date?>>
  fun achievedCommentPost(today: Date): Flow<Pair<Boolean?, Date?>>
  suspend fun grantForLevel(isLogin: Boolean, level: UserLevel, today: Date)
  suspend fun grantForReaction(isLogin: Boolean, today: Date)
  suspend fun grantForCommentVote(isLogin: Boolean, today: Date)
  suspend fun grantForCommentPost(isLogin: Boolean, today: Date)

  suspend fun saveAchievedDailyAnimationDate(date: Date)

  fun isCampaignPeriod(): Boolean

  override fun saveDialogShowDate(campaignId: Long)

  override fun getCampaign(campaignId: Long): Campaign

  override fun saveDisallowDialogState()

  override fun getCampaignUrl(): Flow<String?>
}
