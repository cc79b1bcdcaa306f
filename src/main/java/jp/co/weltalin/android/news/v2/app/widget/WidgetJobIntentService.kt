/*
 * Refreshes the home screen widgets in the background. enqueue() schedules work, and onHandleWork
 * reads the intent extras, optionally throttles periodic runs, then updates the simple and list
 * widgets when each is enabled in preferences. Each update loads data through
 * WidgetArticleService, from the local cache or by a load call, with a 30 second timeout. It then
 * builds RemoteViews and pushes them through AppWidgetManager. Errors end in empty handlers, so a
 * failed list load leaves that widget as it was, while the simple widget falls back to an error
 * article.
 */
package jp.co.weltalin.android.news.v2.app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.JobIntentService
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.widget.model.Widget
import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticle
import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticleService
import jp.co.weltalin.android.news.v2.ext.isEnabled
import jp.co.weltalin.android.news.widget.model.ListRemoteViews
import jp.co.weltalin.android.news.widget.model.SimpleRemoteViews
import feature.FeatureSwitch
import widget.ArticleActivity
import widget.SimpleWidgetProvider
import cache.ArticleCache
import java.util.concurrent.TimeUnit

class WidgetJobIntentService : JobIntentService() {

    companion object {
        /**
         * 引数なしで呼べるエントリーポイント
         */
        fun requestUpdate(
        ) = enqueue()

        fun enqueue(
            context: Context = ContextUtils.getAppContext(),
            intent: Intent = Intent(),
        ) {
            // Returns without enqueueing whenever isEnabled on a fresh FeatureSwitch is true.
            if (FeatureSwitch().isEnabled) {
                return
            }
            // JobIntentService needs the same job id, here 1, for every enqueue of this class.
            enqueueWork(context, WidgetJobIntentService::class.java, 1, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        // Missing extras default to false and 0, so a plain Intent() asks for a non-forced,
        // non-periodic, non-cached update with index 0.
        val isPeriodic = intent.getBooleanExtra("periodic", false)
        val fromLocalCache = intent.getBooleanExtra("from_local_cache", false)
        val force = intent.getBooleanExtra("force", false)
        val index = intent.getIntExtra("index", 0)

        val articleService = WidgetArticleService()
        if (isPeriodic) {
            // A periodic run stops here when shouldPeriodicExecute() is false; otherwise its run
            // time is saved before any widget is updated.
            if (!articleService.shouldPeriodicExecute()) {
                return
            }
            articleService.savePeriodicExecutedTime()
        }

        // 1 はシンプルウィジェット、2 はリストウィジェット
        if (Widget.getPreferenceValue(ContextUtils.getAppContext(), 1) > 0) {
            updateSimpleWidget(fromLocalCache, force, index)
        }
        if (Widget.getPreferenceValue(ContextUtils.getAppContext(), 2) > 0) {
            updateListWidget(fromLocalCache, force)
        }
    }

    private fun updateListWidget(fromLocalCache: Boolean, forceUpdate: Boolean) {
        val articleService = WidgetArticleService()
        (if (fromLocalCache) {
            articleService.loadCachedListWidgetData()
        } else {
            articleService.loadListWidgetData(forceUpdate)
        })
            .timeout(30, TimeUnit.SECONDS).filter {
            // A result with no articles is dropped, so the widget keeps its current views.
            it.articles.isNotEmpty()
        }.subscribe({ (list, data) ->
            val visibility = if (list[0].isProgressBarVisible) View.VISIBLE else View.GONE
            // While the progress bar shows, the progress string replaces the update-time text.
            val updateTime =
                if (list[0].isProgressBarVisible) ContextUtils.getStringById(R.string.widget_update_progress)
                else articleService.loadUpdateTime()

            val views = ListRemoteViews.create(ContextUtils.getAppContext().packageName, ContextUtils.getAppContext())
            views.setViewVisibility(
                R.id.progress_bar,
                visibility
            )
            views.updateWeather(updateTime, !list[0].isProgressBarVisible, data)
            views.setRemoteAdapter(
                R.id.widget_article_list,
                Intent(ContextUtils.getAppContext(), ArticleWidgetService::class.java)
            )

            val thisWidget = ComponentName(ContextUtils.getAppContext(), ArticleActivity::class.java)
            val manager = AppWidgetManager.getInstance(ContextUtils.getAppContext())
            val widgetIds = manager.getAppWidgetIds(thisWidget)
            // updateAppWidget sets these views on every instance of the component;
            // notifyAppWidgetViewDataChanged then makes the list's RemoteViewsFactory reload its
            // items.
            manager.updateAppWidget(thisWidget, views)
            manager.notifyAppWidgetViewDataChanged(
                widgetIds,
                R.id.widget_article_list
            )
        }, {})
    }

    private fun updateSimpleWidget(
        fromLocalCache: Boolean,
        force: Boolean,
        index: Int
    ) {
        val articleService = WidgetArticleService()
        (if (fromLocalCache)
            articleService.loadCacheArticle(index = index)
        else
            articleService
                .loadArticle(force)
                .doOnNext {
                    // The fetched article is cached only when it has an id and the simple widget
                    // is still enabled.
                    if (it.id.isNotEmpty() && Widget.getPreferenceValue(
                            ContextUtils.getAppContext(),
                            1
                        ) > 0
                    ) {
                        ArticleCache.saveArticle(it, articleService.loadCategoryId())
                    }
                })
            .timeout(30, TimeUnit.SECONDS)
            .onErrorReturnItem(WidgetArticle.errorArticle)
            .subscribe({ article ->
                val categoryName = articleService.loadCategoryName()
                val categoryId = articleService.loadCategoryId()
                val updated = articleService.loadUpdateTime()
                // This also handles errorArticle, because onErrorReturnItem replaces a timeout or
                // load failure with it, so the views are still drawn.
                val visibility = if (article.isProgressBarVisible) View.VISIBLE else View.GONE
                val views = SimpleRemoteViews.create(ContextUtils.getAppContext().packageName, ContextUtils.getAppContext())

                views.updateItemView(categoryName, categoryId, updated, article, visibility)
                val thisWidget = ComponentName(ContextUtils.getAppContext(), SimpleWidgetProvider::class.java)
                // Replaces the views of every placed SimpleWidgetProvider instance.
                AppWidgetManager.getInstance(ContextUtils.getAppContext()).updateAppWidget(thisWidget, views)
            }, {})
    }
}
