package jp.co.weltalin.android.news.v2.domain

interface WeatherRepository {

    /**
     * Loads WeatherData for the given ac.
     */
    fun load(ac: String): io.reactivex.Single<WeatherData>

}
