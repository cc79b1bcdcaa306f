/*
 * Loads one disaster detail by id as a cold flow. It passes the prefecture tab name from the
 * stored area settings to the repository, emits only the first result, and runs the repository
 * call on the injected dispatcher, which is IO by default.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.v2.repository.DisasterDetailRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The area settings are read once, when the object is constructed. When they are null, the
 * repository gets a null prefecture name.
 */
class DisasterDetailServiceImpl(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    val repository: DisasterDetailSource = DisasterDetailRepositoryImpl(),
    private val areaSettingData: AreaSettingData? =
        AreaSettings.getAreaData(
            ContextUtils.getAppContext(),
            AreaSettings.Area.WEATHER_AND_ROUTE
        )
) : DisasterDetailService {

    override fun load(id: Int): Flow<DisasterDetail> = flow {
        repository.load(id, areaSettingData?.prefectureTabName).run {
            if (isEmpty()) {
                // An empty result fails the flow instead of completing it silently. Error is not
                // an Exception, so a catch of Exception alone will not see it.
                throw Error("DisasterDetailList is empty")
            } else {
                // Any items after the first are dropped.
                emit(first())
            }
        }
    }.flowOn(dispatcher)
}
