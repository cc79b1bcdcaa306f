/*
 * Declares the loader that asynchronously fetches a CrossSearch result for a search word.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.rxjava3.core.Single

interface SearchLoader {
    fun load(searchWord: String): Single<CrossSearch>
}
