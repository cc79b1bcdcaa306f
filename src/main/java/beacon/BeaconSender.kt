/*
 * Sends each beacon as one GET request on a background thread, optionally adding a random query
 * parameter. The outcome is reported to the request's listener on that same thread.
 */
package beacon

import android.annotation.SuppressLint
import android.net.Uri
import java.net.HttpURLConnection
import java.security.SecureRandom
import java.util.Random
import java.util.concurrent.RejectedExecutionException
import yjad.util.AdLogger
import yjad.util.TaskExecutor

/**
 * Beacon送信シングルトンクラス
 *
 * Thread Pool上でBeaconを送信します。
 * Beacon送信リクエストは、requestの数だけ単純にネットワークリクエストを作成して送信されるため、
 * 圧縮や並行処理の停止・開始はしません。
 */
internal object BeaconSender {

    /**
     * 指定されたURLに対して、ビーコンを送信します。
     */
    @JvmStatic
    fun send(data: BeaconRequestData) {
        val runnable = Runnable {
            sendRequest(data)
        }
        // Uses the shared executor when it is active. If the executor is inactive or rejects the
        // task, a new thread is started instead, so the beacon is still sent.
        if (TaskExecutor.isActive()) {
            try {
                TaskExecutor.submit(runnable)
            } catch (e: RejectedExecutionException) {
                Thread(runnable).start()
            }
        } else {
            Thread(runnable).start()
        }
    }

    private fun sendRequest(data: BeaconRequestData) {
        AdLogger.debug("[ START BEACON REQUEST ]")

        val requestUrl = if (data.cacheBusterEnabled) {
            addCacheBuster(data.url)
        } else {
            data.url
        }

        val beaconRequest = HttpRequestData(requestUrl, data.header)
        val response = HttpClient.execute(beaconRequest)
        // Only status 200 counts as success. Any other code, or a null response from a blank or
        // invalid URL, goes to the failure callback.
        if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
            data.listener?.onBeaconResponseSuccess(response)
            return
        }
        AdLogger.warn("beacon request failed")
        data.listener?.onBeaconResponseFailed(response)
    }

    @SuppressLint("TrulyRandom")
    private fun addCacheBuster(url: String): String {
        val random: Random = SecureRandom()
        return Uri.parse(url).buildUpon().appendQueryParameter("r",
            random.nextDouble().toString()
        ).build().toString()
    }

}
