package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import app.emergency.data.EarthquakeAlert

/**
 * 個々のEMGメッセージの最終更新日時を取得、設定するためのクラス
 * @property preferences 保存先
 */
class ResultStore @VisibleForTesting constructor(
    private val preferences: SharedPreferences
) {

    /**
     * @constructor Instantiate ResultStore
     * @param context context
     */
    constructor(context: Context) : this(
        context.getSharedPreferences("emg", Context.MODE_PRIVATE)
    )

    /**
     * EMGメッセージの最終更新日時を取得する
     * @param result EMGメッセージ
     * @return 最終更新日時、なければ0
     */
    fun getLastUpdated(result: EarthquakeAlert): Long = preferences.getLong(result.key, 0)

    /**
     * EMGメッセージの最終更新日時を更新する
     * @param type EMGメッセージ
     */
    fun setLastUpdated(type: EarthquakeAlert) {
        // Stores the alert's own date, not the current time, under its key. apply updates the
        // in-memory value at once and writes it to disk in the background.
        preferences.edit().putLong(type.key, type.date).apply()
    }

    companion object {
    }
}
