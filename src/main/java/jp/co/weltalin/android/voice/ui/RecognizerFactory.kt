/*
 * Supplies RecognitionController with its VoiceRecognizer, given the context, the app's version
 * data and the shared audio config.
 */
package jp.co.weltalin.android.voice.ui

import android.content.Context
import jp.co.weltalin.android.yjvoice2.recognizer.VoiceRecognizer
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig

interface RecognizerFactory {
    fun createRecognizer(
        context: Context,
        applicationData: AppVersion,
        audioConfig: AudioConfig
    ): VoiceRecognizer
}
