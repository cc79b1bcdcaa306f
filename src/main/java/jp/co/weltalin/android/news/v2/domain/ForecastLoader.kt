package jp.co.weltalin.android.news.v2.domain

interface ForecastLoader {

    /**
     * Yields only the WeatherUiModel.Success variant.
     */
    fun load(ac: String): io.reactivex.Single<WeatherUiModel.Success>

}
