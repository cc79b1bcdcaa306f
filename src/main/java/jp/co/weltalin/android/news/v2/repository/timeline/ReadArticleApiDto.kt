/*
 * Carries one read article's id, creation time in milliseconds and detail URL, built directly from
 * a ReadArticle.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import jp.co.weltalin.android.news.v2.repository.ReadArticle

data class ReadArticleApiDto(val id: String, val datetime: Long, val detailUrl: String) {
    constructor(data: ReadArticle) : this(data.readId, data.createdMillis, data.url)
}
