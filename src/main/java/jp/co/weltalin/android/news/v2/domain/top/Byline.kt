package jp.co.weltalin.android.news.v2.domain.top

/**
 * バイライン記事
 *
 */
data class Byline(
    val id: String,
    val cpName: String,
    val title: String,
    val attentionType: Int,
    val url: String,
    val serviceCode: String,
    val deepLinkId: String,
    val updateTime: Long,
    val createTime: Long,
    val displayTime: String,
    val wideImage: Image,
    val squareImage: Image,
) {

    /**
     * 画像情報
     */
    data class Image(
        val url: String,
        val width: Int,
        val height: Int
    )
}
