/*
 * Runs a voice-input overlay. It starts speech recognition, shows the listening view and routes
 * recognizer events to the view, the session, the loggers and the carousel sink. The start methods
 * all go through startRecognition, which checks the permission and examples, skips if recognition
 * is already running, creates or reuses the holder, starts the recognizer and schedules timed UI
 * tasks. A final result is wrapped in a ResultSet and segmented by the recognizer. The text is
 * then handed to the listener, and if the listener does not consume it the screen hides with a
 * chained animation that ends in destroy. The holder and the main-thread handler's pending tasks
 * are shared state that every stop or teardown path clears.
 */
package jp.co.weltalin.android.voice.ui

import session.Article
import session.AuctionCarouselListener
import session.CarouselData
import session.NoOpAuctionCarouselListener
import state.ArticleData
import state.IdleArticleData
import views.RevealListener
import karaoke.KaraokeHint
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.annotation.Dimension
import androidx.annotation.IntRange
import androidx.annotation.RestrictTo
import androidx.annotation.Size
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import app.voice.recognizer.RecognizeResult

/**
 * timeoutMillis is annotated 2000–20000 and is applied in init through withTimeoutMillis; every
 * other argument except the activity has a default.
 */
open class VoiceScreen(
    private val activity: Activity,
    applicationData: AppVersion,
    colorSet: ColorSet = ColorSet.fromContext(activity),
    @IntRange(from = 2000, to = 20000) timeoutMillis: Int = 12000,
    recognizerFactory: RecognizerFactory = DefaultRecognizerFactory()) {

    /**
     * Wraps name and version in an AppVersion and leaves colors, timeout and recognizer factory at
     * their defaults.
     */
    constructor(activity: Activity, name: String, version: String) :
        this(activity, AppVersion(name, version))

    /**
     * Chooses the text to show and the text to query by ngMaskedMode. For filteredResult "a**" and
     * result "abc": SCREEN shows "a**" and queries "abc", SCREEN_AND_RESULT uses "a**" for both,
     * and a null or other mode uses "abc" for both.
     */
    internal class ResultSet constructor(recognizeResult: RecognizeResult, ngMaskedMode: RecognizerParams.NgMaskedMode?) {
        @JvmField
        var displayText: String
        @JvmField
        var queryText: String

        init {
            var display = recognizeResult.filteredResult
            // filteredResult can be null; the raw result then stands in, so display never holds
            // that null.
            if (display == null) {
                display = recognizeResult.result
            }
            when (ngMaskedMode) {
                RecognizerParams.NgMaskedMode.SCREEN -> {
                    displayText = display
                    queryText = recognizeResult.result
                }
                RecognizerParams.NgMaskedMode.SCREEN_AND_RESULT -> {
                    displayText = display
                    queryText = display
                }
                else -> {
                    displayText = recognizeResult.result
                    queryText = recognizeResult.result
                }
            }
        }

        // Returns true for an empty string because the loop never runs; hasVisibleText checks
        // emptiness first.
        private fun isAllDots(string: String): Boolean {
            for (c in string.toCharArray()) {
                if (c != '.') {
                    return false
                }
            }
            return true
        }

        @VisibleForTesting
        fun hasVisibleText(): Boolean {
            // "" and "..." give false; "a." gives true.
            return !TextUtils.isEmpty(displayText) && !isAllDots(displayText)
        }
    }

    /**
     * Null until createHolder and again after destroy, so every use goes through a null-safe call.
     */
    private var holder: VoiceViewHolder? = null

    /**
     * All four start as shared no-op instances from the companion, so calls on them need no null
     * checks; setListener maps null back to the no-op.
     */
    private var listener: VoiceScreenHandler = noOpListener
    private var logger: VoiceUiListener = noOpLogger
    private var uiLogger: UiEventLogger = noOpUiLogger
    private var sink: AuctionCarouselListener = noOpSink

    /**
     * Copied in by setExample, pushed to the holder at creation, and checked by validate before
     * every start.
     */
    private val examples = ArrayList<String>()

    private val suggestions = ArrayList<String>()
    /**
     * Bound to the main looper, so the delayed tasks run on the UI thread.
     */
    private val handler: Handler
    val config: VoiceConfig
    private val session: CarouselData

    private var recognizerState: ArticleData = IdleArticleData()

    /**
     * Posted after noSpeechTimeoutMillis and cancelled once speech starts.
     */
    private val dismissTask = Runnable { this@VoiceScreen.holder?.refreshTextStyle() }
    /**
     * Posted only when isResultDialogEnabled; even then it acts only if isShowDialogEnabled is
     * true when it runs.
     */
    private val hintTask = Runnable {
        if (config.isShowDialogEnabled()) {
            holder?.updateSuggestionLayout()
        }
    }

    @get:RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    val recognizer: RecognitionController
    /**
     * Always null; passed as-is to the holder's setKaraokeHint.
     */
    val model: KaraokeHint?
        get() = null

    /**
     * The terminal events (error, cancel, speech end and shown result) each stop the beating
     * animation and then notify session, logger and sink in that order.
     */
    private val mRecognizeEventListener = object : RecognizeEventListener {
        override fun onReady() {
            // The session is marked ready before started.
            session.onReady()
            session.onStarted()
            logger.onShow()
            sink.onRecognitionReady()
            holder?.scheduleBeatingStart()
        }

        override fun onStopped() {
            // Stopping only cancels the pending timed tasks; the holder stays shown.
            removeCallbacks()
        }

        override fun onError() {
            holder?.scheduleBeatingStop()
            session.onError()
            session.onStop()
            logger.onClick()
            sink.onRecognitionStopped()
            // Also reached from onResult when the result has no visible text.
            holder?.startNewSession()
        }

        override fun onSpeechStart() {
            holder?.hideHelpButton()
            // Cancels the timers so the no-speech and hint tasks cannot fire while the user is
            // talking.
            removeCallbacks()
        }

        override fun onPartialResult(partialResult: RecognizeResult) {
            // Partial results only update the shown text; their queryText is not used.
            val resultSet = ResultSet(partialResult, config.ngMaskedMode)
            holder?.setResultText(resultSet.displayText)
        }

        override fun onCancelled() {
            holder?.scheduleBeatingStop()
            session.onError()
            session.onStop()
            logger.onDismiss()
            sink.onRecognitionStopped()
            holder?.resetUi()
        }

        override fun onSpeechEnd() {
            holder?.scheduleBeatingStop()
            session.onSpeechEnd()
            session.onSpeechEndShown()
            logger.onTextChanged()
            sink.onRecognitionStopped()
            holder?.restartListening()
        }

        override fun onVolumeChanged(volume: Short) {
            holder?.let {
                it.setVolume(volume)
            }
        }

        // Runs on the UI thread, whichever thread the segmentation callbacks arrive on. The shown
        // text is always displayText, while text is what the listener gets.
        private fun showResult(resultSet: ResultSet, text: String) {
            activity.runOnUiThread {
                holder?.scheduleBeatingStop()
                holder?.setResultText(resultSet.displayText)
                session.onResultReceived()
                session.onResultShown()
                logger.onHide()
                sink.onRecognitionStopped()
                // A false return means the listener did not consume the text, so the screen closes
                // through beating end, then reveal end, then destroy.
                if (!listener.handleTextChange(this@VoiceScreen, text)) {
                    hideAnimated()
                }
            }
        }

        override fun onResult(result: RecognizeResult) {
            val resultSet = ResultSet(result, config.ngMaskedMode)
            if (resultSet.hasVisibleText()) {
                // The success callback passes the segmented query; the failure callback passes the
                // raw queryText.
                recognizer.recognize(activity, resultSet.queryText, { querySegmentedText ->
                    showResult(resultSet, querySegmentedText)
                }, {
                    // fall back to the unsegmented query text
                    showResult(resultSet, resultSet.queryText)
                })
            } else {
                // An empty or dots-only result is handled exactly like a recognizer error.
                onError()
            }
        }
    }

    init {
        // createConfig is open and called during construction, so an override runs before a
        // subclass's own properties are initialized. The config is built first because the session
        // and recognizer both read it.
        config = createConfig(activity, colorSet).withTimeoutMillis(timeoutMillis)

        session = CarouselData(activity, config)

        handler = Handler(Looper.getMainLooper())
        // mRecognizeEventListener is declared above this init block, so it is already initialized
        // when passed here.
        recognizer = RecognitionController(activity, applicationData, config.recognizerConfig,
            mRecognizeEventListener, recognizerFactory)
    }

    @VisibleForTesting
    open fun createConfig(activity: Activity, colorSet: ColorSet): VoiceConfig {
        val article = Article(this.activity)
        return VoiceConfig(activity, colorSet).also {
            // Availability of an Article built from the activity decides the recognizer flag.
            it.setRecognizerFlag(article.isAvailable)
        }
    }

    /**
     * Schedules the delayed UI tasks on the main thread handler.
     */
    private fun startTimers() {
        // Clearing first keeps a restart from leaving duplicate pending tasks.
        removeCallbacks()
        handler.postDelayed(dismissTask, config.noSpeechTimeoutMillis)
        if (config.isResultDialogEnabled) {
            handler.postDelayed(hintTask, config.maxDurationMillis)
        }
    }

    /**
     * Stops the animation and the timers but keeps the holder and the recognizer.
     */
    private fun resetHolder() {
        holder?.let {
            it.scheduleBeatingStop()
        }
        removeCallbacks()
    }

    private fun stopRecognition() {
        resetHolder()

        // Cancels only while the recognizer reports ready.
        if (recognizer.isReady) {
            recognizer.cancel()
        }
    }

    @Throws(IllegalStateException::class)
    private fun startRecognition(onStart: Consumer<VoiceViewHolder>) {
        requireRecordPermission()
        validateExamples()
        if (recognizer.isReady) {
            return
        }

        onStart.accept(createHolder())
        recognizer.startRecognition()
        startTimers()
    }

    private fun showAt(cx: Float, cy: Float, viewHolder: VoiceViewHolder) {
        viewHolder.showWithReveal(cx, cy)
    }

    private fun finishHolder(voiceViewHolder: VoiceViewHolder) {
        voiceViewHolder.showWithoutReveal()
    }

    private fun requireRecordPermission() {
        if (!hasRecordAudioPermission(activity)) {
            throw IllegalStateException("Manifest.permission.RECORD_AUDIO must be granted in advance.")
        }
    }

    @Throws(IllegalStateException::class)
    private fun validateExamples() {
        validate(config, examples)
    }

    /**
     * Returns null for a null view or a zero-size visible rect, such as a view that is not laid
     * out or is off-screen. Otherwise the center is made relative to the visible window frame; a
     * rect from (100,200) to (300,400) with the frame's left at 0 and top at 50 gives (200,250).
     */
    private fun getCenterPoint(view: View?): Point? {
        if (view == null) {
            return null
        }
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        if (rect.width() == 0 || rect.height() == 0) {
            return null
        }
        val decor = Rect()
        view.getWindowVisibleDisplayFrame(decor)
        return Point(
            rect.centerX() - decor.left,
            rect.centerY() - decor.top)
    }

    private fun removeCallbacks() {
        handler.removeCallbacks(dismissTask)
        handler.removeCallbacks(hintTask)
    }

    /**
     * Replaces the previous examples and also updates a holder that is already shown.
     */
    fun setExample(@Size(min = 1) strings: Collection<String>): VoiceScreen {
        examples.clear()
        examples.addAll(strings)
        holder?.setPrimarySuggestions(strings)

        return this
    }

    fun setListener(listener: VoiceScreenHandler?): VoiceScreen {
        this.listener = listener ?: noOpListener
        return this
    }

    @Throws(IllegalStateException::class)
    fun startAt(@Dimension cx: Float, @Dimension cy: Float) {
        startRecognition(object : Consumer<VoiceViewHolder> {
            override fun accept(viewHolder: VoiceViewHolder) {
                this@VoiceScreen.showAt(cx, cy, viewHolder)
            }
        })
    }

    @Throws(IllegalStateException::class)
    fun startFrom(view: View?) {
        val center = getCenterPoint(view)
        if (center == null) {
            start()
        } else {
            startAt(center.x.toFloat(), center.y.toFloat())
        }
    }

    @Throws(IllegalStateException::class)
    fun start() {
        startRecognition(object : Consumer<VoiceViewHolder> {
            override fun accept(viewHolder: VoiceViewHolder) {
                this@VoiceScreen.finishHolder(viewHolder)
            }
        })
    }

    @VisibleForTesting
    open fun hasRecordAudioPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Stops the animation and timers, dismisses and drops the holder, finishes the session, then
     * cancels the recognizer if it is ready.
     */
    fun destroy() {
        resetHolder()
        holder?.let {
            it.dismiss()

            holder = null
        }
        session.finish()

        if (recognizer.isReady) {
            recognizer.cancel()
        }
    }

    /**
     * Does nothing when no holder exists.
     */
    fun dismiss() {
        holder?.let {
            destroy()
        }
    }

    fun dismissAnimated() {
        // The holder runs destroy only once its reveal animation ends; without a holder, only the
        // timers and animation are reset.
        holder?.setRevealListener(
            object: RevealListener {
                override fun onAnimationEnd() {
                    this@VoiceScreen.destroy()
                }
            }
        )
        resetHolder()
    }

    fun hideAnimated() {
        // Chains into dismissAnimated when the beating animation ends, which in turn destroys
        // after the reveal ends.
        holder?.setBeatingListener(object : RevealListener{
            override fun onAnimationEnd() {
                uiLogger.onHide()
                this@VoiceScreen.dismissAnimated()
            }
        })
        resetHolder()
    }

    @VisibleForTesting
    fun createHolder(): VoiceViewHolder {
        // Reuses an existing holder, so session.start and the listener wiring happen once per
        // holder. It is stored only after setup is complete.
        holder?.let {
            return it
        }

        session.start()
        val view = VoiceViewHolder(activity, config)
        view.setPrimarySuggestions(examples)
        view.setSecondarySuggestions(suggestions)
        view.setKaraokeHint(model)
        view.setListener(object : VoiceViewHolder.ControlListener {
            override fun onRecordTapped() {
                uiLogger.onRecordTapped()
                // Cancels recognition but keeps the view open.
                stopRecognition()
            }

            override fun onCancel() {
                uiLogger.onCancel()
                // A false return from handleStart dismisses the screen; onCloseClicked does the
                // same and onKeyboardClicked uses handleBack.
                if (!listener.handleStart(this@VoiceScreen)) {
                    dismiss()
                }
            }

            override fun onKeyboardClicked() {
                uiLogger.onKeyboardClicked()
                if (!listener.handleBack(this@VoiceScreen)) {
                    dismiss()
                }
            }

            override fun onHelpClicked() {
                uiLogger.onHelpClicked()
                // Shows the suggestions at once and cancels the timers so hintTask does not repeat
                // it.
                holder?.updateSuggestionLayout()
                removeCallbacks()
            }

            override fun onCloseClicked() {
                uiLogger.onCloseClicked()
                if (!listener.handleStart(this@VoiceScreen)) {
                    dismiss()
                }
            }

            override fun onSettingsClicked() {
                uiLogger.onSettingsClicked()
                holder?.showOverlay()
                sink.onSettingsOpened()
            }

            override fun onSuggestionSelected(string: String) {
                session.onResultShown()
                // The chosen suggestion goes to the listener as typed input; if not consumed, the
                // screen is dismissed.
                if (!listener.handleTextInput(this@VoiceScreen, string)) {
                    dismiss()
                }
            }

            override fun onStartClicked() {
                uiLogger.onStartClicked()
                // Restarts in the existing view without the permission or example checks of
                // startRecognition.
                if (recognizer.isReady) {
                    return
                }
                recognizer.startRecognition()
                holder?.showListeningState()
                startTimers()
            }
        })
        view.setVisibilityListener(object : VoiceViewHolder.VisibilityListener {
            override fun onShow() {
                uiLogger.onShow()
            }

            override fun onHide() {
                uiLogger.onDismiss()
            }
        })
        view.setDismissListener(object : VoiceViewHolder.DismissListener {
            override fun onDismiss() {
                // Each dismissal reports a newly built Article to the sink.
                sink.onArticleOpened(Article(activity))
            }
        })
        holder = view

        return view
    }



    companion object {
        private val noOpListener: VoiceScreenHandler = NoOpVoiceScreenHandler()
        private val noOpLogger: VoiceUiListener = NoOpVoiceUiListener()
        private val noOpUiLogger: UiEventLogger = NoOpUiEventLogger()
        private val noOpSink: AuctionCarouselListener = NoOpAuctionCarouselListener()

        /**
         * Fails when hints are enabled but no examples have been set.
         */
        @VisibleForTesting
        @Throws(IllegalStateException::class)
        fun validate(config: VoiceConfig, example: List<String>) {
            // Examples are required only when the dialog is enabled; with it disabled an empty
            // list passes.
            if (config.isShowDialogEnabled() && example.isEmpty()) {
                throw IllegalStateException("Examples must be set. Call VoiceScreen#setExample() to set examples or turn the hintEnabled settings off by calling VoiceConfig#setHintEnabled() with the argument to false.")
            }
        }
    }
}
