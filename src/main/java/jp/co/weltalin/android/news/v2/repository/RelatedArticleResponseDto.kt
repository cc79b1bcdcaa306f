/*
 * Gson model of a related-articles response: a nullable list of typed contents, each carrying
 * article details such as source, title, URL, thumbnail size and video duration. Every field is
 * nullable because Gson leaves absent keys as null.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import com.google.gson.annotations.JsonAdapter

data class RelatedArticleResponseDto(
	val contents: List<ContentDto>?,
) {
	data class ContentDto(
		val type: String?,
		val detail: DetailDto?,
	) {
		/**
		 * cpName and title are read through EntityReferenceDeserializer instead of Gson's default
		 * string handling.
		 */
		data class DetailDto(
			val id: String?,
			val cpId: String?,
			@field:JsonAdapter(EntityReferenceDeserializer::class) val cpName: String?,
			@field:JsonAdapter(EntityReferenceDeserializer::class) val title: String?,
			val url: String?,
			val serviceCode: String?,
			val contentId: String?,
			val contentIdType: String?,
			val ult: UltDto?,
			val thumbnail: ThumbnailDto?,
			val video: VideoDto?,
			val updatedTime: String?,
			val commentCount: Int?,
		) {
			data class UltDto(
				val slk: String?,
			)

			data class ThumbnailDto(
				val url: String?,
				val width: Int?,
				val height: Int?,
			)

			data class VideoDto(val duration: Int?)
		}
	}
}
