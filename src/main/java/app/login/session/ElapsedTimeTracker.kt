/*
 * Measures seconds since the login promotion dialog was last shown, falling back to the last
 * logout time, and when neither exists starts the clock at the current time.
 */
package app.login.session

import jp.co.weltalin.cybevio.sso.LoginDataStore

internal class ElapsedTimeTracker(private val storage: LoginDataStore) {

    private fun elapsedSince(currentTime: Long): Long {
        val lastLogoutTime = storage.getLastLogoutTime()
        return if (lastLogoutTime != null) {
            currentTime - lastLogoutTime
        } else {
            0
        }
    }

    /**
     * 前回表示時からの経過時間(秒)を返します。
     * 前回表示時がなければログアウト時からの経過時間を返します。
     * @param currentTime 現在の時刻
     */
    fun getElapsedSeconds(currentTime: Long): Long {
        val lastDialogDisplayTime = storage.getLoginPromotionDialogDisplayTime()
        // All times are epoch seconds, so the difference is already in seconds.
        val elapsedDayFromLastDisplayTime = if (lastDialogDisplayTime != null) {
            // 前回表示時より
            currentTime - lastDialogDisplayTime
        } else {
            // 前回表示時がなければ前回のログアウト時より
            elapsedSince(currentTime).also {
                // Zero means either no logout time or a logout at exactly currentTime; storing
                // currentTime makes the next call count from now, e.g. stored at 1000, a call at
                // 1600 returns 600.
                if (it == 0L) {
                    // ログアウトしたことがない
                    storage.setLoginPromotionDialogDisplayTime(currentTime)
                }
            }
        }
        return elapsedDayFromLastDisplayTime
    }
}
