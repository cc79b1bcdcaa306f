/*
 * Wraps a VoiceScreen for voice search. Construction sets the example keywords, button colour,
 * dialog and beep, and installs a handler that logs each recognised or tapped query before passing
 * it to onRecognized. startVoiceSearch logs a start event and then opens the screen, and
 * stopVoiceSearch dismisses it.
 */
package jp.co.weltalin.android.news.v2.app

import analytics.YjTrendLogger
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.voice.ui.VoiceScreen
import jp.co.weltalin.android.voice.ui.VoiceScreenHandler

class VoiceSearchController(
    onRecognized: (keyword: String) -> Unit,
    buttonColor: Int,
    private val voiceScreen: VoiceScreen
) {
    companion object {
        /**
         * Passed to setExample in init; all instances share this one list.
         */
        private val suggestionKeywords = arrayListOf(
            "プロ野球速報",
            "競馬",
            "天気予報",
            "大相撲",
            "地震速報",
            "東京オリンピック",
            "テレビ番組表",
            "株価",
            "乗り換え案内",
            "渋滞情報"
        )

        /**
         * Checks RECORD_AUDIO against the application context, and any result other than
         * PERMISSION_GRANTED gives false. It does not request the permission.
         */
        @JvmStatic
        @SuppressLint("SwitchIntDef")
        fun hasRecordPermission(): Boolean {
            return when (ContextCompat.checkSelfPermission(
                ContextUtils.getAppContext(),
                Manifest.permission.RECORD_AUDIO
            )) {
                PackageManager.PERMISSION_GRANTED -> true
                else -> false
            }
        }
    }

    /**
     * Takes the button colour from resources and creates the VoiceScreen for the given activity.
     */
    constructor(activity: Activity, onRecognized: (keyword: String) -> Unit) :
        this(
            onRecognized = onRecognized,
            buttonColor = ContextUtils.getColorById(R.color.voice_search_button_background),
            voiceScreen = VoiceScreen(activity, "YOUR_VOICE_APP_ID", "2.83.300")
        )

    init {
        voiceScreen.setExample(suggestionKeywords)
        voiceScreen.config.apply {
            backgroundColor = buttonColor
            setShowDialogEnabled(true)
            beepEnabled = true
        }
        voiceScreen.setListener(object : VoiceScreenHandler {
            override fun handleBack(voiceScreen: VoiceScreen): Boolean = false
            override fun handleStart(voiceScreen: VoiceScreen): Boolean = false
            // Recognised speech is logged with act_type voice, while handleTextInput below logs
            // act_type hint. Both then pass the text to onRecognized and return false.
            override fun handleTextChange(voiceScreen: VoiceScreen, text: String): Boolean {
                YjTrendLogger("YOUR_SPACE_ID")
                    .logEvent("vsearch", hashMapOf(
                        "act_id" to "exec",
                        "act_type" to "voice",
                        "query" to text
                    ))
                onRecognized(text)
                return false
            }

            override fun handleTextInput(voiceScreen: VoiceScreen, text: String): Boolean {
                YjTrendLogger("YOUR_SPACE_ID")
                    .logEvent("vsearch", hashMapOf(
                        "act_id" to "exec",
                        "act_type" to "hint",
                        "query" to text
                    ))
                onRecognized(text)
                return false
            }
        })
    }

    /**
     * The start event carries only act_id, with no query, and is logged before the screen opens.
     */
    fun startVoiceSearch(view: View) {
        YjTrendLogger("YOUR_SPACE_ID")
            .logEvent("vsearch", hashMapOf(
                "act_id" to "start"
            ))
        voiceScreen.startFrom(view)
    }

    fun stopVoiceSearch() {
        voiceScreen.dismiss()
    }
}
