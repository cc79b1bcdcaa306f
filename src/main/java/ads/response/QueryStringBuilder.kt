/*
 * Builds the query string that AdRequester appends after "?". The order is adunit_id, then appid
 * only when there is no login, bucket_id when it is non-empty, dark_mode unless themeType is -1,
 * then one options[key] pair per custom parameter. Every value goes through encode2. A value that
 * cannot be encoded is logged and dropped without stopping the build.
 */
package ads.response

import android.text.TextUtils
import yjad.util.AdLogger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class QueryStringBuilder {
    private fun buildQuery(proxy: String, loginFlg: Boolean, bucket: String?, themeType: Int, customParameter: Map<String, String>?): String {
        val sb = StringBuilder()
        // adunit_id is written without a separator. Each later pair brings its own leading "&".
        appendParam(sb, formatParam("adunit_id", proxy))

        // Requests without an access token carry the app id
        if(!loginFlg) {
            appendSeparator(sb)
            appendParam(sb, formatParam("appid", "YOUR_APP_ID"))
        }

        if (!TextUtils.isEmpty(bucket)) {
            appendSeparator(sb)
            appendParam(sb, formatParam("bucket_id", bucket!!))
        }
        if(themeType != -1){
            appendSeparator(sb)
            appendParam(sb, formatParam("dark_mode",themeType.toString()))
        }

        customParameter?.let {
            for (key in it.keys) {
                // Empty keys are skipped before the separator is written, so they leave no stray
                // "&".
                if (TextUtils.isEmpty(key)) continue
                appendSeparator(sb)

                // Only the bracketed key is encoded
                val formattedKey = "options" + encode2("[" + key + "]")
                // For key "size", the name becomes options%5Bsize%5D, so value "a b" is sent as
                // options%5Bsize%5D=a%20b.
                val value = it[key]
                value?.let { v ->
                    appendParam(sb, formatParam(formattedKey, v))
                }
            }
        }

        return sb.toString()
    }

    private fun appendSeparator(sb: StringBuilder): StringBuilder {
        sb.append("&")
        return sb
    }

    private fun appendParam(sb: StringBuilder, param: String?): StringBuilder {
        if (param != null) {
            sb.append(param)
        } else {
            AdLogger.warn("Failed to add parameter")
        }
        return sb
    }

    private fun formatParam(key: String, value: String): String? {
        val formattedValue = encode2(value)
        return if (formattedValue != null) {
            "$key=$formattedValue"
        } else {
            null
        }
    }

    /**
     * URLEncoder does form encoding. The replacements then make space %20 instead of +, escape *
     * and leave ~ literal, so "a b*~" becomes a%20b%2A~. A literal "+" in the input is already %2B
     * before the replacements run, so it is not affected.
     */
    private fun encode2(value: String): String? {
        return try {
            URLEncoder.encode(value, "UTF-8")
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~")
        } catch (e: UnsupportedEncodingException) {
            AdLogger.error("Failed to encode params in UTF-8 : $value")
            null
        }
    }

    /**
     * Wraps buildQuery and returns its text unchanged. The result is the part after "?", without
     * the "?" itself.
     */
    fun build(adUnitId: String, loginFlg: Boolean, bucketId: String?, themeType: Int, customParameter: Map<String, String>?): String {
        val query = StringBuilder()
        appendParam(query, buildQuery(adUnitId, loginFlg, bucketId, themeType,customParameter))
        return query.toString()
    }

    companion object
}
