/*
 * Reads timeline_topics_size through a ConfigRepository, Firebase-backed by default; a null read
 * yields TimelineTopicsSize(), which is not large, so it never returns null.
 */
package calvotro

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import jp.co.weltalin.android.news.v2.repository.RemoteConfigRepository

class TopicsSizeLoader(
    private val repository: ConfigRepository = RemoteConfigRepository(FirebaseRemoteConfig.getInstance())
) {

    fun loadTopicsSize(): TimelineTopicsSize {
        return repository.getData("timeline_topics_size", TimelineTopicsSize::class.java)
            ?: TimelineTopicsSize()
    }
}
