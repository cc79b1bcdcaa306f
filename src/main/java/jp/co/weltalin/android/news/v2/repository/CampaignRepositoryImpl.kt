/*
 * Fetches a campaign transition URL for a given path over HTTP and reduces the reply to a plain
 * string. getCampaignUrl calls CampaignService.getUrl, and Gson maps the JSON into the nested
 * Response classes. Only the URL is then read from that structure.
 */
package jp.co.weltalin.android.news.v2.repository

import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.CampaignUrlRepository
import retrofit2.http.GET
import retrofit2.http.Query

class CampaignRepositoryImpl(
    val service: CampaignService = createHttpService(
        CampaignService::class.java,
        baseUrl = jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://campaign-api.example")
    )
) : CampaignUrlRepository {

    override suspend fun getCampaignUrl(path: String): String {
        // Only the "ResultSet" branch is read. If it, its Result or its Url is null, the method
        // returns an empty string. This includes a reply that fills only "Error".
        return service.getUrl(path).success?.result?.url.orEmpty()
    }

    interface CampaignService {
        @GET("public/v1/transition/url")
        suspend fun getUrl(
            @Query("campaignPath") path: String,
            @Query("ttl") ttl: Int = 3600
        ): Response
    }

    /**
     * Success and error replies share the ResultSet shape, so either key may carry a code and
     * message.
     */
    data class Response(
        @SerializedName("ResultSet") val success: ResultSet?,
        @SerializedName("Error") val error: ResultSet?
    ) {
        data class ResultSet(
            @SerializedName("Result") val result: Result?,
            @SerializedName("Code") val code: String?,
            @SerializedName("Message") val message: String?
        )

        data class Result(
            @SerializedName("Url") val url: String?
        )
    }
}
