/*
 * Concrete data holder; built with no arguments, it has no articles and no read IDs.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

class MissedTopicsData(
    articles: List<MissedTopicsListItem> = emptyList(),
    readTopicsIdList: Set<String> = emptySet()
) : MissedTopicsBaseData(articles, readTopicsIdList)
