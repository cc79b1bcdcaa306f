/*
 * Builds a user agent string from the WebView default agent, the app's package name and version,
 * and a fixed SDK tag. getUserAgent creates a throwaway WebView, has buildUserAgent assemble the
 * string, destroys the view and caches the result in a companion field shared by all instances. A
 * failure to read package info drops only the app part; any other failure returns null without
 * caching, so a later call retries.
 */
package network

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting

class UserAgentProvider(
    private val context: Context,
) {
    @VisibleForTesting
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersion(context: Context): String {
        val info =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getPackageInfoApi33(context)
            } else {
                getPackageInfoLegacy(context)
            }

        return "${info.packageName}/${info.versionName}"
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @VisibleForTesting
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfoApi33(context: Context): PackageInfo =
        context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.PackageInfoFlags.of(0),
        )

    @Suppress("DEPRECATION")
    @VisibleForTesting
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfoLegacy(context: Context): PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    @VisibleForTesting
    fun getSdkUserAgentTag(): String = "jp.co.weltalin.android.yvp/5.5.0"

    fun getUserAgent(): String? {
        // A cached value skips WebView creation entirely.
        cachedUserAgent?.let { return it }

        return try {
            val webView = createWebView()
            val userAgent =
                try {
                    buildUserAgent(webView)
                } finally {
                    webView.destroy()
                }
            cachedUserAgent = userAgent
            userAgent
        } catch (e: Exception) {
            null
        }
    }

    @VisibleForTesting
    fun buildUserAgent(webView: WebView): String {
        val webViewUserAgent = getWebViewUserAgent(webView)
        val agentAppVersion =
            try {
                "$webViewUserAgent ${getAppVersion(context)}"
            } catch (e: Exception) {
                webViewUserAgent
            }
        return "$agentAppVersion ${getSdkUserAgentTag()}"
    }

    @VisibleForTesting
    fun getWebViewUserAgent(webView: WebView): String = webView.settings.userAgentString

    @VisibleForTesting
    fun createWebView(): WebView = WebView(context)

    companion object {
        private var cachedUserAgent: String? = null
    }
}
