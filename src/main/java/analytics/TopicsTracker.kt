/*
 * Logs the missed-topics module. setTopics builds link data using the first topic's test pattern
 * and vtestid, flush sends it as one view log, and trackClick sends click logs tagged with that
 * vtestid. A Close click clears the stored links, so a later flush sends nothing.
 */
package analytics

import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.ListActionItem
import jp.co.weltalin.android.news.v2.domain.TopicsUiState
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics

class TopicsTracker(
    private val contentType: String,
    private val pageType: String,
    private val mTestId: String
) {
    companion object

    var sender: YjTrendLogger? = null
    private var pattern: TopMissedTopics.Pattern? = null
    private var topics: CustomLogList<CustomLogMap> = CustomLogList()
    /**
     * Stays empty until setTopics reads it from the first topic's customParams.
     */
    private var vTestId = ""

    fun trackClick(clickItem: ListActionItem) {
        val sender = sender ?: return
        val params = hashMapOf("vtestid" to vTestId)
        when (clickItem) {
            is ListActionItem.Topic -> {
                sender.sendClickLog(clickItem.sec, clickItem.slk, clickItem.position, params)
            }
            is ListActionItem.Expand -> {
                sender.sendClickLog(clickItem.sec, clickItem.slk, clickItem.position, params)
            }
            is ListActionItem.Close -> {
                topics = CustomLogList()
                // Close clicks are always logged at position 0.
                sender.sendClickLog(clickItem.sec, clickItem.slk, 0, params)
            }
            else -> {}
        }
    }

    fun flush() {
        if (topics.isEmpty()) return

        // The configured builder is not kept, and sendView is then called on sender itself.
        sender?.startLogging()?.setPageType(pageType)
            ?.setContentType(contentType)
            ?.setLinkData(topics)
            ?.setVTestId(vTestId)
            ?.setMTestId(mTestId)

        sender?.sendView()
    }

    fun setTopics(topicsList: List<TopicsUiState>) {
        // first() throws on an empty list, so callers must pass at least one topic.
        val params = topicsList.first()
        pattern = params.testPattern
        vTestId = params.customParams["vtestid"] ?: ""

        val linkLogger = LinkLogger("msd_tpc").apply {
            for ((i, item) in topicsList.withIndex()) {
                // Positions are 1-based. With pattern A, three topics give topic and expand links
                // at positions 1 to 3, plus one close link at 0.
                val position = i + 1
                addLinkWithParams("topic", position, item.customParams)

                if (pattern == TopMissedTopics.Pattern.A) {
                    addLinkWithParams("expand", position, item.customParams)
                }
            }

            if (pattern == TopMissedTopics.Pattern.A) {
                addLinkWithParams("close", 0, hashMapOf("vtestid" to vTestId))
            }
        }.get()

        this.topics = CustomLogList<CustomLogMap>().also {
            it.add(linkLogger)
        }
    }
}
