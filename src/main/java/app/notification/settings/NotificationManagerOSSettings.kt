/*
 * Reads the OS notification state through the system NotificationManager, covering the app-wide
 * switch and each named notification channel. Every per-category check goes through enabled(),
 * which needs the app-wide switch on and a channel importance other than IMPORTANCE_NONE (0).
 * allDisasterChannelEnabled ANDs the ten disaster channels. allChannelEnabled ANDs the app switch,
 * extra, the three newspaper editions, selection and that disaster group, and stops at the first
 * false.
 */
package app.notification.settings

import android.app.NotificationManager
import android.content.Context
import app.context.ContextUtils

class NotificationManagerOSSettings : NotificationOSSettings {

  /**
   * Obtained once per instance from the application context.
   */
  private val manager =
      ContextUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  override fun allChannelEnabled(): Boolean {
    return (notificationEnabled()
        && extraEnabled()
        && newsPaperMorningEnabled()
        && newsPaperNoonEnabled()
        && newsPaperEveningEnabled()
        && selectionEnabled()
        && allDisasterChannelEnabled())
  }

  override fun allDisasterChannelEnabled(): Boolean {
    return (earthquakeEnabled()
        && tsunamiEnabled()
        && rainEnabled()
        && heavyRainRiskEnabled()
        && landslideEnabled()
        && floodEnabled()
        && weatherEnabled()
        && volcanoEnabled()
        && evacuationEnabled()
        && jAlertEnabled())
  }

  override fun earthquakeEnabled(): Boolean = enabled("1_earthquake")

  override fun evacuationEnabled(): Boolean = enabled("8_evacuation")

  override fun extraEnabled(): Boolean = enabled("1_extra")

  override fun floodEnabled(): Boolean = enabled("5_flood")

  override fun heavyRainRiskEnabled(): Boolean = enabled("10_heavy_rain_risk")

  override fun jAlertEnabled(): Boolean = enabled("9_j_alert")

  override fun landslideEnabled(): Boolean = enabled("4_landslide")

  override fun newsPaperEveningEnabled(): Boolean = enabled("3_evening")

  override fun newsPaperMorningEnabled(): Boolean = enabled("1_morning")

  override fun newsPaperNoonEnabled(): Boolean = enabled("2_noon")

  override fun notificationEnabled(): Boolean = manager.areNotificationsEnabled()

  override fun rainEnabled(): Boolean = enabled("3_rain")

  override fun selectionEnabled(): Boolean = enabled("1_selection")

  override fun tsunamiEnabled(): Boolean = enabled("2_tsunami")

  override fun volcanoEnabled(): Boolean = enabled("7_volcano")

  override fun weatherEnabled(): Boolean = enabled("6_weather_warning")

  override fun enabled(channelId: String): Boolean {
    // getNotificationChannel returns null for an ID that has not been created, and the non-null
    // access would then throw. Every checked channel must therefore already be registered.
    return notificationEnabled() && manager.getNotificationChannel(channelId).importance != 0
  }
}
