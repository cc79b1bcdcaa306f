/*
 * Sealed footer type; every variant exposes the Error that the footer row shows.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import jp.co.weltalin.android.news.v2.domain.Error

sealed interface TimelineFooterItem {
    val error: Error
}
