/*
 * Chains a ConfigRepository's init and fetch, by default over Firebase Remote Config; fetch starts
 * only after init completes, and an init error skips it.
 */
package calvotro

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import jp.co.weltalin.android.news.v2.repository.RemoteConfigRepository

class ConfigInitializer(
    private val repository: ConfigRepository = RemoteConfigRepository(FirebaseRemoteConfig.getInstance())
) {
    fun initAndFetch(): Completable {
        // runs init first, then fetch
        return repository.init()
            .andThen(repository.fetch())
    }
}
