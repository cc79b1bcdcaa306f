package jp.co.weltalin.cybevio.domain.usecase

import android.content.Context
import datastore.SharedDataStore

/**
 * Saves the yid that is logged in after an account switch as the current and preferred one.
 */
class SaveLoginYidUseCase(
    private val context: Context,
    private val dataStore: SharedDataStore,
) {
    fun save(yid: String) {
        dataStore.setCurrentYid(context, yid)
        dataStore.setPreferredYid(context, yid)
    }
}
