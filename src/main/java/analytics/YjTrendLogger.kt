/*
 * Wraps a CustomLogSender with a per-view parameter set: startLogging opens it, the set methods
 * fill it fluently, and sendViewLog sends it and clears it. Click logs are gated by a ready flag
 * that only a completed view send turns on, so clicks before the first view are dropped. logEvent
 * bypasses both the parameters and the flag, and a null sender makes every send do nothing.
 */
package analytics

import app.context.ContextUtils
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.customlog.CustomLogSender

class YjTrendLogger {
    private val sender: CustomLogSender?
    private var params: LoggingParameter? = null
    /**
     * Starts false; the shown code sets it only to true, and only after a view is sent.
     */
    private var ready: Boolean = false

    private data class LoggingParameter(
        val data: HashMap<String, String> = HashMap(),
        var linkData: CustomLogList<CustomLogMap> = CustomLogList()
    ) {
        /**
         * A view needs at least one data field and one link entry. Because startLogging always
         * adds two fields, in practice only an empty link list blocks the send.
         */
        fun isValid(): Boolean = ((data.isNotEmpty()) && (linkData.isNotEmpty()))
    }

    constructor(hierarchyId: String) {
        sender = CustomLogSender(ContextUtils.getAppContext(), "", hierarchyId)
    }

    constructor(sender: CustomLogSender?) {
        this.sender = sender
    }

    fun startLogging(): YjTrendLogger {
        // Replacing params discards any fields set since the last startLogging.
        params = null
        params = LoggingParameter()
        params?.data?.put("service", "yjtrend")
        params?.data?.put("opttype", "smartphone")
        return this
    }

    /**
     * Like every setter, this does nothing while params is null, that is, before startLogging or
     * after a send; a null or empty id is skipped rather than clearing an earlier value.
     */
    fun setArticleId(articleId: String?): YjTrendLogger {
        if ((articleId != null) && articleId.isNotEmpty()) {
            params?.data?.put("artid", articleId)
        }
        return this
    }

    fun setCategoryPath(categoryPath: String?): YjTrendLogger {
        categoryPath?.also { params?.data?.put("cat_path", it) }
        return this
    }

    fun setContentId(contentId: String?): YjTrendLogger {
        if ((contentId != null) && contentId.isNotEmpty()) {
            params?.data?.put("shcid", contentId)
        }
        return this
    }

    fun setContentType(contentType: String?): YjTrendLogger {
        contentType?.also { params?.data?.put("conttype", it) }
        return this
    }

    fun setCtsId(articleId: String?): YjTrendLogger {
        if ((articleId != null) && articleId.isNotEmpty()) {
            params?.data?.put("ctsid", articleId)
        }
        return this
    }

    fun setLinkData(linkData: CustomLogList<CustomLogMap>): YjTrendLogger {
        // Replaces the whole link list rather than appending to it.
        params?.also {
            it.linkData = linkData
        }
        return this
    }

    fun setMTestId(mTestId: String?): YjTrendLogger {
        if ((mTestId != null) && mTestId.isNotEmpty()) {
            params?.data?.set("mtestid", mTestId)
        }
        return this
    }

    fun setMid(mid: String?): YjTrendLogger {
        if ((mid != null) && mid.isNotEmpty()) {
            params?.data?.put("mid", mid)
        }
        return this
    }

    /**
     * False removes the key, whereas the string setters only add or overwrite.
     */
    fun setNonePv(nonePvFlag: Boolean): YjTrendLogger {
        if (nonePvFlag) {
            params?.data?.put("nonepv", "1")
        } else {
            params?.data?.remove("nonepv")
        }
        return this
    }

    fun setPageType(pageType: String?): YjTrendLogger {
        pageType?.also { params?.data?.put("pagetype", it) }
        return this
    }

    fun setReferrer(referrer: String?): YjTrendLogger {
        if ((referrer != null) && referrer.isNotEmpty()) {
            params?.data?.set("ref", referrer)
        }
        return this
    }

    fun setSource(source: String?): YjTrendLogger {
        source?.also { params?.data?.set("source", it) }
        return this
    }

    fun setUiId(uiId: String?): YjTrendLogger {
        uiId?.also { params?.data?.set("uiid", it) }
        return this
    }

    fun setVTestId(vTestId: String?): YjTrendLogger {
        vTestId?.also { params?.data?.set("vtestid", it) }
        return this
    }

    fun setVtGripId(vtGripId: String?): YjTrendLogger {
        vtGripId?.also { params?.data?.set("vtgrpid", it) }
        return this
    }

    fun logClick(module: String, link: String) = sendClickLog(module, link)

    fun logClickAt(module: String, link: String, position: Int) = sendClickLog(module, link, position)

    /**
     * position is sent as its decimal string, 0 by default.
     */
    fun sendClickLog(
        module: String,
        link: String,
        position: Int = 0,
        data: HashMap<String, String> = hashMapOf(),
        useAsync: Boolean = true
    ) {
        sender?.also {
            if (ready.not()) {
                return
            }

            if (useAsync) {
                it.logAsyncClick("", module, link, position.toString(), data)
            } else {
                it.logClick("", module, link, position.toString(), data)
            }
        }
    }

    /**
     * Sent at once without startLogging or the ready flag, so it works on a freshly built logger.
     */
    fun logEvent(eventName: String, data: HashMap<String, String>) {
        sender?.also {
            it.logEvent(eventName, data)
        }
    }

    fun sendView() = sendViewLog(true)

    fun sendViewLog(useAsync: Boolean) {
        // A missing parameter set or sender returns before the ready flag changes.
        val targetParameters = params ?: return
        val targetSender = sender ?: return

        if (targetParameters.isValid().not()) {
            return
        }

        if (useAsync) {
            targetSender.logAsyncView("", targetParameters.linkData, targetParameters.data)
        } else {
            targetSender.logView("", targetParameters.linkData, targetParameters.data)
        }

        // With params cleared, a second sendView without a new startLogging sends nothing.
        params = null
        ready = true
    }
}
