/*
 * Loads a channel's embedded video HTML. The autoplay setting is read from the application context
 * on every call, so a changed setting applies to the next load.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.appContext
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.v2.repository.VideoRepositoryImpl

class VideoService(
    private val repository: VideoRepository = VideoRepositoryImpl()
) {

    fun load(channel: VideoChannel): io.reactivex.Single<EmbeddedHtml> {
        return repository.load(
            AutoPlaySetting.isAutoPlayAllowed(appContext),
            channel
        )
    }
}
