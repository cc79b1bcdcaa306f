/*
 * Models a timeline row that holds a list of original-content entries. The row and each entry
 * implement Timeline with the view type ORIGINAL_CONTENT_LIST, and each exposes its private
 * ultCustomParams map as customParams.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils
import calvotro.ControlData

/**
 * オリジナルコンテンツリストのデータ
 */
data class TimelineOriginalContentsItem(
    override val index: Int,
    override val slk: String,
    val originalContents: List<OriginalContentItem>,
    private val ultCustomParams: HashMap<String, String>,
    override val remoteConfigData: ControlData? = null
) : Timeline {

    /**
     * A single list entry keeps publishedDate private, so callers only see it through the
     * formatted string.
     */
    data class OriginalContentItem(
        override val index: Int,
        override val slk: String,
        val contentId: String,
        val contentIdType: String,
        val title: String,
        val cpName: String,
        val url: String,
        val imageUrl: String,
        private val publishedDate: String,
        private val ultCustomParams: HashMap<String, String>,
        override val remoteConfigData: ControlData? = null
    ) : Timeline {
        override val viewType: Timeline.Type = Timeline.Type.ORIGINAL_CONTENT_LIST
        /**
         * This is the same HashMap instance that was passed in, so any later change to it shows
         * through both names.
         */
        override val customParams: HashMap<String, String> = ultCustomParams

        /**
         * Adds the 24-hour time, HH:mm, after the M/d(E) date.
         */
        fun formattedPublishedDate() = DateFormatUtils.dateFormat(this.publishedDate, "M/d(E) HH:mm")
    }

    override val viewType: Timeline.Type = Timeline.Type.ORIGINAL_CONTENT_LIST
    override val customParams: HashMap<String, String> = ultCustomParams
}
