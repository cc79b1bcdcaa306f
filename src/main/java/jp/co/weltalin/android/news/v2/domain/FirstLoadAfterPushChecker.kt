/*
 * Decides whether a load happens soon enough after a push notification, by comparing a
 * caller-given time with the receipt time stored in push preferences. isJustAfterReceived takes
 * its window from remote config and falls back to 10 minutes when the config data or its field is
 * missing. isJustAfterReceived10Minutes always uses 10 minutes.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.news.config.SettingKeys
import jp.co.weltalin.android.news.libs.tools.Preferences
import jp.co.weltalin.android.news.v2.repository.RemoteConfigRepository
import calvotro.ConfigRepository
import calvotro.CalvoTroApiParameterControlData

/**
 * プッシュ通知受信後の初回ロード判定クラス
 *
 * @param pushPreferences 受信したプッシュ通知情報を保持する場所
 */
class FirstLoadAfterPushChecker(
    private val pushPreferences: Preferences =
        Preferences(ContextUtils.getAppContext(), SettingKeys.PUSH_PREFERENCES_NAME),
    private val remoteConfigRepository: ConfigRepository =
        RemoteConfigRepository(FirebaseRemoteConfig.getInstance())
) : PushReceivedChecker {
    /**
     * プッシュ通知受信後の初回ロードか判定する
     *
     * @param currentTime 現在時刻
     * @return true: プッシュ受信後の初回ロード, false: それ以外
     */
    override fun isJustAfterReceived(currentTime: Long): Boolean {
        // A stored 0, the default when nothing is saved, means no push was recorded, and both
        // methods then return false.
        val receivedTime = pushPreferences.getLong("timeline_first_load_after_notification_received", 0L)
        val configData = remoteConfigRepository.getData(
            "android_calvoTro_api",
            CalvoTroApiParameterControlData::class.java
        )
        // E.g. a configured value of 5 gives 300,000 ms, and missing config gives 600,000 ms.
        val remoteConfigMillis =
            TimeUnit.MINUTES.toMillis((configData?.minutesToLoadFixed ?: 10).toLong())

        // The comparison is strict and in milliseconds: with a receipt at 1,000,000 and a 600,000
        // ms window, a currentTime of 1,500,000 gives true and 1,600,000 gives false.
        return receivedTime != 0L && remoteConfigMillis > (currentTime - receivedTime)
    }

    /**
     * プッシュ通知受信後の初回ロードを10分以内に絞った場合の判定をする
     *
     * @param currentTime 現在時刻
     * @return true: プッシュ受信後10分以内の初回ロード, false: それ以外
     */
    override fun isJustAfterReceived10Minutes(currentTime: Long): Boolean {
        val receivedTime = pushPreferences.getLong("timeline_first_load_after_notification_received", 0L)
        return receivedTime != 0L && TimeUnit.MINUTES.toMillis(10) > (currentTime - receivedTime)
    }
}
