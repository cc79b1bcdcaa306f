/*
 * Builds a NewsLiveFetcher for the stored category and returns its Single of TopLive.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.v2.repository.NewsLiveFetcher
import io.reactivex.rxjava3.core.Single

class TopLiveUseCase(val category: String) {

    /**
     * The auto-play default is read from settings on each call that omits it, and passing a value
     * skips that lookup.
     */
    fun load(
        isAutoPlay: Boolean =
            AutoPlaySetting.isAutoPlayAllowed(ContextUtils.getAppContext())
    ): Single<TopLive> {
        // A new fetcher is created per call, and no instance is reused.
        return NewsLiveFetcher(category, isAutoPlay).fetch()
    }
}
