/*
 * Data classes that Gson fills from a paged content list response. A page holds a nullable flag
 * for whether more pages follow and a nullable list of items. Each item carries a nullable video
 * holding only a duration.
 */
package jp.co.weltalin.android.news.v2.repository

import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer

data class ContentPage (
    val hasNext: Boolean?,
    val contents: List<ContentItem>?
) {
    /**
     * The log text is labelled "Response", not with the class name.
     */
    override fun toString(): String {
        return "Response(hasNext=$hasNext, contents=$contents)"
    }

    /**
     * Every field is nullable, so readers must handle absent values. The cpName and title fields
     * are read through EntityReferenceDeserializer by means of Gson's JsonAdapter instead of the
     * default string handling.
     */
    data class ContentItem (
        val type: String?,
        val id: String?,
        val cpId: String?,
        @JsonAdapter(EntityReferenceDeserializer::class) val cpName: String?,
        @JsonAdapter(EntityReferenceDeserializer::class) val title: String?,
        val url: String?,
        val serviceCode: String?,
        val thumbnail: ImageData?,
        val video: ContentVideo?
    ) {
        /**
         * The log text is labelled "Contents", and the nested toString calls are used for
         * thumbnail and video.
         */
        override fun toString(): String {
            return "Contents(type=$type, id=$id, cpId=$cpId, cpName=$cpName, title=$title, url=$url, serviceCode=$serviceCode, thumbnail=$thumbnail, video=$video)"
        }

        data class ContentVideo (
            val duration: Int?
        ) {
            override fun toString(): String {
                return "Video(duration=$duration)"
            }
        }
    }
}
