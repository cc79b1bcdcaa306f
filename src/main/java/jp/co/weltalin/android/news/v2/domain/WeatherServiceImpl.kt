/*
 * Loads weather for ac through a WeatherRepository and wraps each result in
 * WeatherUiModel.Success. A null or empty ac fails at once with a bare Throwable and never reaches
 * the repository.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.v2.repository.WeatherRepositoryImpl

class WeatherServiceImpl(val repository: WeatherRepository = WeatherRepositoryImpl()) :
    WeatherService {
    override fun load(ac: String?): io.reactivex.Single<WeatherUiModel.Success> {
        return if (ac.isNullOrEmpty()) {
            io.reactivex.Single.error(Throwable())
        } else {
            repository.load(ac).map {
                WeatherUiModel.Success(it)
            }
        }
    }
}
