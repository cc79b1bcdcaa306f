/*
 * Removes one account from the shared store and returns any thrown failure inside a Result instead
 * of throwing it.
 */
package jp.co.weltalin.cybevio.domain.usecase

import android.content.Context
import datastore.SharedDataStore

/**
 * Removes the specified account.
 */
class RemoveAccountUseCase(
    private val context: Context,
    private val dataManager: SharedDataStore,
) {
    fun removeAccount(yid: String): Result<Unit> = runCatching {
        dataManager.removeAccount(context, yid)
    }
}
