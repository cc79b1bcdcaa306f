/*
 * Declares the loader that asynchronously fetches a Newspaper for a given type string.
 */
package jp.co.weltalin.android.news.v2.domain

import io.reactivex.Single

interface NewsPaperLoader {
    fun load(type: String): Single<Newspaper>
}
