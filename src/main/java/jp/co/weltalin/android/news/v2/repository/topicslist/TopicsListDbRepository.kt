/*
 * Wraps the topics list DAO; an empty category string picks the DAO overload without a category
 * argument, and any other value scopes the call to that category.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.datasource.NewsDatabase
import jp.co.weltalin.android.news.v2.datasource.NewsDatabaseHolder

class TopicsListDbRepository(private val database: NewsDatabase = NewsDatabaseHolder.database) {

    fun loadList(category: String = ""): Single<List<TopicsEntity>> {
        return if (category.isNotEmpty()) {
            database.topicsListDao().selectList(category)
        } else {
            database.topicsListDao().selectList()
        }
    }

    /**
     * Because of fromCallable, the delete runs only when the returned Single is subscribed, and it
     * runs again on each new subscription.
     */
    fun deleteWithObservable(category: String = ""): Single<Unit> {
        return if (category.isNotEmpty()) {
            return Single.fromCallable { database.topicsListDao().delete(category) }
        } else {
            return Single.fromCallable { database.topicsListDao().delete() }
        }
    }

    /**
     * The insert is deferred the same way and runs on whatever scheduler the subscriber supplies.
     */
    fun saveWithObservable(list: List<TopicsEntity>): Single<Unit> {
        return Single.fromCallable { database.topicsListDao().insert(list) }
    }

    fun count(category: String = ""): Single<Int> {
        return if (category.isNotEmpty()) {
            return database.topicsListDao().count(category)
        } else {
            return database.topicsListDao().count()
        }
    }

    /**
     * Unlike the other methods, this returns its result directly, so the DAO query runs on the
     * calling thread.
     */
    fun load(id: String, category: String = ""): TopicsEntity? {
        return if (category.isNotEmpty()) {
            database.topicsListDao().select(id, category)
        } else {
            database.topicsListDao().select(id)
        }
    }
}
