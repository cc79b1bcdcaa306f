/*
 * Opens a tapped search word's URL in BrowserActivity, then logs it as a text-link tap on the
 * detail screen.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.app.adapter.detail.SearchWordItem

class SearchWordClickListener(private val fragment: ArticleTimeLineFragment) : (SearchWordItem) -> Unit {
    override fun invoke(searchWordItem: SearchWordItem) {
        BrowserActivity.startBrowser(fragment.context, searchWordItem.url)
        fragment.sensorController.detailLogger.sendTextLink(searchWordItem)
    }
}
