/*
 * Turns the locally stored push settings into per-category State values. The stored data and the
 * area flag are read once, when defaults build the instance, so an instance that is kept does not
 * see later changes. Each isXxxEnabled maps its flag to ON or OFF. The overall push and disaster
 * switches are never consulted, and the level getters return the raw stored values. The
 * area-dependent categories (evacuation, flood, heavy-rain risk, landslide, rain and weather
 * warnings) return NOT_SET whenever no area is configured.
 */
package app.notification.settings

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.v2.domain.settings.State
import jp.co.weltalin.android.news.v2.repository.PushSettingsRepositoryImpl

data class NotificationLocalSettings(
    private val data: PushSettingsData = PushSettingsRepositoryImpl().load(),
    private val hasAreaSetting: Boolean = AreaSettings.hasAnyAreaSetting(ContextUtils.getAppContext()),
) {

  private fun toState(isEnabled: Boolean): State = if (isEnabled) State.ON else State.OFF

  fun earthquakeLevel(): Int = data.emg1Level

  fun extraLevel(): Int = data.extraLevel

  fun isAllEnabled(): State {
    return toState(data.isPushEnabled)
  }

  fun isDisasterEnabled(): State {
    return toState(data.isDisasterEnabled)
  }

  fun isEarthquakeEnabled(): State {
    return toState(data.isEmg1Enabled)
  }

  fun isEvacuationEnabled(): State {
    // With no area configured, the stored flag is ignored. For example, hasAreaSetting false with
    // isEvacEnabled true still gives NOT_SET.
    return if (!hasAreaSetting) {
      State.NOT_SET
    } else {
      toState(data.isEvacEnabled)
    }
  }

  fun isExtraEnabled(): State {
    return toState(data.isExtraEnabled)
  }

  fun isFloodEnabled(): State {
    return if (!hasAreaSetting) {
      State.NOT_SET
    } else {
      toState(data.isFloodEnabled)
    }
  }

  fun isHeavyRainRiskEnabled(): State {
    return if (!hasAreaSetting) {
      State.NOT_SET
    } else {
      toState(data.isHeavyRainRiskEnabled)
    }
  }

  fun isJAlertEnabled(): State {
    return toState(data.isJAlertEnabled)
  }

  fun isLandslideEnabled(): State {
    return if (!hasAreaSetting) {
      State.NOT_SET
    } else {
      toState(data.isLandslideEnabled)
    }
  }

  fun isLocalEnabled(): State {
    return toState(data.isLocalEnabled)
  }

  fun isMorningNewsPaperEnabled(): State {
    return toState(data.isNewspaperMorningEnabled)
  }

  fun isRainEnabled(): State {
    return if (!hasAreaSetting) {
      State.NOT_SET
    } else {
      toState(data.isRainEnabled)
    }
  }

  fun isSelectionEnabled(): State {
    return toState(data.isSelectionEnabled)
  }

  /**
   * Tsunami reads the emg2 flag, while earthquake reads emg1.
   */
  fun isTsunamiEnabled(): State {
    return toState(data.isEmg2Enabled)
  }

  fun isVolcanoEnabled(): State {
    return toState(data.isVolcEnabled)
  }

  fun isWeatherWarningsEnabled(): State {
    return if (!hasAreaSetting) {
      State.NOT_SET
    } else {
      toState(data.isWarnEnabled)
    }
  }

  fun rainLevel(): Int = data.rainLevel
}
