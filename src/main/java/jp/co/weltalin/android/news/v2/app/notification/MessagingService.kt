/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message has its data pairs copied into
 * an Intent, which is handed to NewsGcmService.enqueue. A new token that differs from the stored
 * regId is sent to the server through NotificationSettingsManager.saveDevice. Only after that call
 * succeeds is it written to DeviceInfo and reported to NewsAdjust.
 */
package jp.co.weltalin.android.news.v2.app.notification

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.context.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.news.app.receiver.NewsGcmService
import jp.co.weltalin.android.news.libs.info.model.DeviceInfo
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.app.adjust.NewsAdjust
import app.notification.settings.NotificationSettingsManager

/**
 * FirebaseMessagingService
 */
class MessagingService : FirebaseMessagingService() {
    // Disposable管理用コンテナ
    private val disposables = CompositeDisposable()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val intent = Intent()

        // キーと値が空でないデータだけをIntentに詰める
        remoteMessage.data
            .filter { it.key.isNotEmpty() && it.value.isNotEmpty() }
            .map { intent.putExtra(it.key, it.value) }

        // Enqueued even when every pair was filtered out, which leaves an Intent with no extras.
        NewsGcmService.enqueue(ContextUtils.getAppContext(), intent)
    }

    override fun onNewToken(token: String) {
        val info = DeviceInfo.load(ContextUtils.getAppContext())
        // A token equal to the stored regId causes no server call and no save.
        if (token != info.regId) {
            // RegIdが変わった場合はサーバーへ登録
            info.regId = token
            info.appVerName = AppUtil.getVersionName()

            val manager = NotificationSettingsManager()
            // サーバーとの通信が成功してから保存に行く事！
            manager.saveDevice(info).subscribe(
                {
                    // Success
                    DeviceInfo.save(ContextUtils.getAppContext(), info)

                    // PushToken変更通知
                    NewsAdjust.updatePushToken(ContextUtils.getAppContext(), info.regId)
                },
                { /* 失敗時は何もしない */ }
            )
        }
    }

    /**
     * A registration still in flight is not held here, so its save and push-token update still
     * run.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clear
        disposables.dispose()
    }
}
