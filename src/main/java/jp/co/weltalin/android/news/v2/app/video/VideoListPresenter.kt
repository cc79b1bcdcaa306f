package jp.co.weltalin.android.news.v2.app.video

import analytics.AppTask
import analytics.EventData
import analytics.YjTrendLogger
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class VideoListPresenter(
    private val pageView: PageViewService = DefaultPageViewSender(),
    private val pvSender: AppTask = (AppTask.AppUtilTask("YOUR_SPACE_ID"))
) {

    private val items = mutableListOf<Any>()


    fun sendEvent(data: EventData) {
        YjTrendLogger("YOUR_SPACE_ID").logEvent(data.event, data.map)
    }

    fun addItems(
        addList: List<Any> = emptyList()
    ) {
        // An empty batch on an empty list sends nothing. Once items exist, even an empty batch
        // sends a page view and runs pvSender.
        if (items.isEmpty() && addList.isEmpty()) {
            return
        }
        items.addAll(addList)
        pageView.send(PageView(ScreenName.LIST_LIVE, "YOUR_SPACE_ID", "", ""))
        pvSender.execute()
    }

    /**
     * Back on screen: the page view is sent again for the items already listed, through the
     * empty-batch path of addItems. Before the first load nothing is sent.
     */
    fun onResume() {
        addItems()
    }
}
