/*
 * Supplies a shared placeholder ArticleDetail whose strings are all empty, hasComment is false,
 * and whose image and log come from their empty factory or default constructor.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.join.data.RennoZoData

val emptyArticleDetail = ArticleDetail(
    articleId = "",
    serviceCode = "",
    title = "",
    html = "",
    image = ImageData.emptyImage(),
    cpName = "",
    cpId = "",
    url = "",
    hasComment = false,
    log = RennoZoData(),
    shannonContentId = "",
    shannonContentType = "",
    topicCategory = "",
    service = "",
    subCategory = ""
)
