/*
 * Keeps push-notification settings in step between a local store and a remote service. Each update
 * loads the stored PushSettingsData, changes one field and passes it to save. save sends the
 * settings with device info remotely and writes them locally only after the remote call completes.
 * Disaster types that need an area are rejected up front with a marked error, which errorMessage
 * turns into dialog texts alongside network errors.
 */
package app.notification.settings

import io.reactivex.Completable
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.info.data.DeviceInfoData
import jp.co.weltalin.android.news.libs.info.model.DeviceInfo
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.android.news.v2.domain.DisasterNotification
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.repository.DefaultRemoteSettingsRepository
import jp.co.weltalin.android.news.v2.repository.PushSettingsRepositoryImpl

/**
 * Defaults are evaluated in order, so the default remote repository receives the login state
 * computed by the isLogin default.
 */
class NotificationSettingsManager(
    private val isLogin: Boolean = OldCybeVio.isLoggedIn(ContextUtils.getAppContext()),
    private val remoteRepository: PushSettingsSender = DefaultRemoteSettingsRepository(isLogin),
    private val localRepository: PushSettingsRepository = PushSettingsRepositoryImpl()
) {
    /**
     * Defaults are evaluated at every call, so stored settings and device info are read fresh. If
     * the remote save fails, doOnComplete never runs and local storage keeps the old values.
     * Nothing happens until the Completable is subscribed.
     */
    fun save(
        push: PushSettingsData = localRepository.load(),
        device: DeviceInfoData = DeviceInfo.load(ContextUtils.getAppContext())
    ) = remoteRepository.save(push, device).doOnComplete { localRepository.save(push) }

    /**
     * Resends the stored push settings with only the device info replaced.
     */
    fun saveDevice(device: DeviceInfoData) = save(device = device)

    fun saveDisaster(
        type: DisasterNotification,
        enable: Boolean,
        areaCode: String? = localRepository.load().disasterArea?.getCode(),
        device: DeviceInfoData = DeviceInfo.load(ContextUtils.getAppContext())
    ): Completable {
        // Null and empty area codes are treated alike. The error message is NO_AREA_SETTINGS so
        // that errorMessage can recognise it.
        if (type.requireArea && (areaCode == null || areaCode.isEmpty())) {
            return Completable.error(Throwable(NO_AREA_SETTINGS))
        }

        val data = localRepository.load()
        // Types without a branch leave the data unchanged, yet it is still saved remotely and
        // locally.
        when (type) {
            DisasterNotification.EVACUATION -> data.setEvacEnabled(enable)
            DisasterNotification.EARTHQUAKE -> data.setEmg1Enabled(enable)
            DisasterNotification.TSUNAMI -> data.setEmg2Enabled(enable)
            DisasterNotification.RAIN -> data.setRainEnabled(enable)
            DisasterNotification.HEAVY_RAIN_RISK -> data.setHeavyRainRiskEnabled(enable)
            DisasterNotification.LANDSLIDE -> data.setLandslideEnabled(enable)
            DisasterNotification.FLOOD -> data.setFloodEnabled(enable)
            DisasterNotification.WEATHER_WARNING -> data.setWarnEnabled(enable)
            DisasterNotification.VOLCANO -> data.setVolcEnabled(enable)
            DisasterNotification.J_ALERT -> data.setJAlertEnabled(enable)
            else -> {
            }
        }

        return save(data, device)
    }

    fun saveDisasterLevel(type: DisasterNotification, level: Int): Completable {
        return when (type) {
            // Each branch builds a new manager from the constructor defaults, so this instance's
            // repositories and login state are not used. Other types fail with
            // IllegalStateException and touch no storage.
            DisasterNotification.EARTHQUAKE -> NotificationSettingsManager().saveEarthquakeLevel(level)
            DisasterNotification.RAIN -> NotificationSettingsManager().saveRainLevel(level)
            else -> Completable.error(IllegalStateException())
        }
    }

    fun saveEarthquakeLevel(level: Int): Completable {
        val data = localRepository.load()
        data.setEmg1Level(level)
        return save(data)
    }

    fun saveRainLevel(level: Int): Completable {
        val data = localRepository.load()
        data.setRainLevel(level)
        return save(data)
    }

    companion object {
        private const val NO_AREA_SETTINGS = "no settings"

        /**
         * Returns title, description and button label. Only the missing-area case supplies a
         * button label; every other case leaves it empty. Any throwable whose message equals
         * NO_AREA_SETTINGS counts as a missing area.
         */
        fun errorMessage(error: Throwable): Triple<String, String, String> {
            if (error.message == NO_AREA_SETTINGS) return Triple(
                ContextUtils.getStringById(R.string.setting_no_area_title),
                ContextUtils.getStringById(R.string.setting_no_area_description),
                ContextUtils.getStringById(R.string.dialog_positive_button)
            )
            return when (Error.fromThrowable(error)) {
                Error.AIRPLANE_MODE -> Triple(
                    ContextUtils.getStringById(R.string.dialog_title_environ_error),
                    ContextUtils.getStringById(R.string.dialog_description_airplane_mode),
                    ""
                )
                Error.OFFLINE -> Triple(
                    ContextUtils.getStringById(R.string.dialog_title_environ_error),
                    ContextUtils.getStringById(R.string.dialog_description_offline),
                    ""
                )
                else -> Triple(
                    ContextUtils.getStringById(R.string.dialog_title_environ_error),
                    ContextUtils.getStringById(R.string.dialog_description_unknown_error),
                    ""
                )
            }
        }
    }
}
