/*
 * Wraps the search-word repository in a cold Flow that emits one list each time it is collected,
 * and runs the repository call on the IO dispatcher.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.SearchWordRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class SearchWordServiceImpl(
    val repository: SearchWordRepository = SearchWordRepositoryImpl()
) : ItemListLoader {
    suspend override fun load(id: String): Flow<List<SearchWord>> = flow {
        // An empty id skips the repository and emits an empty list.
        if(id.isEmpty()) {
            emit(listOf<SearchWord>())
        } else {
            emit(repository.load(id))
        }
    }.flowOn(Dispatchers.IO)
}
