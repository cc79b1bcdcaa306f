/*
 * Downloads a string over HTTP as a DataSource. One OkHttp client is built on the first get and
 * reused, with a 1 MiB disk cache in an "http" folder under the app cache directory. The URL
 * supplier is asked on every call, so the address can change between fetches. Failures of the
 * request leave get as a NETWORK-coded EmgException.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import logging.LoggerHolder
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * ネットワーク経由でデータを取得するクラス
 * @property client HTTPクライアント
 * @param url 取得先URL（取得のたびに求める）
 */
class NetworkDataSource(context: Context, private val url: () -> String) : DataSource<String> {
    private var client: OkHttpClient? = null
    private val cacheDir = File(context.cacheDir, "http")

    override fun get(): String {
        val logger = LoggerHolder.instance.getLogger()
        // The client is created once, and later calls reuse it together with its cache.
        val c = client ?: createClient(cacheDir).also { client = it }
        return try {
            // maxAge 600 lets a cached response up to ten minutes old answer the request without
            // going to the network.
            val response = c.newCall(
                Request.Builder()
                    .url(url())
                    .cacheControl(CacheControl.Builder().maxAge(600, TimeUnit.SECONDS).build())
                    .build()
            ).execute()
            // A non-2xx status closes the response and throws with that status, so a 404 becomes
            // NETWORK with code 404.
            if (!response.isSuccessful) {
                logger.logDebug("HTTP request failed or empty body, status code: ${response.code}")
                response.close()
                throw EmgException.networkFailure(response.code, null)
            }
            val body = response.body ?: throw EmgException.networkFailure(response.code, null)
            body.string().also {
                logger.logInfo("HTTP request success: ${url()}")
                logger.logInfo(it)
                body.close()
            }
        } catch (e: EmgException) {
            // Rethrown as is, so the status-bearing exceptions above are not rewrapped with status
            // 0 by the next catch.
            throw e
        } catch (e: Exception) {
            logger.logError("Network Request Failed", e)
            // Other exceptions in the block are rewrapped with status 0 and keep the original as cause.
            throw EmgException.networkFailure(0, e)
        }
    }

    companion object {
        /**
         * ネットワーククライアントを取得する。
         *
         * @param cacheDir キャッシュディレクトリ
         * @return ネットワーククライアント
         */
        private fun createClient(cacheDir: File): OkHttpClient =
            OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .apply {
                    // If the directory neither exists nor can be created, the client is built
                    // without a cache.
                    if (cacheDir.exists() || cacheDir.mkdirs()) {
                        cache(Cache(cacheDir, 1024 * 1024L))
                    }
                }
                .build()
    }
}
