/*
 * Forwards a type string to the injected loader, which defaults to the newspaper repository
 * implementation.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.NewspaperRepositoryImpl

class NewspaperUseCase(private val repository: NewsPaperLoader = NewspaperRepositoryImpl()) {
  fun load(type: String) = repository.load(type)
}
