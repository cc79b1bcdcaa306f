/*
 * Fetches a single suggested article for commenting from an HTTP endpoint and turns it into an
 * ArticleState. loadCommentSuggestedArticle calls the Retrofit service inside a flow that runs on
 * the IO dispatcher, then passes the response to toCommentSuggestedArticle. A null article list is
 * treated as an error, an empty list gives NoneState, and otherwise the first article is checked
 * field by field. Any missing required value throws the same generic exception, which reaches
 * whoever collects the flow.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import retrofit2.http.GET
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.comment.CommentSuggestedArticleLoader
import com.google.gson.annotations.JsonAdapter
import news.state.ArticleState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The service can be passed in; by default it comes from createHttpService.
 */
class CommentSuggestedArticlesRepositoryImpl(
    private val service: CommentSuggestedArticlesService = createHttpService(CommentSuggestedArticlesService::class.java),
) : CommentSuggestedArticleLoader {
    interface CommentSuggestedArticlesService {
        @GET("/v1/commentSuggestedArticles")
        suspend fun get(): Response
    }

    /**
     * Every field is nullable, so absent JSON keys still produce a Response; the required ones are
     * enforced during mapping.
     */
    data class Response(
        val articles: List<Article>?,
        val disclaimerUrl: String?,
    ) {
        data class Article(
            @JsonAdapter(EntityReferenceDeserializer::class)
            val title: String?,
            @JsonAdapter(EntityReferenceDeserializer::class)
            val cpName: String?,
            val contentId: String?,
            val thumb: Thumb?,
            val commentCount: Int?,
            val aiContent: AiContent?,
        )

        data class Thumb(
            val url: String?,
            val height: Int?,
            val width: Int?,
        )

        data class AiContent(
            @JsonAdapter(EntityReferenceDeserializer::class)
            val suggestedText: String?,
        )
    }

    private fun toCommentSuggestedArticle(response: Response): ArticleState {
        return when {
            // A missing list counts as a malformed response, while an empty list means there is
            // simply no suggestion.
            response.articles == null                   -> throw getParseException()
            response.articles.isEmpty()                 -> ArticleState.NoneState
            //articles[0] <- suggested article
            else                                        -> {
                // Only the first article is used; any further entries are ignored.
                val suggestedArticle = response.articles.first()
                val article = suggestedArticle.run {
                    ArticleState.SingleArticle.Article(
                        title = validateNotEmptyOrNull(title),
                        cpName = validateNotEmptyOrNull(cpName),
                        contentId = validateNotEmptyOrNull(contentId),
                        imageData = ImageData().also {
                            // The url must be non-empty, but height and width only need to be
                            // present, so a width of 0 passes.
                            it.url = validateNotEmptyOrNull(thumb?.url)
                            it.height = validateNotNull(thumb?.height)
                            it.width = validateNotNull(thumb?.width)
                        },
                        commentCount = validateNotNull(commentCount),
                        aiContent = ArticleState.SingleArticle.Article.AiContent(
                            suggestedText = validateNotEmptyOrNull(aiContent?.suggestedText),
                        )
                    )
                }

                ArticleState.SingleArticle(
                    article = article,
                    disclaimerUrl = validateNotEmptyOrNull(response.disclaimerUrl)
                )
            }
        }
    }

    private fun getParseException(): Exception = Exception("invalid response from commentSuggestedArticles api")
    private fun validateNotEmptyOrNull(value: String?): String {
        // An empty string is rejected as well as null; after this check, smart casting lets the
        // value be returned as a String.
        if (value.isNullOrEmpty()) {
            throw getParseException()
        }
        return value
    }

    private fun validateNotNull(value: Int?): Int {
        if (value == null) {
            throw getParseException()
        }
        return value
    }

    /**
     * The flow is cold, so each collection makes a new request and emits exactly one state or
     * fails.
     */
    override fun loadCommentSuggestedArticle(): Flow<ArticleState> {
        return flow {
            val response = service.get()
            emit(toCommentSuggestedArticle(response))
        }.flowOn(Dispatchers.IO)
    }
}
