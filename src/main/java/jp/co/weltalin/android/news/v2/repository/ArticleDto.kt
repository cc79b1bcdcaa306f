/*
 * Describes the JSON shape of one article as Gson reads it; every field is nullable, so a missing
 * key leaves null, and title and cpName pass through EntityReferenceDeserializer before being
 * stored.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import com.google.gson.annotations.JsonAdapter

data class ArticleDto(
    val id: String?,
    @JsonAdapter(EntityReferenceDeserializer::class)
    val title: String?,
    val serviceCode: String?,
    @JsonAdapter(EntityReferenceDeserializer::class)
    val cpName: String?,
    val image: Image?,
    val body: String?,
    val share: Share?,
    val log: Log?,
    val commentPermission: Boolean?,
    val contentId: String?,
    val contentIdType: String?,
    val topicCategory: String?,
    val service: String?,
    val headerType: String?,
    val cpId: String?,
    val subCategory: String?,
) {
    data class Image(
        val thumb: Thumb?,
    )
    /**
     * Width and height are nullable, so callers must handle a thumbnail whose size is unknown.
     */
    data class Thumb(
        val url: String?,
        val width: Int?,
        val height: Int?,
    )
    data class Share(
        val url: String?,
    )
    data class Log(
        val id: String?,
        val type: Int?,
    )
}
