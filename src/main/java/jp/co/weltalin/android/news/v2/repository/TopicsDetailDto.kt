/*
 * Maps a Gson-parsed topics detail response onto the TopicsDetail domain model. TopicsDetailDto
 * holds the entry list, and EntryDto and its nested DTOs mirror the JSON objects. Every DTO field
 * has a constructor default, such as an empty string, zero, false, an empty list or an empty
 * image. toTopicsDetail reads one entry, flattens the nested DTOs into TopicsDetail's fields and
 * derives a few values along the way.
 */
package jp.co.weltalin.android.news.v2.repository

import app.analytics.ual.UALParams
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.v2.domain.TopicsDetail

/**
 * Wraps the top-level entry array. Callers must handle a null result from toTopicsDetail.
 */
data class TopicsDetailDto(
    private val entry: List<EntryDto> = emptyList()
) {
    // Only the first entry is used; an empty response gives no detail.
    fun toTopicsDetail(): TopicsDetail? {
        if (entry.isEmpty()) return null
        val entryDto: EntryDto = entry[0]
        // hasComment and commentCount both come from comment.count, so a count of 0 gives false
        // and a count of 3 gives true. photoLinkType 1 maps to PHOTO, and any other value,
        // including the default 0, maps to VIDEO.
        return TopicsDetail(
            id = entryDto.id,
            topicsTitle = entryDto.title,
            articleTitle = entryDto.article.title,
            articleId = entryDto.article.id,
            displayDate = entryDto.displayDate,
            cpName = entryDto.cpName,
            authorName = entryDto.authorName,
            mediaId = entryDto.mediaId,
            webViewDataList = entryDto.body.map { it.convert() },
            share = TopicsDetail.Share(
                title = entryDto.share.title,
                url = entryDto.share.url,
                photo = entryDto.share.photo,
                description = entryDto.share.description
            ),
            hasComment = entryDto.comment.count > 0,
            commentCount = entryDto.comment.count,
            commentPermission = entryDto.comment.permission,
            thumbImage = entryDto.image.thumb,
            hdImage = entryDto.image.hd,
            imageCopyright = entryDto.image.cpName,
            description = entryDto.article.description,
            detailLinkText = entryDto.article.detailLinkText,
            detailLinkUrl = entryDto.article.detailLinkUrl,
            photoLinkUrl = entryDto.article.photoLinkUrl,
            photoLinkType = if (entryDto.article.photoLinkType == 1) TopicsDetail.PhotoLinkType.PHOTO else TopicsDetail.PhotoLinkType.VIDEO,
            existModuleUlt = entryDto.existModuleUlt.map { TopicsDetail.Ult(it.ult.slk) },
            isOriginal = entryDto.isOriginal,
            category = entryDto.category,
            ualParams = UALParams(
                type = entryDto.contentIdType,
                id = entryDto.contentId
            ),
            snsModule = TopicsDetail.SnsModule(
                html = entryDto.snsModule.html,
                width = entryDto.snsModule.width,
                height = entryDto.snsModule.height
            )
        )
    }

    /**
     * Fields marked with JsonAdapter are read through EntityReferenceDeserializer instead of
     * Gson's default string handling. isOriginal is read from the JSON key originalFlag.
     */
    data class EntryDto(
        val id: String = "",
        @com.google.gson.annotations.JsonAdapter(EntityReferenceDeserializer::class)
        val title: String = "",
        val displayDate: String = "",
        @com.google.gson.annotations.JsonAdapter(EntityReferenceDeserializer::class)
        val cpName: String = "",
        @com.google.gson.annotations.JsonAdapter(EntityReferenceDeserializer::class)
        val authorName: String = "",
        val mediaId: String = "",
        val body: List<WebViewDto> = emptyList(),
        val share: ShareDto = ShareDto(),
        val comment: CommentDto = CommentDto(),
        val image: ImageDto = ImageDto(),
        val article: ArticleDto = ArticleDto(),
        val existModuleUlt: List<UltWrapperDto> = emptyList(),
        @com.google.gson.annotations.SerializedName("originalFlag")
        val isOriginal: Boolean = false,
        val contentId: String = "",
        val contentIdType: String = "",
        val category: String = "",
        val snsModule: SnsModuleDto = SnsModuleDto()
    )

    /**
     * One body module of the entry, paired with its tracking data.
     */
    data class WebViewDto(
        val module: String = "",
        val ult: UltDto = UltDto()
    ) {
        /**
         * Keeps module as it is and wraps only slk into TopicsDetail.Ult. toTopicsDetail calls
         * this for each body element in list order.
         */
        fun convert(): TopicsDetail.WebViewData = TopicsDetail.WebViewData(module, TopicsDetail.Ult(ult.slk))
    }

    /**
     * Each existModuleUlt item nests its ult one level deeper, and toTopicsDetail unwraps it down
     * to slk.
     */
    data class UltWrapperDto(
        val ult: UltDto = UltDto()
    )

    data class UltDto(
        val slk: String = ""
    )

    data class ShareDto(
        @com.google.gson.annotations.JsonAdapter(EntityReferenceDeserializer::class)
        val title: String = "",
        val url: String = "",
        val photo: String = "",
        val description: String = ""
    )

    /**
     * photoLinkType is an integer code, and only the value 1 is treated as a photo link.
     */
    data class ArticleDto(
        @com.google.gson.annotations.JsonAdapter(EntityReferenceDeserializer::class)
        val title: String = "",
        val id: String = "",
        @com.google.gson.annotations.JsonAdapter(EntityReferenceDeserializer::class)
        val description: String = "",
        val detailLinkText: String = "",
        val detailLinkUrl: String = "",
        val photoLinkUrl: String = "",
        val photoLinkType: Int = 0
    )

    data class CommentDto(
        val count: Int = 0,
        val permission: Boolean = false
    )

    /**
     * cpName here becomes TopicsDetail.imageCopyright, which is separate from the entry-level
     * cpName. The thumb and hd images default to ImageData.emptyImage().
     */
    data class ImageDto(
        val thumb: ImageData = ImageData.emptyImage(),
        val hd: ImageData = ImageData.emptyImage(),
        val cpName: String = ""
    )

    /**
     * The fields are passed to TopicsDetail.SnsModule by name, so declaring height before width
     * does not swap them.
     */
    data class SnsModuleDto(
        val html: String = "",
        val height: Int = 0,
        val width: Int = 0
    )
}
