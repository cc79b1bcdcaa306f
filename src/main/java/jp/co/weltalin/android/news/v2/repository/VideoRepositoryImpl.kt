/*
 * Fetches the embedded live player HTML for a video channel through a Retrofit service. load turns
 * its arguments into query strings and returns the service's Single without subscribing to it.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.tools.Network
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.EmbeddedHtml
import jp.co.weltalin.android.news.v2.domain.VideoChannel
import jp.co.weltalin.android.news.v2.domain.VideoRepository
import retrofit2.http.GET
import retrofit2.http.Query

internal class VideoRepositoryImpl(
    private val service: VideoService = createHttpService(VideoService::class.java)
) : VideoRepository {

    override fun load(autoPlay: Boolean, channel: VideoChannel): Single<EmbeddedHtml> {
        // Only autoPlay and channel are passed, so os and ip take their declared defaults. The ip
        // default is evaluated again on every call.
        return service.get(
            autoPlay = if (autoPlay) "true" else "false",
            channel = channel.value,
        )
    }

    internal interface VideoService {

        @GET("v1/live/player")
        fun get(
            @Query("os") os: String = "android",
            @Query("ip") ip: String = Network.getIPAddress(),
            @Query("autoPlay") autoPlay: String,
            @Query("channel") channel: String,
        ): Single<EmbeddedHtml>
    }
}
