/*
 * Holds the JSON response of a cross-search request as nested, read-only data classes that Gson
 * fills in. Each item in contents has a type and a Detail, and each Detail carries HTML, URLs and
 * a list of articles with their thumbnail, video and comments. Every property is nullable, so a
 * missing key is left null.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import com.google.gson.annotations.JsonAdapter

data class CrossSearchResponseData(val contents: List<Content>?) {
    data class Content(val type: String?, val detail: Detail?) {
        data class Detail(
            val html: String?,
            val url: String?,
            val policyUrl: String?,
            val articles: List<Articles>?
        ) {
            data class Articles(
                val id: String?,
                val cpId: String?,
                @field:JsonAdapter(EntityReferenceDeserializer::class)
                val cpName: String?,
                val createTime: String?,

                @field:JsonAdapter(EntityReferenceDeserializer::class)
                val title: String?,

                val url: String?,
                val serviceCode: String?,
                val contentId: String?,
                val contentIdType: String?,
                val thumbnail: Thumbnail?,
                val video: Video?,
                val commentCount: Int?,
                val comments: List<Comments>?
            )

            /**
             * The reaction counts are nullable Ints, so an absent count stays null rather than
             * zero.
             */
            data class Comments(
                val id: String?,
                val text: String?,
                val profileUrl: String?,
                val profileImageUrl: String?,
                val name: String?,
                val commentatorType: String?,
                val commentatorTitle: String?,
                val replyCount: Int?,
                val thumbsupCount: Int?,
                val empathyCount: Int?,
                val insightCount: Int?,
                val negativeCount: Int?,
                val type: String?
            )

            data class Thumbnail(val url: String?, val width: Int?, val height: Int?)

            data class Video(val id: String?, val duration: Int?)
        }
    }
}
