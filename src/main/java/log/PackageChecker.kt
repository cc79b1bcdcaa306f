package log

import android.content.Context
import android.content.pm.PackageManager
import util.PackageNames

/**
 * Decides whether a calling app may read or write the shared sign-in data: the app itself, or a
 * partner app (one that declares the shared-data service) signed with the same certificate.
 */
object PackageChecker {

    fun isAllowed(context: Context, packageName: String): Boolean {
        val self = context.packageName
        if (packageName == self) return true
        if (!PackageNames.get(context).contains(packageName)) return false
        return context.packageManager.checkSignatures(self, packageName) == PackageManager.SIGNATURE_MATCH
    }
}
