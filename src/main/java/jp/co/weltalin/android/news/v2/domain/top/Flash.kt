package jp.co.weltalin.android.news.v2.domain.top

/**
 * タイムライン要素速報記事
 *
 * @property id ID
 * @property cpName CP名
 * @property title タイトル
 * @property imageUrl 画像URL
 * @property imageWidth 画像幅
 * @property imageHeight 画像高さ
 * @property url URL
 * @property serviceCode サービスコード
 * @property deepLinkId ディープリンクID
 * @property videoDuration 動画の長さ
 * @property updateTime 更新日時
 */
data class Flash(
    val id: String,
    val cpName: String,
    val title: String,
    val imageUrl: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val url: String,
    val serviceCode: String,
    val deepLinkId: String,
    val videoDuration: Int,
    val updateTime: Long
) {
    /**
     * 画像を持つか
     *
     * 画像を持つ場合 true
     */
    fun hasImage(): Boolean {
        // Only the URL is checked. An empty URL means no image whatever the width and height.
        return imageUrl.isNotEmpty()
    }

    /**
     * 動画を持つか
     *
     * 動画を持つ場合 true
     */
    fun hasVideo(): Boolean {
        // Any nonzero duration counts as video, negative values included. Only 0 means none.
        return videoDuration != 0
    }
}
