/*
 * Fetches an article's detail for a deep link and returns it as the domain ArticleDetail. The
 * repository passes the caller's arguments to the Retrofit DeepLinkApi, adds fixed values for the
 * os id and excluded modules, and maps the returned DeepLinkResponse inside the Single.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.ArticleDetail
import jp.co.weltalin.android.news.v2.domain.ArticleDetailRepository

class DeepLinkRepositoryImpl(
    // Second argument is the client app id sent to the API
    private val service: DeepLinkApi = createHttpService(DeepLinkApi::class.java, "YOUR_APP_ID")
): ArticleDetailRepository {
    override fun load(
        serviceCode: String?,
        id: String,
        source: String?,
        isDomestic: Boolean?,
        fontSize: String?,
    ): Single<ArticleDetail> {
        // The os_id is always 2 and exclude_modules is always "comment,theme". Callers cannot
        // change either value.
        return service.load(
            2,
            serviceCode,
            id,
            when (isDomestic) {
                // The nullable Boolean becomes the Int query value (true to 1, false to 0).
                // Retrofit drops a null @Query, so null leaves out the domestic parameter
                // entirely.
                true -> 1
                false -> 0
                null -> null
            },
            "comment,theme",
            source,
            fontSize,
        ).map { it.toArticleDetail() }
    }

    interface DeepLinkApi {
        @GET("v2/news/deepLink")
        fun load(
            @Query("os_id") osId: Int,
            @Query("service_code") serviceCode: String?,
            @Query("id") articleId: String,
            @Query("domestic") isDomestic: Int?,
            @Query("exclude_modules") excludeModules: String?,
            @Query("source") source: String?,
            @Query("font_size") fontSize: String?,
        ): Single<DeepLinkResponse>
    }
}
