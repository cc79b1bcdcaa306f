/*
 * Registers the app's notification channel groups and channels with the system
 * NotificationManager, then deletes one group and one channel by id. initialize builds both lists
 * fresh from string resources, creates the groups before the channels that name them, and runs the
 * deletions last. A channel is tied to its group only through the parent id string, so the group
 * list and the channel list must use the same ids.
 */
package jp.co.weltalin.android.news.v2.domain

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.content.Context
import androidx.annotation.StringRes
import app.context.ContextUtils
import jp.co.weltalin.android.news.R

class NotificationChannelInitializer {

    /**
     * Builds one channel with a localized name; a null parent leaves it ungrouped, and every
     * channel gets public lock-screen visibility, lights and vibration.
     */
    private fun channel(
        parentChannelId: String?,
        channelId: String,
        @StringRes name: Int,
        importance: Int,
    ): NotificationChannel {
        return NotificationChannel(channelId, ContextUtils.getStringById(name), importance).apply {
            if (parentChannelId != null) {
                group = parentChannelId
            }
            // ロック画面への表示
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            enableLights(true)
            enableVibration(true)
        }
    }

    /**
     * Group ids here must match the parent ids passed to channel(); the extra and selection groups
     * reuse the same string resources as their only channels.
     */
    private fun getNotificationChannelGroupList(): List<NotificationChannelGroup> = listOf(
        NotificationChannelGroup("1_disaster", ContextUtils.getStringById(R.string.settings_notification_channel_group_disaster)),
        NotificationChannelGroup("2_extra", ContextUtils.getStringById(R.string.settings_notification_channel_extra)),
        NotificationChannelGroup("3_newspaper", ContextUtils.getStringById(R.string.settings_notification_channel_group_newspaper)),
        NotificationChannelGroup("4_selection", ContextUtils.getStringById(R.string.settings_notification_channel_selection)),
    )

    /**
     * All channels use high importance except 1_selection, which uses the default level, and
     * "default" is the only channel without a group. Numbers such as 1_ repeat across groups, so
     * the full id string, not its number, identifies a channel.
     */
    private fun getNotificationChannelList(): List<NotificationChannel> {
        return listOf(
            channel("1_disaster", "1_earthquake", R.string.settings_notification_channel_earthquake, IMPORTANCE_HIGH),
            channel("1_disaster", "2_tsunami", R.string.settings_notification_channel_tsunami, IMPORTANCE_HIGH),
            channel("1_disaster", "3_rain", R.string.settings_notification_channel_rain, IMPORTANCE_HIGH),
            channel("1_disaster", "10_heavy_rain_risk", R.string.settings_notification_channel_heavy_rain_risk, IMPORTANCE_HIGH),
            channel("1_disaster", "4_landslide", R.string.settings_notification_channel_landslide, IMPORTANCE_HIGH),
            channel("1_disaster", "5_flood", R.string.settings_notification_channel_flood, IMPORTANCE_HIGH),
            channel("1_disaster", "6_weather_warning", R.string.settings_notification_channel_weather_warning, IMPORTANCE_HIGH),
            channel("1_disaster", "7_volcano", R.string.settings_notification_channel_volcano, IMPORTANCE_HIGH),
            channel("1_disaster", "8_evacuation", R.string.settings_notification_channel_evacuation, IMPORTANCE_HIGH),
            channel("1_disaster", "9_j_alert", R.string.settings_notification_channel_j_alert, IMPORTANCE_HIGH),
            channel("2_extra", "1_extra", R.string.settings_notification_channel_extra, IMPORTANCE_HIGH),
            channel("3_newspaper", "1_morning", R.string.settings_notification_channel_morning, IMPORTANCE_HIGH),
            channel("3_newspaper", "2_noon", R.string.settings_notification_channel_noon, IMPORTANCE_HIGH),
            channel("3_newspaper", "3_evening", R.string.settings_notification_channel_evening, IMPORTANCE_HIGH),
            channel("4_selection", "1_selection", R.string.settings_notification_channel_selection, IMPORTANCE_DEFAULT),
            channel(null, "default", R.string.settings_notification_channel_default, IMPORTANCE_HIGH),
        )
    }

    fun initialize() {
        val manager = ContextUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Groups go first so that the channels created next can refer to an existing group.
        manager.createNotificationChannelGroups(getNotificationChannelGroupList())

        // Creating a channel that already exists does not reset settings the user has changed, so
        // repeating this call keeps user choices.
        manager.createNotificationChannels(getNotificationChannelList())

        // クイックツールの通知グループを削除する
        manager.deleteNotificationChannelGroup("5_quick_tool")

        // クイックツールの通知チャンネルを削除する
        manager.deleteNotificationChannel("1_quick_tool")
    }
}
