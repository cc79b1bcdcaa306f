/*
 * Models a Gson-read feature-article response: a total count and a list of articles, each able to
 * turn itself into a domain FeatureArticle. Every field is nullable, and toArticle replaces each
 * missing value with an empty string or ImageData.emptyImage(), so a partial response still yields
 * a complete FeatureArticle.
 */
package jp.co.weltalin.android.news.v2.repository

import analytics.ArticlePosition
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.domain.FeatureArticle
import com.google.gson.annotations.JsonAdapter

data class FeatureResponseDto(
    val totalResults: Int?,
    val articles: List<ArticleDto>?) {

    /**
     * title is read through EntityReferenceDeserializer rather than as a plain JSON string.
     */
    data class ArticleDto(
        @JsonAdapter(EntityReferenceDeserializer::class)
        private val title: String?,
        private val publishedDate: String?,
        private val deepLink: DeepLinkDto?,
        private val images: ImagesDto?) {

        data class DeepLinkDto(
            val id: String?,
            val serviceCode: String?)

        data class ImagesDto(
            val landscape: ImageData?,
            val portrait: ImageData?)

        /**
         * pos comes from the caller and is wrapped in ArticlePosition; nothing here derives it
         * from the list order.
         */
        fun toArticle(pos: Int): FeatureArticle {
            return FeatureArticle(
                id = deepLink?.id.orEmpty(),
                serviceCode = deepLink?.serviceCode.orEmpty(),
                title = title.orEmpty(),
                publishedDate = FeatureArticle.publishedDateFormat(publishedDate.orEmpty()),
                portraitImage = images?.portrait ?: ImageData.emptyImage(),
                landscapeImage = images?.landscape ?: ImageData.emptyImage(),
                pos = ArticlePosition(pos)
            )
        }
    }
}
