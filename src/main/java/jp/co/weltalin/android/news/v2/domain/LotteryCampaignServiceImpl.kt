/*
 * Decides whether the campaign dialog may be shown today, and records when it was shown or
 * refused. getCampaign combines the utility's campaign flag, two preference entries and the last
 * reaction timestamp into a Campaign.ReactionsCampaign. saveDialogShowDate and
 * saveDisallowDialogState write the same preference keys that getCampaign reads, so those key
 * strings must stay in step. getCampaignUrl fetches a URL on the IO dispatcher.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.v2.repository.ArticleReactionHistoryStore
import jp.co.weltalin.android.news.v2.repository.CampaignRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * キャンペーンのドメインロジック実装
 */
class LotteryCampaignServiceImpl(
    private val utility: UtilityClient = UtilityClient(ContextUtils.getAppContext(), null),
    private val reactionsHistoryRepository: TimestampStore = ArticleReactionHistoryStore(),
    private val campaignRepository: CampaignUrlRepository = CampaignRepositoryImpl(),
    private val preferences: Preferences = Preferences(
        ContextUtils.getAppContext(),
        SettingKeys.lotteryPaypayCampaign
    )
) : CampaignDialogRepository {

    /**
     * キャンペーンの実施状況取得
     *
     * @param currentTime 現在時刻
     */
    override fun getCampaign(currentTime: Long): Campaign {
        val utility = utility.campaign
        // A missing campaign config counts as the campaign not running.
        val isLottery = utility?.isLotteryCampaign ?: false
        // 表示可否判定
        // 非表示設定状態
        val hasInvalidShowDialog: Boolean = preferences.getBoolean("lottery_disallow_show_dialog", false)
        val showedDate = preferences.getStringSet("lottery_showed_date", emptySet())
        // Days are compared as the start-of-day millisecond value turned into a string, which
        // matches what saveDialogShowDate stores.
        val todayMillis: String = TimeUtil.getStartOfDay(currentTime).toString()
        // 本日すでに表示済み
        val hasShowedToday = showedDate.contains(todayMillis)

        // リアクションを本日押しているか
        val lastLotteryReactionEntryTime = reactionsHistoryRepository.load()
        // True only when the stored timestamp equals today's start of day exactly, so any other
        // time of day in the store never matches.
        val isReactedToday = TimeUtil.getStartOfDay(currentTime) == lastLotteryReactionEntryTime
        return Campaign.ReactionsCampaign(
            isStart = isLottery,
            isShowedDialog = hasShowedToday,
            allowShowDialog = !hasInvalidShowDialog,
            hasReactions = isReactedToday
        )
    }

    override fun getCampaignUrl(): Flow<String> = flow {
        // The repository call runs only when the flow is collected, on the IO dispatcher set by
        // flowOn below, and emits a single value.
        val value = campaignRepository.getCampaignUrl("newsapp202109")
        emit(value)
    }.flowOn(Dispatchers.IO)

    /**
     * キャンペーンダイアログ表示済みとして保存
     *
     * @param showedTime 表示時刻
     */
    override fun saveDialogShowDate(showedTime: Long) {
        val todayMillis = TimeUtil.getStartOfDay(showedTime).toString()
        // 表示済みダイアログ表示日の保存
        val showedDate = preferences.getStringSet("lottery_showed_date", emptySet())
        // Copying into a new set and writing it back keeps earlier dates, and adding a date
        // already present leaves the set unchanged.
        val dates = showedDate.toMutableSet()
        dates.add(todayMillis)
        preferences.putStringSet("lottery_showed_date", dates)
    }

    /**
     * キャンペーンダイアログ表示拒否を保存
     */
    override fun saveDisallowDialogState() {
        // Nothing here clears this flag, so once it is saved, allowShowDialog stays false.
        preferences.putBoolean("lottery_disallow_show_dialog", true)
    }
}
