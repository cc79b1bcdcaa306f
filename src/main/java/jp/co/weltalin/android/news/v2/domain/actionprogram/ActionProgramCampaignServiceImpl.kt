/*
 * Tracks a lottery campaign's per-action state: whether a draw was already granted today for
 * reactions, comment posts and comment votes, and this week for a level-up. The grant methods skip
 * when the user is logged out or the campaign is off; otherwise they ask the remote source to
 * grant a draw and then save that action's date. The achieved flows compare that saved date with a
 * given day or week. getCampaign blocks while it gathers these flows, the user level and the login
 * state into one Campaign snapshot. Dialog state lives in Preferences as a set of shown days plus
 * a disallow flag.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import app.context.ContextUtils
import java.util.Date
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.v2.domain.Campaign
import jp.co.weltalin.android.news.v2.domain.LoginStatusProvider
import jp.co.weltalin.android.news.v2.domain.CybeVio
import jp.co.weltalin.android.news.v2.ext.startOfDay
import jp.co.weltalin.android.news.v2.ext.startOfWeek
import jp.co.weltalin.android.news.v2.repository.actionprogram.ActionProgramCampaignRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.ActionProgramUserLevelRepositoryImpl
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Every dependency has a default, so the class can be built with no arguments; passing others
 * replaces where action dates, user level, login status and the campaign switch come from.
 */
class ActionProgramCampaignServiceImpl internal constructor(
    private val campaignRepository: ActionProgramRemoteSource = ActionProgramCampaignRepositoryImpl(),
    private val preferences: Preferences = Preferences(ContextUtils.getAppContext(), SettingKeys.lotteryActionProgramCampaign),
    internal val levelRepository: LevelStatusRepository = ActionProgramUserLevelRepositoryImpl(),
    internal val cybeVio: LoginStatusProvider = CybeVio,
    private val utility: UtilityClient = UtilityClient(ContextUtils.getAppContext(), null)
) : ActionProgramController {

    /*
    * 日次アニメーションの達成日を読み込む
    * */
    internal fun loadAchievedDailyAnimationDate(): Flow<Date?> = campaignRepository.loadActionDate("ap_lottery_achieved_daily_animation_date")

    /*
    * 当日のコメントの抽選が終わっているか
    * */
    override fun achievedCommentPost(today: Date): Flow<Pair<Boolean, Date?>> {
        val loadActionDate = campaignRepository.loadActionDate("ap_lottery_achieved_comment_post_date")
        return loadActionDate.map {
            // A saved date counts only if it falls on the same calendar day as today. A draw saved
            // at 23:00 checked at 08:00 the next day gives false, yet the saved date is still
            // returned.
            if (it != null) {
                (it.startOfDay() == today.startOfDay()) to it
            } else {
                // Null means no date was ever saved for this action.
                false to null
            }
        }
    }

    /*
    * 当日のコメントへのリアクションの抽選が終わっているか
    * */
    override fun achievedCommentVote(today: Date): Flow<Pair<Boolean, Date?>> {
        val loadActionDate = campaignRepository.loadActionDate("ap_lottery_achieved_comment_vote_date")
        return loadActionDate.map {
            if (it != null) {
                (it.startOfDay() == today.startOfDay()) to it
            } else {
                false to null
            }
        }
    }

    /*
    * 当週のレベルアップの抽選が終わっているか
    * */
    override fun achievedLevel(today: Date): Flow<Pair<Boolean, Date?>> {
        val loadActionDate = campaignRepository.loadActionDate("ap_lottery_achieved_level_date")
        return loadActionDate.map {
            // Compared by week, so a level-up saved on any day of the current week still reads as
            // achieved.
            if (it != null) {
                (it.startOfWeek() == today.startOfWeek()) to it
            } else {
                false to null
            }
        }
    }

    /*
    * 当日のリアクションの抽選が終わっているか
    * */
    override fun achievedReaction(today: Date): Flow<Pair<Boolean, Date?>> {
        val loadActionDate = campaignRepository.loadActionDate("ap_lottery_achieved_reactions_date")
        return loadActionDate.map {
            if (it != null) {
                (it.startOfDay() == today.startOfDay()) to it
            } else {
                false to null
            }
        }
    }

    override fun getCampaign(currentTime: Long): Campaign {
        val isCampaignPeriod = isCampaignPeriod()
        val dialogDisallow = preferences.getBoolean("ap_lottery_disallow_show_dialog", false)
        val dates = preferences.getStringSet("ap_lottery_showed_date", emptySet())
        // The day start is matched as a string, so it must be converted exactly as in
        // saveDialogShowDate for the contains check to find it.
        val showedDate = TimeUtil.getStartOfDay(currentTime)
        val showedDialogAlread = dates.contains(showedDate.toString())
        // Stays this default if any step below throws, because the catch leaves it untouched.
        var campaign: Campaign = Campaign.ActionProgram()
        try {
            // runBlocking holds the calling thread until every flow has given its first value.
            runBlocking {
                val deffer = async {
                    val isStart = isCampaignPeriod
                    val shouldShowDialog = !dialogDisallow
                    val datetime = Date(showedDate)
                    // first() takes only the current value of each flow, and the reads run one
                    // after another.
                    val achievedReaction = achievedReaction(datetime).first()
                    val achievedCommentPost = achievedCommentPost(datetime).first()
                    val achievedCommentVote = achievedCommentVote(datetime).first()
                    val achievedLevel = achievedLevel(datetime).first()
                    val loadUserLevel = levelRepository.load().first()
                    val isLogin = cybeVio.isLogin()
                    val achievedDailyAnimationDate = loadAchievedDailyAnimationDate().first()
                    // Arguments are passed by position, so their order must follow the parameters
                    // of Campaign.ActionProgram.
                    campaign = Campaign.ActionProgram(isStart, showedDialogAlread, shouldShowDialog, achievedReaction, achievedCommentVote, achievedCommentPost, achievedLevel, loadUserLevel.level, isLogin, achievedDailyAnimationDate)
                }
                deffer.await()
            }
        } catch (e: Exception) {
            // 例外は無視し、既定の値を返す
        }
        return campaign
    }

    override fun getCampaignUrl(): Flow<String> = flow {
        emit(campaignRepository.getCampaignUrl(""))
    }

    override suspend fun grantForCommentPost(isLogin: Boolean, today: Date) {
        // When either check fails, nothing is granted and no date is saved, so the achieved flows
        // stay false.
        if (!isLogin || !isCampaignPeriod()) return
        // The grant comes before the save, so if grantLottery throws, no date is stored and a
        // later call can grant again.
        campaignRepository.grantLottery("commentPost")
        campaignRepository.saveActionDate("ap_lottery_achieved_comment_post_date", today)
    }

    override suspend fun grantForCommentVote(isLogin: Boolean, today: Date) {
        if (!isLogin || !isCampaignPeriod()) return
        campaignRepository.grantLottery("commentVote")
        campaignRepository.saveActionDate("ap_lottery_achieved_comment_vote_date", today)
    }

    override suspend fun grantForLevel(isLogin: Boolean, level: UserLevel, today: Date) {
        if (!isLogin || !isCampaignPeriod()) return
        // Only Level2 and Level3 earn a draw; any other level returns early without saving a date.
        if (level is UserLevel.Level2) {
            campaignRepository.grantLottery("level2")
        } else if (level is UserLevel.Level3) {
            campaignRepository.grantLottery("level3")
        } else {
            return
        }
        campaignRepository.saveActionDate("ap_lottery_achieved_level_date", today)
    }

    override suspend fun grantForReaction(isLogin: Boolean, today: Date) {
        if (!isLogin || !isCampaignPeriod()) return
        campaignRepository.grantLottery("reaction")
        campaignRepository.saveActionDate("ap_lottery_achieved_reactions_date", today)
    }

    /**
     * A null campaign from the utility counts as outside the period.
     */
    override fun isCampaignPeriod(): Boolean = utility.getCampaign()?.isLotteryCampaign ?: false

    /**
     * Unlike the grant methods, this saves with no login or period check.
     */
    override suspend fun saveAchievedDailyAnimationDate(date: Date) {
        campaignRepository.saveActionDate("ap_lottery_achieved_daily_animation_date", date)
    }

    override fun saveDialogShowDate(showedTime: Long) {
        val dateAsStr = TimeUtil.getStartOfDay(showedTime).toString()
        // The stored set is copied into a new mutable set before adding; saving the same day twice
        // leaves one entry.
        val dateSets = preferences.getStringSet("ap_lottery_showed_date", emptySet())!!.toMutableSet()
        dateSets.add(dateAsStr)
        preferences.putStringSet("ap_lottery_showed_date", dateSets)
    }

    override fun saveDisallowDialogState() {
        // No method here sets this back to false, so after this call getCampaign always reports
        // shouldShowDialog as false.
        preferences.putBoolean("ap_lottery_disallow_show_dialog", true)
    }
}
