/*
 * A BaseListLogger that sends each page of list links as a view event through one of two
 * YjTrendLogger senders. Page 0 uses the sender passed to bindSender, and later pages use a second
 * sender built from spaceId. Clicks choose a sender the same way, by item position. bindSender
 * must run first: until then both senders are null and nothing is reported.
 */
package app.top.list

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData

class ListLogger(
    listSettings: Int,
    contentType: String,
    private val spaceId: String,
) : BaseListLogger(contentType) {

    companion object {
    }

    private var firstSender: YjTrendLogger? = null
    private var secondSender: YjTrendLogger? = null

    private val contentLayout = if (listSettings == 1) {
        "lst_img"
    } else {
        "lst_ttl"
    }

    override fun logPage(pagePosition: Int, list: List<ListViewItemData>?, startIndex: Int) {
        list ?: return
        if (list.isEmpty()) return

        val creator = LinkLogger(contentLayout)
        for (i in list.indices) {
            // Link positions start at 1 and continue across pages: with startIndex 20, the first
            // item on the page gets position 21.
            creator.addLinks("nw_hl_tn", "${i + startIndex + 1}", CustomLogMap().apply {
                put("art_url", list[i].linkUrl)
            })
        }

        val linkData = CustomLogList<CustomLogMap>().apply {
            add(creator.get())
            // Only the first page carries the extra location-change link, which matches
            // logLocationChange using firstSender.
            if (pagePosition == 0) {
                add(LinkLogger("pf_link").addLinks("loc_cng").get())
            }
        }
        val sender = if (pagePosition == 0) firstSender else secondSender
        sender?.apply {
            startLogging()
            setPageType("list")
            setVtGripId("list")
            setContentType(this@ListLogger.contentType)
            setCategoryPath(areaCode)
            setLinkData(linkData)
            sendView()
        }
    }

    fun logItem(itemData: ListViewItemData) {
        val index = itemData.index + 1
        // Example: with a 20-item first page, index 0 becomes 1 and uses firstSender, while index
        // 20 becomes 21 and uses secondSender. At least one page must have been added first.
        val sender = if (index > firstPageSize) {
            secondSender
        } else {
            firstSender
        }
        sender?.sendClickLog(contentLayout, "nw_hl_tn", index)
    }

    fun logLocationChange() {
        firstSender?.sendClickLog("pf_link", "loc_cng")
    }

    fun bindSender(sender: YjTrendLogger?) {
        firstSender = sender
        secondSender = YjTrendLogger(spaceId)
    }
}
