/*
 * Records when the user reads articles, thumbs up or posts comments, or reacts to articles, and
 * prunes old per-day counts for those four achievements. It also recomputes the user's level when
 * the week has changed. Each achievement save writes to its own store first and then asks the
 * campaign service to grant a reward, so the grant follows a successful save. Several suspend
 * methods have an Rx twin that wraps the same coroutine in a Completable for callers that are not
 * coroutine-based.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import io.reactivex.Completable
import java.util.Date
import jp.co.weltalin.android.news.v2.domain.ReadingHistoryRepository
import jp.co.weltalin.android.news.v2.ext.startOfDay
import jp.co.weltalin.android.news.v2.ext.startOfWeek
import jp.co.weltalin.android.news.v2.repository.ReadHistoryRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievedDailyAnimationRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievedWeeklyAnimationRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementArticleReactionCountRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementPostCommentRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementReadArticleCountRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementThumbsUpCommentCountRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.ActionProgramUserLevelRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.RankChangeAnimationRepositoryImpl
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.rxCompletable

/**
 * Every dependency has a default concrete repository, so a no-argument instance uses them; tests
 * or callers can pass other implementations through the constructor.
 */
class ActionProgramSaveServiceImpl(
    private val readArticleRepository: CountedAchievementStore = AchievementReadArticleCountRepositoryImpl(),
    private val postCommentRepository: AchievementLocalStore = AchievementPostCommentRepositoryImpl(),
    private val thumbsUpCommentCountRepository: AchievementCache = AchievementThumbsUpCommentCountRepositoryImpl(),
    private val articleReactionCountRepository: AchievementStore = AchievementArticleReactionCountRepositoryImpl(),
    private val dailyAnimationRepository: ActionDateStore = AchievedDailyAnimationRepositoryImpl(),
    private val weeklyAnimationRepository: ActionTypeDateStore = AchievedWeeklyAnimationRepositoryImpl(),
    private val userLevelRepository: LevelStatusRepository = ActionProgramUserLevelRepositoryImpl(),
    private val rankChangeAnimationRepository: DateStore = RankChangeAnimationRepositoryImpl(),
    private val readArticleHistoryRepository: ReadingHistoryRepository = ReadHistoryRepositoryImpl(),
    private val campaignService: ActionProgramController = ActionProgramCampaignServiceImpl(),
) : ActionProgramWriter {
    /**
     * 古いデータを消す
     */
    override suspend fun deleteOldRecords(today: Date) {
        // Records dated on or after this week boundary (the -1 offset goes to startOfWeek) are
        // kept; anything earlier is dropped by the filters below.
        val startOfWeek = today.startOfWeek(-1)

        // Each record is keyed by its start of day, so two records on the same day collapse into
        // one entry and the later entry in the list wins under associate.
        val readFlow = readArticleRepository.load()
            .map { list ->
                list.filter { it.date.startOfDay() >= startOfWeek }
                    .associate { it.date.startOfDay() to it.readArticleCount }
            }

        val thumbsUpFlow = thumbsUpCommentCountRepository.load()
            .map { list ->
                list.filter { it.date.startOfDay() >= startOfWeek }
                    .associate { it.date.startOfDay() to it.thumbsUpCommentCount }
            }

        val commentFlow = postCommentRepository.load()
            .map { list ->
                list.filter { it.date.startOfDay() >= startOfWeek }
                    .associate { it.date.startOfDay() to it.postCommentCount }
            }

        val reactionFlow = articleReactionCountRepository.load()
            .map { list ->
                list.filter { it.date.startOfDay() >= startOfWeek }
                    .associate { it.date.startOfDay() to it.articleReactionCount }
            }

        // combine waits until all four flows have emitted once, then runs the updates again
        // whenever any one of them emits, using the latest value of each.
        combine(
            readFlow,
            thumbsUpFlow,
            commentFlow,
            reactionFlow
        ) { readMap, thumbsUpMap, commentMap, reactionMap ->
            readArticleRepository.update(readMap)
            // The four updates run one after another in this order, and each overwrites its store
            // with only the kept entries.
            thumbsUpCommentCountRepository.update(thumbsUpMap)
            postCommentRepository.update(commentMap)
            articleReactionCountRepository.update(reactionMap)
        }.collect()
    }

    /**
     * The Completable finishes when the suspend version returns, or fails with the exception it
     * throws.
     */
    override fun deleteOldRecordsRx(today: Date): Completable {
        return rxCompletable { deleteOldRecords(today) }
    }

    /**
     * 記事を読んで達成
     */
    override suspend fun saveReadAchieved(date: Date, readId: String) {
        // The read history is checked before saving, because a repeat read in the same week must
        // not raise the count.
        val alreadyRead = readArticleHistoryRepository.isReadThisWeek(readId, date)
        // needCount is false when the article was already read this week, and true for a first
        // read.
        readArticleRepository.saveAchieved(date, needCount = !alreadyRead)
    }

    override fun saveReadAchievedRx(date: Date, readId: String): Completable {
        return rxCompletable { saveReadAchieved(date, readId) }
    }

    /**
     * コメントの共感を押して達成
     */
    override suspend fun saveEmpathyAchieved(date: Date, isLogin: Boolean) {
        // The achievement is stored before the campaign grant, so a failed save means no grant is
        // attempted.
        thumbsUpCommentCountRepository.saveAchieved(date)
        campaignService.grantForCommentVote(isLogin, date)
    }

    override fun saveEmpathyAchievedRx(date: Date, isLogin: Boolean): Completable {
        return rxCompletable { saveEmpathyAchieved(date, isLogin) }
    }

    /**
     * コメントを投稿して達成
     */
    override suspend fun savePostCommentAchieved(date: Date, isLogin: Boolean) {
        postCommentRepository.saveAchieved(date)
        campaignService.grantForCommentPost(isLogin, date)
    }

    /**
     * 記事のリアクションを投げて達成
     */
    override suspend fun saveArticleReactionAchieved(date: Date, isLogin: Boolean) {
        articleReactionCountRepository.saveAchieved(date)
        campaignService.grantForReaction(isLogin, date)
    }

    /**
     * アニメーションの控えを保存する
     * アニメーション用メソッド
     */
    override suspend fun saveDailyAnimation(date: Date) {
        dailyAnimationRepository.save(date)
    }

    /**
     * Weekly animation markers are stored per action type, whereas the daily marker is stored by
     * date only.
     */
    override suspend fun saveWeeklyAnimation(date: Date, type: ActionProgram) {
        weeklyAnimationRepository.save(date, type)
    }

    override suspend fun updateUserLevel(date: Date, lastWeeklyAchievement: WeeklyAchievement, isLogin: Boolean) {
        // Every emitted level status passes through both maps, so the level grant runs even when
        // the week is unchanged and the level stays the same.
        userLevelRepository.load().map { status ->
            var levelAfterWeekly = status.level
            // The recalculation happens only once the stored status belongs to an earlier week
            // than date. Within the same week the stored level is passed through unchanged.
            if (status.date.startOfWeek() != date.startOfWeek()) { // 週が変わっていればレベルを再計算する
                val achievedDayCount = lastWeeklyAchievement.days.filter { it.allAchieved }.size
                // Each of the four weekly goals adds 1, giving a value from 0 to 4.
                val achievedWeeklyCount =
                    (if (lastWeeklyAchievement.isAchievedWeeklyReadArticleCount) 1 else 0) +
                        (if (lastWeeklyAchievement.isAchievedWeeklyCommentThumbsUpCount) 1 else 0) +
                        (if (lastWeeklyAchievement.isAchievedWeeklyCommentPostsCount) 1 else 0) +
                        (if (lastWeeklyAchievement.isAchievedWeeklyArticleReactionCount) 1 else 0)

                // For example, 5 fully achieved days plus 2 weekly goals gives 7, which canLevelUp
                // and canLevelDown then judge.
                val checkAchievedCount = achievedDayCount + achievedWeeklyCount
                val canLevelUp = levelAfterWeekly.canLevelUp(checkAchievedCount)
                val canLevelDown = levelAfterWeekly.canLevelDown(checkAchievedCount)

                // The old level is saved as the previous level before any change, so the earlier
                // rank stays available next to the new one.
                userLevelRepository.save(
                    date = date,
                    level = levelAfterWeekly,
                    isPrevious = true
                )
                // レベルアップする場合
                if (canLevelUp) {
                    // Level-up is checked first, so if both checks pass the level goes up and
                    // never down.
                    levelAfterWeekly = UserLevel.from(levelAfterWeekly.toUp())
                } else if (canLevelDown) {
                    levelAfterWeekly = UserLevel.from(levelAfterWeekly.toDown())
                }
                // The result is saved as the current level, and it is unchanged if neither check
                // passed.
                userLevelRepository.save(
                    date = date,
                    level = levelAfterWeekly,
                    isPrevious = false
                )
            }
            // This value feeds the level-based campaign grant in the next map.
            levelAfterWeekly
        }.map { levelAfterWeekly ->
            campaignService.grantForLevel(isLogin, levelAfterWeekly, date)
        }.collect()
    }

    override fun updateUserLevelRx(date: Date, lastWeeklyAchievement: WeeklyAchievement, isLogin: Boolean): Completable {
        return rxCompletable { updateUserLevel(date, lastWeeklyAchievement, isLogin) }
    }

    override suspend fun saveLevelChangeAnimation(date: Date) {
        // A marker for the date is stored so a rank-change animation can be tracked per day.
        rankChangeAnimationRepository.save(date)
    }
}
