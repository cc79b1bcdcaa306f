/*
 * Loads a comment profile and converts the nullable response into a CommentProfile with defaults
 * filled in. The anonymous path reuses the service created at construction. The logged-in path
 * builds a new service per call from an asynchronously obtained access token. Both paths end in
 * the same conversion.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import retrofit2.http.GET
import retrofit2.http.Query
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.datasource.createHttpServiceAsync
import jp.co.weltalin.android.news.v2.domain.CommentProfile
import jp.co.weltalin.android.news.v2.domain.CommentProfileRepository
import jp.co.weltalin.android.news.v2.domain.CybeVio

class CommentProfileRepositoryImpl(
    private val service: CommentProfileApi = createHttpService(service = CommentProfileApi::class.java, appId = "YOUR_APP_ID"),
) : CommentProfileRepository {
    /**
     * Every absent field becomes a default (empty string, zero count or false), so a response with
     * all fields null still yields a profile.
     */
    private fun convert(responseData: CommentProfileData): CommentProfile {
        return CommentProfile(
            userId = responseData.userId ?: "",
            iconUrl = responseData.iconUrl ?: "",
            name = responseData.name ?: "",
            description = responseData.description ?: "",
            postedCount = responseData.postedCount ?: 0,
            isCommentator = responseData.isCommentator ?: false,
            hasAlert = responseData.hasAlert ?: false
        )
    }

    override suspend fun load(type: String): CommentProfile {
        return convert(service.get(type = type))
    }

    override suspend fun loadLogined(type: String): CommentProfile {
        // The token-bearing service is created and awaited on each call rather than cached in a
        // field.
        val api = createHttpServiceAsync(
            serviceClazz = CommentProfileApi::class.java,
            accessTokenDeferred = CybeVio.accessTokenAsync()
        ).await()
        return convert(api.get(type = type))
    }

    interface CommentProfileApi {
        @GET("v2/commentProfile")
        suspend fun get(
            @Query("type") type: String,
            @Query("os") userId: String = "android"
        ): CommentProfileData
    }
}
