/*
 * Detects display-setting changes by keeping the last DisplaySettingData snapshot and comparing it
 * with a fresh one on each check.
 */
package app.notification.settings

import jp.co.weltalin.android.news.libs.settings.model.TextViewFont

class DisplaySettingsTracker(
    private var displaySettingData: DisplaySettingData = DisplaySettingData(),
) {

  fun settingsChanged(): Boolean {
    // Because of ||, the snapshot comparison is skipped when refreshFontSize returns true. The
    // stored snapshot is replaced either way.
    val changed = TextViewFont.refreshFontSize() || displaySettingData != DisplaySettingData()
    displaySettingData = DisplaySettingData()

    return changed
  }
}
