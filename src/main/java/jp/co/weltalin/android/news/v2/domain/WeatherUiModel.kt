/*
 * UI states for weather: loading, a loaded WeatherData, or an error.
 */
package jp.co.weltalin.android.news.v2.domain

sealed class WeatherUiModel {
    object Loading: WeatherUiModel()
    data class Success(val weather: WeatherData): WeatherUiModel()
    object Error: WeatherUiModel()
}
