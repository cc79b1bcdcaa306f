package jp.co.weltalin.android.news.v2.repository

import I2.u_2
import b7.f
import b7.t_2
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.ArticleDetail
import jp.co.weltalin.android.news.v2.domain.ArticleRepository3

class DeepLinkRepositoryImpl(
    // Second argument is the client app id sent to the API
    private val service: DeepLinkApi = createHttpService(DeepLinkApi::class.java, "YOUR_APP_ID")
): ArticleRepository3 {
    /**
     * Only id and fontSize are required; the other filters may be null.
     */
    override fun load(
        serviceCode: String?,
        id: String,
        source: String?,
        isDomestic: Boolean?,
        fontSize: String,
    ): u_2<ArticleDetail> {
        // The OS id is always 2, and the comment and theme modules are always excluded from the
        // response.
        return service.load(
            2,
            serviceCode,
            id,
            when (isDomestic) {
                true -> 1
                false -> 0
                null -> null
            },
            "comment,theme",
            source,
            fontSize,
        ).r { it.toArticleDetail() }
    }

    interface DeepLinkApi {
        @f("v2/news/deepLink")
        fun load(
            @t_2("os_id") osId: Int,
            @t_2("service_code") serviceCode: String?,
            @t_2("id") articleId: String,
            @t_2("domestic") isDomestic: Int?,
            @t_2("exclude_modules") excludeModules: String?,
            @t_2("source") source: String?,
            @t_2("font_size") fontSize: String?,
        ): u_2<DeepLinkResponse>
    }
}
