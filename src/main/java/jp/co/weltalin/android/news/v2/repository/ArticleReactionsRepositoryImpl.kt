/*
 * Fetches the reaction counts for one piece of content over HTTP and turns the reply into the
 * domain ArticleReactions value. get calls the Retrofit Service, and the companion converter
 * flattens its nested, all-nullable Response into plain counts.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.ArticleReactions
import jp.co.weltalin.android.news.v2.domain.ArticleReactionsRepository
import jp.co.weltalin.android.news.v2.domain.ReactionType
import retrofit2.http.GET
import retrofit2.http.Query

class ArticleReactionsRepositoryImpl(
    val service: Service = createHttpService(Service::class.java)
) : ArticleReactionsRepository {
    override suspend fun get(contentId: String): ArticleReactions {
        return Response.toArticleReactions(service.get(contentId = contentId))
    }

    interface Service {
        @GET("v1/articleReactions")
        suspend fun get(
            @Query("contentId") contentId: String
        ): Response
    }

    data class Response(
        val reactions: Reaction?
    ) {
        data class Reaction(
            val clear: Clear?,
            val newPointOfView: NewPointOfView?,
            val informative: Informative?
        ) {
            data class Clear(
                val count: Int?
            )

            data class NewPointOfView(
                val count: Int?
            )

            data class Informative(
                val count: Int?
            )
        }

        companion object {
            /**
             * A null at any step of reactions, kind or count becomes 0, so a reply without a
             * reactions object gives three zero counts; lastReactionType is always NONE because
             * Response carries no per-user choice.
             */
            fun toArticleReactions(response: Response) = ArticleReactions(
                clearCount = response.reactions?.clear?.count ?: 0,
                newPointOfViewCount = response.reactions?.newPointOfView?.count ?: 0,
                informativeCount = response.reactions?.informative?.count ?: 0,
                lastReactionType = ReactionType.NONE
            )
        }
    }
}
