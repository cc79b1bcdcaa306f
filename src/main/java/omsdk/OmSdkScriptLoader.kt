package omsdk

import ads.response.HttpClient
import ads.response.HttpRequestData
import android.content.Context
import java.net.HttpURLConnection

/**
 * Fetches the OM SDK JS of an ad response from its URL. The request blocks, so it runs on the
 * thread that delivers the response; the script is kept for the caller afterwards.
 */
class OmSdkScriptLoader(private val context: Context) {

    /** The fetched script; null until a load succeeds. */
    var script: String? = null
        private set

    /** True when the script at [url] was fetched with status 200 and a non-blank body. */
    fun load(url: String): Boolean {
        val response = HttpClient.send(HttpRequestData(url, emptyMap(), null)) ?: return false
        if (response.statusCode != HttpURLConnection.HTTP_OK || response.body.isNullOrBlank()) {
            return false
        }
        script = response.body
        return true
    }
}
