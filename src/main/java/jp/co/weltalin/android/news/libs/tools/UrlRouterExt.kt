/*
 * Builds app intents for navigation destinations and maps news web URLs onto in-app screens.
 * routeUri accepts only https URLs on the news host and picks a screen from the first two path
 * segments, logging a tracking event for each accepted route. Any other URL gets null.
 */
package jp.co.weltalin.android.news.libs.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import analytics.YjTrendLogger
import app.context.ContextUtils
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.libs.detail.DetailBuilder
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity

/**
 * App スキームを扱うクラスです。
 * App内で処理できない URL の場合は null を返します。
 */
object UrlRouterExt {
    /**
     * Shared by both routing branches of routeUri, which each log an "if_toapp" event with their
     * destination.
     */
    private val tracker = YjTrendLogger("TRACKING_ID_PLACEHOLDER")

    @JvmStatic
    fun appendContentId(url: String, contentId: String): String {
        val uri = Uri.parse(url)
        // Existing query parameters are kept and key_content_id is appended after them.
        return uri.buildUpon().appendQueryParameter("key_content_id", contentId).toString()
    }

    fun createMyIntent(): Intent {
        val context = ContextUtils.getAppContext()
        val intent = Intent(context, NavigationActivity::class.java)
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity; CLEAR_TOP returns to an existing NavigationActivity instead of stacking a
        // new one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("destination", DestinationSelector.Destination.My)
        return intent
    }

    fun createRankingIntent(): Intent {
        val context = ContextUtils.getAppContext()
        val intent = Intent(context, NavigationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("destination", DestinationSelector.Destination.Ranking)
        return intent
    }

    fun routeUriDefault(uri: Uri): Intent? {
        // Always uses the application context and allows navigating back home.
        return routeUri(ContextUtils.getAppContext(), uri, true)
    }

    /**
     * 想定しているスキームは以下の形式
     * https://news.weltalin.co.jp/pickup/<id>
     * https://news.weltalin.co.jp/articles/<id>
     * https://news.weltalin.co.jp/articles/<id>/images/...
     */
    fun routeUri(context: Context = ContextUtils.getAppContext(), uri: Uri, canBackHome: Boolean = true): Intent? {
        // The pattern is anchored at the start, so http URLs, other hosts, or a host that is only
        // followed by a path elsewhere in the string all return null.
        if (!Regex("^https://(news\\.weltalin\\.co\\.jp)/").containsMatchIn(uri.toString())) return null
        val pathSegments = uri.pathSegments

        return when {
            // Example: /pickup/123 opens topics detail for "123"; /pickup alone has one segment
            // and falls through to null.
            pathSegments.size >= 2 && pathSegments[0] == "pickup" -> {
                tracker.logEvent("if_toapp", hashMapOf(
                            "dest" to "topics"))
                // トピックスへの routing
                val topicsId = pathSegments[1]
                TopicsDetailActivity.buildIntent(context, topicsId, "", "urlscheme")
            }
            pathSegments.size >= 2 && pathSegments[0] == "articles" -> {
                tracker.logEvent("if_toapp", hashMapOf(
                        "dest" to "article"))
                // 記事詳細への routing
                val articleId = pathSegments[1]
                // Matches "images" in any segment, so /articles/abc/images/1 opens the full URL in
                // the browser screen.
                if (pathSegments.contains("images")) {
                    BrowserActivity.createIntent(context, uri.toString(), canBackHome)
                } else {
                    DetailBuilder.create(context).apply {
                        setContentId(articleId)
                        setReferrer("urlscheme")
                        setShouldHomeUp(canBackHome)
                    }.buildIntent()
                }
            }
            else -> null
        }
    }
}
