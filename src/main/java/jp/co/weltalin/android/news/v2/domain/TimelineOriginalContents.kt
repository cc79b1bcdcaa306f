package jp.co.weltalin.android.news.v2.domain

/**
 * The original-contents list row of the timeline, under the name that the list screens use.
 */
typealias TimelineOriginalContents = TimelineOriginalContentsItem
