/*
 * Logs the emergency module. setItems builds link data once, flush sends it as one view log, and
 * trackItem sends click logs as actions arrive. flush sends nothing before setItems has run, and
 * nothing is sent while sender is null.
 */
package analytics

import app.emergency.data.EmgBundle
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.app.top.viewholder.EmgAction

class EmergencyTracker(
    private val contentType: String,
    private val pageType: String,
    private val mTestId: String
) {
    companion object

    var sender: YjTrendLogger? = null
    private var items: CustomLogList<CustomLogMap> = CustomLogList()

    /**
     * A ClickAction maps to mem and a DismissAction maps to cancel. Any other item gives null and
     * sends nothing.
     */
    fun trackItem(item: Any) {
        when (item) {
            is EmgAction.ClickAction -> "mem"
            is EmgAction.DismissAction -> "cancel"
            else -> null
        }?.let {
            sender?.sendClickLog("emg", it)
        }
    }

    fun flush() {
        if (items.size == 0) return

        sender?.startLogging()?.setPageType(pageType)
            ?.setContentType(contentType)
            ?.setLinkData(items)
            ?.setMTestId(mTestId)
            ?.sendView()
    }

    fun setItems(list: List<EmgBundle>) {
        val linkData = LinkLogger("emg").also {
            for (item in list) {
                // Each bundle with any emg field set adds both the mem and cancel links at
                // position 0. Bundles with all three fields null add none.
                if (item.emg1 != null || item.emg2 != null || item.emg3 != null) {
                    it.addLinks("mem")
                    it.addLinks("cancel")
                }
            }
        }.get()

        this.items = CustomLogList<CustomLogMap>().also {
            it.add(linkData)
        }
    }
}
