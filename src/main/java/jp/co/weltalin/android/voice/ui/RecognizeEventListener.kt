/*
 * Receives lifecycle, partial and final result, error, cancel and volume events that
 * RecognitionController forwards.
 */
package jp.co.weltalin.android.voice.ui

import app.voice.recognizer.RecognizeResult

interface RecognizeEventListener {
    fun onReady()
    fun onStopped()
    fun onError()
    fun onSpeechStart()
    fun onPartialResult(partialResult: RecognizeResult)
    fun onCancelled()
    fun onSpeechEnd()
    fun onVolumeChanged(volume: Short)
    fun onResult(result: RecognizeResult)
}
