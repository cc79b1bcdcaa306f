/*
 * Fetches related content for a service code and content id and turns each response entry into a
 * RelatedListItem. load calls the Retrofit service, convert walks the optional contents list, and
 * convertContent picks the item kind from the entry's type: article entries become a filled
 * RelatedArticle, AD entries the shared PlaceholderRelatedItem and unknown ones EmptyRelatedItem.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.EmptyRelatedItem
import jp.co.weltalin.android.news.v2.domain.PlaceholderRelatedItem
import jp.co.weltalin.android.news.v2.domain.RelatedArticle
import jp.co.weltalin.android.news.v2.domain.RelatedArticleRepository
import jp.co.weltalin.android.news.v2.domain.RelatedListItem
import retrofit2.http.GET
import retrofit2.http.Query

internal class RelatedArticleRepositoryImpl(
    private val service: RelatedArticleService = createHttpService(RelatedArticleService::class.java, "YOUR_APP_ID")
) : RelatedArticleRepository {

    /**
     * A null contents list gives an empty list instead of an error; otherwise there is one item
     * per entry, in response order.
     */
    private fun convert(responseData: RelatedArticleResponseDto): List<RelatedListItem> {
        val items = mutableListOf<RelatedListItem>()
        responseData.contents?.let {
            items.addAll(it.map { content -> convertContent(content) })
        }
        return items
    }

    private fun convertContent(content: RelatedArticleResponseDto.ContentDto): RelatedListItem {
        val type = RelatedListItem.Type.from(content.type)
        // As an expression with no else branch, this when must name every RelatedListItem.Type
        // case, so a new case needs a branch here before it compiles.
        return when (type) {
            RelatedListItem.Type.ARTICLE, RelatedListItem.Type.ARTICLE_WIDE -> {
                // A missing detail, or any missing field in it, falls back to an empty string or
                // 0, so a bare article entry still yields a RelatedArticle with blank text, a 0x0
                // thumbnail and a comment count of 0.
                RelatedArticle(
                    type,
                    content.detail?.id ?: "",
                    content.detail?.serviceCode ?: "",
                    content.detail?.title ?: "",
                    content.detail?.cpName ?: "",
                    content.detail?.url ?: "",
                    ImageData().apply {
                        url = content.detail?.thumbnail?.url ?: ""
                        width = content.detail?.thumbnail?.width ?: 0
                        height = content.detail?.thumbnail?.height ?: 0
                    },
                    content.detail?.video?.duration ?: 0,
                    content.detail?.ult?.slk ?: "",
                    content.detail?.contentIdType ?: "",
                    content.detail?.contentId ?: "",
                    content.detail?.commentCount ?: 0,
                    content.detail?.updatedTime ?: ""
                )
            }
            RelatedListItem.Type.AD -> PlaceholderRelatedItem
            RelatedListItem.Type.UNKNOWN -> EmptyRelatedItem
        }
    }

    override fun load(serviceCode: String, contentId: String): Single<List<RelatedListItem>> =
        service.get(serviceCode, contentId).map { convert(it) }

    internal interface RelatedArticleService {
        @GET("v3/relatedArticles")
        fun get(
            @Query("service_code") serviceCode: String,
            @Query("id") id: String?
        ): Single<RelatedArticleResponseDto>
    }
}
