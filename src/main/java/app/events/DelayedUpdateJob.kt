/*
 * After a two-second delay, queues a priority-0 UPDATE request on the fallback store and, if none
 * is running, drains that store's queue. Each element refreshes preferences and shared storage,
 * and checks staleness from the advertising ID, the opt-out flag and the stored expiry. Only stale
 * cookies trigger a fetch, which passes the local, shared and backup cookies plus login data and
 * reports to an ACookieFallbackListener. The store's requestingPriority and isRequesting gate
 * entry and are reset to -1 and false after each element.
 */
package app.events

import android.content.Context
import app.acookie.ACookieFallbackListener
import app.acookie.ACookieFallbackStore
import acookie.AcookieFetcher
import acookie.AcookieLoader
import app.acookie.ImageRequester
import app.acookie.getAdvertisingId
import app.acookie.getOptOut
import app.cookie.RequestQueueElement
import app.cookie.isCookieStale
import app.cookie.validateCookie
import app.cookie.mode.CookieMode
import kotlinx.coroutines.delay
import sharedstorage.SharedDataClient

internal suspend fun delayedUpdateJob(session: ACookieFallbackStore, context: Context) {
    // This is a suspending delay, so cancelling the calling coroutine during these two seconds
    // means no request is queued.
    delay(2000)
    val request = RequestQueueElement(context, CookieMode.UPDATE, priority = 0)

    when {
        // At priority 0 this update is dropped if a priority-1 element is running (1 > 0). It is
        // still queued while another priority-0 element runs (0 > 0 is false) or when idle (-1).
        session.requestingPriority.value > request.priority -> return
        else -> session.requestQueue.enqueue(request)
    }
    // If a drain is already in progress, the element waits in the queue for that loop.
    if (!session.isRequesting.value) {
        while (session.requestQueue.queue.peek() != null) {
            // A null dequeue ends the loop rather than processing a missing element.
            val req =
                session.requestQueue.dequeue() ?: break
            // Published before processing so that other calls compare their priority against this
            // element's.
            session.requestingPriority.value = req.priority
            session.isRequesting.value = true
            session.appPref.initialize(req.context)
            session.preIdPref.initialize(req.context)
            val sharedStorage = session.sharedStorage
            // The client is created on first use from the element's context and kept for later
            // elements.
            if (sharedStorage.dataClient == null) {
                sharedStorage.dataClient = SharedDataClient.factory.create(req.context)
            }

            // Get the Advertising Id
            val advertisingId: String = getAdvertisingId(req.context) ?: ""

            // Get the opt-out flag
            val optOut = getOptOut(req.context) ?: false

            // Get stored Advertising Id
            val storedAdvId = session.appPref.preferences?.getString("GAID", null)
            val storedOptOut = session.appPref.preferences?.getBoolean("OPTOUT", false) ?: false
            // 0L is used when no expiry is stored or preferences are unavailable.
            val storedExpiredTime = session.appPref.preferences?.getLong("EXPIRE", 0L) ?: 0L
            run {
                // A fresh cookie skips the fetch entirely, but the state reset below still runs.
                if (isCookieStale(
                        req.mode,
                        advertisingId,
                        optOut,
                        storedAdvId,
                        storedOptOut,
                        storedExpiredTime
                    )
                ) {
                    // The stored expiry is cleared first. A failed write clears the cookie and
                    // leaves this element without a fetch.
                    try {
                        session.appPref.putString("EXPIRE", null)
                    } catch (e: Exception) {
                        session.clearAcookie()
                        return@run
                    }
                    val localAcookie = session.appPref.preferences?.getString("ACOOKIE_VALUE", "")
                    // This is the shared-storage copy, read through the client ensured above.
                    val remoteAcookie = sharedStorage.readAcookie()
                    val backupCookieValue = session.appPref.preferences?.getString(
                        "ACOOKIE_BACKUP_VALUE", ""
                    )
                    val prePage = session.preIdPref.preferences?.getString("ACOOKIE_PRE_ID", null)
                    val isLoggedIn = session.loginAccessToken.isAccessTokenExpired(req.context)
                    val loginAccessToken = when {
                        // A true result from isAccessTokenExpired sends no token; otherwise the
                        // current one is fetched.
                        isLoggedIn -> null
                        else -> session.loginAccessToken.getAccessToken(req.context)
                    }
                    val acookieType = session.appPref.preferences?.getInt("TYPE", 0)
                        ?: 0
                    // Combines the mode, the ID and opt-out changes, login state and the stored
                    // TYPE (default 0) into the request type used by both the fetch and the
                    // listener.
                    val type = validateCookie(
                        req.mode,
                        advertisingId,
                        optOut,
                        storedAdvId,
                        storedOptOut,
                        loginAccessToken,
                        isLoggedIn,
                        acookieType
                    )
                    // The fallback listener is given the same element, ID, opt-out flag and type
                    // as the fetch.
                    AcookieLoader.fetchAcookie(
                        acookieFetcher = AcookieFetcher(
                            session.ackRequest
                        ),
                        imageRequester = ImageRequester(),
                        context = req.context,
                        localAcookie = localAcookie,
                        remoteAcookie = remoteAcookie,
                        localBackupCookie = backupCookieValue,
                        preId = prePage,
                        advertisingId = advertisingId,
                        optOut = optOut,
                        loginAccessToken = loginAccessToken,
                        acookieType = type,
                        priority = req.priority,
                        responseListener = ACookieFallbackListener(
                            session,
                            req,
                            advertisingId,
                            optOut,
                            requestType = type,
                        )
                    )
                }
            }
            // Cleared after each element, so the entry gate sees idle state between elements and
            // once the queue drains.
            session.requestingPriority.value = -1
            session.isRequesting.value = false
        }
    }
}
