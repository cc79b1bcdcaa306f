/*
 * Starts URLs from an optional Activity, either directly through a view intent or through
 * NewsApproach. NewsApproach's listener either reports a deep link to the caller or, on error,
 * opens the URL in a browser chosen by the transition type. Each openApproach call gets its own
 * callback holding the lambda, type and URL. Being an inner class, the callback reads the activity
 * when the event arrives.
 */
package app.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.libs.approach.NewsApproach
import jp.co.weltalin.android.news.libs.tools.AppUtil
import jp.co.weltalin.android.news.v2.domain.CustomTabsHelper
import jp.co.weltalin.android.news.v2.domain.TransitionType
import jp.co.weltalin.approach.ApproachListener
import jp.co.weltalin.approach.data.ArticleData
import jp.co.weltalin.approach.data.LogInfo
import jp.co.weltalin.approach.exception.ApproachException
import analytics.EventData

class LinkLauncher(private val activity: Activity?) {
    fun openApproach(
        item: Any,
        type: TransitionType,
        linkUrl: String,
        onApproachSuccess: ((EventData) -> Unit)?
    ) {
        NewsApproach.launchApproach(
            activity, linkUrl,
            ApproachCallback(onApproachSuccess, type, linkUrl)
        )
    }

    fun openLink(linkUrl: String) {
        try {
            // A null activity makes this a no-op; an unresolvable intent is skipped and
            // ActivityNotFoundException is swallowed, so the link may silently not open.
            activity ?: return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
            if (AppUtil.isIntentResolvable(activity, intent)) {
                activity.startActivity(intent)
            }
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    private inner class ApproachCallback(
        private val onApproachSuccess: ((EventData) -> Unit)?,
        private val type: TransitionType,
        private val linkUrl: String
    ) : ApproachListener {
        // アプローチで開けなかった場合は遷移種別に応じてブラウザで開く
        override fun onApproachError(e: ApproachException) {
            activity ?: return
            when (type) {
                // Custom Tabs are used when they can handle this URI, otherwise BrowserActivity;
                // other types, such as PLAY_STORE, get no fallback.
                TransitionType.APPROACH_IN_APP_BROWSER -> {
                    val uri = Uri.parse(linkUrl)
                    if (CustomTabsHelper.isEnable(activity, uri)) {
                        CustomTabsHelper.open(activity, uri)
                    } else {
                        BrowserActivity.startBrowser(activity, linkUrl)
                    }
                }
                TransitionType.APPROACH_EXTERNAL_BROWSER -> AppUtil.openUrl(activity, linkUrl)
                else -> {
                    // Do nothing
                }
            }
        }

        override fun onDeepLink(directionInfo: ArticleData, logInfo: LogInfo): Boolean {
            // Wraps logInfo in an event named "deeplink" and returns true even when the lambda is
            // null.
            onApproachSuccess?.invoke(EventData("deeplink", logInfo))
            return true
        }
    }
}
