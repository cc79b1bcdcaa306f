/*
 * Weather display values held as strings; toString is overridden to print the label Weather rather
 * than WeatherData.
 */
package jp.co.weltalin.android.news.v2.domain

data class WeatherData(
    val colorIconUrl: String,
    val whiteIconUrl: String,
    val link: String,
    val minTemp: String,
    val maxTemp: String
) {
    override fun toString(): String {
        return "Weather(colorIconUrl=$colorIconUrl, whiteIconUrl=$whiteIconUrl, link=$link, minTemp=$minTemp, maxTemp=$maxTemp)"
    }
}
