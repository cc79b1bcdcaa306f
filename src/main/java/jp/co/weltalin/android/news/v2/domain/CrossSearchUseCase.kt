/*
 * Passes a search word straight to the injected loader, which defaults to the cross-search
 * repository implementation.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.CrossSearchRepositoryImpl

class CrossSearchUseCase(private val repository: SearchLoader = CrossSearchRepositoryImpl()) {
  fun load(searchWord: String) = repository.load(searchWord)
}
