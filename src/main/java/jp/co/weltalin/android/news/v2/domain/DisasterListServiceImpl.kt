/*
 * Wraps the list repository's load in a cold flow that emits the whole event list for the given
 * osId and jis once. The repository call runs on the injected dispatcher.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.DisasterListRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DisasterListServiceImpl(
    private val dispatchers: CoroutineDispatcher = Dispatchers.IO,
    val repository: DisasterListRepository = DisasterListRepositoryImpl()
) : DisasterListService {

    override fun load(osId: Int, jis: String): Flow<List<DisasterEvent>> = flow {
        // An empty list is emitted as is; unlike the detail service, nothing is thrown.
        emit(repository.load(osId, jis))
    }.flowOn(dispatchers)
}
