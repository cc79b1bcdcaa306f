/*
 * Maps incoming push data to notification channel IDs. Also builds intents that open the system
 * notification settings, either for the whole app or for a single channel, each carrying the
 * package name from ContextUtils.getAppContext().
 */
package jp.co.weltalin.android.news.v2.domain

import android.content.Intent
import android.provider.Settings
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData

/**
 * The newspaper type is null when gcmArchiveData is absent.
 */
fun notificationChannelId(data: GCMReceiveData): String {
    return notificationChannelId(
        type = data.type,
        newspaperType = data.gcmArchiveData?.type
    )
}

fun notificationChannelId(type: String?, newspaperType: String?): String {
    // Matching is on the exact pair, so most types need a null newspaper type. For example, "emg1"
    // with any non-null newspaper type falls to "default", as does "newspaper" with a null or
    // unlisted edition. Some types share an ID: "extra" and "generic" both map to "1_extra".
    return when (type to newspaperType) {
        "emg1" to null -> "1_earthquake"
        "emg2" to null -> "2_tsunami"
        "rain" to null -> "3_rain"
        "hrrsk" to null -> "10_heavy_rain_risk"
        "dosha" to null -> "4_landslide"
        "flood" to null -> "5_flood"
        "warn" to null -> "6_weather_warning"
        "volc" to null -> "7_volcano"
        "evac" to null -> "8_evacuation"
        "jalt" to null -> "9_j_alert"
        "newspaper" to "newspaper_morning" -> "1_morning"
        "newspaper" to "newspaper_noon" -> "2_noon"
        "newspaper" to "newspaper_evening" -> "3_evening"
        "extra" to null -> "1_extra"
        "generic" to null -> "1_extra"
        "selection" to null -> "1_selection"
        "selection_live" to null -> "1_selection"
        else -> "default"
    }
}

fun notificationChannelIntent(): Intent {
    val packageName = ContextUtils.getAppContext().packageName
    return Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    }
}

fun notificationChannelIntent(channelId: String): Intent {
    val packageName = ContextUtils.getAppContext().packageName
    return Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
    }
}
