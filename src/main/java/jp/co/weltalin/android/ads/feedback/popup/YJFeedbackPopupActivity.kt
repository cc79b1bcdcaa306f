/*
 * Runs an ad feedback popup flow: it fetches a status first, then shows a block dialog, an enquete
 * dialog, an error dialog or nothing, and finally reports the outcome to a listener. The fields
 * loginState, blockState and enqueteState hold the flow's progress. Most callbacks update one of
 * them and call showCurrentPopup, which closes any open dialog and chooses the next one from the
 * three states. Network requests run on plain threads, and their result listeners get back onto
 * the main thread through lifecycleScope before touching dialogs. When the activity finishes,
 * onDestroy turns the final states into a mute message and an optional opt-out URL for the
 * listener.
 */
package jp.co.weltalin.android.ads.feedback.popup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.WindowMetricsCalculator
import feedback.BlockResultListener
import feedback.CardData
import feedback.EnqueteResultListener
import feedback.FeedbackApiClient
import feedback.StatusResponseData
import feedback.StatusResultListener
import feedback.blockEnabled
import feedback.enqueteEnabled
import jp.co.weltalin.android.ads.data.FeedbackData
import kotlinx.coroutines.launch

/**
 * 広告フィードバック機能（アンケート・広告ブロック）を行うためのポップアップ画面です。
 */
public class YJFeedbackPopupActivity : AppCompatActivity() {

    /**
     * Intent extra keys, instance-state keys, fragment tags and the mute messages that onDestroy
     * sends to the listener.
     */
    public companion object {
        private const val KEY_FEEDBACK_DATA = "FEEDBACK_DATA"
        private const val KEY_IS_LOGIN = "IS_LOGIN"
        private const val KEY_IS_DARK_THEME = "IS_DARK_THEME"
        private const val KEY_LOGIN_STATE = "POPUP_LOGIN_STATE"
        private const val KEY_BLOCK_STATE = "POPUP_BLOCK_STATE"
        private const val KEY_ENQUETE_STATE = "POPUP_ENQUETE_STATE"

        private const val TAG_LOADING_DIALOG = "POPUP_LOADING_DIALOG"
        private const val TAG_BLOCK_DIALOG = "POPUP_BLOCK_DIALOG"
        private const val TAG_ENQUETE_DIALOG = "POPUP_ENQUETE_DIALOG"
        private const val TAG_ERROR_DIALOG = "POPUP_ERROR_DIALOG"

        private const val MSG_MUTE = "広告を非表示にしました"
        private const val MSG_MUTE_TEMP = "広告を一時的に非表示にしました"

        /**
         * Lets code in the same module re-run showCurrentPopup, which is private, on a given
         * instance.
         */
        internal fun refreshPopup(activity: YJFeedbackPopupActivity) = activity.refreshPopup()
    }

    /**
     * Set in onCreate only after the intent extra and the registry listener are both found, so any
     * code that runs after an early finish must not read it.
     */
    private lateinit var feedbackData: FeedbackData
    /**
     * Stays null when onCreate bails out early, and onDestroy relies on that to skip reporting.
     */
    private var listener: FeedbackPopupListener? = null
    private var isLogin: Boolean = false
    private var isDarkTheme: Boolean = false
    /**
     * Built from feedbackData and shared by all three request kinds: status, block and enquete.
     */
    private lateinit var feedbackApiClient: FeedbackApiClient

    /**
     * Current dialog instances, kept so dismissDialogs can close whichever one is open before the
     * next is shown.
     */
    private var loadingDialog: ProgressPopupFragment? = null
    private var blockDialog: BlockPopupFragment? = null
    private var enqueteDialog: EnquetePopupFragment? = null
    private var errorDialog: ErrorPopupFragment? = null

    /**
     * NONE means that step has not happened yet. While loginState is NONE, each showCurrentPopup
     * call opens a loading dialog and sends a status request.
     */
    private var loginState: PopupLoginState = PopupLoginState.NONE
    private var blockState: PopupBlockState = PopupBlockState.NONE
    private var enqueteState: PopupEnqueteState = PopupEnqueteState.NONE

    /**
     * Computed once in onCreate and passed into each dialog when it is built.
     */
    private var isCompactWindow: Boolean = true

    /**
     * Setting, opinion and cancel only change blockState and re-render. A block click waits for
     * the server result first.
     */
    private val blockListener = object : BlockPopupListener {
        override fun onSettingClick() {
            this@YJFeedbackPopupActivity.blockState = PopupBlockState.SETTING
            showCurrentPopup()
        }

        // blockState becomes HIDDEN before the request is sent. The block dialog stays open until
        // a result listener re-renders, and success then moves on to the enquete because the state
        // already says HIDDEN.
        override fun onBlockClick() {
            this@YJFeedbackPopupActivity.blockState = PopupBlockState.HIDDEN
            Thread {
                feedbackApiClient.requestBlock(feedbackApiBlockListener)
            }.start()
        }

        override fun onOpinionClick() {
            this@YJFeedbackPopupActivity.blockState = PopupBlockState.OPINION
            showCurrentPopup()
        }

        override fun onCancel() {
            this@YJFeedbackPopupActivity.blockState = PopupBlockState.CANCEL
            showCurrentPopup()
        }
    }

    /**
     * Mirrors blockListener for the enquete dialog. The state changes to ANSWER at once, and the
     * request result decides whether the flow finishes or shows an error.
     */
    private val enqueteListener = object : EnqueteListener {
        override fun onSettingClick() {
            this@YJFeedbackPopupActivity.enqueteState = PopupEnqueteState.SETTING
            showCurrentPopup()
        }

        override fun onAnswerSelected(answer: Int) {
            this@YJFeedbackPopupActivity.enqueteState = PopupEnqueteState.ANSWER
            Thread {
                feedbackApiClient.requestEnquete(CardData(answer), feedbackApiEnqueteListener)
            }.start()
        }

        override fun onCancel() {
            this@YJFeedbackPopupActivity.enqueteState = PopupEnqueteState.CANCEL
            showCurrentPopup()
        }
    }

    /**
     * Closing the error dialog ends the whole flow; onDestroy then reports the states that were
     * reached.
     */
    private val errorListener = object : ErrorListener {
        override fun onCancel() {
            finish()
        }
    }

    /**
     * State is changed first, then rendering is posted through lifecycleScope, whose main
     * dispatcher lets the dialog calls run on the main thread.
     */
    private val feedbackApiStatusListener = object : StatusResultListener {
        override fun onTimeout() {
            this@YJFeedbackPopupActivity.loginState = PopupLoginState.ERROR
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }

        override fun onError(statusCode: Int?) {
            this@YJFeedbackPopupActivity.loginState = PopupLoginState.ERROR
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }

        override fun onSuccess(statusCode: Int?, responseData: StatusResponseData?) {
            // blockEnabled wins. If both flags are true the state is LOGIN, if only enqueteEnabled
            // is true it is NON_LOGIN, and a null response or neither flag gives ERROR.
            if (responseData?.blockEnabled == true) {
                this@YJFeedbackPopupActivity.loginState = PopupLoginState.LOGIN
            } else if (responseData?.enqueteEnabled == true) {
                this@YJFeedbackPopupActivity.loginState = PopupLoginState.NON_LOGIN
            } else {
                this@YJFeedbackPopupActivity.loginState = PopupLoginState.ERROR
            }
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }
    }

    private val feedbackApiBlockListener = object : BlockResultListener {
        override fun onTimeout() {
            this@YJFeedbackPopupActivity.blockState = PopupBlockState.ERROR
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }

        override fun onError(statusCode: Int?) {
            this@YJFeedbackPopupActivity.blockState = PopupBlockState.ERROR
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }

        // No state change is needed here, because onBlockClick already set HIDDEN.
        override fun onSuccess(statusCode: Int?) {
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }
    }

    private val feedbackApiEnqueteListener = object : EnqueteResultListener {
        override fun onTimeout() {
            this@YJFeedbackPopupActivity.enqueteState = PopupEnqueteState.ERROR
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }

        override fun onError(statusCode: Int?) {
            this@YJFeedbackPopupActivity.enqueteState = PopupEnqueteState.ERROR
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }

        // enqueteState is already ANSWER, so this re-render leads to finish.
        override fun onSuccess(statusCode: Int?) {
            lifecycleScope.launch {
                showCurrentPopup()
            }
        }
    }

    /**
     * Example: loginState LOGIN, blockState HIDDEN and enqueteState NONE show the enquete. Once an
     * answer succeeds, enqueteState becomes ANSWER and the same call finishes the activity.
     */
    private fun showCurrentPopup() {
        // Dismissing first keeps only one popup on screen.
        dismissDialogs()
        when (this.loginState) {
            PopupLoginState.ERROR -> showErrorDialog()
            PopupLoginState.NONE -> showLoadingDialog()
            // Logged-in flow: the block dialog comes first, then the enquete.
            PopupLoginState.LOGIN -> {
                when (this.blockState) {
                    // HIDDEN and OPINION lead to the same screens. They differ only in the message
                    // onDestroy sends.
                    PopupBlockState.HIDDEN -> {
                        when (this.enqueteState) {
                            PopupEnqueteState.NONE -> showEnqueteDialog()
                            PopupEnqueteState.ERROR -> showErrorDialog()
                            PopupEnqueteState.ANSWER, PopupEnqueteState.SETTING, PopupEnqueteState.CANCEL -> finish()
                        }
                    }

                    PopupBlockState.OPINION -> {
                        when (this.enqueteState) {
                            PopupEnqueteState.NONE -> showEnqueteDialog()
                            PopupEnqueteState.ERROR -> showErrorDialog()
                            PopupEnqueteState.ANSWER, PopupEnqueteState.SETTING, PopupEnqueteState.CANCEL -> finish()
                        }
                    }

                    PopupBlockState.NONE -> showBlockDialog()
                    PopupBlockState.ERROR -> showErrorDialog()
                    // Going to settings or cancelling the block dialog ends the flow without an
                    // enquete.
                    PopupBlockState.SETTING, PopupBlockState.CANCEL -> finish()
                }
            }

            // The non-logged-in flow skips the block dialog, so only blockState NONE reaches the
            // enquete; any other block state finishes.
            PopupLoginState.NON_LOGIN -> {
                when (this.blockState) {
                    PopupBlockState.NONE -> {
                        when (this.enqueteState) {
                            PopupEnqueteState.NONE -> showEnqueteDialog()
                            PopupEnqueteState.ERROR -> showErrorDialog()
                            PopupEnqueteState.ANSWER, PopupEnqueteState.SETTING, PopupEnqueteState.CANCEL -> finish()
                        }
                    }

                    else -> finish()
                }
            }
        }
    }

    /** The popup helpers' name for [showCurrentPopup]. */
    internal fun refreshPopup() = showCurrentPopup()

    /** ウィンドウの幅または高さがコンパクトサイズかどうかを判定します。 */
    private fun isCompactWindowSize(): Boolean {
        // 幅を取得してコンパクトウィンドウサイズを計算
        val widthSizeClass = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this).bounds.width()
            .let { width ->
                val dpWidth = width / resources.displayMetrics.density
                // Pixels divided by density give dp. For example, 1080 px at density 2.625 is
                // about 411 dp, which is COMPACT.
                val windowWidthSizeClass = when {
                    dpWidth < 600f -> WindowSizeClass.COMPACT
                    dpWidth < 840f -> WindowSizeClass.MEDIUM
                    else -> WindowSizeClass.EXPANDED
                }
                windowWidthSizeClass
            }

        // 高さを取得してコンパクトウィンドウサイズを計算
        val heightSizeClass = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this).bounds.height()
            .let { height ->
                val dpHeight = height / resources.displayMetrics.density
                // Height uses its own limits of 480 and 900 dp.
                val windowHeightSizeClass = when {
                    dpHeight < 480f -> WindowSizeClass.COMPACT
                    dpHeight < 900f -> WindowSizeClass.MEDIUM
                    else -> WindowSizeClass.EXPANDED
                }
                windowHeightSizeClass
            }

        // One compact side is enough. A landscape phone about 915 by 411 dp is MEDIUM in width but
        // COMPACT in height, so this returns true.
        return widthSizeClass == WindowSizeClass.COMPACT || heightSizeClass == WindowSizeClass.COMPACT
    }

    /**
     * Every stored dialog gets dismiss, whichever is showing. The references are not cleared.
     */
    private fun dismissDialogs() {
        loadingDialog?.dismiss()
        blockDialog?.dismiss()
        enqueteDialog?.dismiss()
        errorDialog?.dismiss()
    }

    private fun showBlockDialog() {
        blockDialog = BlockPopupFragment(isDarkTheme, isCompactWindow, blockListener).apply {
            show(supportFragmentManager, TAG_BLOCK_DIALOG)
        }
    }

    private fun showEnqueteDialog() {
        val enqueteData = feedbackData.enquete
        // isLogin comes from the intent extra, not from loginState.
        enqueteDialog = EnquetePopupFragment(enqueteData, isLogin, isDarkTheme, isCompactWindow, enqueteListener).apply {
            show(supportFragmentManager, TAG_ENQUETE_DIALOG)
        }
    }

    private fun showErrorDialog() {
        // In the states showCurrentPopup reaches, HIDDEN here means the block request did not fail
        // but a later enquete request did: LOGIN, HIDDEN, enquete ERROR.
        val isMuted = this.blockState == PopupBlockState.HIDDEN
        errorDialog = ErrorPopupFragment(isDarkTheme, isMuted, isCompactWindow, errorListener).apply {
            show(supportFragmentManager, TAG_ERROR_DIALOG)
        }
    }

    private fun showLoadingDialog() {
        loadingDialog = ProgressPopupFragment().apply {
            show(supportFragmentManager, TAG_LOADING_DIALOG)
        }
        // The status request runs off the main thread, and feedbackApiStatusListener handles the
        // result.
        Thread {
            feedbackApiClient.requestStatus(feedbackApiStatusListener)
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The registry key is the string form of feedbackData's hashCode. If the data is null, the
        // 0x00 fallback is used, and the check below closes the activity anyway.
        val feedbackData = intent.getSerializableExtra(KEY_FEEDBACK_DATA) as? FeedbackData
        val key = (feedbackData?.hashCode() ?: 0x00).toString()
        val listener = PopupListenerRegistry.getListener(key)
        // Without data or a registered listener, the activity finishes before any field is set.
        // onDestroy then stops at the null listener and never touches the uninitialised
        // feedbackData.
        if (feedbackData == null || listener == null) {
            finish()
            return
        }
        this.feedbackData = feedbackData
        this.listener = listener
        this.isLogin = intent.getBooleanExtra(KEY_IS_LOGIN, false)
        this.isDarkTheme = intent.getBooleanExtra(KEY_IS_DARK_THEME, false)
        this.isCompactWindow = isCompactWindowSize()
        feedbackApiClient = FeedbackApiClient(this, feedbackData)

        // On recreation the saved states are restored, so the flow resumes where it was. Missing
        // or wrong-typed entries fall back to NONE.
        if (savedInstanceState != null) {
            loginState = savedInstanceState.getSerializable(KEY_LOGIN_STATE) as? PopupLoginState
                ?: PopupLoginState.NONE
            blockState = savedInstanceState.getSerializable(KEY_BLOCK_STATE) as? PopupBlockState
                ?: PopupBlockState.NONE
            enqueteState = savedInstanceState.getSerializable(KEY_ENQUETE_STATE) as? PopupEnqueteState
                ?: PopupEnqueteState.NONE
        }
        // With fresh NONE states, this shows the loading dialog and starts the status request.
        showCurrentPopup()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports only when the activity is really ending, not when it is destroyed for
        // recreation.
        if (!isFinishing) return
        val listener = this.listener ?: return
        // Maps the final states to listener calls. Examples: LOGIN, HIDDEN, ANSWER sends the
        // permanent mute text. LOGIN, OPINION, CANCEL sends null. Any SETTING outcome also sends
        // feedbackData.optoutUrl, except in NON_LOGIN with blockState SETTING.
        when (this.loginState) {
            PopupLoginState.LOGIN -> {
                when (this.blockState) {
                    // After a block request was sent, every enquete outcome reports the permanent
                    // mute text.
                    PopupBlockState.HIDDEN -> {
                        when (this.enqueteState) {
                            PopupEnqueteState.ANSWER -> {
                                listener.onMuteText(MSG_MUTE)
                            }

                            PopupEnqueteState.SETTING -> {
                                listener.onMuteText(MSG_MUTE)
                                listener.onOptOutUrl(feedbackData.optoutUrl)
                            }

                            PopupEnqueteState.CANCEL -> {
                                listener.onMuteText(MSG_MUTE)
                            }

                            PopupEnqueteState.ERROR -> {
                                listener.onMuteText(MSG_MUTE)
                            }

                            PopupEnqueteState.NONE -> {
                                listener.onMuteText(MSG_MUTE)
                            }
                        }
                    }

                    // Opinion chosen: cancelling or never reaching the enquete (NONE) sends null;
                    // other outcomes send the temporary text.
                    PopupBlockState.OPINION -> {
                        when (this.enqueteState) {
                            PopupEnqueteState.ANSWER -> {
                                listener.onMuteText(MSG_MUTE_TEMP)
                            }

                            PopupEnqueteState.SETTING -> {
                                listener.onMuteText(MSG_MUTE_TEMP)
                                listener.onOptOutUrl(feedbackData.optoutUrl)
                            }

                            PopupEnqueteState.CANCEL -> {
                                listener.onMuteText(null)
                            }

                            PopupEnqueteState.ERROR -> {
                                listener.onMuteText(MSG_MUTE_TEMP)
                            }

                            PopupEnqueteState.NONE -> {
                                listener.onMuteText(null)
                            }
                        }
                    }

                    PopupBlockState.CANCEL -> {
                        listener.onMuteText(null)
                    }

                    PopupBlockState.ERROR -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                    }

                    PopupBlockState.NONE -> {
                        listener.onMuteText(null)
                    }

                    PopupBlockState.SETTING -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                        listener.onOptOutUrl(feedbackData.optoutUrl)
                    }
                }
            }

            // For non-logged-in users, every outcome that sends text uses the temporary message.
            PopupLoginState.NON_LOGIN -> {
                when (this.blockState) {
                    PopupBlockState.HIDDEN -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                    }

                    PopupBlockState.OPINION -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                    }

                    PopupBlockState.CANCEL -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                    }

                    PopupBlockState.ERROR -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                    }

                    PopupBlockState.NONE -> {
                        when (this.enqueteState) {
                            PopupEnqueteState.ANSWER -> {
                                listener.onMuteText(MSG_MUTE_TEMP)
                            }

                            PopupEnqueteState.SETTING -> {
                                listener.onMuteText(MSG_MUTE_TEMP)
                                listener.onOptOutUrl(feedbackData.optoutUrl)
                            }

                            PopupEnqueteState.CANCEL -> {
                                listener.onMuteText(null)
                            }

                            PopupEnqueteState.ERROR -> {
                                listener.onMuteText(MSG_MUTE_TEMP)
                            }

                            PopupEnqueteState.NONE -> {
                                listener.onMuteText(null)
                            }
                        }
                    }

                    PopupBlockState.SETTING -> {
                        listener.onMuteText(MSG_MUTE_TEMP)
                    }
                }
            }

            // A failed status check still reports the temporary mute text.
            PopupLoginState.ERROR -> {
                listener.onMuteText(MSG_MUTE_TEMP)
            }

            // Finishing before the status result arrived reports null.
            PopupLoginState.NONE -> {
                listener.onMuteText(null)
            }
        }
    }

    /**
     * Leaving the foreground ends the popup. onDestroy then runs with isFinishing true and reports
     * the states reached so far.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    /**
     * The enum states are stored as Serializable and read back with safe casts in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_LOGIN_STATE, loginState)
        outState.putSerializable(KEY_BLOCK_STATE, blockState)
        outState.putSerializable(KEY_ENQUETE_STATE, enqueteState)
    }
}
