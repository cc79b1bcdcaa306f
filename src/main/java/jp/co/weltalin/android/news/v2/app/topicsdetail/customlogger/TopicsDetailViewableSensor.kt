/*
 * Logs module entries on a topics detail page through a ModuleSender. setParameter fixes the
 * parameters once and logs every existing entry straight away. After that, onScrolled logs the
 * viewable entries between the last reported index and the new one.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import analytics.YjTrendLogger
import jp.co.weltalin.android.news.v2.domain.TopicsDetail.Ult as ModuleUlt

class TopicsDetailViewableSensor(private val sender: ModuleSender = DefaultModuleSender()) {
    private val logger: YjTrendLogger = YjTrendLogger("YOUR_SPACE_ID")
    private var params: LogParams? = null
    private var existModuleUlts: List<ModuleUlt> = emptyList()
    private var lastIndex: Int = -1
    private var viewableUlts: List<ModuleUlt> = emptyList()

    private fun sendUlts(ultList: List<ModuleUlt>, extraAction: (List<ModuleUlt>) -> Unit) {
        // Until params are set, calls here are dropped rather than queued.
        this.params?.let { sender.send(this.logger, ultList, it, extraAction) }
    }

    fun removeViewable(viewableUlt: ModuleUlt) {
        // Later entries shift to lower positions, and onScrolled indices then refer to the
        // shortened list.
        this.viewableUlts = this.viewableUlts.filter { it.slk != viewableUlt.slk }
    }

    fun setParameter(
        existModuleUltList: List<ModuleUlt>,
        viewableUltList: List<ModuleUlt>,
        id: String,
        articleId: String,
        mediaId: String,
        uiid: String,
        referrer: String,
        contentId: String,
    ) {
        if (this.params != null) return

        this.params = LogParams(id, articleId, mediaId, uiid, referrer, contentId)
        this.existModuleUlts = existModuleUltList
        this.viewableUlts = viewableUltList
        // Existing entries are sent at once, with a no-op callback.
        sendUlts(existModuleUltList, {})
    }

    fun onScrolled(index: Int, extraAction: (List<ModuleUlt>) -> Unit) {
        if (index <= lastIndex) return
        // Returning here keeps lastIndex unchanged, so rows scrolled past before setup are sent on
        // the first call after it.
        if (this.params == null) return

        // Example with three viewable entries: from lastIndex -1, index 1 sends positions 0..1.
        // Index 5 then sends position 2, with the end clamped to the size. Index 6 gets an empty
        // sublist, which DefaultModuleSender drops without running extraAction.
        this.sendUlts(
            viewableUlts.subList(
                if (lastIndex >= viewableUlts.size) viewableUlts.size else lastIndex + 1,
                if (index >= viewableUlts.size) viewableUlts.size else index + 1,
            ),
            extraAction
        )

        this.lastIndex = index
    }

    companion object {
        /**
         * A single shared instance, whereas addLoadCommentUlt builds a new entry on each call.
         */
        private val SHOW_CMT_ULT = ModuleUlt("show_cmt")

        fun getShowCmtUlt(): ModuleUlt = SHOW_CMT_ULT

        fun addLoadCommentUlt(
            orgList: List<ModuleUlt>,
            hasComment: Boolean,
            commentPermission: Boolean
        ): List<ModuleUlt> {
            // If either flag is false, the original list is returned; otherwise a new list is
            // returned with the entry appended.
            if (!hasComment || !commentPermission) return orgList

            return orgList + ModuleUlt("load_cmt")
        }

        fun addShowCmtUlt(
            orgList: List<ModuleUlt>,
            hasComment: Boolean,
            commentPermission: Boolean,
            isVisibleCommentSetting: Boolean
        ): List<ModuleUlt> {
            if (!isVisibleCommentSetting || !hasComment || !commentPermission) return orgList

            return orgList + getShowCmtUlt()
        }
    }
}
