/*
 * Builds a TopUtility from a fresh UtilityClient's last update time, weather, newspaper and
 * campaign values, plus the area data stored under the WEATHER_AND_ROUTE area setting.
 */
package jp.co.weltalin.android.news.v2.repository

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings
import jp.co.weltalin.android.news.libs.utility.model.UtilityClient
import jp.co.weltalin.android.news.v2.domain.TopUtility
import jp.co.weltalin.android.news.v2.domain.UtilityProvider

class UtilityProviderImpl : UtilityProvider {

    override fun loadUtility(): TopUtility {
        // A new UtilityClient, with null as its second argument, is created on every call; nothing
        // is cached between calls.
        val utilityClient = UtilityClient(ContextUtils.getAppContext(), null)
        return TopUtility(
            utilityClient.lastUpdateTime,
            utilityClient.weather,
            utilityClient.newspaper,
            utilityClient.campaign,
            AreaSettings.getAreaData(
                ContextUtils.getAppContext(),
                AreaSettings.Area.WEATHER_AND_ROUTE
            )
        )
    }
}
