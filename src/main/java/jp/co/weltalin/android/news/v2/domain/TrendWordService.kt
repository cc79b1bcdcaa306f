/*
 * Loads the trend word list, drops entries whose title equals the excluded word, and fails the
 * stream when nothing remains.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.TrendWordRepositoryImpl

class TrendWordService(
    private val repository: TrendWordLoader = TrendWordRepositoryImpl()
) {

    /**
     * With the default empty exclude, only empty titles are dropped. An empty result errors with
     * message "204" instead of emitting an empty list. tryOnError skips the error if the
     * subscriber has already disposed.
     */
    fun load(exclude: String = ""): io.reactivex.Single<TrendWordList> {
        return repository.load().flatMap { json ->
            io.reactivex.Single.create<TrendWordList> { emitter ->
                val excluded = json.list.filter { item -> exclude != item.title }
                if (excluded.isEmpty()) {
                    emitter.tryOnError(Throwable("204"))
                } else {
                    emitter.onSuccess(
                        json.copy(
                            list = excluded
                        )
                    )
                }
            }
        }
    }
}
