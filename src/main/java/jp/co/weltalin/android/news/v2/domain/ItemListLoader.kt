/*
 * Suspending load by id that returns a flow of nullable SearchWord lists.
 */
package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow

interface ItemListLoader {

    suspend fun load(id: String): Flow<List<SearchWord>?>
}
