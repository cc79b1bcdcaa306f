package jp.co.weltalin.cybevio.domain.usecase

import android.content.Context
import datastore.SharedDataStore

/**
 * Performs local logout for the current account.
 * Clears the current yid and all cached tokens for the active account.
 */
class LogoutUseCase(
    private val context: Context,
    private val dataManager: SharedDataStore,
) {
    /**
     * With no current yid nothing is cleared and success is still returned. The yid is cleared
     * before its tokens.
     */
    fun logout(): Result<Unit> = runCatching {
        val currentYid = dataManager.getCurrentYid(context)
        if (currentYid != null) {
            dataManager.clearCurrentYid(context, currentYid)
            dataManager.clearAllTokens(context, currentYid)
        }
    }
}
