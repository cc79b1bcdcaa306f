/*
 * Runs speech recognition as a task on a single background thread and reports to listeners through
 * callbackExecutor. start() checks permission, then launches a SingleThreadExecutionTask. Its
 * TaskCallback opens the audio source and a RecognizerExecutor in onStarted, reads and recognizes
 * one buffer per tick, and cleans up in onFinished or onError. Results and errors are posted to
 * callbackExecutor, and statusListener is told prepare, stop, release and start as the run
 * proceeds. start() and stop() are synchronized and share executionTask.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import android.content.Context
import androidx.core.content.ContextCompat
import encoder.Encoders
import app.feedback.FeedbackClientImpl
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException
import jp.co.weltalin.android.yjvoice2.internal.utils.ByteCounter
import jp.co.weltalin.android.yjvoice2.internal.utils.AndroidDeviceInfo
import jp.co.weltalin.android.yjvoice2.internal.utils.PcmCalculator
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerService.RecognizerExecutor
import jp.co.weltalin.android.yjvoice2.recognizer.SampleConsumer.SampleConsumerHelper.feed
import jp.co.weltalin.android.yjvoice2.recognizer.persistance.TermIdStore
import jp.co.weltalin.android.yjvoice2.recognizer.task.SingleThreadExecutionTask
import jp.co.weltalin.android.yjvoice2.recognizer.task.SingleThreadExecutionTask.State
import jp.co.weltalin.android.yjvoice2.recognizer.task.SingleThreadExecutionTask.TaskState
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioDataSource
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioDataSource.AudioFormat
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSourceFactory
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DefaultDataSourceFactory
import app.voice.recognizer.ApplicationData
import app.voice.recognizer.LazyDataSource
import app.voice.recognizer.RecognizeCallback
import app.voice.recognizer.RecognizeResult
import app.voice.recognizer.RecognizerListener
import app.voice.recognizer.RecognizerWorker
import app.voice.RecognizerConfig
import apicaller.Yjvoice2ApiCallerFactory

class VoiceRecognizer internal constructor(
    dataSourceFactory: DataSourceFactory,
    private val voiceRecognizerService: RecognizerService,
    private val callbackExecutor: Executor
) {

    /**
     * Each deliver function reads its listener only when the posted runnable runs, so a listener
     * replaced after posting is the one that receives it.
     */
    private fun deliverError(error: RecognizerException) {
        callback?.onError(error)
    }

    private fun postFinalResult(result: RecognizeResult) {
        callbackExecutor.execute { deliverFinalResult(result) }
    }

    /**
     * Posted from onTick when recordingCounter passes its limit while Running, and forwarded to
     * callback's onStart.
     */
    private fun deliverFinished() {
        callback?.onStart()
    }

    private fun postError(error: RecognizerException) {
        callbackExecutor.execute { deliverError(error) }
    }

    private fun postResult(result: RecognizeResult) {
        callbackExecutor.execute { deliverResult(result) }
    }

    /**
     * Partial results go to resultListener, while final results and errors go to callback.
     */
    private fun deliverResult(result: RecognizeResult) {
        resultListener?.onResult(result)
    }

    private fun deliverFinalResult(result: RecognizeResult) {
        callback?.onResult(result)
    }

    /**
     * A NetworkException keeps its statusCode, and any other throwable becomes a ServerException
     * that carries only the cause.
     */
    private fun toRecognizerException(e: Throwable): RecognizerException {
        return when (e) {
            is NetworkException -> {
                RecognizerException.ServerException(statusCode = e.statusCode, cause = e)
            }
            else -> {
                RecognizerException.ServerException(cause = e)
            }
        }
    }

    /**
     * Passes a byte count to PcmCalculator.toMillis with the format's rate and bit depth. onTick
     * adds the result to recordingCounter, whose limit is config.timeoutMillis.
     */
    private fun toBytes(config: AudioFormat, size: Int): Int =
        PcmCalculator.toMillis(
            sampleRateInHz = config.sampleRate.value,
            sampleBit = config.sampleBit.value,
            size = size
        )

    /**
     * Passes a duration to PcmCalculator.toBytes. TaskCallback uses it to turn 3200 and 80
     * milliseconds into maxSize and minSize.
     */
    private fun toSamples(config: AudioFormat, timeInMillis: Int): Int =
        PcmCalculator.toBytes(
            sampleRateInHz = config.sampleRate.value,
            sampleBit = config.sampleBit.value,
            timeInMillis = timeInMillis
        )

    /**
     * A single worker thread, handed to every task that start() creates.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Null before the first start() and after stop().
     */
    private var executionTask: SingleThreadExecutionTask? = null
    /**
     * TaskCallback reads its format at construction, and onStarted opens it.
     */
    val dataSource = LazyDataSource(dataSourceFactory)
    val config: RecognizerConfig = voiceRecognizerService.config
    var callback: RecognizerListener? = null
    var resultListener: RecognizeCallback? = null
    var statusListener: RecognizerWorker? = null
    var sampleConsumer: SampleConsumer? = null

    fun setRecognizeListener(listener: RecognizerListener?) { callback = listener }
    fun setWorker(worker: RecognizerWorker?) { statusListener = worker }

    /**
     * Copies executionTask to a local, so a concurrent stop() that nulls the field cannot change
     * it between the null check and the isRunning read.
     */
    val isRunning: Boolean
        get() {
            val task = executionTask
            return task != null && task.isRunning
        }

    @Synchronized
    fun stop() {
        executionTask?.cancel()
        // From here on isRunning reports false, whatever the cancelled task is still doing.
        executionTask = null
    }

    @Synchronized
    fun start() {
        // Cancels any earlier task first, so only the newest task is held in executionTask.
        executionTask?.cancel()
        try {
            dataSource.getDataSource().ensurePermission()
        } catch (e: IllegalStateException) {
            throw PermissionNotGrantedException()
        }
        // Each tick reads at most 3200 ms of audio, the recognizer frame size is 80 ms worth of
        // data, and the task ticks with period 40.
        executionTask = SingleThreadExecutionTask.create(executor).start(
            listener = TaskCallback(
                maxRecognizeSizeInMillis = 3200,
                minRecognizeSizeInMillis = 80
            ),
            period = 40L
        )
    }

    /**
     * A fresh instance is built on each start(), so the counter and opened resources never carry
     * over between runs.
     */
    private inner class TaskCallback(
        maxRecognizeSizeInMillis: Int,
        minRecognizeSizeInMillis: Int
    ) :
        SingleThreadExecutionTask.Listener {

        private val maxSize = toSamples(
            dataSource.getDataSource().format,
            maxRecognizeSizeInMillis
        )
        private val minSize = toSamples(
            dataSource.getDataSource().format,
            minRecognizeSizeInMillis
        )
        /**
         * Accumulates the value toBytes returns for each read, and onTick ends the run once it is
         * over the limit.
         */
        private val recordingCounter: ByteCounter = ByteCounter(limit = config.timeoutMillis)
        /**
         * These are lateinit because onStarted assigns them. onError checks isInitialized, since
         * onStarted may fail before assigning either one.
         */
        private lateinit var openedDataSource: AudioDataSource
        private lateinit var recognizerExecutor: RecognizerExecutor

        /**
         * Only these four states post an error, and any other state drops the failure.
         */
        private fun handleFailure(state: TaskState, t: Throwable) {
            when (state.state) {
                State.New,
                State.Running,
                State.Stopped,
                State.Canceled -> postError(toRecognizerException(t))
                else -> {}
            }
        }

        override fun onError(state: TaskState, t: Throwable) {
            // If any cleanup step throws, that exception is reported instead of t.
            val result = runCatching {
                // Cleared on both the error path and the finish path.
                config.wakewordEndTime = null
                if (::openedDataSource.isInitialized) openedDataSource.close()
                dataSource.reset()
                handleFailure(state, t)
            }
            result.exceptionOrNull()?.let {
                handleFailure(state, it)
            }
            // Any failure of close() is swallowed, so statusListener.start() on the next line
            // still runs.
            if (::recognizerExecutor.isInitialized) runCatching { recognizerExecutor.close() }
            statusListener?.start()
        }

        override fun onStarted(state: TaskState) {
            statusListener?.prepare()
            // The source is opened first so the recognizer gets its actual sample rate and bit
            // depth, with minSize as the frame size.
            openedDataSource = dataSource.getDataSource().open()
            recognizerExecutor = voiceRecognizerService.open(
                openedDataSource.format.sampleRate,
                openedDataSource.format.sampleBit,
                minSize
            )
        }

        override fun onTick(state: TaskState): Boolean {
            val buff = openedDataSource.readBuffer(maxSize)
            recordingCounter.add(toBytes(openedDataSource.format, buff.remaining()))
            // Stop reading once the recorded length exceeds the configured timeout
            if (recordingCounter.isOverLimit()) {
                when (state.state) {
                    State.Running -> callbackExecutor.execute { deliverFinished() }
                    else -> {}
                }
                return false
            }
            // A null result means there is nothing to report yet: the tick continues, and
            // sampleConsumer is not fed this buffer.
            val result = recognizerExecutor.recognize(buff) ?: return true
            // feed rewinds buff, so the RMS is computed from position zero wherever recognize left
            // it.
            sampleConsumer?.run { feed(buff) }
            // Results are acted on only while Running, and in any other state the tick returns
            // true without reporting.
            when (state.state) {
                State.Running -> {
                    // Start and end points are checked independently, so one result can trigger
                    // both stop() and release().
                    if (result.isStartPointDetected) {
                        statusListener?.stop()
                    }
                    if (result.isEndPointDetected) {
                        statusListener?.release()
                    }
                    // continuous is compared with true, so a null value ends the run just as false
                    // does.
                    if (result.isFinished) {
                        postFinalResult(result)
                        // Only continuous mode keeps reading after a final result
                        return config.continuous == true
                    } else {
                        // Without resultPartial, partial results are dropped.
                        if (config.resultPartial) {
                            postResult(result)
                        }
                    }
                }
                else -> {}
            }
            return true
        }

        override fun onFinished(state: TaskState) {
            config.wakewordEndTime = null
            // The source is reset and closed before terminate(), so no further audio is read for
            // the final result.
            dataSource.reset()
            openedDataSource.close()
            when (state.state) {
                // Only a Stopped task asks the recognizer for a last result, and other end states
                // close it without a final callback.
                State.Stopped -> {
                    postFinalResult(recognizerExecutor.terminate())
                }
                else -> {}
            }
            runCatching { recognizerExecutor.close() }
            statusListener?.start()
        }
    }

    companion object {
        /**
         * Wires the default data source, the Yjvoice2Recognizer service and the main-thread
         * executor. As a result, callback and resultListener are invoked on the main thread, while
         * statusListener and sampleConsumer are called from the task's thread.
         */
        fun create(
            context: Context,
            applicationData: ApplicationData,
            recognizerConfig: RecognizerConfig,
            audioConfig: AudioConfig
        ): VoiceRecognizer {

            val deviceInfo = AndroidDeviceInfo(context)
            val dataSourceFactory = DefaultDataSourceFactory(
                context = context,
                audioConfig = audioConfig
            )
            val service = Yjvoice2Recognizer(
                applicationData = applicationData,
                recognizerConfig = recognizerConfig,
                encoderFactory = Encoders.defaultFactory(),
                yjvoice2ApiCallerFactory = Yjvoice2ApiCallerFactory(deviceInfo),
                termIdRepository = TermIdStore(jp.co.weltalin.android.yjvoice2.recognizer.persistance.SharedPreferencesAccessor(context)),
                feedbackLoggerFactory = FeedbackClientImpl(userDevice = deviceInfo),
                userDevice = deviceInfo
            )
            return VoiceRecognizer(
                dataSourceFactory = dataSourceFactory,
                voiceRecognizerService = service,
                callbackExecutor = ContextCompat.getMainExecutor(context)
            )
        }
    }
}
