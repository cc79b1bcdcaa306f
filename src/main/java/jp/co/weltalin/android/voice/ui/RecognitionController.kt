/*
 * Drives one VoiceRecognizer and an optional text segmentation step. The recognizer is built
 * lazily through the factory, cached, and then reused by isReady, cancel and startRecognition;
 * startRecognition applies the current config before each start. Recognizer events reach
 * RecognizeEventListener through two adapters, a worker and a sample consumer. The worker's events
 * are posted to the main thread, while the others run on whatever thread the recognizer calls them
 * on. recognize decides whether text goes through segmentation, and recognizeAsync runs that
 * request on a small pool with a three-second watcher.
 */
package jp.co.weltalin.android.voice.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerException
import jp.co.weltalin.android.yjvoice2.recognizer.SampleConsumer
import jp.co.weltalin.android.yjvoice2.recognizer.VoiceRecognizer
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioFocusMode
import app.voice.recognizer.RecognizeCallback
import app.voice.recognizer.RecognizeResult
import app.voice.recognizer.RecognizerListener
import app.voice.recognizer.RecognizerWorker
import segmentation.SegmentationClient
import segmentation.SegmentationRequest

class RecognitionController(
    private val context: Context,
    private var applicationData: AppVersion,
    private val recognizerConfig: RecognizerConfig,
    private val recognizeEventListener: RecognizeEventListener,
    private val recognizerFactory: RecognizerFactory
) {
    private var recognizer: VoiceRecognizer? = null
    /**
     * The factory receives this object when the recognizer is created, and applyConfig later
     * changes it in place rather than replacing it.
     */
    private val audioConfig = AudioConfig()

    /**
     * A single enabledFlag both mutes audio focus and sets muteMusicInRecognizing. Continuous mode
     * is on only when the mode is CONTINUOUS, and the ng filter is on for any NgMaskedMode except
     * NONE.
     */
    private fun applyConfig(recognizer: VoiceRecognizer, config: RecognizerConfig) {
        audioConfig.audioFocusMode =
            if (config.enabledFlag) AudioFocusMode.mute else AudioFocusMode.withPlay
        val recognizerConfig = recognizer.config
        recognizerConfig.timeoutMillis = config.limit
        recognizerConfig.textNormalizer = config.filter.toYjvoValue()
        recognizerConfig.recognizeDomain = config.domain.toYjvoValue()
        recognizerConfig.logStore = config.defaultOnFlag
        recognizerConfig.continuous = config.mode == RecognizerParams.Mode.CONTINUOUS
        recognizerConfig.muteMusicInRecognizing = config.enabledFlag
        recognizerConfig.ngFilter = config.ngMaskedMode != RecognizerParams.NgMaskedMode.NONE
        recognizerConfig.userDictionary = config.extras
    }

    private fun createRecognizer(
        context: Context,
        applicationData: AppVersion,
        params: RecognizerConfig,
        recognizeEventListener: RecognizeEventListener
    ): VoiceRecognizer {
        val recognizer = recognizerFactory.createRecognizer(context, applicationData, audioConfig)
        recognizer.setRecognizeListener(RecognitionCallbackAdapter(recognizeEventListener))
        recognizer.resultListener = PartialResultAdapter(recognizeEventListener)
        recognizer.setWorker(object : RecognizerWorker {
            override fun prepare() {
                postToMainThread { recognizeEventListener.onReady() }
            }

            override fun start() {
                postToMainThread { recognizeEventListener.onStopped() }
            }

            override fun stop() {
                postToMainThread { recognizeEventListener.onSpeechStart() }
            }

            override fun release() {}
        })
        recognizer.sampleConsumer = object : SampleConsumer {
            override fun accept(volume: Double) {
                // toInt drops the fraction and toShort keeps the low 16 bits, so 12.7 becomes 12,
                // and 40000.0 wraps to -25536.
                recognizeEventListener.onVolumeChanged(volume.toInt().toShort())
            }
        }
        return recognizer
    }

    /**
     * Once a recognizer is cached it is never rebuilt, so it keeps the applicationData value from
     * its first creation.
     */
    private fun getOrCreateRecognizer(): VoiceRecognizer {
        return recognizer ?: createRecognizer(
            context,
            applicationData,
            recognizerConfig,
            recognizeEventListener
        ).also { recognizer = it }
    }

    private fun postToMainThread(action: () -> Unit) {
        Handler(context.mainLooper).post(action)
    }

    /**
     * Each callback reports onStopped first and then the specific event, on the recognizer's
     * calling thread.
     */
    private class RecognitionCallbackAdapter(
        private val listener: RecognizeEventListener
    ) : RecognizerListener {
        override fun onStart() {
            listener.onStopped()
            listener.onSpeechEnd()
        }

        override fun onResult(result: RecognizeResult) {
            listener.onStopped()
            listener.onResult(result)
        }

        override fun onError(error: RecognizerException) {
            listener.onStopped()
            listener.onError()
        }
    }

    private class PartialResultAdapter(
        private val listener: RecognizeEventListener
    ) : RecognizeCallback {
        override fun onResult(result: RecognizeResult) {
            listener.onPartialResult(result)
        }
    }

    /**
     * The segmentation request runs for ON, and for DEFAULT only when the domain is SEARCH and the
     * mode is PHRASE. In every other case the input goes to onSuccess at once on the caller's
     * thread. For example, DEFAULT with SEARCH and CONTINUOUS returns the input unchanged.
     */
    fun recognize(
        context: Context,
        input: String,
        onSuccess: (String) -> Unit,
        onError: ((Exception) -> Unit)?
    ) {
        when (recognizerConfig.querySegmentationMode) {
            RecognizerParams.QuerySegmentationMode.ON -> {
                recognizeAsync(context, input, onSuccess, onError)
            }
            RecognizerParams.QuerySegmentationMode.DEFAULT -> {
                when (recognizerConfig.domain) {
                    RecognizerParams.Domain.SEARCH -> {
                        when (recognizerConfig.mode) {
                            RecognizerParams.Mode.PHRASE ->
                                recognizeAsync(context, input, onSuccess, onError)
                            else -> onSuccess(input)
                        }
                    }
                    else -> onSuccess(input)
                }
            }
            else -> onSuccess(input)
        }
    }

    fun recognizeAsync(
        context: Context,
        input: String,
        onSuccess: (String) -> Unit,
        onError: ((Exception) -> Unit)?
    ) {
        // Empty text is passed back synchronously with no request and no thread pool.
        if (input.isEmpty()) {
            onSuccess(input)
            return
        }

        // A new two-thread pool is made for each call so the request and the watcher's blocking
        // get can run at the same time.
        val executorService = Executors.newFixedThreadPool(2)
        // The request and the watcher may both end it (a timeout, then the interrupted request):
        // only the first reports.
        val reported = java.util.concurrent.atomic.AtomicBoolean()
        try {
            val future = executorService.submit(
                Callable {
                    try {
                        val request = SegmentationRequest(
                            input,
                            recognizerConfig.defaultOnFlag.toString()
                        )
                        // The flag is sent as the text "true" or "false".
                        val response = SegmentationClient(context).execute(request)
                        if (reported.compareAndSet(false, true)) Handler(Looper.getMainLooper()).post {
                            onSuccess(response.text)
                        }
                    } catch (e: Exception) {
                        if (reported.compareAndSet(false, true)) Handler(Looper.getMainLooper()).post {
                            onError?.invoke(e)
                        }
                    }
                }
            )
            // Gives the segmentation request three seconds before cancelling it
            executorService.submit(
                Runnable {
                    try {
                        // Waits at most three seconds. On timeout or failure the request is
                        // interrupted and the error reported, unless the request reported first.
                        future.get(3L, TimeUnit.SECONDS)
                    } catch (e: Exception) {
                        // Interrupts the request if it is still running; the request's own catch
                        // then finds reported already set and stays silent.
                        future.cancel(true)
                        if (reported.compareAndSet(false, true)) Handler(Looper.getMainLooper()).post {
                            onError?.invoke(e)
                        }
                    } finally {
                        // Shutdown runs once the watcher ends and lets a still-running request
                        // finish rather than stopping it.
                        Handler(Looper.getMainLooper()).post {
                            executorService.shutdown()
                        }
                    }
                }
            )
        } catch (e: Exception) {
            onError?.invoke(e)
            executorService.shutdown()
        }
    }

    /**
     * Reading this creates the recognizer if none exists yet and then returns its isRunning state.
     */
    val isReady: Boolean get() {
        return getOrCreateRecognizer().isRunning
    }

    /**
     * Stops the recognizer, creating one first if needed, and then calls onCancelled synchronously
     * on the caller's thread.
     */
    fun cancel() {
        getOrCreateRecognizer().stop()
        recognizeEventListener.onCancelled()
    }

    fun startRecognition() {
        val recognizer = getOrCreateRecognizer()
        applyConfig(recognizer, recognizerConfig)
        recognizer.start()
    }
}
