/*
 * Runs one A-Cookie lookup and reports its outcome to an ExperimentEventListener. fetchAcookie
 * passes its arguments to AcookieFetcher, which builds the request through AcookieRequestBuilder
 * and executes it on the client held here. The reply body is read as text, parsed by
 * ImageRequester, then classified by HTTP status and A-Cookie response code. Each path ends in
 * exactly one listener call followed by a return.
 */
package acookie

import android.content.Context
import analyticslistener.ExperimentEventListener
import app.cookie.CookieError
import app.acookie.ImageRequester
import app.cookie.logDebug
import app.cookie.logInfo
import okhttp3.OkHttpClient
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Fetches A-Cookie data and passes the result to a listener.
 */
object AcookieLoader {
    /**
     * Shared by AcookieFetcher for every call; a connection or read that stalls beyond 20 seconds
     * throws, and fetchAcookie reports that as a failure.
     */
    val client: OkHttpClient =
        OkHttpClient.Builder().connectTimeout(
                20L, TimeUnit.SECONDS
            )
            .readTimeout(
                20L,
                TimeUnit.SECONDS
            )
            .build()

    /**
     * Blocks the calling thread for the whole round trip, because the fetch executes
     * synchronously.
     */
    fun fetchAcookie(
        acookieFetcher: AcookieFetcher,
        imageRequester: ImageRequester,
        context: Context,
        localAcookie: String?,
        remoteAcookie: String?,
        localBackupCookie: String?,
        preId: String?,
        advertisingId: String,
        optOut: Boolean,
        loginAccessToken: String?,
        acookieType: Int,
        priority: Int,
        responseListener: ExperimentEventListener
    ) {
        logDebug("A-Cookie request.")

        // Any exception from building or executing the request becomes null, so timeouts and
        // network errors reach the listener as the same error with -1 codes and empty messages.
        val response = try {
            acookieFetcher.fetch(
                context,
                localAcookie,
                remoteAcookie,
                localBackupCookie,
                preId,
                advertisingId,
                optOut,
                loginAccessToken,
                acookieType,
                priority
            )
        } catch (e: Exception) {
            null
        }

        if (response == null) {
            logInfo("Failed to fetch.")
            responseListener.onExperimentTriggered(null, CookieError(-1, "", -1, ""))
            return
        }

        logDebug("httpCode=${response.code}, httpMessage=${response.message}")

        val responseBody = try {
            response.body?.string()
        } catch (e: Exception) {
            logInfo("Failed to read response.")
            response.body?.close()
            responseListener.onExperimentTriggered(
                null,
                CookieError(response.code, response.message, -1, "")
            )
            return
        }

        logDebug("response: $responseBody")

        response.body?.close()

        // Parsing comes before the status check, so a non-200 reply can still hand parsed data to
        // the listener.
        val fetchData = imageRequester.parse(responseBody)

        if (fetchData == null) {
            logInfo("Failed to parse response.")
            responseListener.onExperimentTriggered(
                null,
                CookieError(response.code, response.message, -1, "")
            )
            return
        }

        logDebug("aCookieResponseCode=${fetchData.responseCode}, aCookieMessage=${fetchData.message}")

        // A non-200 reply is an error whatever its parsed code, and it is reported with both the
        // HTTP and the A-Cookie code and message.
        if (response.code != HttpURLConnection.HTTP_OK) {
            logInfo("Failed to http request.")
            responseListener.onExperimentTriggered(
                fetchData,
                CookieError(
                    response.code,
                    response.message,
                    fetchData.responseCode,
                    fetchData.message
                )
            )
            return
        }

        // Only HTTP 200 gets here: responseCode 20005 calls onExperimentSet, 20012 calls
        // onExperimentCleared, and 20020 is reported as an error carrying HTTP code 200.
        when (fetchData.responseCode) {
            in 20000..20009 -> {
                responseListener.onExperimentSet(fetchData)
            }

            in 20010..20019 -> {
                responseListener.onExperimentCleared(fetchData)
            }

            else -> {
                responseListener.onExperimentTriggered(
                    fetchData,
                    CookieError(
                        response.code,
                        response.message,
                        fetchData.responseCode,
                        fetchData.message
                    )
                )
            }
        }
    }
}
