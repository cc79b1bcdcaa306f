/*
 * Receives each RecognizeResult, with onResult annotated as called on the main thread.
 */
package app.voice.recognizer

import androidx.annotation.MainThread

interface RecognizeCallback {

    @MainThread
    fun onResult(result: RecognizeResult)
}
