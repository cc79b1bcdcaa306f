/*
 * Receives the outcome of a video-info lookup, either a YvpVideoInfo result or a YvpError.
 */
package app.videoinfo.callback

import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo

interface VideoInfoCallback {
    fun onResult(result: YvpVideoInfo)
    fun onError(error: YvpError)
}
