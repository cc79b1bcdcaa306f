/*
 * Footer item that wraps an Error for TimelineFooterViewHolder to show.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import jp.co.weltalin.android.news.v2.domain.Error

data class TimelineFooterError(override val error: Error) : TimelineFooterItem
