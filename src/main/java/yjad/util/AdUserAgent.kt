/*
 * Caches the device's default user agent and appends an SDK name and version to it. init must run
 * first: until it has loaded a non-empty value, both getters return null, and they also return
 * null for an empty version. The lookup tries WebSettings, then a temporary WebView, then the
 * http.agent system property.
 */
package yjad.util

import android.content.Context
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView

object AdUserAgent {
    private var userAgent: String? = ""

    @JvmStatic
    @Synchronized
    fun getUserAgent(sdkVersion: String): String? {
        if (!TextUtils.isEmpty(userAgent) && !TextUtils.isEmpty(sdkVersion)) {
            return buildUserAgent(sdkVersion, "YJAd-ANDROID")
        }
        return null
    }

    @JvmStatic
    @Synchronized
    fun getUserAgentFor(sdkVersion: String, sdkName: String): String? {
        if (!TextUtils.isEmpty(userAgent) && !TextUtils.isEmpty(sdkVersion)) {
            return buildUserAgent(sdkVersion, sdkName)
        }
        return null
    }

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        loadUserAgent(context)
    }

    private fun loadUserAgent(context: Context) {
        // The empty string marks "not loaded". Once any other value is stored, including null from
        // a failed lookup, later init calls do not retry.
        if (userAgent != "") return
        userAgent = readDefaultUserAgent(context)
    }

    private fun buildUserAgent(sdkVersion: String, sdkName: String): String {
        return "$userAgent $sdkName/$sdkVersion"
    }

    private fun readDefaultUserAgent(context: Context): String? {
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (ignore: Exception) {
            try {
                WebView(context).run { try { settings.userAgentString } finally { destroy() } }
            } catch (ignore1: Exception) {
                System.getProperty("http.agent")
            }
        }
    }
}
