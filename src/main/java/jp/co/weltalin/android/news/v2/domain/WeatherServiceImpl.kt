package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.WeatherRepositoryImpl

class WeatherServiceImpl(val repository: WeatherRepository = WeatherRepositoryImpl()) :
    WeatherService {
    override fun load(ac: String?): I2.u_2<WeatherUiModel.Loaded> {
        // A null or empty ac fails at once with a bare Throwable, and the repository is never
        // called.
        return if (ac.isNullOrEmpty()) {
            I2.u_2.k(Throwable())
        } else {
            repository.load(ac).r {
                WeatherUiModel.Loaded(it)
            }
        }
    }
}
