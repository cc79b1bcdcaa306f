/*
 * Chooses an app to open a URI. It lists the activities that can view a bare https URL, drops the
 * excluded packages and launches the first one left, or shows a toast when none remains. The
 * companion holds a package list that callers can pass as exclusions, and a check for the
 * externalBrowser query flag.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import app.context.ContextUtils

class ExternalBrowserResolver {
    companion object {
        /**
         * Built once, when the companion is first used, so the application context must already be
         * available; it includes this app's own package.
         */
        private val browserPackages = listOf(
            "jp.co.weltalin.android.yjtop",
            "jp.co.weltalin.android.ybrowser",
            ContextUtils.getAppContext().packageName
        )

        @JvmStatic
        fun listBrowserPackages(): List<String> = browserPackages

        @JvmStatic
        fun isExternalBrowserUri(uri: Uri): Boolean {
            // An absent flag gives false; by Uri rules, "false" or "0" give false and any other
            // value, such as "1", gives true.
            return uri.getBooleanQueryParameter("externalBrowser", false)
        }
    }

    // https を開けるアプリのうち除外対象でない先頭のアプリで uri を開く
    fun launchBrowser(context: Context, uri: Uri, excludePackages: List<String>) {
        val browserIntentTemplate = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        val packageManager: PackageManager? = context.packageManager
        val overrideIntentTargets = packageManager?.queryIntentActivities(browserIntentTemplate, PackageManager.MATCH_ALL)
            ?.filterNot { excludePackages.contains(it.activityInfo.packageName) }
            ?.map {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(it.activityInfo.packageName)
                return@map intent
            } ?: emptyList()

        if (overrideIntentTargets.isEmpty()) {
            Toast.makeText(context, "起動できるアプリがありません", Toast.LENGTH_SHORT).show()
        } else {
            val intent = overrideIntentTargets[0]
            // NEW_TASK lets the start work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
