package jp.co.weltalin.android.news.v2.domain

interface ForecastLoader {

    /**
     * Yields only the WeatherState.Success variant, wrapped in I2.u_2.
     */
    fun load(ac: String): io.reactivex.Single<WeatherUiModel.Success>

}
