/*
 * Runs a search word against one endpoint and converts the reply into a single CrossSearch value.
 * The reply is a list of content blocks, each tagged with a type. load maps the service's RxJava
 * Single through convert. convert walks the blocks, keeps the twitter and comment-article ones,
 * and hands each article's comments to convertComments. Missing fields become empty strings or 0,
 * so no field taken from the reply is null.
 */
package jp.co.weltalin.android.news.v2.repository

import io.reactivex.rxjava3.core.Single
import jp.co.weltalin.android.news.v2.datasource.createHttpService
import jp.co.weltalin.android.news.v2.domain.CommentType
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.CrossSearch
import jp.co.weltalin.android.news.v2.domain.SearchLoader
import retrofit2.http.GET
import retrofit2.http.Query

class CrossSearchRepositoryImpl(
    private val service: CrossSearchService = createHttpService(
        CrossSearchService::class.java
    )
) : SearchLoader {

    override fun load(searchWord: String): Single<CrossSearch> {
        // The conversion runs only when the Single is subscribed; request errors pass through
        // unchanged.
        return service.get(searchWord).map(::convert)
    }

    private fun convert(responseData: CrossSearchResponseData): CrossSearch {
        // These start empty, so a reply with no contents or no matching types still yields a
        // CrossSearch with empty fields.
        var articles = listOf<CrossSearch.CommentArticle>()
        var contentHtml = ""
        var contentUrl = ""
        var contentPolicyUrl = ""
        var more = ""
        // A later block of the same type overwrites an earlier one. For example, two "twitter"
        // blocks leave the second block's html and urls. Blocks of any other type are skipped.
        responseData.contents?.forEach {
            val detail = it.detail
            when (it.type) {
                TYPE_TWITTER -> {
                    contentHtml = detail?.html.orEmpty()
                    contentUrl = detail?.url.orEmpty()
                    contentPolicyUrl = detail?.policyUrl.orEmpty()
                }
                TYPE_COMMENT_ARTICLE -> {
                    // A null detail or article list gives an empty list, which still replaces
                    // articles from an earlier block.
                    articles =
                        detail?.articles?.map { article ->
                            CrossSearch.CommentArticle(
                                id = article.id.orEmpty(),
                                cpId = article.cpId.orEmpty(),
                                cpName = article.cpName.orEmpty(),
                                createTimeIso8601 = article.createTime.orEmpty(),
                                title = article.title.orEmpty(),
                                url = article.url.orEmpty(),
                                serviceCode = article.serviceCode.orEmpty(),
                                contentId = article.contentId.orEmpty(),
                                contentIdType = article.contentIdType.orEmpty(),
                                thumbnailUrl = article.thumbnail?.url.orEmpty(),
                                thumbnailWidth = article.thumbnail?.width ?: 0,
                                thumbnailHeight = article.thumbnail?.height ?: 0,
                                videoId = article.video?.id.orEmpty(),
                                videoDuration = article.video?.duration ?: 0,
                                commentCount = article.commentCount ?: 0,
                                comments = convertComments(article)
                            )
                        }.orEmpty()
                    // more comes from the comment-article block's own detail url, not from the
                    // twitter block.
                    more = detail?.url.orEmpty()
                }
            }
        }
        // The arguments are positional: twitter html, its url, its policy url, the articles, then
        // more.
        return CrossSearch(
            CrossSearch.TwitterContents(contentHtml),
            contentUrl,
            contentPolicyUrl,
            articles,
            more
        )
    }

    /**
     * Each comment copies its parent article's id, serviceCode and contentId, so it can be handled
     * apart from the article.
     */
    private fun convertComments(article: CrossSearchResponseData.Content.Detail.Articles): List<CrossSearch.Comment> {
        return article.comments?.map {
            // The commentator type is passed raw and may be null, while the comment type falls
            // back to an empty string before lookup.
            CrossSearch.Comment(
                id = it.id.orEmpty(),
                articleId = article.id.orEmpty(),
                serviceCode = article.serviceCode.orEmpty(),
                contentId = article.contentId.orEmpty(),
                text = it.text.orEmpty(),
                profileUrl = it.profileUrl.orEmpty(),
                profileImageUrl = it.profileImageUrl.orEmpty(),
                name = it.name.orEmpty(),
                commentatorType = CommentatorType.from(it.commentatorType),
                commentatorTitle = it.commentatorTitle.orEmpty(),
                replyCount = it.replyCount ?: 0,
                thumbsUpCount = it.thumbsupCount ?: 0,
                empathyCount = it.empathyCount ?: 0,
                insightCount = it.insightCount ?: 0,
                negativeCount = it.negativeCount ?: 0,
                type = CommentType.lookup(it.type.orEmpty())
            )
        }.orEmpty()
    }

    interface CrossSearchService {
        @GET("v1/parallelSearch")
        fun get(
            @Query("query") query: String,
            @Query("os") type: String = "android",
            @Query("commentator") commentator: Boolean = true
        ): Single<CrossSearchResponseData>
    }

    companion object {
        /**
         * A block's type must equal these strings exactly, since when compares them with
         * case-sensitive string equality.
         */
        const val TYPE_COMMENT_ARTICLE = "commentArticle"
        const val TYPE_TWITTER = "twitter"
    }
}
