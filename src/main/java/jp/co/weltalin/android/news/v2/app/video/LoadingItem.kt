/*
 * Single shared, stateless list entry that stands for the loading row.
 */
package jp.co.weltalin.android.news.v2.app.video

object LoadingItem : ListItem()
