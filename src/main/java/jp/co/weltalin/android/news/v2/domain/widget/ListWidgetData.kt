/*
 * Holds one list-widget update: the article rows and the weather shown beside them.
 */
package jp.co.weltalin.android.news.v2.domain.widget

import jp.co.weltalin.android.news.libs.newspaper.data.NewspaperWeatherData

internal data class ListWidgetData(
    val articles: List<WidgetArticle>,
    val weather: NewspaperWeatherData,
)
