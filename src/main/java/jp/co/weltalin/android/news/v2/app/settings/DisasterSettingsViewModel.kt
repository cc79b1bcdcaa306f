/*
 * Builds one settings row per disaster notification type and saves the changes made on the
 * disaster settings screen. Each row getter reads the in-app state from a fresh
 * NotificationLocalSettings and the channel state from the OS settings service at call time.
 * Nothing is cached, so callers get current values on every call. Saves go through
 * NotificationSettingsManager and come back as Completables that run only when the caller
 * subscribes.
 */
package jp.co.weltalin.android.news.v2.app.settings

import androidx.lifecycle.ViewModel
import io.reactivex.Completable
import jp.co.weltalin.android.news.v2.domain.DisasterNotification
import jp.co.weltalin.android.news.v2.ext.completableIoToMain
import app.notification.settings.NotificationLocalSettings
import app.notification.settings.NotificationOSSettings
import app.notification.settings.NotificationSettingsManager
import app.notification.settings.notificationOSSettingsServiceFactory

/**
 * Both collaborators have default instances, so a no-argument constructor exists for
 * ViewModelProvider.
 */
class DisasterSettingsViewModel(
  private val service: NotificationSettingsManager = NotificationSettingsManager(),
  private val osSettingService: NotificationOSSettings = notificationOSSettingsServiceFactory()
) : ViewModel() {
  /**
   * Returns a Completable; nothing is written until it is subscribed.
   */
  fun updateDisasterEnabled(type: DisasterNotification, enable: Boolean): Completable {
    return service.saveDisaster(type, enable).completableIoToMain()
  }
  /**
   * Returns a Completable that writes the level only when subscribed; the level is stored per
   * type, and only the earthquake and rain rows read it back.
   */
  fun updateDisasterLevel(type: DisasterNotification, level: Int): Completable {
    return service.saveDisasterLevel(type, level).completableIoToMain()
  }
  /**
   * Asks the OS settings service once for every disaster channel, unlike the row getters, which
   * each check one channel.
   */
  fun isAllDisasterChannelEnabled(): Boolean {
    return osSettingService.allDisasterChannelEnabled()
  }
  /**
   * Reads local settings twice, once for the switch and once for the level, each through its own
   * new instance.
   */
  fun earthquakeItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.EARTHQUAKE,
      "1_earthquake",
      NotificationLocalSettings().isEarthquakeEnabled(),
      osSettingService.earthquakeEnabled(),
      NotificationLocalSettings().earthquakeLevel()
    )
  }
  fun evacuationItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.EVACUATION,
      "8_evacuation",
      NotificationLocalSettings().isEvacuationEnabled(),
      osSettingService.evacuationEnabled()
    )
  }
  fun floodItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.FLOOD,
      "5_flood",
      NotificationLocalSettings().isFloodEnabled(),
      osSettingService.floodEnabled()
    )
  }
  fun heavyRainRiskItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.HEAVY_RAIN_RISK,
      "10_heavy_rain_risk",
      NotificationLocalSettings().isHeavyRainRiskEnabled(),
      osSettingService.heavyRainRiskEnabled()
    )
  }
  fun jAlertItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.J_ALERT,
      "9_j_alert",
      NotificationLocalSettings().isJAlertEnabled(),
      osSettingService.jAlertEnabled()
    )
  }
  fun landslideItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.LANDSLIDE,
      "4_landslide",
      NotificationLocalSettings().isLandslideEnabled(),
      osSettingService.landslideEnabled()
    )
  }
  fun rainItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.RAIN,
      "3_rain",
      NotificationLocalSettings().isRainEnabled(),
      osSettingService.rainEnabled(),
      NotificationLocalSettings().rainLevel()
    )
  }
  fun tsunamiItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.TSUNAMI,
      "2_tsunami",
      NotificationLocalSettings().isTsunamiEnabled(),
      osSettingService.tsunamiEnabled()
    )
  }
  fun volcanoItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.VOLCANO,
      "7_volcano",
      NotificationLocalSettings().isVolcanoEnabled(),
      osSettingService.volcanoEnabled()
    )
  }
  fun weatherWarningItem(): DisasterItem {
    return DisasterItem(
      DisasterNotification.WEATHER_WARNING,
      "6_weather_warning",
      NotificationLocalSettings().isWeatherWarningsEnabled(),
      osSettingService.weatherEnabled()
    )
  }
}
