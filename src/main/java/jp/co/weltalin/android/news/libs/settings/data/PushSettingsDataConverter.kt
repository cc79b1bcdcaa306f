/*
 * Clears each push flag in the given data whose matching OS-level notification setting reports
 * disabled. Flags are only ever set to false, never to true, so a user's choice survives only
 * where the OS allows it. The same object is changed in place and returned.
 */
package jp.co.weltalin.android.news.libs.settings.data

import app.notification.settings.NotificationOSSettingsFactory

fun pushSettingsDisplayData(data: PushSettingsData): PushSettingsData {
    val notificationOSSettingsService = NotificationOSSettingsFactory.notificationOSSettingsServiceFactory()

    if (!notificationOSSettingsService.notificationEnabled()) {
        data.setPushEnabled(false)
    }

    if (!notificationOSSettingsService.extraEnabled()) {
        data.setExtraEnabled(false)
    }

    if (!notificationOSSettingsService.newsPaperMorningEnabled()) {
        data.setNewspaperMorningEnabled(false)
    }

    if (!notificationOSSettingsService.newsPaperNoonEnabled()) {
        data.setNewspaperNoonEnabled(false)
    }

    if (!notificationOSSettingsService.newsPaperEveningEnabled()) {
        data.setNewspaperEveningEnabled(false)
    }

    if (!notificationOSSettingsService.selectionEnabled()) {
        data.setSelectionEnabled(false)
    }

    return data
}
