/*
 * Config source: Completable init and fetch, plus nullable typed reads by key.
 */
package calvotro

import io.reactivex.Completable

interface ConfigRepository {
    fun init(): Completable

    fun fetch(): Completable

    fun <T> getData(key: String, clazz: Class<T>): T?
}
