/*
 * A TimelineNotification whose six constructor arguments are all empty strings.
 */
package jp.co.weltalin.android.news.v2.domain

val emptyTimelineNotification = TimelineNotification("", "", "", "", "", "")
