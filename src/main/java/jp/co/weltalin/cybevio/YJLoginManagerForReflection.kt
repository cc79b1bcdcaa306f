/*
 * Wraps YJLoginManager's live data and access-token calls behind a single object.
 */
package jp.co.weltalin.cybevio

import datastore.SharedDataStore
import android.content.Context
import androidx.lifecycle.LiveData

internal object YJLoginManagerForReflection {

    val liveData: LiveData<Map<String, Any?>> =
            YJLoginManager.getInstance().liveData

    /**
     * Both methods call refreshAccessToken on SharedDataStore first, so the expiry check and the
     * stored-token read run only after that refresh returns.
     */
    fun isAccessTokenExpired(context: Context): Boolean {
        SharedDataStore.getInstance().refreshAccessToken(context)
        return YJLoginManager.getInstance().isAccessTokenExpired(context)
    }

    fun loadAccessToken(context: Context): String? {
        SharedDataStore.getInstance().refreshAccessToken(context)
        return YJLoginManager.getInstance().getStoredAccessToken(context)
    }
}
