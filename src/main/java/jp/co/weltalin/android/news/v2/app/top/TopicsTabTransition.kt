/*
 * Turns a tapped list element into navigation by dispatching on its runtime type. Spots go to a
 * click handler, topic and article ids open the topic detail screen, and links and strings open a
 * URL or the in-app browser. Ad events launch the video player. For articles with neither a topic
 * nor a service code, the browser opens and a read achievement is saved in the background; success
 * or failure then marks the article read and disposes the stored subscription, which callers can
 * read but not set.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import androidx.fragment.app.FragmentActivity
import news.ui.DetailIntentFactory
import analytics.EventData
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.v2.app.top.viewholder.Link
import jp.co.weltalin.android.news.v2.app.top.viewholder.EmgAction as TopViewAction
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.ListActionItem
import jp.co.weltalin.android.news.v2.domain.ListItem
import jp.co.weltalin.android.news.v2.domain.ReadHistory
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl
import jp.co.weltalin.android.news.v2.ext.completableIoToMain
import jp.co.weltalin.android.ymlv.YMLVManager
import app.navigation.SpotClickHandler
import app.navigation.UrlOpener
import app.context.ContextUtils
import app.ad.event.AdEvent
import java.util.Date

class TopicsTabTransition(private val activity: FragmentActivity, private val category: String) {


    /**
     * Replaced by each save started in openItem, and both callbacks of that save dispose it.
     */
    var disposable: Disposable? = null
        private set

    /**
     * onApproachSuccess is passed only to the spot handler; types not matched by any branch do
     * nothing.
     */
    fun openItem(item: Any, onApproachSuccess: (EventData) -> Unit) {
        when (item) {
            is ListItem -> SpotClickHandler(activity).handleSpot(
                item,
                onApproachSuccess
            )
            is ArticleInfo -> {
                // Topic detail opens with the current category and the source label "list", keyed
                // by the article id here and by the topics id in the next branch.
                val appContext = activity as Context
                appContext.startActivity(TopicsDetailActivity.buildIntent(appContext, item.articleId, category, "list"))
            }
            is ListActionItem.Topic -> {
                val appContext = activity as Context
                appContext.startActivity(TopicsDetailActivity.buildIntent(appContext, item.topicsId, category, "list"))
            }
            is Link -> UrlOpener(activity).openUrl(item.url)
            is ArticleItem -> {
                // Branch order matters: a topic item opens detail even if it also has a service
                // code, and only items failing both checks fall through to the browser.
                when {
                    item.isTopics() -> {
                        // Unlike the ArticleInfo branch, this uses the application context and
                        // passes an empty category and source.
                        val intent = TopicsDetailActivity.buildIntent(
                            ContextUtils.getAppContext(), item.articleId, "", ""
                        )
                        activity.startActivity(intent)
                    }
                    item.hasServiceCode() -> {
                        activity.startActivity(
                            DetailIntentFactory.createIntent(
                                activity,
                                item.contentId,
                                "list"
                            )
                        )
                    }
                    else -> {
                        BrowserActivity.startBrowserWithHomeUp(activity, item.linkUrl, false)
                        // The browser starts before the save, so navigation does not wait for it;
                        // the success path and the error path both record the read in ReadHistory
                        // and dispose the subscription.
                        disposable = ActionProgramSaveServiceImpl()
                            .saveReadAchievedRx(Date(),item.readId).completableIoToMain().subscribe(
                                { markAsRead(item, this) },
                                {
                                    ReadHistory().setRead(item.readId, null, item.linkUrl)
                                    disposable?.dispose()
                                }
                            )
                    }
                }
            }
            is Link -> UrlOpener(activity).openUrl(item.url)
            is AdEvent -> {
                // getInstance may return null, in which case the tap does nothing; the mute state
                // is set before the player is launched.
                val instance = YMLVManager.getInstance()
                instance?.setMutedState(true)
                instance?.launchPlayer(activity, item)
            }
            is String -> BrowserActivity.startBrowserWithHomeUp(activity, item, false)
            is TopViewAction.ClickAction -> BrowserActivity.startBrowserWithHomeUp(activity, item.url, false)
        }
    }

    /**
     * Casts to ArticleItem, so the only caller is the success callback of an article save, and it
     * disposes through the passed transition.
     */
    private fun markAsRead(item: Any, transition: TopicsTabTransition) {
        ReadHistory().setRead((item as ArticleItem).readId, null, item.linkUrl)
        transition.disposable?.dispose()
    }
}
