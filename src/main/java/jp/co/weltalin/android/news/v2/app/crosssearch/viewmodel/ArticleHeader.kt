/*
 * Builds the sub-header text once, by putting the search word into a format string resource.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import app.context.getStringById
import jp.co.weltalin.android.news.R

data class ArticleHeader(
    val searchWord: String
) {

    val header = String.format(getStringById(R.string.content_cross_search_sub_header_format), searchWord)
}
