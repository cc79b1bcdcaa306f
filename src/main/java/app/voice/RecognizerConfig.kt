/*
 * Holds recognizer options, most of them nullable with null defaults, so a caller sets only the
 * ones it needs. The var properties can change after construction, while the val ones are fixed.
 */
package app.voice

import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizeDomain
import jp.co.weltalin.android.yjvoice2.recognizer.config.TextNormalizer

/**
 * timeoutMillis defaults to 20 * 1000 = 20000 ms, which is 20 seconds. resultPartial and logStore
 * default to true, and muteMusicInRecognizing to false rather than null. As a data class, its
 * equals and copy cover all fourteen parameters.
 */
data class RecognizerConfig(var recognizeDomain: RecognizeDomain? = null,
                       val resultPartial: Boolean = true,
                       var textNormalizer: TextNormalizer? = null,
                       var wakewordEndTime: Int? = null,
                       var userDictionary: List<Pair<String, String>>? = null,
                       var continuous: Boolean? = null,
                       val location: DeviceLocation? = null,
                       var timeoutMillis: Int = 20 * 1000,
                       var ngFilter: Boolean? = null,
                       var logStore: Boolean = true,
                       val outputDetail: Boolean? = null,
                       val nBestCount: Int? = null,
                       var muteMusicInRecognizing: Boolean? = false,
                       val startTimeOffset: Int? = null
) {
    companion object
}
