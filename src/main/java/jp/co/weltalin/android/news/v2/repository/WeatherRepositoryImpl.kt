/*
 * Fetches weather for an `ac` value over HTTP and turns the all-nullable response into a
 * `WeatherResponse` made only of strings. `load` calls the Retrofit service and maps each emitted
 * `Response` through `toWeather`. No state is shared between calls.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.WeatherRepository
import jp.co.weltalin.android.news.v2.domain.WeatherResponse
import retrofit2.http.GET
import retrofit2.http.Query

class WeatherRepositoryImpl(
    val service: WeatherSerivce = createHttpService(WeatherSerivce::class.java)
) : WeatherRepository {
    override fun load(ac: String): Single<WeatherResponse> {
        // The mapping runs only when the request succeeds; errors reach subscribers unchanged.
        return service.get(ac).map { Response.toWeather(it) }
    }

    data class Response(
        val feed: WeatherData?
    ) {
        data class WeatherData(
            val temp: Temperature?,
            val whiteIcon : IconData?,
            val icon: IconData?,
            val link: LinkData?
        ) {
            data class IconData(
                val url: String?,
                val width: Int?,
                val height: Int?
            )

            data class LinkData(
                val url: String?
            )

            data class Temperature(
                val min: String?,
                val max: String?
            )
        }

        companion object {
            /**
             * A null at any level becomes "", so a feed whose `temp` is null gives "" for both min
             * and max. The arguments are passed by position (icon, whiteIcon, link, min, max) and
             * must keep that order.
             */
            fun toWeather(response: Response): WeatherResponse {
                return WeatherResponse(
                    response.feed?.icon?.url ?: "",
                    response.feed?.whiteIcon?.url ?: "",
                    response.feed?.link?.url ?: "",
                    response.feed?.temp?.min ?: "",
                    response.feed?.temp?.max ?: "",
                )
            }
        }
    }

    interface WeatherSerivce {
        /**
         * Retrofit resolves this relative path against the service's base URL and sends `ac` as a
         * query parameter.
         */
        @GET("v2/getAppUtility/weather")
        fun get(@Query("ac") ac: String): Single<Response>
    }
}
