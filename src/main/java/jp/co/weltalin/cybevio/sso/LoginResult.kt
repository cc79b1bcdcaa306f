/*
 * Carries the outcome of an SSO activity back to the activity that launched it, as a Serializable
 * intent extra. Both setters flush cookies, put a Success or Failure under EXTRA_LOGIN_RESULT, set
 * the result and finish the activity. fromIntent reads it back on the caller's side.
 */
package jp.co.weltalin.cybevio.sso

import android.app.Activity
import android.content.Intent
import jp.co.weltalin.cybevio.data.util.CookieUtils
import java.io.Serializable

sealed class LoginResult : Serializable {
    data class Success(val serviceUrl: String? = null) : LoginResult()

    data class Failure(val error: Throwable? = null) : LoginResult()

    companion object {
        /**
         * ログイン結果が含まれるIntent用キー。
         */
        const val EXTRA_LOGIN_RESULT = "jp.co.weltalin.cybevio.sso.LoginResult"

        fun setFailureResult(activity: Activity, error: Throwable?) {
            CookieUtils.flushCookies()
            val loginResult = Failure(error)
            val intent = Intent().apply {
                putExtra(EXTRA_LOGIN_RESULT, loginResult)
            }
            // RESULT_OK is used for failures too, so callers must check whether the extra is a
            // Success or a Failure rather than relying on the result code.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        fun setSuccessResult(activity: Activity, serviceUrl: String?) {
            CookieUtils.flushCookies()
            val loginResult = Success(serviceUrl)
            val intent = Intent().apply {
                putExtra(EXTRA_LOGIN_RESULT, loginResult)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        /**
         * Returns null for a null intent, a missing extra, or an extra that is not a LoginResult.
         */
        fun fromIntent(data: Intent?): LoginResult? {
            val get = data?.getSerializableExtra(LoginResult.EXTRA_LOGIN_RESULT)
            return (get as? LoginResult)
        }
    }
}
