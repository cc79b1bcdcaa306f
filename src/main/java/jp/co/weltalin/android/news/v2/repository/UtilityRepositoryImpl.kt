/*
 * Reads the sports utility data held by a UtilityClient. Each call takes the client's current
 * lastUpdateTime and sports.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.v2.domain.SportsUtility
import jp.co.weltalin.android.news.v2.domain.UtilityRepository

class UtilityRepositoryImpl : UtilityRepository {
    /**
     * One client per repository instance, created at construction with the app context and null.
     */
    val client = UtilityClient(ContextUtils.getAppContext(), null)

    override fun loadUtility(): SportsUtility {
        return SportsUtility(client.lastUpdateTime, client.sports)
    }
}
