/*
 * Declares loading of one article's detail by id, returned as an Rx Single that emits one value or
 * an error.
 */
package jp.co.weltalin.android.news.v2.domain

interface ArticleDetailRepository {
  companion object {
    const val SOURCE_PARAM_FROM_HISTORY = "history"
    const val SOURCE_PARAM_FROM_COMMENT = "comment"
  }

  fun load(serviceCode: String? = null, id: String, source: String? = null, isDomestic: Boolean?, fontSize: String?): io.reactivex.Single<ArticleDetail>
}
