/*
 * Holds the JSON shape of a ranking list and turns each entry into a domain RankingArticle. The
 * JSON fills ArticleDto and its nested Image, DeepLink, Video and Comment types, and callers then
 * map each item with toArticle.
 */
package jp.co.weltalin.android.news.v2.repository

import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.domain.RankingArticle

data class RankingResponse(val articles: List<ArticleDto>) {

    /**
     * Every property has a default, so Kotlin emits a no-argument constructor, and JSON fields
     * that are absent keep these empty or zero values rather than null.
     */
    data class ArticleDto(
        private val rank: Int = 0,
        private val id: String = "",
        @JsonAdapter(EntityReferenceDeserializer::class)
        private val cpName: String = "",
        @JsonAdapter(EntityReferenceDeserializer::class)
        private val title: String = "",
        private val thumbnail: Image = Image(),
        private val serviceCode: String = "",
        private val url: String = "",
        private val video: Video = Video(),
        private val postRate: Int = 0,
        private val deepLink: DeepLink = DeepLink(),
        private val contentId: String = "",
        private val comments: List<Comment> = listOf()
    ) {

        fun toArticle(): RankingArticle {
            // The service code comes from the nested deep link, and a postRate of 42 becomes the
            // label "42". Only the first comment supplies the text and icon, and both are "" when
            // the list is empty.
            return RankingArticle(
                id = id,
                serviceCode = deepLink.serviceCode,
                contentId = contentId,
                title = title,
                cpName = cpName,
                imageUrl = thumbnail.url,
                url = url,
                rank = rank,
                commentRateLabel = postRate.toString(),
                commentText = comments.getOrNull(0)?.text.orEmpty(),
                commentIconUrl = comments.getOrNull(0)?.profileImageUrl.orEmpty(),
                duration = video.duration
            )
        }

        data class Image(val width: Int = 0, val height: Int = 0, val url: String = "")

        data class DeepLink(val id: String = "", val serviceCode: String = "")

        data class Video(val id: Int = 0, val duration: Int = 0)

        data class Comment(
            val text: String = "",
            val profileImageUrl: String = "",
            val name: String = ""
        )
    }
}
