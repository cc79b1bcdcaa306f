/*
 * Builds a new NotificationManager-backed NotificationOSSettings on each call, and also exposes it
 * as a JvmStatic object method.
 */
package app.notification.settings

/** Get Notification OS Settings Service */
fun notificationOSSettingsServiceFactory(): NotificationOSSettings {
  return NotificationManagerOSSettings()
}

object NotificationOSSettingsFactory {
  @JvmStatic
  fun notificationOSSettingsServiceFactory(): NotificationOSSettings =
    app.notification.settings.notificationOSSettingsServiceFactory()
}
