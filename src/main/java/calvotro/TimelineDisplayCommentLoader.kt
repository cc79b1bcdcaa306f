/*
 * Reads timeline_display_comment as TimelineDisplayComment through a ConfigRepository,
 * Firebase-backed by default; a null read falls back to a default-constructed
 * TimelineDisplayComment, so load never returns null.
 */
package calvotro

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import jp.co.weltalin.android.news.v2.domain.config.TimelineDisplayComment
import jp.co.weltalin.android.news.v2.repository.RemoteConfigRepository

class TimelineDisplayCommentLoader(
    private val repository: ConfigRepository = RemoteConfigRepository(FirebaseRemoteConfig.getInstance())
) {
    fun load(): TimelineDisplayComment {
        return repository.getData("timeline_display_comment", TimelineDisplayComment::class.java)
            ?: TimelineDisplayComment()
    }
}
