package jp.co.weltalin.android.news.v2.domain

interface WeatherRepository {

    /**
     * Loads WeatherData for the given ac, wrapped in I2.u_2.
     */
    fun load(ac: String): io.reactivex.Single<WeatherData>

}
