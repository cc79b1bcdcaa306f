/*
 * Pairs a link URL with its CrossSearchUlt's sec and slk as a LogItem, with no position.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.LogItem

data class WebLink(val linkUrl: String, private val ult: CrossSearchUlt) : LogItem {

    override val sec = ult.sec
    override val slk = ult.slk
}
