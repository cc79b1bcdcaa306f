package jp.co.weltalin.android.voice.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.WorkerThread
import androidx.core.math.MathUtils
import karaoke.KaraokeHint
import karaoke.KaraokeHintViewModel
import app.ui.view.ActivityOrientation
import app.ui.view.BackCallbackHandler
import views.BackHandlingView
import views.ButtonAnimator
import app.ui.view.DrawableTinter
import views.RevealListener
import app.ui.view.ViewMargins
import java.util.Random
import jp.co.weltalin.android.voice.ui.internal.view.BeatingView
import jp.co.weltalin.android.voice.ui.internal.view.RevealAnimationLayout

class VoiceViewHolder(private val activity: Activity, config: VoiceConfig) {
    private var config: VoiceConfig
    private val rootView: ViewGroup
    private val revealLayout: RevealAnimationLayout
    private val resultText: TextView
    private val beatingView: BeatingView
    private val horizontalScroll: HorizontalScrollView?
    private val scrollView: ScrollView?
    private val suggestionContainer: LinearLayout
    private val karaokeContainer: LinearLayout
    private val startButton: View
    private val startIcon: ImageView
    private val keyboardButton: ImageView
    private val helpButton: ImageView
    private val settingsButton: ImageView
    private val messageView: TextView
    private val closeButton: ImageView
    private val suggestionItems: MutableList<SuggestionViewHolder> = ArrayList()
    private val karaokeItems: MutableList<KaraokeViewHolder> = ArrayList()
    private var karaokeHintViewModel: KaraokeHintViewModel? = null
    private val translationOffset: Float
    private val windowManager: WindowManager
    private val buttonAnimator: ButtonAnimator
    private val overlayController: BackCallbackHandler
    private var overlayView: BackHandlingView? = null
    /**
     * The -1 default is what hide restores if showWindow never recorded an orientation.
     */
    private var savedOrientation = -1
    private val primarySuggestions: MutableList<String> = ArrayList()
    private val secondarySuggestions: MutableList<String> = ArrayList()
    private val random = Random()

    // Listener
    private var listener: ControlListener = noOpControlListener
    private var visibilityListener: VisibilityListener = noOpVisibilityListener
    private var dismissListener: DismissListener = noOpDismissListener

    init {
        this.config = config
        val window = activity.window
        val decorView = window.decorView as ViewGroup
        val layoutInflater = activity.layoutInflater

        // decorView is passed only for layout parameters. attachToRoot is false, so the view stays
        // detached until showWindow adds it.
        rootView = layoutInflater.inflate(R.layout.voice_ui_view, decorView, false) as ViewGroup

        // findViewById
        revealLayout = rootView.findViewById<RevealAnimationLayout>(R.id.voice_ui_root)
        resultText = rootView.findViewById<TextView>(R.id.voice_ui_result_text)
        beatingView = rootView.findViewById<BeatingView>(R.id.voice_ui_beating_view)
        horizontalScroll = rootView.findViewById<HorizontalScrollView>(R.id.voice_ui_suggestion_scroll)
        scrollView = rootView.findViewById<ScrollView>(R.id.voice_ui_karaoke_scroll)
        suggestionContainer = rootView.findViewById<LinearLayout>(R.id.voice_ui_suggestion_container)
        karaokeContainer = rootView.findViewById<LinearLayout>(R.id.voice_ui_karaoke_container)
        startButton = rootView.findViewById<View>(R.id.voice_ui_start_button)
        startIcon = rootView.findViewById<ImageView>(R.id.voice_ui_start_button_icon)
        keyboardButton = rootView.findViewById<ImageView>(R.id.voice_ui_keyboard_button)
        helpButton = rootView.findViewById<ImageView>(R.id.voice_ui_help_button)
        settingsButton = rootView.findViewById<ImageView>(R.id.voice_ui_settings_button)
        messageView = rootView.findViewById<TextView>(R.id.voice_ui_message)
        closeButton = rootView.findViewById<ImageView>(R.id.voice_ui_close_button)

        // Set listeners
        closeButton.setOnClickListener { view: View? -> listener.onCloseClicked() }
        beatingView.setOnClickListener { view: View? -> listener.onRecordTapped() }
        startButton.setOnClickListener { view: View? -> listener.onStartClicked() }
        helpButton.setOnClickListener { view: View? -> listener.onHelpClicked() }
        settingsButton.setOnClickListener { view: View? -> listener.onSettingsClicked() }
        keyboardButton.setOnClickListener { view: View? -> listener.onKeyboardClicked() }
        createSuggestionViews()
        createKaraokeViews()

        // フェードインアニメーション用の値
        translationOffset = activity.resources.getDimension(R.dimen.voice_ui_item_offset)

        // WindowManager
        windowManager = activity.windowManager
        buttonAnimator = ButtonAnimator(activity)

        // 戻るボタンを処理
        rootView.setFocusableInTouchMode(true)
        rootView.requestFocus()
        // The root view needs focus in touch mode to receive key events at all. This listener
        // consumes every key by returning true. Back acts only on ACTION_UP, so one press triggers
        // onBackPressed once rather than on both down and up.
        rootView.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            true
        }
        // Back presses can also arrive through this handler. It is registered in showWindow and
        // unregistered in hide, so it is active only while the view is attached.
        overlayController = BackCallbackHandler(rootView) { this.onBackPressed() }
    }

    private fun hideKaraokeItems() {
        for (item in karaokeItems) {
            item.rootView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * This does nothing, so karaoke hints are never shown.
     */
    private fun updateKaraokeHint(viewModel: KaraokeHintViewModel?) {}

    private fun isKaraokeEnabled(): Boolean {
        return false
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    private fun <T> lastElement(list: List<T>): T? {
        return if (list.isEmpty()) null else list[list.size - 1]
    }

    private fun createBackButtonView(context: Context, config: VoiceConfig): BackHandlingView {
        val overlayView = BackHandlingView(context, config)
        overlayView.setOnBackButtonClickListener(object : BackHandlingView.BackButtonListener {
            override fun onBackButtonClick(view: BackHandlingView) {
                removeOverlay()
            }
        })
        // The start button's elevation value is converted as if it were dp. For example, 4 at
        // density 2 gives 8 px.
        overlayView.setElevation(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, startButton.getElevation(),
                context.resources.displayMetrics
            )
        )
        return overlayView
    }


    //
    // 戻るが押された場合に実行される
    //  オーバーレイが表示されていたら削除
    //  いなかったらキャンセル相当処理
    private fun onBackPressed() {
        // When an overlay is present, back only removes it, and cancel is not reported.
        if (overlayView != null) {
            removeOverlay()
        } else {
            listener.onCancel()
            // After a cancel the key listener is dropped, so later key events are no longer
            // consumed or handled by the root view.
            rootView.setOnKeyListener(null)
        }
    }

    private fun removeOverlay() {
        val view = overlayView
        if (view != null) {
            // The overlay's current flag is written back to config before the overlay is detached,
            // and its reference is then cleared. onDismiss fires only when an overlay was actually
            // removed.
            config.setRecognizerFlag(view.currentFlag())
            rootView.removeView(view)
            overlayView = null
            dismissListener.onDismiss()
        }
    }

    /**
     * Assigns suggestion texts and icons to the visible suggestion views.
     *
     * The first views get texts from `primarySuggestions`, the rest from `secondarySuggestions`.
     * A text is taken out of a copy of its list once used, so it is not repeated.
     */
    private fun updateSuggestions() {
        // primaryCount is capped by both maxRetryCount and the number of primary texts. For
        // example, maxRetryCount 2 with 5 texts gives 2 primary slots, and the remaining slots
        // take secondary texts.
        val primaryCount: Int = primarySuggestionCount
        val count: Int = totalSuggestionCount

        // The picks work on copies, so removing used texts never shrinks the stored suggestion
        // lists. Each call starts again from the full sets.
        val primary: MutableList<String> = ArrayList(primarySuggestions)
        val secondary: MutableList<String> = ArrayList(secondarySuggestions)
        // count is at most maxRetryCount + volumeLevel, the number of holders
        // createSuggestionViews made. The index stays in range only while those two config values
        // keep their construction-time values.
        for (i in 0..<count) {
            val item = suggestionItems[i]
            if (i < primaryCount) {
                item.icon.setImageResource(R.drawable.voice_ui_primary_suggestion_icon)
                // textをセットする、同じテキストが入らないように入れたら削除
                item.textView.setText(takeRandomString(primary))
            } else {
                item.icon.setImageResource(R.drawable.voice_ui_secondary_suggestion_icon)
                item.textView.setText(takeRandomString(secondary))
            }
        }
    }

    /**
     * Takes a random string out of the list; a single remaining string is returned without removal.
     *
     * @param strings the candidate strings
     * @return the chosen string
     */
    private fun takeRandomString(strings: MutableList<String>): String {
        // A single remaining string is returned but not removed, so the list never empties here.
        // With the counts used by updateSuggestions, n strings can fill at most n slots. For
        // example, 3 strings fill 3 slots: two removals, then the last string is returned in
        // place. An empty list would make nextInt(0) throw IllegalArgumentException.
        if (strings.size == 1) {
            return strings[0]
        }
        return strings.removeAt(random.nextInt(strings.size))
    }

    /**
     * Shows the given result text.
     */
    fun setResultText(result: String) {
        // We are about to draw, so stop animation
        clearViewAnimation(resultText)
        resultText.setText(result)
    }

    /**
     * Checks if an animation is set on the given view, and if so, clears it and resets the view.
     *
     * @param view the view to check and cancel animations for
     */
    private fun clearViewAnimation(view: View) {
        // Without an animation there is nothing to reset, and the current translation and alpha
        // are kept.
        if (view.getAnimation() == null) {
            return
        }

        view.clearAnimation()
        view.setTranslationY(0f)
        view.setAlpha(1f)
    }

    /**
     * This method resets the user interface to show any default messages, start button,
     * and suggestions if enabled.
     */
    fun resetUi() {
        showIdleLayout()
        if (config.partialResultsEnabled) {
            buttonAnimator.start(startIcon)
        }
        refreshResultView()
    }

    /**
     * Shows the start state for the view, which means clearing previous suggestions,
     * and resetting karaoke items, animating the text, setting up idle layout, and
     * running the start icon animation when partial results are enabled.
     */
    private fun showStartState() {
        hideSuggestions()
        // 前回のkaraoke消す
        hideKaraokeItems()
        resultText.setText("")
        slideInView(resultText, 0)
        showIdleLayout()
        if (config.partialResultsEnabled) {
            buttonAnimator.start(startIcon)
        }
    }

    private fun refreshResultView() {
        // showText状態の時だけリセットする
        if (hasResultText()) {
            updateSuggestionLayout()
        }
    }

    /**
     * Fills in suggestion texts and animates the suggestion views in.
     */
    private fun animateSuggestionsIn() {
        updateSuggestions()
        val count: Int = totalSuggestionCount
        var delay: Long = 0
        for (i in 0..<count) {
            val item = suggestionItems[i]
            item.rootView.setVisibility(View.VISIBLE)
            // Each item starts 100 ms after the previous one, so the first starts at 100 ms and
            // the third at 300 ms.
            delay += 100
            slideInView(item.rootView, delay)
        }
    }

    private fun onKaraokeLayoutReady() {}

    /**
     * Shows the idle layout for the voice recognition screen.
     */
    private fun showIdleLayout() {
        beatingView.setVisibility(View.INVISIBLE)
        startButton.setVisibility(View.VISIBLE)
        // If vibration is disabled, the keyboard button keeps whatever visibility it had, which
        // after resetViews is INVISIBLE.
        if (config.vibrateEnabled) {
            keyboardButton.setVisibility(View.VISIBLE)
        }
        // Continuous mode takes precedence: the help button stays hidden even when auto start is
        // enabled.
        if (config.continuousEnabled) {
            helpButton.setVisibility(View.INVISIBLE)
            settingsButton.setVisibility(View.VISIBLE)
        } else if (config.autoStartEnabled) {
            helpButton.setVisibility(View.VISIBLE)
        }
        messageView.setVisibility(View.VISIBLE)
        fadeIn(messageView)
    }

    private fun fadeIn(view: View) {
        view.setAlpha(0f)
        view.animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    /**
     * Initiates a slide-in animation for the given view, combining a fade-in and translation animation.
     *
     * This method prepares the view by setting its initial translation and alpha
     * and then starts the animation with a predefined duration and delay.
     *
     * @param view  the view to be animated
     * @param delay the delay in milliseconds before the animation starts
     */
    private fun slideInView(view: View, delay: Long) {
        // The view starts offset and transparent, then moves back to 0 and full alpha over 300 ms.
        view.setTranslationY(translationOffset)
        view.setAlpha(0f)
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300)
            .setStartDelay(delay)
            .start()
    }

    /**
     * Shows the view with a reveal animation.
     *
     * @param cx x-coordinate for the reveal animation center point.
     * @param cy y-coordinate for the reveal animation center point.
     */
    fun showWithReveal(cx: Float, cy: Float) {
        // This does nothing if the view is already attached, so a second call neither re-adds the
        // window nor re-runs the reveal.
        if (isShowing) return
        showWindow()
        resetViews()
        if (config.partialResultsEnabled) {
            beatingView.release()
        }
        slideInView(resultText, 300)
        revealLayout.reveal(cx, cy, null)
    }

    /**
     * Shows the view without the reveal animation.
     */
    fun showWithoutReveal() {
        if (isShowing) return
        showWindow()
        resetViews()
        if (config.partialResultsEnabled) {
            beatingView.release()
        }
        slideInView(resultText, 300)
        revealLayout.fadeIn(null)
    }

    /**
     * Show the window if not already shown.
     */
    private fun showWindow() {
        if (!isShowing) {
            // The config's params are copied into a fresh object, so the instance handed to the
            // window manager is not config.layoutParams itself.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(config.layoutParams)
            windowManager.addView(rootView, layoutParams)
            overlayController.register()
            // keep orientation
            savedOrientation = activity.getRequestedOrientation()
            ActivityOrientation.lockCurrentOrientation(activity)
            // Apply theme after create view
            applyTheme()
            visibilityListener.onShow()
        }
    }

    /**
     * Resets the views before the window is shown.
     */
    private fun resetViews() {
        // The listening hint is applied before the text is cleared, so the hint is what shows.
        config.applyListeningHint(resultText)
        resultText.setText("")
        beatingView.resetState()
        beatingView.setVisibility(View.VISIBLE)
        startButton.setVisibility(View.INVISIBLE)
        keyboardButton.setVisibility(View.INVISIBLE)
        if (config.autoStartEnabled) {
            helpButton.setVisibility(View.VISIBLE)
        }
        settingsButton.setVisibility(View.INVISIBLE)
        messageView.setVisibility(View.INVISIBLE)
        for (item in suggestionItems) {
            item.rootView.setVisibility(View.INVISIBLE)
        }
        for (karaokeItem in karaokeItems) {
            karaokeItem.rootView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Dismiss the window immediately.
     */
    private fun hide() {
        // The call is skipped when not attached. removeViewImmediate detaches synchronously, so
        // isShowing is false as soon as this returns.
        if (isShowing) {
            overlayController.unregisterCallback()
            windowManager.removeViewImmediate(rootView)
            activity.setRequestedOrientation(savedOrientation)
            visibilityListener.onHide()
        }
    }

    private fun hasResultText(): Boolean {
        // Any hint other than the idle hint message, or any non-empty text, counts as showing a
        // result.
        if (!TextUtils.equals(resultText.getHint(), config.getHintMessage(activity))) {
            return true
        } else if (!TextUtils.isEmpty(resultText.getText())) {
            return true
        }
        return false
    }

    /**
     * This does nothing with the hint it receives.
     */
    fun setKaraokeHint(karaokeHint: KaraokeHint?) {}

    /**
     * Resets the listening views and slides in the result text.
     */
    fun showListeningState() {
        resetViews()
        slideInView(resultText, 0)
    }

    /**
     * Applies the recognizing hint to the result text.
     */
    fun refreshTextStyle() {
        config.applyRecognizingHint(resultText)
        slideInView(resultText, 0)
    }

    /**
     * Rebuilds the suggestion area and shows the suggestions.
     */
    fun updateSuggestionLayout() {
        horizontalScroll?.scrollTo(0, 0)
        horizontalScroll?.setVisibility(View.GONE)
        scrollView?.scrollTo(0, 0)
        scrollView?.setVisibility(View.GONE)
        if (hasResultText()) {
            config.applyCancelHint(resultText)
            resultText.setText("")
            slideInView(resultText, 0)
        }
        // Holders are re-added below, and a view can have only one parent. The containers must
        // therefore be emptied first, or addView throws IllegalStateException.
        suggestionContainer.removeAllViews()
        suggestionContainer.setVisibility(View.GONE)
        karaokeContainer.removeAllViews()
        karaokeContainer.setVisibility(View.GONE)
        // isKaraokeEnabled always returns false, so only the suggestion branch runs.
        if (isKaraokeEnabled()) {
            scrollView?.setVisibility(View.VISIBLE)
            karaokeContainer.setVisibility(View.VISIBLE)
            for (karaokeItem in karaokeItems) {
                karaokeContainer.addView(karaokeItem.rootView)
            }
            onKaraokeLayoutReady()
        } else {
            horizontalScroll?.setVisibility(View.VISIBLE)
            suggestionContainer.setVisibility(View.VISIBLE)
            for (item in suggestionItems) {
                suggestionContainer.addView(item.rootView)
            }
            val lastItem = lastElement(suggestionItems)
            if (lastItem != null) {
                // Only the last suggestion gets the extra bottom margin. With no holders, nothing
                // is changed.
                ViewMargins.setBottomMargin(
                    lastItem.rootView,
                    activity.resources.getDimensionPixelSize(R.dimen.voice_ui_item_offset)
                )
            }
            animateSuggestionsIn()
        }
    }

    /**
     * Adds the back handling overlay to the root view.
     */
    fun showOverlay() {
        val view = createBackButtonView(activity, config)
        // The new overlay becomes the one that back and removeOverlay act on.
        overlayView = view
        rootView.addView(view)
    }

    /**
     * Dismiss the view.
     */
    fun dismiss() {
        hide()
    }

    /**
     * Set visibility listener.
     *
     * @param listener visibility listener.
     */
    fun setVisibilityListener(listener: VisibilityListener?) {
        // Passing null restores the no-op listener, so callbacks never need a null check.
        this.visibilityListener = listener ?: noOpVisibilityListener
    }

    fun setListener(listener: ControlListener?) {
        // Passing null restores the no-op listener.
        this.listener = listener ?: noOpControlListener
    }

    /**
     * Sets dismiss listener.
     *
     * @param listener dismiss listener
     */
    fun setDismissListener(listener: DismissListener?) {
        // Passing null restores the no-op listener.
        this.dismissListener = listener ?: noOpDismissListener
    }

    /**
     * Restart listening to the user.
     */
    fun restartListening() {
        config.applyErrorHint(resultText)
        showStartState()
    }

    /**
     * Start listening to the user.
     */
    fun startNewSession() {
        config.applyReadyHint(resultText)
        showStartState()
    }

    fun scheduleBeatingStart() {
        if (config.partialResultsEnabled) {
            // The call is posted, so start runs on the view's UI thread even when this is called
            // from elsewhere.
            beatingView.post(beatingView::start)
        }
    }

    fun scheduleBeatingStop() {
        if (config.partialResultsEnabled) {
            beatingView.post(beatingView::stopAnimations)
        }
    }

    /**
     * Hides the help button and the suggestions.
     */
    fun hideHelpButton() {
        hideSuggestions()
    }

    fun setSecondarySuggestions(secondarySuggestions: Collection<String>) {
        // The previous list is replaced, not merged. The next updateSuggestions draws from the new
        // texts.
        this.secondarySuggestions.clear()
        this.secondarySuggestions.addAll(secondarySuggestions)
    }

    fun setPrimarySuggestions(primarySuggestions: Collection<String>) {
        this.primarySuggestions.clear()
        this.primarySuggestions.addAll(primarySuggestions)
    }

    fun setBeatingListener(revealListener: RevealListener?) {
        // This starts the beating view's animation with the given listener.
        beatingView.startAnimation(revealListener)
    }

    /**
     * Hide the help button and the suggestion views.
     */
    private fun hideSuggestions() {
        helpButton.setVisibility(View.INVISIBLE)
        for (viewHolder in suggestionItems) {
            viewHolder.rootView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * rootView is inflated without being attached, so it has a parent only between
     * windowManager.addView and removeViewImmediate.
     */
    val isShowing: Boolean
        get() = rootView.getParent() != null

    @WorkerThread
    fun setVolume(volume: Short) {
        // The raw amplitude is scaled by 10000, curved, then clamped to 0..1. For example, 5000
        // gives 0.5^0.7 ≈ 0.616, and 20000 gives 2^0.7 ≈ 1.62, which clamps to 1.
        beatingView.onBeat(
            MathUtils.clamp(
                applyVolumeCurve(volume / 10000f), 0f,
                1f
            )
        )
    }

    /**
     * Passes the listener to the reveal layout.
     *
     * @param listener the listener for the reveal layout.
     */
    fun setRevealListener(listener: RevealListener) {
        // This starts the reveal layout's fade-out and passes the listener to it.
        revealLayout.fadeOut(listener)
    }

    /**
     * Power curve (exponent 0.7) over raw amplitude.
     */
    private fun applyVolumeCurve(volume: Float): Float {
        // An exponent below 1 lifts quiet input more than loud input. For example, 0.1 becomes
        // about 0.2, while 1 stays 1.
        return Math.pow(volume.toDouble(), 0.7).toFloat()
    }

    private class SuggestionViewHolder(
        val rootView: View
    ) {
        val icon: ImageView
        val textView: TextView

        init {
            icon = rootView.findViewById<ImageView>(R.id.voice_ui_icon)
            textView = rootView.findViewById<TextView>(R.id.voice_ui_text)
        }

        val text: String
            get() = textView.getText().toString()
    }

    private fun applyTheme() {
        // BeatingView
        beatingView.setConfig(config)

        // View's background
        rootView.setBackgroundColor(config.secondaryColor)

        // Tint drawable
        val drawable = startIcon.getDrawable()
        DrawableTinter.tint(drawable, config.backgroundColor)
        DrawableTinter.tint(closeButton.getDrawable(), config.micActiveColor)
        DrawableTinter.tint(helpButton.getDrawable(), config.micActiveColor)
        DrawableTinter.tint(settingsButton.getDrawable(), config.micActiveColor)
        DrawableTinter.tint(keyboardButton.getDrawable(), config.micActiveColor)

        // TextViews
        resultText.setHintTextColor(config.micColor)
        resultText.setTextColor(config.subtitleColor)
        // frameHeight is used as the result text size in dp.
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.frameHeight.toFloat())
        resultText.setGravity(config.gravity)
        messageView.setTextColor(config.waveColor)

        // Start button
        val startButtonDrawable = startButton.getBackground() as GradientDrawable
        startButtonDrawable.setColor(config.primaryColor)

        // Suggestions
        for (viewHolder in suggestionItems) {
            // Bg state list
            val bgDrawable = viewHolder.rootView.getBackground() as GradientDrawable
            bgDrawable.setColor(config.dotColor)
            // Text color
            viewHolder.textView.setTextColor(config.titleColor)
            // Icon
            viewHolder.icon.setColorFilter(config.iconColor)
        }
    }

    /**
     * Create suggestion views.
     */
    private fun createSuggestionViews() {
        val layoutInflater = activity.layoutInflater

        // One holder is made for every possible primary slot and every possible secondary slot.
        val viewSize: Int =
            (config.maxRetryCount + config.volumeLevel)
        for (i in 0..<viewSize) {
            val view = layoutInflater.inflate(R.layout.voice_ui_suggestion_item, suggestionContainer, false)
            val holder = SuggestionViewHolder(view)
            // The text is read when the click happens, so the listener reports whatever text
            // updateSuggestions last assigned.
            view.setOnClickListener { v: View? -> listener.onSuggestionSelected(holder.text) }
            suggestionItems.add(holder)
        }
    }

    /**
     * Create karaoke views.
     */
    private fun createKaraokeViews() {
        val layoutInflater = activity.layoutInflater

        // resultCount holders are made, although karaoke is never shown while isKaraokeEnabled
        // returns false.
        val viewSize = config.resultCount
        for (i in 0..<viewSize) {
            val view = layoutInflater.inflate(R.layout.voice_ui_karaoke_item, karaokeContainer, false)
            karaokeItems.add(KaraokeViewHolder(view))
        }
    }

    /**
     * Getter.
     *
     * @return suggestion comment count
     */
    private val primarySuggestionCount: Int
        get() = config.maxRetryCount.coerceAtMost(primarySuggestions.size)

    /**
     * Getter.
     *
     * @return suggestion comment count
     */
    private val secondarySuggestionCount: Int
        get() = config.volumeLevel.coerceAtMost(secondarySuggestions.size)

    /**
     * Getter.
     *
     * @return suggestion comment size
     */
    private val totalSuggestionCount: Int
        get() = primarySuggestionCount + secondarySuggestionCount

    /**
     * Listener for the controls of the view.
     */
    interface ControlListener {
        /**
         * Called when the user taps the center button.
         */
        fun onRecordTapped()

        /**
         * Called when the start button is clicked.
         */
        fun onStartClicked()

        /**
         * Called when the help button is clicked.
         */
        fun onHelpClicked()

        /**
         * Called when the settings button is clicked.
         */
        fun onSettingsClicked()

        /**
         * Called when the keyboard button is clicked.
         */
        fun onKeyboardClicked()

        /**
         * Called when the user cancels the request.
         */
        fun onCancel()

        /**
         * Called when the close button is clicked.
         */
        fun onCloseClicked()

        /**
         * Called when the user selects a suggestion.
         *
         * @param text the selected suggestion.
         */
        fun onSuggestionSelected(text: String)
    }

    /**
     * Dismiss listener.
     */
    interface DismissListener {
        /**
         * Dismiss listener.
         */
        fun onDismiss()
    }

    /**
     * Visibility listener.
     */
    interface VisibilityListener {
        /**
         * Called when the view is shown.
         */
        fun onShow()

        /**
         * Called when the view is dismissed.
         */
        fun onHide()
    }

    /**
     * The no-op listeners let every callback site call through without a null check.
     */
    companion object {
        private val noOpControlListener: ControlListener = object : ControlListener {
            override fun onRecordTapped() { // pass
            }

            override fun onStartClicked() { // pass
            }

            override fun onCloseClicked() { // pass
            }

            override fun onHelpClicked() { // pass
            }

            override fun onSettingsClicked() { // pass
            }

            override fun onKeyboardClicked() { // pass
            }

            override fun onCancel() { // pass
            }

            override fun onSuggestionSelected(text: String) { // pass
            }
        }

        private val noOpVisibilityListener: VisibilityListener = object : VisibilityListener {
            override fun onShow() { // pass
            }

            override fun onHide() { // pass
            }
        }
        private val noOpDismissListener: DismissListener = object : DismissListener {
            override fun onDismiss() { // pass
            }
        }
    }
}
