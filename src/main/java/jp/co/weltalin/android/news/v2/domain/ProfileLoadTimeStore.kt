/*
 * Saves and reads a profile load timestamp through a LastUpdateStore, and compares it against a
 * caller's earlier time.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.LastUpdateRepository

class ProfileLoadTimeStore(
    private val repository: LastUpdateStore = LastUpdateRepository()
) {
    fun save() {
        repository.save()
    }
    fun load(): Long =
        repository.load()

    /**
     * The comparison is strict, so a stored 100 checked against 100 returns false.
     */
    fun isLaterThan(lastestLoadProfileTime: Long): Boolean =
        load() > lastestLoadProfileTime
}
