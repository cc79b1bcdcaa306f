/*
 * Contract for one upload: write appends audio, then post sends it and may throw JSONException.
 */
package app.feedback

import apicaller.ApiResponse
import java.nio.ByteBuffer
import org.json.JSONException

interface FeedbackSession {
    fun write(src: ByteBuffer)

    @Throws(JSONException::class)
    fun post(): ApiResponse
}
