/*
 * Contract for loading the detail of a disaster by id as a flow.
 */
package jp.co.weltalin.android.news.v2.domain

import kotlinx.coroutines.flow.Flow

interface DisasterDetailService {
    fun load(id: Int): Flow<DisasterDetail>
}
