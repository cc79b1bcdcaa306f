/*
 * Describes one topics-list entry as read from JSON with Gson, with nested article, image, comment
 * and commentator records. Boolean flags come from JSON keys ending in Flag through
 * SerializedName, and several display strings are read through EntityReferenceDeserializer instead
 * of Gson's plain string handling.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.base.data.ShareData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Only id lacks a default, so every other field can be left out when an entry is built in code.
 */
data class TopicsEntryDto(
    val id: String,
    @JsonAdapter(EntityReferenceDeserializer::class)
    val title: String = "",
    val article: ArticleDto = ArticleDto(),
    val extraType: Int = 0,
    val share: ShareData = ShareData(),
    val displayDate: String = "",
    val image: ImageDto = ImageDto(),
    @JsonAdapter(EntityReferenceDeserializer::class)
    val cpName: String = "",
    val category: String = "",
    val createTime: Int = 0,
    val priority: Int = 0,
    val comment: CommentDto = CommentDto(),
    val commentatorComments: List<CommentatorComments> = emptyList(),
    @SerializedName("newFlag")
    val isNew: Boolean = false,
    @SerializedName("liveFlag")
    val isLive: Boolean = false,
    @SerializedName("originalFlag")
    val isOriginal: Boolean = false,
    @SerializedName("commentatorCommentFlag")
    val isCommentatorComment: Boolean = false,
    val contentId: String = "",
    val contentIdType: String = "",
    val mediaId: String = ""
) {
    data class ArticleDto(
        @JsonAdapter(EntityReferenceDeserializer::class)
        val title: String = "",
        @JsonAdapter(EntityReferenceDeserializer::class)
        val description: String = "",
        val detailLinkText: String = "",
        val detailLinkUrl: String = "",
        val photoLinkUrl: String = "",
        val photoLinkType: Int = 0
    )

    /**
     * This cpName is separate from the entry's own cpName, and unlike that one it is read without
     * EntityReferenceDeserializer.
     */
    data class ImageDto(
        val thumb: ImageData = ImageData(),
        val hd: ImageData = ImageData(),
        val wide: ImageData = ImageData(),
        val cpName: String = ""
    )

    data class CommentDto(
        val count: Int = 0,
        val permission: Boolean = false
    ) {
        /**
         * A computed alias of permission with no backing field, so it takes no part in equals,
         * copy or Gson output.
         */
        val isPermitted: Boolean
            get() = permission
    }

    data class CommentatorComments(
        val profileImageUrl: String = ""
    )
}
