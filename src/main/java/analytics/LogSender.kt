/*
 * Turns LogItem lists into analytics logs: send builds one view log with a link module per sec,
 * and sendItem sends one click log. IndexedItem items give their position and others give 0;
 * CustomParamsProvider items give their params and others give none.
 */
package analytics

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

interface LogSender {
    fun send(
        sender: YjTrendLogger?,
        pageType: String,
        contType: String,
        list: List<LogItem>,
        ctsId: String? = null,
        articleId: String? = null,
        mediaId: String? = null,
        vtgrpid: String? = null,
        referrer: String? = null,
        uiid: String? = null,
        contentId: String? = null,
        nonePv: Boolean? = false,
        mTestId: String = ""
    )
    fun sendItem(sensor: YjTrendLogger?, item: LogItem)

    class LogSenderImpl : LogSender {

        override fun send(
            sender: YjTrendLogger?,
            pageType: String,
            contType: String,
            list: List<LogItem>,
            ctsId: String?,
            articleId: String?,
            mediaId: String?,
            vtgrpid: String?,
            referrer: String?,
            uiid: String?,
            contentId: String?,
            nonePv: Boolean?,
            mTestId: String
        ) {
            // With a null logger nothing is sent; sendItem gets the same result through safe
            // calls.
            if (sender == null) return
            val cust = CustomLogList<CustomLogMap>()

            // groupBy keeps groups in first-seen order: for secs tab, feed, tab, the tab module
            // comes first and holds two links.
            list.groupBy { it.sec }.forEach {
                val creator = CustomLogLinkModuleCreator(it.key)
                it.value.forEach { item ->
                    val customParams = CustomLogMap()
                    if (item is CustomParamsProvider)
                        // Entries are copied into a new CustomLogMap for each item, so the
                        // provider's own map is not handed to the logger.
                        item.customParams.entries.map { entry -> customParams.put(entry.key, entry.value) }
                    if (item is IndexedItem)
                        // Link positions are strings here; items without a position use "0".
                        creator.addLinks(item.slk, item.getPosition().index.toString(), customParams)
                    else
                        creator.addLinks(item.slk, "0", customParams)
                }
                cust.add(creator.get())
            }

            // pageType is set as the vtgrp id first; a non-null vtgrpid in apply replaces it
            // later, so this order matters.
            sender.startLogging()
                .setPageType(pageType)
                .setContentType(contType)
                .setVtGripId(pageType)
                .setMTestId(mTestId)
                .setLinkData(cust)
                .apply {
                    if (ctsId != null) setCtsId(ctsId)
                    if (articleId != null) setArticleId(articleId)
                    if (mediaId != null) setMid(mediaId)
                    if (vtgrpid != null) setVtGripId(vtgrpid)
                    if (referrer != null) setReferrer(referrer)
                    if (uiid != null) setUiId(uiid)
                    if (contentId != null) setContentId(contentId)
                    // nonePv defaults to false, so setNonePv(false) is called unless a caller
                    // passes null.
                    if (nonePv != null) setNonePv(nonePv)
                }
                .sendView()
        }

        override fun sendItem(sensor: YjTrendLogger?, item: LogItem) {
            // Items that are not providers send an empty map, so the call with custom params is
            // used in both branches.
            val customParams: HashMap<String, String> = if (item is CustomParamsProvider) item.customParams else HashMap()
            if (item is IndexedItem) {
                sensor?.sendClickLog(item.sec, item.slk, item.getPosition().index, customParams)
            } else {
                sensor?.sendClickLog(item.sec, item.slk, 0, customParams)
            }
        }
    }
}
