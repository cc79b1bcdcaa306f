/*
 * Schedules ad requests so that at most one tracked task per ad unit ID is pending. request moves
 * to the main thread, and scheduleRequest initializes the user agent and submits deliverRequest to
 * TaskExecutor, first cancelling any earlier unfinished future for the same unit. deliverRequest
 * copies AdRequestData into AagRequestData for AdRequester. Entries in pendingRequests are
 * replaced by the next request for the same unit rather than removed on completion.
 */
package ads.response

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.HashMap
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import yjad.util.TaskExecutor
import yjad.util.AdUserAgent

/**
 * [AdRequester.requestAd]に渡す[AagRequestData]を作り、実行の振り分けを行います。
 * main以外から[request]が呼ばれた場合は、mainスレッドに切り替えてからリクエストをスケジュールします。
 */
object AdRequestDispatcher {

    private var pendingRequests: MutableMap<String, Future<*>>? = HashMap<String, Future<*>>()

    private fun cancelPending(adUnitId: String): Unit {
        val pendingMap = pendingRequests
        if (pendingMap == null) {
            pendingRequests = HashMap<String, Future<*>>()
            return
        }

        // With no entry for this unit there is nothing to cancel; a future that has already
        // finished is just dropped from the map.
        val future: Future<*> = pendingMap?.get(adUnitId) ?: return
        pendingMap.remove(adUnitId)
        if (!future.isDone && !future.isCancelled) {
            // Passing true interrupts the worker thread if the earlier request is already running.
            future.cancel(true)
        }
    }

    private fun scheduleRequest(requestData: AdRequestData) {

        AdUserAgent.init(requestData.context)

        val runnable = Runnable {
            deliverRequest(requestData)
        }
        if (TaskExecutor.isActive()) {
            synchronized(pendingRequests!!) {
                // 同一adUnitIdのリクエストが現在処理中にあれば
                // それをキャンセルする
                cancelPending(requestData.adUnitId);
                try {
                    pendingRequests!![requestData.adUnitId] = TaskExecutor.submit(runnable)!!
                } catch (re: RejectedExecutionException) {
                    // Threads started here are not stored in pendingRequests, so a later request
                    // for the same unit cannot cancel them.
                    Thread(runnable).start()
                }
            } // synchronized
        } else {
            Thread(runnable).start()
        }

    }

    private fun deliverRequest(requestData: AdRequestData) {
        AdRequester.requestAd(
            AagRequestData(
                requestData.context,
                requestData.adUnitId,
                requestData.accessToken,
                requestData.sdkVersionName,
                requestData.bucketId,
                requestData.customParameter,
                requestData.themeType,
                requestData.ifaFromService,
                requestData.optoutFromService,
                requestData.targetEndPoint,
                requestData.isDebug,
                requestData.listener))
    }

    private fun runOnMainThread(context: Context, runnable: Runnable) {
        // Runs inline when already on the main thread, so a call from the main thread schedules
        // synchronously; otherwise the work is posted to the main Looper.
        if (Thread.currentThread() == context.getMainLooper().getThread()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    fun request(requestData: AdRequestData) {
        runOnMainThread(requestData.context, Runnable {
            scheduleRequest(requestData)
        })
    }

}
