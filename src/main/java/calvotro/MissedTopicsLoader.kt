/*
 * Reads missed_topics as TopMissedTopics through a ConfigRepository, Firebase-backed by default; a
 * null read falls back to a default TopMissedTopics, so load never returns null.
 */
package calvotro

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import jp.co.weltalin.android.news.v2.domain.config.TopMissedTopics
import jp.co.weltalin.android.news.v2.repository.RemoteConfigRepository

class MissedTopicsLoader(
    private val repository: ConfigRepository = RemoteConfigRepository(FirebaseRemoteConfig.getInstance())
) {
    fun load(): TopMissedTopics {
        return repository.getData("missed_topics", TopMissedTopics::class.java)
            ?: TopMissedTopics()
    }
}
