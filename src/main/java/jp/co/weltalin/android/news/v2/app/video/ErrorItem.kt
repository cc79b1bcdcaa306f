/*
 * ListItem wrapping a domain Error so it can appear as a list entry.
 */
package jp.co.weltalin.android.news.v2.app.video

import jp.co.weltalin.android.news.v2.domain.Error

data class ErrorItem(val error: Error) : ListItem()
