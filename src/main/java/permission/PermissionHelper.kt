package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ad.permission.PermissionRequestFragment

/**
 * The runtime permissions that the app asks for, each with its check and its request.
 */
object PermissionHelper {

    /** Posting notifications: a runtime permission on Android 13 and later only. */
    @JvmStatic
    val notificationPermission = RuntimePermission(Manifest.permission.POST_NOTIFICATIONS)

    class RuntimePermission(private val permission: String) {

        fun isGranted(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * Shows the system dialog unless the permission is granted already. Returns whether the
         * dialog was asked for; only then does [listener] get a result.
         */
        fun request(fragment: Fragment, listener: PermissionRequestFragment.PermissionResultListener): Boolean {
            val context = fragment.context ?: return false
            val requestFragment = ResultFragment().also { it.listener = listener }
            return PermissionRequestFragment.show(fragment, requestFragment, permission, isGranted(context))
        }
    }

    /** Hands the answer of the system dialog to the listener of the request. */
    class ResultFragment : PermissionRequestFragment() {
        var listener: PermissionResultListener? = null

        override fun onPermissionResult(isGranted: Boolean, requestCode: Int) {
            if (isGranted) listener?.onGranted() else listener?.onDenied()
        }
    }
}
