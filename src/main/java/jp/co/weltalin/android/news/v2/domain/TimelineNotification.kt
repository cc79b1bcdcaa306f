/*
 * Immutable data class for one timeline notification, compared by value; every field is a non-null
 * string.
 */
package jp.co.weltalin.android.news.v2.domain

data class TimelineNotification(
    val id: String,
    val serviceCode: String,
    val label: String,
    val title: String,
    val imageUrl: String,
    val url: String
)
