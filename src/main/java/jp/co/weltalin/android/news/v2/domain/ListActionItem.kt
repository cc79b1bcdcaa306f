/*
 * Defines list actions as log items that share the section "msd_tpc". Each subtype has its own
 * default slk, and the position fields default to -1.
 */
package jp.co.weltalin.android.news.v2.domain

import analytics.LogItem

sealed class ListActionItem(override val sec: String = "msd_tpc") : LogItem {
    abstract override val slk: String

    data class Expand(val position: Int = -1, override val slk: String = "expand") : ListActionItem()
    data class Close(override val slk: String = "close") : ListActionItem()
    data class Topic(val topicsId: String = "", val position: Int = -1, override val slk: String = "topic") : ListActionItem()
}
