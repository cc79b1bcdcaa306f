/*
 * Handles taps on ad and link items in the article timeline. Each branch looks up the fragment's
 * activity at tap time, so it throws if the fragment is no longer attached.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import app.ad.event.AdEvent
import app.navigation.UrlOpener
import jp.co.weltalin.android.news.v2.app.ad.AdAction
import jp.co.weltalin.android.news.v2.app.top.viewholder.Link
import jp.co.weltalin.android.ymlv.YMLVManager

class AdItemClickListener(private val fragment: ArticleTimeLineFragment) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // AdAction and Link both open their URL. AdEvent plays muted video. Any other type is
        // ignored.
        when (it) {
            is AdAction -> {
                UrlOpener(fragment.requireActivity()).openUrl(it.url)
            }
            is Link -> {
                UrlOpener(fragment.requireActivity()).openUrl(it.url)
            }
            is AdEvent -> {
                // When getInstance returns null, the AdEvent is dropped. Muting is set before
                // launchPlayer, so the player starts muted.
                YMLVManager.getInstance()?.apply {
                    this.isMuted = true
                    this.launchPlayer(fragment.requireActivity(), it)
                }
            }
        }
    }
}
