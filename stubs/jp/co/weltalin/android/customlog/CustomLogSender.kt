// Stand-in for the custom-log SDK's log sender (jp.co.weltalin.android.customlog), which no registry serves:
// it builds the view, click and event entries that the app asks for and hands them to the stand-in CustomLogger.
package jp.co.weltalin.android.customlog

import android.content.Context
import java.util.concurrent.Executors

/**
 * Builds view, click and event logs for one page space and hands them to [CustomLogger]. The
 * async variants build the entry off the calling thread.
 */
class CustomLogSender @JvmOverloads constructor(
    context: Context,
    private val spaceId: String = "",
    private val hierarchyId: String = "",
) {
    private val appContext: Context = context.applicationContext ?: context

    private fun pageFields(pageName: String?): MutableMap<String, Any?> = linkedMapOf(
        "space_id" to spaceId,
        "hierarchy_id" to hierarchyId.ifEmpty { CustomLogger.getInstance().hierarchyId },
        "page" to pageName.orEmpty(),
    )

    fun logView(pageName: String?, linkData: CustomLogList<CustomLogMap>, data: HashMap<String, out Any?>) {
        CustomLogger.getInstance().add("view", pageFields(pageName).apply {
            put("links", linkData)
            put("data", data)
        })
    }

    fun logAsyncView(pageName: String?, linkData: CustomLogList<CustomLogMap>, data: HashMap<String, out Any?>) {
        val links = CustomLogList(linkData)
        val copy = HashMap<String, Any?>(data)
        executor.execute { logView(pageName, links, copy) }
    }

    fun logClick(pageName: String?, module: String, link: String, position: String, data: HashMap<String, out Any?>) {
        CustomLogger.getInstance().add("click", pageFields(pageName).apply {
            put(CustomLogLinkModuleCreator.KEY_MODULE, module)
            put(CustomLogLinkModuleCreator.KEY_LINK, link)
            put(CustomLogLinkModuleCreator.KEY_POSITION, position)
            put("data", data)
        })
    }

    fun logAsyncClick(pageName: String?, module: String, link: String, position: String, data: HashMap<String, out Any?>) {
        val copy = HashMap<String, Any?>(data)
        executor.execute { logClick(pageName, module, link, position, copy) }
    }

    fun logEvent(eventName: String, data: HashMap<String, out Any?>) {
        CustomLogger.getInstance().add("event", pageFields(null).apply {
            put("event", eventName)
            put("data", data)
        })
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        /** Sends a start (launch) log with the given parameters. */
        @JvmStatic
        fun logStart(context: Context, pageName: String?, params: HashMap<String, out Any?>) {
            CustomLogger.getInstance().add("start", CustomLogSender(context).pageFields(pageName).apply {
                put("data", params)
            })
        }
    }
}
