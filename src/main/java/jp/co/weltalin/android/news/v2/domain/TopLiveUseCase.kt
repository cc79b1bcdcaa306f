package jp.co.weltalin.android.news.v2.domain

import appcontext.AppContextProvider
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.v2.repository.NewsLiveFetcher
import result.ApiResult

class TopLiveUseCase(val category: String) {

    /**
     * The auto-play default is read from the stored setting on each call, not once per instance.
     */
    fun load(
        isAutoPlay: Boolean =
            AutoPlaySetting.isAutoPlayAllowed(AppContextProvider.getAppContext())
    ): ApiResult<TopLive> {
        return NewsLiveFetcher(category, isAutoPlay).fetch()
    }
}
