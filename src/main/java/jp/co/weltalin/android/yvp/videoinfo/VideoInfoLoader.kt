/*
 * Fetches video info on a worker thread and delivers the parsed result on the looper of the thread
 * that asked. loadVideoInfo captures the current Looper and submits a fetch task to a fresh
 * single-thread executor. The fetch callback parses the JSON and posts onResult or onError to that
 * looper through a Handler. A missing looper, an unparseable response or an invalid aspect ratio
 * is also logged through an ErrorLogger posted to the main looper. The create* factories are
 * marked VisibleForTesting so tests can substitute the logger, executor, handler and looper.
 */
package jp.co.weltalin.android.yvp.videoinfo

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import app.videoinfo.callback.VideoInfoCallback
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.videoinfo.params.YvpRequestParams
import yvp.log.ErrorLogger
import org.json.JSONException
import org.json.JSONObject
import app.videoinfo.VideoInfoFetcher
import app.videoinfo.VideoInfoParser
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VideoInfoLoader internal constructor(
    private val context: Context
) {
  /**
   * Created once per loader and shared by every task this loader submits.
   */
  private var client: VideoInfoFetcher

  private var cache: VideoInfoParser

  init {
    client = VideoInfoFetcher(context)
    cache = VideoInfoParser()
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun createLogger(
      context: Context,
      eiCookie: String?,
      accessToken: String?,
      domain: String,
      serviceKey: String?
  ): ErrorLogger {
    // A new logger is built for each reported error, carrying the player's credentials when
    // playerParams was given and null otherwise.
    return ErrorLogger(context, eiCookie, accessToken, domain, serviceKey)
            .also { it.setListener(null) }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun createExecutor(): ExecutorService {
    // Each load gets its own executor, which loadVideoInfo shuts down right after submitting.
    return Executors.newSingleThreadExecutor()
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun createCallback(requestParams: YvpRequestParams, playerParams: YvpPlayerParams?, resultListener: VideoInfoCallback, myLooper: Looper): VideoInfoFetcher.ResultListener {
    return object : VideoInfoFetcher.ResultListener {
      override fun onSuccess(result: JSONObject) {
        try {
          // Runs on whatever thread the fetcher calls back on; a JSONException thrown while
          // building goes to the catch below.
          val videoInfo = VideoInfoParser().buildVideoInfo(requestParams, result)
          // An invalid aspect ratio is only reported: the video info is still delivered, with the
          // 16:9 default dimensions.
          if (!videoInfo.aspectRatio.isValid) {
            reportError(playerParams?.getEiCookie(), playerParams?.getAccessToken(), requestParams.domain, playerParams?.getServiceKey(), requestParams.contentId, YvpError.create(YvpError.INVALID_ASPECT_RATIO))
          }
          // Posting to myLooper hands the result back on the thread that called loadVideoInfo, not
          // the fetch thread.
          createHandler(myLooper).post { resultListener.onResult(videoInfo) }
        } catch (e: JSONException) {
          e.printStackTrace()
          val yvpError = YvpError.withException(YvpError.CANNOT_PARSE_JSON, e)
          reportError(playerParams?.getEiCookie(), playerParams?.getAccessToken(), requestParams.domain, playerParams?.getServiceKey(), requestParams.contentId, yvpError)
          // The same error object is both logged and delivered to the caller.
          createHandler(myLooper).post { resultListener.onError(yvpError) }
        }
      }

      override fun onError(error: YvpError) {
        // Fetch errors are forwarded to the caller without being logged here.
        createHandler(myLooper).post { resultListener.onError(error) }
      }
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun createTask(requestParams: YvpRequestParams, playerParams: YvpPlayerParams?, resultListener: VideoInfoCallback, myLooper: Looper): Runnable {
    return Runnable {
      // The result listener is built inside the task, so its creation happens on the executor
      // thread.
      client.fetchVideoInfo(requestParams, playerParams, createCallback(requestParams, playerParams, resultListener, myLooper))
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun createHandler(looper: Looper): Handler {
    return Handler(looper)
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun currentLooper(): Looper? {
    return Looper.myLooper()
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun createLogTask(logger: ErrorLogger, contentId: String, yvpError: YvpError): Runnable {
    // Sends the content ID along with the error's code and detail.
    return Runnable { logger.logError(contentId, yvpError.code, yvpError.detail) }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun reportError(eiCookie: String?, accessToken: String?, domain: String, serviceKey: String?, contentId: String, yvpError: YvpError) {
    // Logging is posted to the main looper whichever thread reports the error, including the
    // executor thread.
    createLogger(context, eiCookie, accessToken, domain, serviceKey)
      .let { Handler(Looper.getMainLooper()).post(createLogTask(it, contentId, yvpError)) }
  }

  fun loadVideoInfo(requestParams: YvpRequestParams, playerParams: YvpPlayerParams?, resultListener: VideoInfoCallback) {
    // Looper.myLooper() is null on a thread that never called Looper.prepare, such as a plain
    // worker thread, and then no result could be posted back.
    val looper = currentLooper()
    if (looper == null) {
      val yvpError = YvpError.create(YvpError.LOOPER_IS_NILL)
      reportError(playerParams?.getEiCookie(), playerParams?.getAccessToken(), requestParams.domain, playerParams?.getServiceKey(), requestParams.contentId, yvpError)
      // On this path onError runs synchronously on the caller's thread instead of being posted.
      resultListener.onError(yvpError)
      return
    }
    val executor = createExecutor()
    executor.submit(createTask(requestParams, playerParams, resultListener, looper))
    // shutdown lets the submitted task finish but accepts no new work, so the thread ends after
    // this one load.
    executor.shutdown()
  }
}
