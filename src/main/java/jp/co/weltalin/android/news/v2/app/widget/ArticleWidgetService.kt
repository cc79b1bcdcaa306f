/*
 * Supplies the rows of a home-screen collection widget: on each data refresh the factory reads the
 * cached article list and the font scale, then builds one RemoteViews per position. Articles with
 * an empty id become heading rows that open ArticleActivity with a "setting" extra. The other
 * articles become item rows that carry category, id and module extras and may show a badge. The
 * service-level articles and fontSize fields are shared state that onDataSetChanged writes and
 * getCount and getViewAt read, so the rows reflect only the last refresh.
 */
package jp.co.weltalin.android.news.v2.app.widget

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.compose.runtime.internal.StabilityInferred

import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings
import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticle
import jp.co.weltalin.android.news.v2.domain.widget.WidgetArticleService
import jp.co.weltalin.android.news.widget.model.ListRemoteViews

import widget.ArticleActivity
import cache.ArticleCache

@StabilityInferred(parameters = 0)
internal class ArticleWidgetService : RemoteViewsService() {

    companion object

    var articles: List<WidgetArticle> = emptyList()

    /**
     * Read from the saved settings when the service is constructed, so rows built before the first
     * refresh still get a scale; each refresh overwrites it.
     */
    var fontSize: Float = WidgetSettings.getFontScale(
        WidgetSettings.loadSettings(ContextUtils.getAppContext()).font
    )

    override fun onCreate() {
        ArticleCache.save(articles)
    }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory? {
        return object : RemoteViewsFactory {

            override fun onCreate() {}
            override fun onDataSetChanged() {
                // The host calls this before it reads rows, and the list, the font scale and the
                // cache are refreshed together so that the count and the text sizes come from the
                // same load.
                articles = WidgetArticleService().loadCachedArticleList()
                fontSize = WidgetSettings.getFontScale(
                    WidgetSettings.loadSettings(ContextUtils.getAppContext()).font
                )

                ArticleCache.save(articles)
            }

            override fun onDestroy() {}

            override fun getCount(): Int = articles.size

            override fun getViewAt(position: Int): RemoteViews? {
                // Positions past the end fall back to the loading row: with 3 articles, position 3
                // gets the loading view instead of throwing.
                if (articles.size <= position) return getLoadingView()

                val article = articles[position]
                // An empty id marks a heading row, which uses the design-dependent layout from
                // ListRemoteViews and is the second of the two view types.
                return if (article.id.isEmpty()) {
                    // 見出しのView（IDが空の項目）
                    val layout = ListRemoteViews.getDesignLayout(ContextUtils.getAppContext())
                    RemoteViews(packageName, layout).apply {
                        val linkIntent = Intent(
                            ContextUtils.getAppContext(),
                            ArticleActivity::class.java
                        ).apply {
                            putExtra("setting", article.category)
                        }
                        // Only the extras are set here, and they are merged into the collection's
                        // pending-intent template when the header is tapped.
                        setOnClickFillInIntent(
                            R.id.widget_list_header,
                            linkIntent
                        )

                        setTextViewText(R.id.widget_list_label, article.title)
                        // Headings scale from 11sp and items from 14sp, so with a font scale of
                        // 1.2 a heading is 13.2sp and an item is 16.8sp.
                        setTextViewTextSize(R.id.widget_list_label, TypedValue.COMPLEX_UNIT_SP,11 * fontSize)
                        setViewVisibility(R.id.widget_list_head, View.GONE)
                    }
                } else {
                    // リスト表示のView
                    RemoteViews(packageName, R.layout.widget_viewlist_item).apply {
                        val linkIntent = Intent(
                            ContextUtils.getAppContext(),
                            ArticleActivity::class.java
                        ).apply {
                            putExtra("CATEGORY", article.category)
                            putExtra("ID", article.id)
                            putExtra("module", "article")
                        }
                        setOnClickFillInIntent(
                            R.id.widget_list_item,
                            linkIntent
                        )

                        // A resource id of zero or less means no badge, and both branches set the
                        // visibility so the row never depends on the layout default.
                        if (article.badgeResource > 0) {
                            setImageViewResource(R.id.widget_list_badge, article.badgeResource)
                            setViewVisibility(R.id.widget_list_badge, View.VISIBLE)
                        } else {
                            setViewVisibility(R.id.widget_list_badge, View.GONE)
                        }
                        setTextViewTextSize(R.id.widget_list_label, TypedValue.COMPLEX_UNIT_SP,14 * fontSize)
                        setTextColor(R.id.widget_list_label, ListRemoteViews.getDesignColor(ContextUtils.getAppContext()))
                        setTextViewText(R.id.widget_list_label, article.title)
                        setViewVisibility(R.id.widget_list_head, View.GONE)
                    }
                }
            }

            /**
             * Also used for out-of-range positions, this row shows the head view and the loading
             * string in the item layout at the 14sp base size.
             */
            override fun getLoadingView(): RemoteViews {
                return RemoteViews(packageName, R.layout.widget_viewlist_item).apply {
                    setViewVisibility(R.id.widget_list_head, View.VISIBLE)
                    setViewVisibility(R.id.widget_list_badge, View.GONE)
                    setTextViewText(R.id.widget_list_label, getString(R.string.loading))
                    setTextColor(R.id.widget_list_label, ListRemoteViews.getDesignColor(ContextUtils.getAppContext()))
                    setTextViewTextSize(R.id.widget_list_label, TypedValue.COMPLEX_UNIT_SP,14 * fontSize)
                }
            }

            /**
             * Heading rows and item rows use different layouts, hence two view types.
             */
            override fun getViewTypeCount(): Int = 2
            override fun getItemId(position: Int): Long = position.toLong()
            override fun hasStableIds(): Boolean = true
        }
    }
}
