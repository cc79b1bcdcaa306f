/*
 * Supplies per-category access timestamps and JSON strings for area codes, read articles and read
 * follow-ups.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

interface TimelineSource {
    fun getAccessTime(category: String): String
    fun setAccessTime(category: String)
    fun prefectureCodeJson(): String
    fun readArticlesJson(): String
    fun readFollowUpJson(): String
}
