package calvotro

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import I2.a_2
import jp.co.weltalin.android.news.v2.repository.RemoteConfigRepository

class ConfigInitializer(
    private val repository: ConfigRepository = RemoteConfigRepository(FirebaseRemoteConfig.getInstance())
) {
    fun initAndFetch(): a_2 {
        // runs init first, then fetch
        return repository.init()
            .c(repository.fetch())
    }
}
