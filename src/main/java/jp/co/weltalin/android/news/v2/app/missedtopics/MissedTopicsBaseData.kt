/*
 * Shared holder for list items and the set of read topic IDs.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

abstract class MissedTopicsBaseData(
    val articles: List<MissedTopicsListItem>,
    val readTopicsIdList: Set<String>
)
