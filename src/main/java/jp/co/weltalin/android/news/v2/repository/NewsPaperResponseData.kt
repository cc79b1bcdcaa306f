/*
 * Data classes for a Gson-parsed feed response. The path runs from Feed, which holds paging
 * counters and a list of Entry, to each Entry's Articles, and then to each Article's image sizes,
 * deep link and comment count. Every field is nullable, so callers must handle keys missing from
 * the JSON.
 */
package jp.co.weltalin.android.news.v2.repository

import com.google.gson.annotations.JsonAdapter
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer

data class NewsPaperResponseData(
    val feed: Feed
) {
    /**
     * totalResults, itemsPerPage and startIndex describe which slice of the full result set this
     * response covers.
     */
    data class Feed(
        val totalResults: Int?,
        val itemsPerPage: Int?,
        val startIndex: Int?,
        val displayPosition: Int?,
        val entry: List<Entry>?
    )

    data class Entry(
        val date: String?,
        val type: String?,
        val isToday: Boolean?,
        val template: String?,
        val title: String?,
        val articles: List<Article>?
    ) {

        /**
         * The Article title is read through EntityReferenceDeserializer rather than Gson's default
         * string handling.
         */
        data class Article(
            val id: String?,
            @JsonAdapter(EntityReferenceDeserializer::class)
            val title: String?,
            val url: String?,
            val isDead: Boolean?,
            val image: Image?,
            val deepLink: DeepLink?,
            val comment: Comment?
        ) {
            /**
             * The same picture can come in three sizes (thumb, wide, hd), and any of them may be
             * absent.
             */
            data class Image(
                val thumb: ImageData?,
                val wide: ImageData?,
                val hd: ImageData?
            )

            data class DeepLink(
                val serviceCode: String?,
                val id: String?
            )

            data class Comment(
                val count: Int?
            )
        }
    }
}
