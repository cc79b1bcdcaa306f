/*
 * Holds one recognition result passed to the callback and listener interfaces; only result is
 * non-nullable, and the getters of the three detection flags are restricted to the library group,
 * so lint reports their use elsewhere.
 */
package app.voice.recognizer

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import app.speech.NBestResult
import app.speech.TranscriptToken

data class RecognizeResult constructor(val result: String,
                                       val filteredResult: String?,
                                       val nBestResults: List<NBestResult>?,
                                       @get:RestrictTo(LIBRARY_GROUP) val isFinished: Boolean,
                                       @get:RestrictTo(LIBRARY_GROUP) val isStartPointDetected: Boolean,
                                       @get:RestrictTo(LIBRARY_GROUP) val isEndPointDetected: Boolean,
                                       val detailResults: List<TranscriptToken>?)
