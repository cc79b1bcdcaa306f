/*
 * Builds feed analytics logs for one page type and test id. addItems sends a view log for each new
 * batch of timelines and keeps them, resend replays every kept timeline, and the track methods
 * send click logs or a one-link view log. Everything goes through the logger given to setSensor;
 * until a non-null one is set, sends do nothing, but addItems still records items. Positions come
 * from the order in which items were added, except in trackTimeline and trackSingle, which use the
 * timeline's own index.
 */
package analytics

import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineOriginalContents

class FeedTracker(
    private val pageType: String,
    private val mTestId: String
) {

    private var sensor: YjTrendLogger? = null

    /**
     * Every timeline passed to addItems, in order; it sets the offset for later batches and the
     * positions used by trackItem.
     */
    private var items: List<Timeline> = emptyList()

    companion object {
        // Slk values for which sendItems adds a second "menu" link at the same position.
        fun isMenuSlk(slk: String) =
            when(slk) {
                "art_wide" -> true
                "art" -> true
                "cmt_pro" -> true
                "cmt_athr" -> true
                "cmt_celb" -> true
                "cmt_user" -> true
                else -> false
            }
    }

    fun setSensor(sender: YjTrendLogger?) {
        this.sensor = sender
    }

    fun addItems(list: List<Timeline>) {
        // 送信済みのアイテム数をindexのオフセットにする
        val offset = if (items.isEmpty()) // 初回
            0
        else
            items.size
        // Must run before the append, so the offset counts only earlier batches.
        sendItems(list, offset)
        items += list
    }

    fun resend() {
        // Sends all kept items as one view log, numbered from 1.
        sendItems(items, 0)
    }

    fun trackItem(item: Timeline) {
        if (item.slk.isEmpty()) return
        if (item.customParams.isEmpty())
            // Position is found by equality lookup in items and is 1-based; an item that was never
            // added gives indexOf -1, so position 0.
            sensor?.sendClickLog("feed", item.slk, items.indexOf(item) + 1)
        else
            sensor?.sendClickLog("feed", item.slk, items.indexOf(item) + 1, item.customParams)
    }

    fun trackEvent(slk: String, customParams: HashMap<String, String>) {
        sensor?.sendClickLog("feed", slk, 0, customParams)
    }

    fun trackTimeline(slk: String, timeline: Timeline, useAsync: Boolean = true) {
        if (timeline.customParams.isEmpty())
            sensor?.sendClickLog("feed", slk, timeline.index, useAsync = useAsync)
        else
            sensor?.sendClickLog("feed", slk, timeline.index, timeline.customParams, useAsync)
    }

    fun trackSingle(slk: String, timeline: Timeline, useAsync: Boolean) {
        val cust = CustomLogList<CustomLogMap>()
        val creator = LinkLogger("feed")
        creator.addLinkWithParams(slk, timeline.index, timeline.customParams)
        cust.add(creator.get())
        // Read from this timeline only; null when the key is absent.
        val vtgrpId = timeline.customParams["vtgrpid"]
        val vtestId = timeline.customParams["vtestid"]
        sensor?.startLogging()
            ?.setPageType(pageType)
            ?.setContentType("top")
            ?.setLinkData(cust)
            ?.setVtGripId(vtgrpId)
            ?.setVTestId(vtestId)
        sensor?.setMTestId(mTestId)
        sensor?.sendView()
    }

    private fun sendItems(items: List<Timeline>, sendIndex: Int) {
        val filteredItem = items.filter { it.slk.isNotEmpty() }
        val creator = LinkLogger("feed")
        // Positions count filtered items only, so an original-contents entry still uses one up:
        // for [A, Org, B] with sendIndex 20, B gets 23.
        filteredItem.withIndex().forEach {
            if (it.value is TimelineOriginalContents) {
                // Nested contents are logged at their own indexes, framed by logo and navigation
                // links at position 0.
                creator.addLinkWithParams("org_logo", 0, it.value.customParams)
                val org = it.value as TimelineOriginalContents
                org.originalContents.forEach { content ->
                    creator.addLinkWithParams(content.slk, content.index, content.customParams)
                }
                creator.addLinkWithParams("org_next", 0, it.value.customParams)
                creator.addLinkWithParams("org_prev", 0, it.value.customParams)
                creator.addLinkWithParams("org_list", 0, it.value.customParams)
            } else {
                // 1始まりのindexにオフセットを足しておく
                val index = it.index + 1 + sendIndex
                creator.addLinkWithParams(it.value.slk, index, it.value.customParams)
                if (isMenuSlk(it.value.slk)) {
                    creator.addLinkWithParams("menu", index, it.value.customParams)
                }
            }
        }

        val cust = CustomLogList<CustomLogMap>()
        cust.add(creator.get())
        // Taken from the first item in the whole batch that has the key, empty-slk items included;
        // null if there is none.
        val vtgrpId = items.find { it.customParams.containsKey("vtgrpid") }?.customParams?.get("vtgrpid")
        val vtestId = items.find { it.customParams.containsKey("vtestid") }?.customParams?.get("vtestid")
        sensor?.startLogging()
            ?.setPageType(pageType)
            ?.setContentType("top")
            ?.setLinkData(cust)
            ?.setVtGripId(vtgrpId)
            ?.setVTestId(vtestId)
            ?.setMTestId(mTestId)
        sensor?.sendView()
    }
}
