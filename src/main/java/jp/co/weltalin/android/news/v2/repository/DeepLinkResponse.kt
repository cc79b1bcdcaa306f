/*
 * Maps a deep-link response onto the domain ArticleDetail. Only the first entry is used, and the
 * header map is used only to find an HTML header for it. Every missing field falls back to an
 * empty string, 0 or false, so the result holds no nulls.
 */
package jp.co.weltalin.android.news.v2.repository

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.join.data.RennoZoData
import jp.co.weltalin.android.news.v2.domain.ArticleDetail

data class DeepLinkResponse (
    val entry: List<ArticleDto>?,
    val htmlHeader: HashMap<String, String>?
) {
    companion object {
        /**
         * The first %s takes the header and the second takes the article body.
         */
        private const val HTML_FORMAT = "<!doctype html><html>%s%s</html>"
    }

    /**
     * Throws a plain Exception when entry is null, empty or starts with a null element. Any
     * entries after the first are ignored.
     */
    fun toArticleDetail(): ArticleDetail {
        if (entry?.getOrNull(0) == null) {
            throw Exception("DeepLink entry is null")
        }
        val dto = entry.getOrNull(0)!!

        val thumbnail = ImageData().apply {
            url = dto.image?.thumb?.url ?: ""
            width = dto.image?.thumb?.width ?: 0
            height = dto.image?.thumb?.height ?: 0
        }

        val logData = RennoZoData().apply {
            id = dto.log?.id ?: ""
            type = dto.log?.type ?: 0
        }

        // Picks the header whose key equals the entry's headerType. If there is no map or no
        // match, the body is used unwrapped.
        val header = htmlHeader?.get(dto.headerType) ?: ""
        val annotatedBody = if (header.isNotEmpty()) {
            // For example, a header "<head>h</head>" and a body "<body>b</body>" give "<!doctype
            // html><html><head>h</head><body>b</body></html>".
            String.format(HTML_FORMAT, header, dto.body)
        } else {
            dto.body
        }

        return ArticleDetail(
            articleId = dto.id ?: "",
            serviceCode = dto.serviceCode ?: "",
            title = dto.title ?: "",
            cpName = dto.cpName ?: "",
            cpId = dto.cpId ?: "",
            html = annotatedBody ?: "",
            url = dto.share?.url ?: "",
            hasComment = (dto.commentPermission ?: false),
            image = thumbnail,
            service = dto.service ?: "",
            topicCategory = dto.topicCategory ?: "",
            shannonContentId = dto.contentId ?: "",
            shannonContentType = dto.contentIdType ?: "",
            log = logData,
            subCategory = dto.subCategory ?: ""
        )
    }
}
