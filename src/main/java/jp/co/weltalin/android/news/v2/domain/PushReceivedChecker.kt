package jp.co.weltalin.android.news.v2.domain

/**
 * Tells whether the current load is the first one after a push notification was received.
 */
interface PushReceivedChecker {
    /**
     * @param currentTime 現在時刻
     * @return true: プッシュ受信後の初回ロード, false: それ以外
     */
    fun isJustAfterReceived(currentTime: Long = System.currentTimeMillis()): Boolean

    /**
     * @param currentTime 現在時刻
     * @return true: プッシュ受信後10分以内の初回ロード, false: それ以外
     */
    fun isJustAfterReceived10Minutes(currentTime: Long = System.currentTimeMillis()): Boolean
}
