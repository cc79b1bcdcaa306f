package jp.co.weltalin.android.news.v2.datasource

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one base-URL setting of the app's API clients. The system property `news.api.baseUrl`
 * (e.g. `http://127.0.0.1:8080/`) points every client at another host; without it each client
 * uses the URL that it names, or [DEFAULT_BASE_URL].
 */
object ApiBaseUrl {
    const val PROPERTY = "news.api.baseUrl"
    const val DEFAULT_BASE_URL = "https://api.example/"

    @JvmStatic
    @JvmOverloads
    fun get(defaultUrl: String = DEFAULT_BASE_URL): String = System.getProperty(PROPERTY) ?: defaultUrl
}

private const val TIMEOUT_SECONDS = 30L

/**
 * A Retrofit service for [service] whose requests carry the given app id, access token (as a
 * bearer token), B cookie, User-Agent and Content-Type; an empty value sends no header.
 */
fun <T> createHttpService(
    service: Class<T>,
    appId: String = "",
    accessToken: String? = "",
    bcookie: String = "",
    userAgent: String = "",
    contentType: String = "",
    baseUrl: String = ApiBaseUrl.DEFAULT_BASE_URL
): T {
    val client = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder().apply {
                if (appId.isNotEmpty()) header("X-App-Id", appId)
                if (!accessToken.isNullOrEmpty()) header("Authorization", "Bearer $accessToken")
                if (bcookie.isNotEmpty()) header("Cookie", "B=$bcookie")
                if (userAgent.isNotEmpty()) header("User-Agent", userAgent)
                if (contentType.isNotEmpty()) header("Content-Type", contentType)
            }.build()
            chain.proceed(request)
        }
        .build()
    return Retrofit.Builder()
        .baseUrl(ApiBaseUrl.get(baseUrl))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(service)
}

/**
 * [createHttpService] once the access token has arrived.
 */
fun <T> createHttpServiceAsync(
    serviceClazz: Class<T>,
    appId: String = "",
    accessTokenDeferred: Deferred<String?>,
    bcookie: String = "",
    userAgent: String = ""
): Deferred<T> = CoroutineScope(Dispatchers.IO).async {
    createHttpService(serviceClazz, appId, accessTokenDeferred.await(), bcookie, userAgent)
}
