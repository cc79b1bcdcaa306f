/*
 * Reports a page view for the feature list screen, calling AppUtil.initLibrary with the app
 * context before each send.
 */
package jp.co.weltalin.android.news.v2.app.feature

import app.context.ContextUtils.getAppContext
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.DefaultPageViewSender
import jp.co.weltalin.android.news.v2.domain.PageView
import jp.co.weltalin.android.news.v2.domain.PageViewService
import jp.co.weltalin.android.news.v2.domain.ScreenName

class PageViewLogger(
    private val pageViewService: PageViewService = DefaultPageViewSender()
) {
    fun sendScreenView() {
        AppUtil.initLibrary(getAppContext())

        /*
         * スクリーン名：フィーチャー一覧画面
         */
        val pageView = PageView(ScreenName.LIST_FEATURE, "YOUR_PAGE_ID")
        // Delivery is handled by the injected PageViewService, a DefaultPageViewSender unless
        // another is passed in.
        pageViewService.send(pageView)
    }
}
