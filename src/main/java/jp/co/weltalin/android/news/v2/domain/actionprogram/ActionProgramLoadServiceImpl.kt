/*
 * Builds flows of action-program achievement state for the UI layer by combining the flows of
 * several injected stores. The private load builds a 14-day window, made of the previous week and
 * the current week, and turns the per-day counts from four count stores into achieved flags.
 * loadToday, loadThisWeek and loadLastWeek narrow that list to one day or one week, and the first
 * two also merge in animation dates and the user level. Because results are built with combine,
 * nothing is emitted until every source flow has emitted once, and any later emission from any
 * source recomputes the whole result.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

import jp.co.weltalin.android.news.v2.ext.startOfDay
import jp.co.weltalin.android.news.v2.ext.startOfWeek
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievedDailyAnimationRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievedWeeklyAnimationRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementArticleReactionCountRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementPostCommentRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementReadArticleCountRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.AchievementThumbsUpCommentCountRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.ActionProgramUserLevelRepositoryImpl
import jp.co.weltalin.android.news.v2.repository.actionprogram.RankChangeAnimationRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import java.util.Date

/**
 * Every store is a constructor parameter with a concrete repository as its default, so callers can
 * substitute any implementation of the same interface.
 */
class ActionProgramLoadServiceImpl(
    private val readArticleRepository: CountedAchievementStore = AchievementReadArticleCountRepositoryImpl(),
    private val postCommentRepository: AchievementLocalStore = AchievementPostCommentRepositoryImpl(),
    private val thumbsUpCommentCountRepository: AchievementCache = AchievementThumbsUpCommentCountRepositoryImpl(),
    private val articleReactionCountRepository: AchievementStore = AchievementArticleReactionCountRepositoryImpl(),
    private val dailyAnimationRepository: ActionDateStore = AchievedDailyAnimationRepositoryImpl(),
    private val weeklyAnimationRepository: ActionTypeDateStore = AchievedWeeklyAnimationRepositoryImpl(),
    private val userLevelRepository: LevelStatusRepository = ActionProgramUserLevelRepositoryImpl(),
    private val rankChangeAnimationRepository: DateStore = RankChangeAnimationRepositoryImpl()
) : ActionProgramReader {

    /**
     * Pairs the previous and the current level status with the rank-change animation date,
     * emitting a new Triple whenever any of the three flows emits.
     */
    override fun loadUserLevel(): Flow<Triple<LevelStatus, LevelStatus, Date?>> =
        combine(
            userLevelRepository.load(isPrevious = true),
            userLevelRepository.load(isPrevious = false),
            rankChangeAnimationRepository.load()
        ) { from, to, date ->
            Triple(from, to, date)
        }

    /**
     * 今日の達成状況を読み込み、日次アニメーションの最終表示日時を付与する。件数は含めない。
     */
    override fun loadToday(today: Date): Flow<ActionProgramAchievement> =
        load(today).combine(dailyAnimationRepository.load()) { list, date ->
            val action = list.firstOrNull { today.startOfDay() == it.date.startOfDay() }
                ?: ActionProgramAchievement(today.startOfDay())
            // Only the date and the four flags are copied from the matched entry, so count fields
            // in the result are left to the constructor's defaults; when nothing matched, the
            // flags come from the fallback built for today's start of day.
            ActionProgramAchievement(
                date = action.date,
                isAchievedReadArticleCount = action.isAchievedReadArticleCount,
                isAchievedCommentThumbsUpCount = action.isAchievedCommentThumbsUpCount,
                isAchievedCommentPostsCount = action.isAchievedCommentPostsCount,
                isAchievedArticleReactionCount = action.isAchievedArticleReactionCount,
                dailyAnimatedDate = date
            )
        }

    /**
     * 今週分の実績を週次の達成状況にまとめる。
     */
    override fun loadThisWeek(today: Date): Flow<WeeklyAchievement> {
        // startOfDay is applied before startOfWeek, so the week's first day is derived from
        // midnight of today.
        val firstDay = today.startOfDay().startOfWeek()
        // The seven day starts from the week's first day through six days later; entries whose
        // start of day is not among them are dropped.
        val period = (0..6).map { firstDay.startOfDay(addDay = it) }
        // The weekly animation map, the daily animation date and the current level all feed
        // WeeklyAchievement.from alongside the filtered list.
        return combine(
            load(today),
            dailyAnimationRepository.load(),
            weeklyAnimationRepository.load(),
            userLevelRepository.load()
        ) { list, date, map, level ->
            WeeklyAchievement.from(
                list.filter { period.contains(it.date.startOfDay()) },
                map,
                date,
                level.level
            )
        }
    }

    /**
     * Each side calls load(today) on its own, so a collector of this flow starts two independent
     * combines over the four count stores.
     */
    override fun loadActionProgramContents(today: Date): Flow<Pair<ActionProgramAchievement, WeeklyAchievement>> =
        loadToday(today).combine(loadThisWeek(today)) { achievement, weekly -> achievement to weekly }

    override fun loadLastWeek(today: Date): Flow<WeeklyAchievement> {
        // startOfWeek(-1) gives the previous week's first day, which load's 14-day window already
        // covers. Unlike loadThisWeek, the entries are sorted by date and no animation or level
        // data is passed.
        val firstDay = today.startOfDay().startOfWeek(-1)
        val period = (0..6).map { firstDay.startOfDay(addDay = it) }
        return load(today).map { list ->
            WeeklyAchievement.from(list.filter {
                period.contains(
                    it.date.startOfDay()
                )
            }.sortedWith(DateComparator()))
        }
    }

    /**
     * today defaults to the current time, but every caller shown here passes an explicit date.
     */
    private fun load(today: Date = Date()): Flow<List<ActionProgramAchievement>> {
        val firstDay = today.startOfWeek(-1)
        // Offsets 0 to 6 cover the previous week and 7 to 13 the current week, giving exactly one
        // entry per day even when the stores hold no records for it.
        val period = (0..13).map { firstDay.startOfDay(addDay = it) }
        return combine(
            readArticleRepository.load(),
            thumbsUpCommentCountRepository.load(),
            postCommentRepository.load(),
            articleReactionCountRepository.load()
        ) { readArticles, thumbsUpComments, postComments, articleReactions ->
            period.map { date ->
                val readArticle = readArticles.firstOrNull { date == it.date.startOfDay() }
                // Records are matched by start of day. If a store holds several records for the
                // same day, only the first one in its list is used.
                val thumbsUpComment = thumbsUpComments.firstOrNull { date == it.date.startOfDay() }
                val postComment = postComments.firstOrNull { date == it.date.startOfDay() }
                val articleReaction =
                    articleReactions.firstOrNull { date == it.date.startOfDay() }
                // A flag is true only for a count above zero. For example, readArticleCount 3
                // gives true and 3, while a day with no record gives false and 0.
                ActionProgramAchievement(
                    date = date,
                    isAchievedReadArticleCount = readArticle?.readArticleCount?.let { it > 0 }
                        ?: false,
                    isAchievedCommentThumbsUpCount = thumbsUpComment?.thumbsUpCommentCount?.let { it > 0 }
                        ?: false,
                    isAchievedCommentPostsCount = postComment?.postCommentCount?.let { it > 0 }
                        ?: false,
                    isAchievedArticleReactionCount = articleReaction?.articleReactionCount?.let { it > 0 }
                        ?: false,
                    readArticleCount = readArticle?.readArticleCount ?: 0,
                    articleReactionCount = articleReaction?.articleReactionCount ?: 0,
                    thumbsUpCommentCount = thumbsUpComment?.thumbsUpCommentCount ?: 0,
                    postCommentCount = postComment?.postCommentCount ?: 0
                )
            }
        }
    }

    override fun loadIsAchievedThisWeek(today: Date): Flow<Boolean> =
        loadThisWeek(today).map {
            // True when at least one of the four weekly goals is achieved.
            it.isAchievedWeeklyReadArticleCount ||
                it.isAchievedWeeklyCommentThumbsUpCount ||
                it.isAchievedWeeklyCommentPostsCount ||
                it.isAchievedWeeklyArticleReactionCount
        }

    /**
     * Orders achievements ascending by date using Date.compareTo, so that loadLastWeek hands
     * WeeklyAchievement.from the days in chronological order.
     */
    private class DateComparator : Comparator<ActionProgramAchievement> {
        override fun compare(lhs: ActionProgramAchievement, rhs: ActionProgramAchievement): Int =
            lhs.date.compareTo(rhs.date)
    }
}
