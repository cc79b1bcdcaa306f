/*
 * Opens a URL in Custom Tabs when they are enabled, otherwise through AppUtil.openUrl.
 */
package app.navigation

import android.content.Context
import android.net.Uri
import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.CustomTabsHelper

class UrlOpener(private val context: Context) {
    fun openUrl(urlString: String) {
        val uri = Uri.parse(urlString)
        // The check uses the application context and not the URI, while opening uses the caller's
        // context.
        if (CustomTabsHelper.isEnable(ContextUtils.getAppContext())) {
            CustomTabsHelper.open(context, uri)
        } else {
            AppUtil.openUrl(context, urlString)
        }
    }
}
