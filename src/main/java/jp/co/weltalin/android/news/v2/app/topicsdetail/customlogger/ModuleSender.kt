/*
 * Contract for sending a batch of module link entries and then running a callback with that batch.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import analytics.YjTrendLogger
import jp.co.weltalin.android.news.v2.domain.TopicsDetail.Ult as ModuleUlt

interface ModuleSender {
    fun send(
        sender: YjTrendLogger?,
        ultList: List<ModuleUlt>,
        parameter: LogParams,
        extraAction: (List<ModuleUlt>) -> Unit
    )
}
