/*
 * Builds the VoiceRecognizer that RecognitionController uses by passing the caller's audio config,
 * a default RecognizerSettings and the app's name and version to VoiceRecognizer.create.
 */
package jp.co.weltalin.android.voice.ui

import android.content.Context
import jp.co.weltalin.android.yjvoice2.recognizer.VoiceRecognizer
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig
import app.voice.recognizer.ApplicationData
import app.voice.RecognizerConfig as RecognizerSettings

class DefaultRecognizerFactory : RecognizerFactory {
    override fun createRecognizer(
        context: Context,
        applicationData: AppVersion,
        audioConfig: AudioConfig
    ): VoiceRecognizer {
        return VoiceRecognizer.create(
            context,
            toRecognizerData(applicationData),
            RecognizerSettings(),
            audioConfig
        )
    }

    companion object {
        /**
         * Copies the name and then the version, in that order, into the recognizer library's
         * ApplicationData.
         */
        fun toRecognizerData(applicationData: AppVersion): ApplicationData {
            return ApplicationData(applicationData.name, applicationData.version)
        }
    }
}
