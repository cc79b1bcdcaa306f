/*
 * Declares loading and saving of the whole PushSettingsData record.
 */
package app.notification.settings

import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData

interface PushSettingsRepository {

  fun load(): PushSettingsData

  fun save(data: PushSettingsData)
}
