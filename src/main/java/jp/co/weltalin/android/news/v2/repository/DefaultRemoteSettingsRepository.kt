package jp.co.weltalin.android.news.v2.repository

import api.ResultCallback
import app.context.ContextUtils
import app.notification.settings.PushSettingsSender
import io.reactivex.Completable
import jp.co.weltalin.android.news.libs.gcm.model.DeviceRegisterClient
import jp.co.weltalin.android.news.libs.info.data.DeviceInfoData
import jp.co.weltalin.android.news.libs.settings.data.PushSettingsData

/**
 * Sends the push settings and device info to the server through [DeviceRegisterClient].
 * The client reads the login state ([isLogin] is the same state, taken by the caller) when it
 * is built. A failure carries the client's error code as the message, which
 * [jp.co.weltalin.android.news.v2.domain.Error.fromThrowable] reads.
 */
class DefaultRemoteSettingsRepository(private val isLogin: Boolean) : PushSettingsSender {

    override fun save(data: PushSettingsData, deviceInfo: DeviceInfoData): Completable =
        Completable.create { emitter ->
            val client = DeviceRegisterClient.Builder(ContextUtils.getAppContext())
                .setPushSettings(data)
                .setDeviceInfo(deviceInfo)
                .build()
            client.setCallback(object : ResultCallback<Void> {
                override fun onSuccess(data: Void?) {
                    emitter.onComplete()
                }

                override fun onError(errorCode: Int) {
                    emitter.tryOnError(Throwable(errorCode.toString()))
                }
            })
            client.post()
        }
}
