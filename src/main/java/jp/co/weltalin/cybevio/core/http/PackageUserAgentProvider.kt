/*
 * Builds a User-Agent string from the app's package name and version name.
 */
package jp.co.weltalin.cybevio.core.http

import android.content.Context
import android.content.pm.PackageManager

class PackageUserAgentProvider(context: Context) : UserAgentProvider {

    private val packageManager: PackageManager = context.packageManager
    private val packageName = context.packageName

    override fun getUserAgent(): String {
        var appInfo = ""
        try {
            // A missing package or a null versionName leaves the version empty, giving for example
            // "YJApp-ANDROID com.example/".
            appInfo = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return "YJApp-ANDROID $packageName/$appInfo"
    }

}
