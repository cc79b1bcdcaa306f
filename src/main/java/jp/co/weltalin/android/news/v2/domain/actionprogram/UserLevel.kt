/*
 * Defines three fixed user levels, each with count thresholds for moving to a neighbouring level
 * and the weekly goal used by ActionProgramWeeklyAchievement.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

sealed class UserLevel(
    val value: Int = 0,
    // ここを超えるとレベルアップ
    val upperLimit: Int? = null,
    // ここを下回るとレベルダウン
    val lowerLimit: Int? = null,
    private val downLevelValue: Int = 0,
    private val upLevelValue: Int = 0,
    val weeklyRewardGoal: Int = 3,
) {
    /**
     * A null limit blocks that move: Level1 never goes down and Level3 never goes up, while Level2
     * goes down at count 1 or less and up at 4 or more.
     */
    fun canLevelDown(count: Int) = lowerLimit != null && lowerLimit >= count
    fun canLevelUp(count: Int) = upperLimit != null && upperLimit <= count

    fun toDown() = downLevelValue
    fun toUp() = upLevelValue

    object Level1 : UserLevel(
        value = 1, upperLimit = 2, downLevelValue = 0, upLevelValue = 2, weeklyRewardGoal = 2
    )

    object Level2 : UserLevel(
        value = 2, upperLimit = 4, lowerLimit = 1, downLevelValue = 1, upLevelValue = 3, weeklyRewardGoal = 4
    )

    object Level3 : UserLevel(
        value = 3, lowerLimit = 3, downLevelValue = 2, weeklyRewardGoal = 4
    )

    companion object {
        /**
         * Any number other than 2 or 3, including 0 or negatives, maps to Level1.
         */
        fun from(level: Int): UserLevel {
            var userLevel: UserLevel = Level1

            if (level == Level2.value) {
                userLevel = Level2
            }

            if (level == Level3.value) {
                userLevel = Level3
            }

            return userLevel
        }
    }
}
