/*
 * Builds query strings whose parts are joined by a URL-encoded comma: one from the app name, a
 * cleaned user agent and an optional test id, another from the app name, version and a content id.
 */
package app.text2

import app.context.ContextUtils
import java.net.URLEncoder
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.AppUtil

object RequestParamsBuilder {
    // URL-encoded comma placed between the query parts.
    private val IKENDAMA_SEPARATOR = URLEncoder.encode(",", "UTF-8")

    @JvmStatic
    fun buildUserAgentQuery(userAgent: String, mTestId: String): String {
        val query = mutableListOf<String>()
        query.add(ContextUtils.getStringById(R.string.KEY_APP_NAME))
        // Cuts to 255 chars and turns commas into spaces so they cannot split parts, and percent
        // signs into full-width ones, before encoding.
        query.add(
            URLEncoder.encode(
                userAgent
                    .take(255)
                    .replace(",", " ")
                    .replace("%", "％"),
                "UTF-8",
            ),
        )
        if (mTestId.isNotEmpty()) {
            query.add(URLEncoder.encode(mTestId.take(255), "UTF-8"))
        }
        return query.joinToString(IKENDAMA_SEPARATOR)
    }

    val label: String
        get() = ContextUtils.getStringById(R.string.KEY_LABEL)

    private fun getAppVersion(): String =
        try {
            // Any exception yields "0".
            AppUtil.getVersionName() + "." + AppUtil.getVersionCode()
        } catch (e: Exception) {
            "0"
        }

    fun buildContentQuery(contentId: String): String {
        val query = listOf(ContextUtils.getStringById(R.string.KEY_APP_NAME), getAppVersion(), contentId)
        return query.joinToString(IKENDAMA_SEPARATOR)
    }
}
