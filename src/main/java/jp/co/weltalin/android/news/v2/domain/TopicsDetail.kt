/*
 * Immutable model of a topic's detail page. It holds article metadata, HTML body fragments each
 * paired with an Ult, share data, images, a photo or video link type and an embedded SNS block,
 * all as nested data classes.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import app.analytics.ual.UALParams

/**
 * commentCount, hasComment and commentPermission are separate values, and nothing here keeps them
 * consistent with each other.
 */
data class TopicsDetail(
    val id: String,
    val topicsTitle: String,
    val articleTitle: String,
    val articleId: String,
    val displayDate: String,
    val cpName: String,
    val authorName: String,
    val mediaId: String,
    val webViewDataList: List<WebViewData>,
    val share: Share,
    val commentCount: Int,
    val commentPermission: Boolean,
    val isOriginal: Boolean,
    val thumbImage: ImageData,
    val hdImage: ImageData,
    val imageCopyright: String,
    val hasComment: Boolean,
    val description: String,
    val detailLinkText: String,
    val detailLinkUrl: String,
    val photoLinkUrl: String,
    val photoLinkType: PhotoLinkType,
    val existModuleUlt: List<Ult>,
    val category: String,
    val ualParams: UALParams,
    val snsModule: SnsModule
) {

    /**
     * 画像・動画切り替えリンクのタイプ
     *
     * @property icon リンクのアイコン画像
     */
    enum class PhotoLinkType(val icon: Int) {
        /**
         * icon is a drawable resource ID from R, resolved against app resources.
         */
        PHOTO(R.drawable.media_slide_photo),
        VIDEO(R.drawable.media_slide_video)
    }

    /**
     * Each fragment carries its own Ult, so the list holds one Ult per HTML body.
     */
    data class WebViewData(
        val htmlBody: String,
        val ult: Ult
    )

    data class Ult(
        val slk: String
    )

    data class Share(
        val title: String,
        val url: String,
        val photo: String,
        val description: String
    )

    /**
     * width and height are plain Ints with no unit or range check here.
     */
    data class SnsModule(
        val html: String,
        val width: Int,
        val height: Int
    )
}
