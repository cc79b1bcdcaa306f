/*
 * Sealed set of log items that describe where an action-program campaign tap leads; every variant
 * defaults sec to "cp" and differs only in its default slk.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import analytics.LogItem

sealed class ActionProgramState: LogItem {

    data class CampaignPage(
        override val sec: String = "cp",
        override val slk: String = "draw"
    ): ActionProgramState()

    data class Login(
        override val sec: String = "cp",
        override val slk: String = "login"
    ): ActionProgramState()

    data class Detail(
        override val sec: String = "cp",
        override val slk: String = "detail"
    ): ActionProgramState()
}
