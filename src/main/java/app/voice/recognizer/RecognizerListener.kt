/*
 * Main-thread listener with separate callbacks for start, for each RecognizeResult and for a
 * RecognizerException.
 */
package app.voice.recognizer

import androidx.annotation.MainThread
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerException

interface RecognizerListener {

    @MainThread
    fun onStart()

    @MainThread
    fun onResult(result: RecognizeResult)

    @MainThread
    fun onError(error: RecognizerException)
}
