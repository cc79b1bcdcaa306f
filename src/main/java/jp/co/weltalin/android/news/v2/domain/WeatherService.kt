package jp.co.weltalin.android.news.v2.domain

/**
 * Loads the weather of an area code for the newspaper screen.
 */
interface WeatherService {
    fun load(ac: String?): io.reactivex.Single<WeatherUiModel.Success>
}

/**
 * The loaded weather, under the name that the weather repository uses.
 */
typealias WeatherResponse = WeatherData
