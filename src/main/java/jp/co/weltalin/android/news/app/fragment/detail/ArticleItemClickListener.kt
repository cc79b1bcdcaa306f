/*
 * Opens the detail screen for a tapped related article with its fallback URL, then logs the click
 * and notifies the timeline view model.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import jp.co.weltalin.android.news.app.adapter.detail.ArticleListItem
import jp.co.weltalin.android.news.libs.detail.DetailBuilder

class ArticleItemClickListener(private val fragment: ArticleTimeLineFragment) : (ArticleListItem.ClickData) -> Unit {
    override fun invoke(clickData: ArticleListItem.ClickData) {
        DetailBuilder.create(fragment.context)
            .setArticle(clickData.id, clickData.serviceCode)
            .setUrl(clickData.fallBackUrl, null)
            .start()
        fragment.sensorController.relatedListLogger.logClick(clickData)
        fragment.timelineViewModel.onArticleDetailTimelineClicked()
    }
}
