/*
 * Reads and writes push-notification settings as one PushSettingsData, backed by a Preferences
 * store named "push" that load and save share. Load fills every flag and level from its key with a
 * default, and takes the three area fields from AreaSettings rather than from the store. Save
 * writes the flags and levels back, but leaves the weather keys untouched unless the data carries
 * a disaster area whose code is not "00000". While the area is unset or has that code, the stored
 * weather choices therefore stay as they were.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.tools.Preferences
import app.notification.settings.PushSettingsRepository

/**
 * @see PushSettingsRepository
 */
class PushSettingsRepositoryImpl(
    private val preferences: Preferences =
        Preferences(
            ContextUtils.getAppContext(),
            "push"
        )
) : PushSettingsRepository {
    /**
     * Defaults apply only when a key has never been written: push_enabled starts false, every
     * other flag true and each level 1.
     */
    override fun load(): PushSettingsData {
        val data = PushSettingsData()

        // 機能プッシュ設定
        data.isPushEnabled = preferences.getBoolean("push_enabled", false)

        // 地震全般設定
        data.isExtraEnabled = preferences.getBoolean("extra_enabled", true)
        data.isDisasterEnabled = preferences.getBoolean("disaster_enabled", true)

        // 緊急地震設定
        data.isEmg1Enabled = preferences.getBoolean("emg1_enabled", true)
        data.isEmg2Enabled = preferences.getBoolean("emg2_enabled", true)

        // 火山速報設定
        data.isVolcEnabled = preferences.getBoolean("volc_enabled", true)

        // Jアラート設定
        data.isJAlertEnabled = preferences.getBoolean("jalert_enabled", true)

        // 天気設定
        val isDisasterAreaNationWide = (AreaSettings.getAreaCode(AreaSettings.Area.WEATHER_AND_ROUTE) == "00000")
        // The && short-circuits, so when the weather area code is "00000" these six flags read
        // false without consulting the store; for example, rain_enabled stored as true still
        // yields isRainEnabled false.
        data.isRainEnabled = !isDisasterAreaNationWide && preferences.getBoolean("rain_enabled", true)
        data.isHeavyRainRiskEnabled = !isDisasterAreaNationWide && preferences.getBoolean("heavy_rain_risk_enabled", true)
        data.isWarnEnabled = !isDisasterAreaNationWide && preferences.getBoolean("warn_enabled", true)
        data.isEvacEnabled = !isDisasterAreaNationWide && preferences.getBoolean("evac_enabled", true)
        data.isLandslideEnabled = !isDisasterAreaNationWide && preferences.getBoolean("landslide_enabled", true)
        data.isFloodEnabled = !isDisasterAreaNationWide && preferences.getBoolean("flood_enabled", true)

        // レベル設定
        data.extraLevel = preferences.getInt("extra_level", 1)
        data.emg1Level = preferences.getInt("emg1_level", 1)
        data.rainLevel = preferences.getInt("rain_level", 1)

        // エリア設定
        data.disasterArea = AreaSettings.getAreaData(
                ContextUtils.getAppContext(),
                AreaSettings.Area.WEATHER_AND_ROUTE
        )
        // Area data for the two news prefectures is also fetched from AreaSettings with the
        // application context, and save writes none of the three areas.
        data.prefecture1Area = AreaSettings.getAreaData(
                ContextUtils.getAppContext(),
                AreaSettings.Area.NEWS_PREFECTURE1
        )
        data.prefecture2Area = AreaSettings.getAreaData(
                ContextUtils.getAppContext(),
                AreaSettings.Area.NEWS_PREFECTURE2
        )

        // ニュース設定
        data.isNewspaperMorningEnabled = preferences.getBoolean("newspaper_morning", true)
        data.isNewspaperNoonEnabled = preferences.getBoolean("newspaper_noon", true)
        data.isNewspaperEveningEnabled = preferences.getBoolean("newspaper_evening", true)
        data.isSelectionEnabled = preferences.getBoolean("selection_enabled", true)
        data.isLocalEnabled = preferences.getBoolean("local_enabled", true)

        return data
    }

    /**
     * [PushSettingsData]を保存する
     *
     * @param data [PushSettingsData]
     */
    override fun save(data: PushSettingsData) {
        // 機能プッシュ設定
        preferences.putBoolean("push_enabled", data.isPushEnabled)

        // 地震全般設定
        preferences.putBoolean("extra_enabled", data.isExtraEnabled)
        // Only extra, emg1 and rain have levels, and each is written beside its flag.
        preferences.putInt("extra_level", data.extraLevel)

        // ニュース設定
        preferences.putBoolean("newspaper_morning", data.isNewspaperMorningEnabled)
        preferences.putBoolean("newspaper_noon", data.isNewspaperNoonEnabled)
        preferences.putBoolean("newspaper_evening", data.isNewspaperEveningEnabled)
        preferences.putBoolean("selection_enabled", data.isSelectionEnabled)
        preferences.putBoolean("local_enabled", data.isLocalEnabled)

        // 地震全般設定
        preferences.putBoolean("disaster_enabled", data.isDisasterEnabled)

        // 緊急地震設定
        preferences.putBoolean("emg1_enabled", data.isEmg1Enabled)
        preferences.putInt("emg1_level", data.emg1Level)
        preferences.putBoolean("emg2_enabled", data.isEmg2Enabled)

        // 火山速報設定
        preferences.putBoolean("volc_enabled", data.isVolcEnabled)

        // Jアラート設定
        preferences.putBoolean("jalert_enabled", data.isJAlertEnabled)

        // 以下のデータキーと値は天気・災害エリアが未設定または「全国」のとき保存しない
        val disasterAreaCode = data.disasterArea?.code
        // This checks the area held in data, whereas load checks the code held by AreaSettings, so
        // saving data with a null area keeps the previous weather keys even when load had forced
        // those flags to false.
        if (disasterAreaCode != null && disasterAreaCode != "00000") {
            // 天気設定
            preferences.putBoolean("rain_enabled", data.isRainEnabled)
            // rain_level is written only here, so it too keeps its old value when this block is
            // skipped.
            preferences.putInt("rain_level", data.rainLevel)
            preferences.putBoolean("heavy_rain_risk_enabled", data.isHeavyRainRiskEnabled)
            preferences.putBoolean("warn_enabled", data.isWarnEnabled)
            preferences.putBoolean("evac_enabled", data.isEvacEnabled)
            preferences.putBoolean("landslide_enabled", data.isLandslideEnabled)
            preferences.putBoolean("flood_enabled", data.isFloodEnabled)
        }
    }
}
