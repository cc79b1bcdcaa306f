package jp.co.weltalin.android.news.v2.app.topicsdetail.customlogger

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class DefaultPvSender : PvSender {
    override fun send(pageViewService: PageViewService, id: String) {
        // The library is initialised with the app context on every send, before the page view. The
        // topic id becomes contentId.
        AppUtil.initLibrary(ContextUtils.getAppContext())
        pageViewService.send(
            PageView(
                screenName = ScreenName.DETAIL_TOPICS,
                hierarchyId = "YOUR_SPACE_ID",
                contentId = id,
                idType = "news_topics",
            )
        )
    }
}
