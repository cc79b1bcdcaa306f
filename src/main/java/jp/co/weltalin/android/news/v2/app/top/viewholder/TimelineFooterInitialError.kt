/*
 * Another footer variant holding an Error, told apart from TimelineFooterError by its type.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import jp.co.weltalin.android.news.v2.domain.Error

data class TimelineFooterInitialError(override val error: Error) : TimelineFooterItem
