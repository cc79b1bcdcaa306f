/*
 * Opens URLs in Custom Tabs, preferring a Chrome build among installed Custom Tabs services.
 * getPackageNameToUse scans services that answer the Custom Tabs connection action and returns the
 * first one in the stable, beta or dev Chrome package list; that result is the default package for
 * every public method. isEnable reports whether such a package exists and, given a URL, also
 * rejects hosts containing "yahoo". buildIntent and open share buildCustomTabsIntent for toolbar
 * styling and package binding, and open discards any exception from building or launching.
 */
package jp.co.weltalin.android.news.v2.domain

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils

import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.core.content.ContextCompat

import jp.co.weltalin.android.news.R

/**
 * CustomTabsを起動する
 */
class CustomTabsLauncher {
    companion object {

        private const val STABLE_PACKAGE = "com.android.chrome"
        private const val BETA_PACKAGE = "com.chrome.beta"
        private const val DEV_PACKAGE = "com.chrome.dev"
        private val CHROME_PACKAGES = listOf(
            STABLE_PACKAGE,
            BETA_PACKAGE,
            DEV_PACKAGE
        )
        private const val YAHOO = "yahoo"

        /**
         * True only when the host is non-empty and contains "yahoo" anywhere, so "a.yahoo.b"
         * matches; a null or empty host gives false.
         */
        private fun _isYahooDomain(url: Uri): Boolean {
            return when {
                TextUtils.isEmpty(url.host) -> false
                url.host?.contains(YAHOO) ?: false -> true
                else -> false
            }
        }

        private fun buildCustomTabsIntent(context: Context, packageName: String?): CustomTabsIntent {
            val closeButtonBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_customtabs_close)
            val builder = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .addDefaultShareMenuItem()
                .setCloseButtonIcon(closeButtonBitmap)
                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))

            val customTabsIntent = builder.build()
            // With a null or empty package the intent stays unbound, so the system picks the
            // handler.
            if (!packageName.isNullOrEmpty()) {
                customTabsIntent.intent.setPackage(packageName)
            }

            return customTabsIntent
        }

        private fun getPackageNameToUse(context: Context): String? {
            val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
            val resolveInfoList = context.packageManager.queryIntentServices(serviceIntent, 0)

            // The package manager's resolve order decides which Chrome build wins when several are
            // installed.
            resolveInfoList.forEach {
                val serviceInfo = it.serviceInfo
                serviceInfo?.let { info ->
                    if (CHROME_PACKAGES.contains(info.packageName)) {
                        return info.packageName
                    }
                }
            }

            return null
        }

        @JvmStatic
        @JvmOverloads
        fun isEnable(
            context: Context,
            url: Uri,
            packageName: String? = getPackageNameToUse(context)
        ): Boolean {
            // A URL on a matching host returns false even when Chrome is present.
            return !_isYahooDomain(url) && isEnable(context, packageName)
        }

        @JvmStatic
        @JvmOverloads
        fun isEnable(context: Context, packageName: String? = getPackageNameToUse(context)): Boolean {
            // Elvis binds tighter than the comparison, so this is (length ?: 0) > 0; null or empty
            // gives false.
            return (packageName?.length ?: 0 > 0)
        }


        @JvmStatic
        @JvmOverloads
        fun buildIntent(context: Context, uri: Uri, packageName: String? = getPackageNameToUse(context)): Intent {
            val intent = buildCustomTabsIntent(context, packageName)
            // Unlike open, this only returns the plain Intent with the URI as data, and the caller
            // must launch it.
            intent.intent.data = uri
            return intent.intent
        }

        @JvmStatic
        @JvmOverloads
        fun open(context: Context, uri: Uri, packageName: String? = getPackageNameToUse(context)) {
            try {
                val customTabsIntent = buildCustomTabsIntent(context, packageName)
                customTabsIntent.launchUrl(context, uri)
            } catch (ignore: Exception) {
            }
        }

    }
}
