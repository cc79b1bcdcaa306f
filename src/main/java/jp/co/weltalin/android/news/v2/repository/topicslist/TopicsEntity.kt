/*
 * Caches one news topic as a flat Room row and converts it in both directions. fromEntryList
 * flattens network TopicsEntryDto objects into rows, turning nested share, comment, article and
 * image data into plain columns. toTopics rebuilds the domain Topics from a stored row, regrouping
 * those columns into ImageData, UALParams and SnsModule objects. Missing or blocked values are
 * stored as empty strings, zero or false, so every column is non-null.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

import androidx.room.Entity
import app.analytics.ual.UALParams
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsDetail

/**
 * The key pairs id with category, so one topic id listed under two categories is stored as two
 * rows, while two rows with the same id and category cannot exist together.
 */
@Entity(primaryKeys = ["id", "category"])
data class TopicsEntity(
    val id: String,
    val topicsTitle: String,
    val shareTitle: String,
    val shareUrl: String,
    val commentCount: Int = 0,
    val displayDate: String,
    val cpName: String,
    val mediaId: String,
    val category: String,
    val createTime: Int,
    val priority: Int,
    val commentatorProfileImageUrl1: String,
    val commentatorProfileImageUrl2: String,
    val commentatorProfileImageUrl3: String,
    val isExtra: Boolean,
    val isNew: Boolean,
    val isLive: Boolean,
    val isOriginal: Boolean,
    val isCommentatorComment: Boolean,
    val articleTitle: String,
    val articleDescription: String,
    val articleLinkText: String,
    val articleLinkUrl: String,
    val articlePhotoLinkUrl: String,
    val articlePhotoLinkType: Int,
    val imageUrl: String = "",
    val imageHeight: Int = 0,
    val imageWidth: Int = 0,
    val hdImageUrl: String = "",
    val hdImageHeight: Int = 0,
    val hdImageWidth: Int = 0,
    val wideImageUrl: String = "",
    val wideImageHeight: Int = 0,
    val wideImageWidth: Int = 0,
    val imageCpName: String,
    val shannonContentId: String,
    val shannonIdType: String,
    val snsModuleHtml: String = "",
    val snsModuleWidth: Int = 0,
    val snsModuleHeight: Int = 0,
    val authorName: String = ""
) {
    /**
     * Arguments are positional, so their order must follow the Topics constructor exactly.
     * shareTitle and cpName are stored but are not passed here, and the trailing map is always a
     * new empty one.
     */
    fun toTopics(): Topics {
        return Topics(
            isExtra,
            topicsTitle,
            articleTitle,
            createTime,
            displayDate,
            category,
            commentatorProfileImageUrl1,
            commentatorProfileImageUrl2,
            commentatorProfileImageUrl3,
            isLive,
            isNew,
            isOriginal,
            isCommentatorComment,
            priority,
            ImageData().apply {
                // Each image size gets its own new ImageData built from its url, width and height
                // columns. The wide image is passed before the hd image, unlike the column order,
                // so swapping these blocks would mix up the sizes.
                height = imageHeight
                width = imageWidth
                url = imageUrl
            },
            ImageData().apply {
                height = wideImageHeight
                width = wideImageWidth
                url = wideImageUrl
            },
            ImageData().apply {
                height = hdImageHeight
                width = hdImageWidth
                url = hdImageUrl
            },
            imageCpName,
            shareUrl,
            id,
            mediaId,
            commentCount,
            articleDescription,
            articleLinkText,
            articleLinkUrl,
            articlePhotoLinkUrl,
            if (articlePhotoLinkType == 1) {
                // Only the stored value 1 maps to PHOTO; every other value, including 0, becomes
                // VIDEO.
                Topics.PhotoLinkType.PHOTO
            } else {
                Topics.PhotoLinkType.VIDEO
            },
            UALParams(shannonIdType, shannonContentId),
            TopicsDetail.SnsModule(snsModuleHtml, snsModuleWidth, snsModuleHeight),
            authorName,
            hashMapOf()
        )
    }

    // The string form is labelled "TopicsDto".
    override fun toString(): String {
        // Every column is printed, including the long sns module HTML, so the result can be large.
        return "TopicsDto(id=$id, topicsTitle=$topicsTitle, shareTitle=$shareTitle, shareUrl=$shareUrl" +
            ", commentCount=$commentCount, displayDate=$displayDate, cpName=$cpName, mediaId=$mediaId" +
            ", category=$category, createTime=$createTime, priority=$priority" +
            ", commentatorProfileImageUrl1=$commentatorProfileImageUrl1" +
            ", commentatorProfileImageUrl2=$commentatorProfileImageUrl2" +
            ", commentatorProfileImageUrl3=$commentatorProfileImageUrl3, isExtra=$isExtra, isNew=$isNew" +
            ", isLive=$isLive, isOriginal=$isOriginal, isCommentatorComment=$isCommentatorComment" +
            ", articleTitle=$articleTitle, articleDescription=$articleDescription" +
            ", articleLinkText=$articleLinkText, articleLinkUrl=$articleLinkUrl" +
            ", articlePhotoLinkUrl=$articlePhotoLinkUrl, articlePhotoLinkType=$articlePhotoLinkType" +
            ", imageUrl=$imageUrl, imageHeight=$imageHeight, imageWidth=$imageWidth, hdImageUrl=$hdImageUrl" +
            ", hdImageHeight=$hdImageHeight, hdImageWidth=$hdImageWidth, wideImageUrl=$wideImageUrl" +
            ", wideImageHeight=$wideImageHeight, wideImageWidth=$wideImageWidth, imageCpName=$imageCpName" +
            ", shannonContentId=$shannonContentId, shannonIdType=$shannonIdType, snsModuleHtml=$snsModuleHtml" +
            ", snsModuleWidth=$snsModuleWidth, snsModuleHeight=$snsModuleHeight, authorName=$authorName)"
    }

    companion object {
        /**
         * Produces one row per entry, in the same order as the input, and an empty list gives an
         * empty list. Besides the branches commented below, extraType 1 sets isExtra, and null
         * image URLs are stored as "". The sns module fields and authorName are not set here, so
         * they keep their defaults of "" and 0.
         */
        fun fromEntryList(list: List<TopicsEntryDto>): List<TopicsEntity> {
            return list.map { dto ->
                TopicsEntity(
                    id = dto.id,
                    topicsTitle = dto.title,
                    shareTitle = dto.share.title,
                    shareUrl = dto.share.url,
                    commentCount = if (dto.comment.isPermitted) {
                        // The count is kept only when comments are permitted. For example, a count
                        // of 12 with isPermitted false is stored as 0.
                        dto.comment.count
                    } else {
                        0
                    },
                    displayDate = dto.displayDate,
                    cpName = dto.cpName,
                    mediaId = dto.mediaId,
                    category = dto.category,
                    createTime = dto.createTime,
                    priority = dto.priority,
                    commentatorProfileImageUrl1 = if (dto.commentatorComments.isNotEmpty()) {
                        // Up to three commentator profile images are kept, taken in list order.
                        // For example, two commentator comments fill slots 1 and 2 and leave slot
                        // 3 as "".
                        dto.commentatorComments[0].profileImageUrl
                    } else {
                        ""
                    },
                    commentatorProfileImageUrl2 = if (dto.commentatorComments.isNotEmpty() && dto.commentatorComments.size >= 2) {
                        // The size check is what matters here: with one comment, index 1 is never
                        // read and the slot stays "".
                        dto.commentatorComments[1].profileImageUrl
                    } else {
                        ""
                    },
                    commentatorProfileImageUrl3 = if (dto.commentatorComments.isNotEmpty() && dto.commentatorComments.size >= 3) {
                        // Needs at least three comments. Any comments after the third are ignored.
                        dto.commentatorComments[2].profileImageUrl
                    } else {
                        ""
                    },
                    isExtra = dto.extraType == 1,
                    isNew = dto.isNew,
                    isLive = dto.isLive,
                    isOriginal = dto.isOriginal,
                    isCommentatorComment = if (dto.comment.isPermitted) {
                        // The commentator flag follows the same permission gate as the count, so a
                        // topic with comments closed never shows as having a commentator comment.
                        dto.isCommentatorComment
                    } else {
                        false
                    },
                    articleTitle = dto.article.title,
                    articleDescription = dto.article.description,
                    articleLinkText = dto.article.detailLinkText,
                    articleLinkUrl = dto.article.detailLinkUrl,
                    articlePhotoLinkUrl = dto.article.photoLinkUrl,
                    articlePhotoLinkType = dto.article.photoLinkType,
                    imageUrl = dto.image.thumb.url ?: "",
                    imageHeight = dto.image.thumb.height,
                    imageWidth = dto.image.thumb.width,
                    hdImageUrl = dto.image.hd.url ?: "",
                    hdImageHeight = dto.image.hd.height,
                    hdImageWidth = dto.image.hd.width,
                    wideImageUrl = dto.image.wide.url ?: "",
                    wideImageHeight = dto.image.wide.height,
                    wideImageWidth = dto.image.wide.width,
                    imageCpName = dto.image.cpName,
                    shannonContentId = dto.contentId,
                    shannonIdType = dto.contentIdType
                )
            }
        }
    }
}
