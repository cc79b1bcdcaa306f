/*
 * Immutable model of one article's detail: its title, HTML body and image, provider fields, page
 * URL, a comment flag, logging data and classification strings.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.join.data.RennoZoData

data class ArticleDetail(
    val articleId: String,
    val serviceCode: String,
    val title: String,
    val html: String,
    val image: ImageData,
    val cpName: String,
    val cpId: String,
    val url: String,
    val hasComment: Boolean,
    val log: RennoZoData,
    val shannonContentId: String,
    val shannonContentType: String,
    val topicCategory: String,
    val service: String,
    val subCategory: String
)
