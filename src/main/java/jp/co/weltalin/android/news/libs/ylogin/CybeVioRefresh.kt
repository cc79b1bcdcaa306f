/*
 * Refreshes the access token through OldCybeVio once the returned Single is subscribed, and
 * reports the outcome as a Result. A successful refresh emits Result(null), and a
 * RefreshTokenException that needs login emits the logout intent. Any other exception becomes
 * onError. A null context, or a refresh exception that needs no login, emits nothing.
 */
package jp.co.weltalin.android.news.libs.ylogin

import android.content.Context
import android.content.Intent
import io.reactivex.Single
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException

class CybeVioRefresh(private val context: Context?) {

    data class Result(val verifyIntent: Intent?)

    fun observeRefresh(): Single<Result> {
        return Single.create { emitter ->
            if (context == null) return@create
            try {
                OldCybeVio.refreshAccessToken(context)
                emitter.onSuccess(Result(null))
            } catch (e: RefreshTokenException) {
                // 再認証不要の場合は何もしない
                if (e.needsLogin()) {
                    emitter.onSuccess(
                        Result(verifyIntent = OldCybeVio.getLogoutIntent(context))
                    )
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }
}
