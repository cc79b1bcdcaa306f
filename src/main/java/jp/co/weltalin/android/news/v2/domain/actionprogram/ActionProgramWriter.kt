package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date

interface ActionProgramWriter {
  /**
   * Each Rx method has a suspend counterpart with the same arguments; keep both of a pair in step
   * when changing one.
   */
  fun saveReadAchievedRx(date: Date, readId: String): io.reactivex.Completable
  suspend fun saveReadAchieved(date: Date, readId: String)
  fun saveEmpathyAchievedRx(date: Date, isLogin: Boolean): io.reactivex.Completable
  suspend fun saveEmpathyAchieved(date: Date, isLogin: Boolean)
  suspend fun savePostCommentAchieved(date: Date, isLogin: Boolean)
  suspend fun saveArticleReactionAchieved(date: Date, isLogin: Boolean)
  suspend fun saveDailyAnimation(date: Date)
  /**
   * Weekly animation is saved per ActionProgram type, unlike the daily and level-change
   * animations.
   */
  suspend fun saveWeeklyAnimation(date: Date, type: ActionProgram)
  suspend fun saveLevelChangeAnimation(date: Date)
  suspend fun updateUserLevel(date: Date, lastWeeklyAchievement: WeeklyAchievement, isLogin: Boolean)
  suspend fun deleteOldRecords(today: Date)

  fun updateUserLevelRx(date: Date, lastWeeklyAchievement: WeeklyAchievement, isLogin: Boolean): io.reactivex.Completable
  fun deleteOldRecordsRx(today: Date): io.reactivex.Completable

  companion object {
    /**
     * Called by a comment item when a reaction is selected. The achievement itself is saved by the
     * item's requestReaction once the vote returns (empathy only), so this writes nothing more.
     */
    @JvmStatic
    fun writeReaction() {
    }
  }
}
