/*
 * Single-method listener whose onRequest receives a VideoData value.
 */
package ads.callback

import app.ad.event.VideoData

interface RequestListener {
    fun onRequest(requestData: VideoData)
}
