/*
 * Declares sending push settings with device info as an RxJava Completable, which signals only
 * completion or error.
 */
package app.notification.settings

import io.reactivex.Completable
import jp.co.weltalin.android.news.libs.info.data.DeviceInfoData
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData

interface PushSettingsSender {

  fun save(
      data: PushSettingsData,
      deviceInfo: DeviceInfoData,
  ): Completable
}
