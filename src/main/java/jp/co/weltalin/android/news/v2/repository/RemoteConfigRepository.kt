/*
 * Adapts Firebase Remote Config to ConfigRepository using RxJava Completables. Values are read as
 * JSON strings and parsed with Gson into the type the caller asks for.
 */
package jp.co.weltalin.android.news.v2.repository

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import calvotro.ConfigRepository
import io.reactivex.Completable
import java.util.concurrent.TimeUnit

class RemoteConfigRepository (
    private val remoteConfig: FirebaseRemoteConfig
) : ConfigRepository {
    /**
     * Completes once the Firebase fetch task finishes, and the task's result is not inspected.
     * This only fetches values; it does not activate them.
     */
    override fun fetch(): Completable {
        return Completable.create { emitter ->
            remoteConfig.fetch().addOnCompleteListener {
                emitter.onComplete()
            }
        }
    }

    /**
     * Returns null when the stored string is not valid JSON for clazz, instead of throwing. A new
     * Gson instance is made on each call.
     */
    override fun <T> getData(key: String, clazz: Class<T>): T? {
        val jsonStr = remoteConfig.getString(key)
        return try {
            Gson().fromJson<T>(jsonStr, clazz)
        } catch (e: MalformedJsonException) {
            null
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    override fun init(): Completable {
        return Completable.create { emitter ->
            val cacheExpiration = TimeUnit.HOURS.toSeconds(1)
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration).build()

            // Completes when the settings task finishes, and the task's result is not inspected.
            remoteConfig.setConfigSettingsAsync(settings).addOnCompleteListener {
                emitter.onComplete()
            }
        }
    }
}
