/*
 * Sealed base type for entries of the video list; LoadingItem extends it.
 */
package jp.co.weltalin.android.news.v2.app.video

sealed class ListItem
