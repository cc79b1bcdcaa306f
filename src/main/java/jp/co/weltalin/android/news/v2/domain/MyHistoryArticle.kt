/*
 * Holds an article or topic entry for the history list, built from either a TopicsDetail or an
 * ArticleDetail. It derives share text and a display image from those fields, and the share format
 * is read through a function so it can be replaced.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData

data class MyHistoryArticle(
  val title: String,
  private val image: ImageData,
  val cpName: String,
  val isTopics: Boolean,
  val id: String,
  val serviceCode: String,
  val url: String,
  private val shareFormat: () -> String = {
    ContextUtils.getStringById(R.string.myhistory_share_format)
  }
) {

  fun shareText(): String {
    return if (cpName.isNotEmpty() && isTopics.not()) {
      // For example, title T and provider P fill the format in that order. Topics and entries with
      // an empty provider share only the bare title.
      String.format(shareFormat(), title, cpName)
    } else {
      title
    }
  }

  fun getImage(): ImageData {
    // A null or empty URL yields a new placeholder image with zero size instead of the stored one.
    val resultImage = if (image.url.isNullOrEmpty()) {
      // Urlがから文字の場合はダミーURLをセット
      ImageData().apply {
        url = "dummy"
        width = 0
        height = 0
      }
    } else {
      image
    }
    return resultImage
  }

  // Topics use the topics label as the provider name, which shareText then ignores because
  // isTopics is true.
  constructor(topics: TopicsDetail) : this(
    title = topics.topicsTitle,
    image = topics.thumbImage,
    cpName = ContextUtils.getStringById(R.string.topics),
    isTopics = true,
    id = topics.id,
    serviceCode = "tpc",
    url = topics.share.url
  )

  constructor(detail: ArticleDetail) : this(
    title = detail.title,
    image = detail.image,
    cpName = detailCpName(detail),
    isTopics = false,
    id = detail.articleId,
    serviceCode = detail.serviceCode,
    url = detail.url
  )

  companion object {
    /**
     * @return CP名
     */
    fun detailCpName(detail: ArticleDetail): String {
      return detail.run {
        cpName
      }
    }
  }
}
