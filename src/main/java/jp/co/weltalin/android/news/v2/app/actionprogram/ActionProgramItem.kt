/*
 * Base for action program list items; each instance carries one AboutLevelItem as its logging
 * item.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import analytics.LogItem

abstract class ActionProgramItem() {

    val items: List<LogItem> = listOf(AboutLevelItem())

    data class AboutLevelItem(override val sec: String = "levelex", override val slk: String = "trans") :
        LogItem
}
