package app.ad.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * A fragment with no layout that requests one runtime permission as soon as its view is created
 * and reports the outcome to a subclass. show adds it to the parent fragment's manager, with the
 * permission name in its arguments, only when an Activity exists and the permission is not yet
 * granted. onCreate reads that name back. onCreateView picks a request code from the rationale
 * flag and launches the system request. The launcher callback then passes the grant result and
 * code to onPermissionResult, and the fragment removes itself.
 */
abstract class PermissionRequestFragment : Fragment() {
    interface PermissionResultListener {
        fun onGranted()
        fun onDenied()
    }

    // パーミッションレスポンスコード
    private var requestCode = 0

    // パーミッション
    private var permissions: String = ""

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * fragment's lifecycle advances, as the Activity Result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            dismissWithResult(isGranted)
        }

    /**
     * The result is delivered before removal, so onPermissionResult runs while the fragment is
     * still attached; commitAllowingStateLoss lets removal go ahead even after state has been
     * saved.
     */
    private fun dismissWithResult(isGranted: Boolean) {
        onPermissionResult(isGranted, requestCode)
        // ダイアログ削除
        parentFragmentManager.beginTransaction().apply {
            remove(this@PermissionRequestFragment)
            commitAllowingStateLoss()
        }
    }

    override fun onCreate(aSavedInstanceState: Bundle?) {
        super.onCreate(aSavedInstanceState)
        // Missing arguments or a missing key fall back to an empty permission name.
        permissions = arguments?.getString(KEY_PERMISSION, "") ?: ""
    }

    abstract fun onPermissionResult(isGranted: Boolean, requestCode: Int)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A true rationale flag means the user has declined this permission before, giving code
        // 255; otherwise the code is 240.
        requestCode =  if (shouldShowRequestPermissionRationale(permissions)) {
            REQUEST_PERMISSION_CODE_DENIED
        } else {
            REQUEST_PERMISSION_CODE_FIRST_TIME
        }
        permissionLauncher.launch(permissions)

        // The fragment was constructed without a layout, so the base call returns null and the
        // fragment has no view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        // タグ
        private val TAG = PermissionRequestFragment::class.java.simpleName.let { className ->
            "tag_$className"
        }

        // タグ
        fun getTag(): String {
            return TAG
        }

        // パーミッションリクエストキー
        private const val KEY_PERMISSION = "key_permissions"

        /**
         *  表示
         *
         *  @param parentFragment 表示先フラグメント
         *  @param dialogFragment 表示
         *  @param permissions パーミッション
         *  @param isGrantedPermission パーミッション Grant状態
         */
        fun show(
            parentFragment: Fragment,
            dialogFragment: PermissionRequestFragment,
            permissions: String,
            isGrantedPermission: Boolean): Boolean {
            // Activity取得
            parentFragment.activity ?: return false

            // Nothing is added when the permission is already granted; the Boolean tells the
            // caller whether a fragment was added, and it goes to the parent fragment's own
            // manager rather than its child manager.
            if (!isGrantedPermission) {
                val helper = Bundle()
                helper.putString(KEY_PERMISSION, permissions)
                dialogFragment.arguments = helper
                parentFragment.parentFragmentManager.run {
                    val transaction = beginTransaction()
                    transaction.add(dialogFragment, getTag())
                    transaction.commitAllowingStateLoss()
                    return true
                }
            }
            return false
        }

        /**
         * レスポンスコード
         *
         * アクセス許可リクエストに対する、結果レスポンスコード
         */
        const val REQUEST_PERMISSION_CODE_FIRST_TIME = 240
        const val REQUEST_PERMISSION_CODE_DENIED = 255
    }
}
