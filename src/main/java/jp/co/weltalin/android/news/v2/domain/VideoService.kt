package jp.co.weltalin.android.news.v2.domain

import appcontext.appContext
import jp.co.weltalin.android.news.libs.settings.model.AutoPlaySetting
import jp.co.weltalin.android.news.v2.repository.VideoRepositoryImpl

class VideoService(
    private val repository: VideoRepository = VideoRepositoryImpl()
) {

    /**
     * Reads the auto-play setting on every call, so a changed setting applies to the next load.
     */
    fun load(channel: VideoChannel): I2.u_2<EmbeddedHtml> {
        return repository.load(
            AutoPlaySetting.isAutoPlayAllowed(appContext),
            channel
        )
    }
}
