/*
 * Sends lottery-grant actions to a remote HTTP endpoint and keeps per-action timestamps in a
 * dedicated preferences store. grantLottery posts a LotteryRequestBody through the Retrofit
 * CampaignService. saveActionDate and loadActionDate write and read a compact date-time string
 * under the caller's key, so a load returns what the last save stored for that key. Loads run on
 * the injected coroutine context, which defaults to IO.
 */
package jp.co.weltalin.android.news.v2.repository.actionprogram

import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramRemoteSource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The defaults read the app context, access token and base URL once, when the instance is built,
 * so the HTTP service keeps the token that existed then. Tests can pass their own service and
 * preferences.
 */
class ActionProgramCampaignRepositoryImpl(
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    val service: CampaignService = createHttpService(
        CampaignService::class.java,
        accessToken = OldCybeVio.getAccessToken(ContextUtils.getAppContext()) ?: "",
        baseUrl = jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://api.example")
    ),
    private val preferences: Preferences = Preferences(
        ContextUtils.getAppContext(),
        SettingKeys.lotteryActionProgramCampaign
    )
) : ActionProgramRemoteSource {
    override suspend fun grantLottery(action: String) {
        // Exceptions from the call stop here and the returned Response is discarded, so the caller
        // never learns the outcome.
        try {
            service.grantLottery(
                action = LotteryRequestBody(
                    action = action
                )
            )
        } catch (e: Exception) {
            // A failed grant is ignored.
        }
    }

    override suspend fun getCampaignUrl(path: String): String {
        return AP_CAMPAIGN_URL
    }

    override suspend fun saveActionDate(actionKey: String, date: Date) {
        // The value is written in the compact date-time format that loadActionDate parses back, so
        // both methods must use matching TimeUtil formats.
        preferences.putString(actionKey, TimeUtil.formatCompactDateTime(date))
    }

    override fun loadActionDate(actionKey: String): Flow<Date> {
        return flow {
            // Preferences are read on each collection, so every collector sees the value stored at
            // that moment. A missing key is read as an empty string before parsing.
            val lastActionDate = TimeUtil.parseCompactDateTime(preferences.getString(actionKey, ""))
            emit(lastActionDate)
        }.flowOn(coroutineContext)
    }

    interface CampaignService {
        /**
         * Because the response body is Unit, only the status and headers of the reply carry
         * information.
         */
        @POST("v1/lottery/grant")
        suspend fun grantLottery(
            @Body action: LotteryRequestBody
        ): Response<Unit>
    }

    data class LotteryRequestBody(
        val action: String
    )

    companion object {
        const val AP_CAMPAIGN_URL = "https://campaign.example/newsapp202203/"
    }
}
