/*
 * Loads one byline timeline snapshot with a single suspending call.
 */
package jp.co.weltalin.android.news.v2.domain.top

interface BylineTimelineContentLoader {
    suspend fun load(): BylineTimelineContent
}
