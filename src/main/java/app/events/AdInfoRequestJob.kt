/*
 * Queues a forced-update cookie request at priority 1 and, if no request is running, drains the
 * store's queue one element at a time. For each element it initializes both preference stores and
 * the shared storage client, then uses isCookieStale to compare the current advertising ID and
 * opt-out flag with the stored values. Only when the cookie is stale does it gather the local,
 * shared and backup cookies, the pre-ID and the login token, and pass them to
 * AcookieLoader.fetchAcookie with a listener bound to the store. The store's requestingPriority
 * and isRequesting are shared state: they are set while an element is processed and reset to -1
 * and false after it.
 */
package app.events

import android.content.Context
import app.acookie.ACookieResponseListener
import app.acookie.ACookieStore
import acookie.AcookieFetcher
import acookie.AcookieLoader
import app.acookie.ImageRequester
import app.acookie.getAdvertisingId
import app.acookie.getOptOut
import app.cookie.RequestQueueElement
import app.cookie.isCookieStale
import app.cookie.validateCookie
import app.cookie.mode.CookieMode
import sharedstorage.SharedDataClient

internal fun adInfoRequestJob(store: ACookieStore, context: Context) {
    val request = RequestQueueElement(context, CookieMode.UPDATE_FORCIBLY, priority = 1)

    when {
        // A request is dropped only if requestingPriority is strictly higher than its priority. At
        // 1 it is queued when idle (-1) or when another priority-1 request holds the value,
        // because 1 > 1 is false.
        store.requestingPriority.value > request.priority -> return
        else -> store.requestQueue.enqueue(request)
    }
    // If a drain loop is already running, the new element stays in the queue and that loop picks
    // it up.
    if (!store.isRequesting.value) {
        while (store.requestQueue.queue.peek() != null) {
            // If dequeue yields null even though peek saw an element, the loop ends instead of
            // processing a null request.
            val req =
                store.requestQueue.dequeue() ?: break
            // Set before the work so that later calls compare against this element's priority in
            // the gate above.
            store.requestingPriority.value = req.priority
            store.isRequesting.value = true
            store.appPref.initialize(req.context)
            store.preIdPref.initialize(req.context)
            val sharedStorage = store.sharedStorage
            // The shared storage client is created once, from the first element's context, and
            // reused by later elements.
            if (sharedStorage.dataClient == null) {
                sharedStorage.dataClient = SharedDataClient.factory.create(req.context)
            }

            // Get the Advertising Id
            val advertisingId: String = getAdvertisingId(req.context) ?: ""

            // Get the opt-out flag
            val optOut = getOptOut(req.context) ?: false

            // Get stored Advertising Id
            val storedAdvId = store.appPref.preferences?.getString("GAID", null)
            val storedOptOut = store.appPref.preferences?.getBoolean("OPTOUT", false) ?: false
            // Falls back to 0L when no expiry is stored or the preferences are not available.
            val storedExpiredTime = store.appPref.preferences?.getLong("EXPIRE", 0L) ?: 0L
            run {
                // When the cookie is not stale, nothing is fetched, but the priority and flag are
                // still reset below.
                if (isCookieStale(
                        req.mode,
                        advertisingId,
                        optOut,
                        storedAdvId,
                        storedOptOut,
                        storedExpiredTime
                    )
                ) {
                    // The stored expiry is cleared before fetching. If that write throws, the
                    // cookie is cleared and this element is skipped without a fetch.
                    try {
                        store.appPref.putString("EXPIRE", null)
                    } catch (e: Exception) {
                        store.clearAcookie()
                        return@run
                    }
                    val localAcookie = store.appPref.preferences?.getString("ACOOKIE_VALUE", "")
                    // Read from the shared storage client set up above, so it can differ from the
                    // app-local value.
                    val remoteAcookie = sharedStorage.readAcookie()
                    val backupCookieValue = store.appPref.preferences?.getString(
                        "ACOOKIE_BACKUP_VALUE", ""
                    )
                    val prePage = store.preIdPref.preferences?.getString("ACOOKIE_PRE_ID", null)
                    val isLoggedIn = store.loginAccessToken.isAccessTokenExpired(req.context)
                    val loginAccessToken = when {
                        // When isAccessTokenExpired returns true, no token is passed; otherwise
                        // the current token is read.
                        isLoggedIn -> null
                        else -> store.loginAccessToken.getAccessToken(req.context)
                    }
                    val acookieType = store.appPref.preferences?.getInt("TYPE", 0)
                        ?: 0
                    // The type is derived from the mode, the ID and opt-out changes, the login
                    // state and the stored TYPE (0 if absent). It drives both the fetch and the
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
                    // The listener receives the same element, advertising ID, opt-out flag and
                    // type that this fetch uses.
                    AcookieLoader.fetchAcookie(
                        acookieFetcher = AcookieFetcher(
                            store.ackRequest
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
                        responseListener = ACookieResponseListener(
                            store,
                            req,
                            advertisingId,
                            optOut,
                            requestType = type,
                        )
                    )
                }
            }
            // Reset after every element, so the gate at the top sees idle state between elements
            // and once the queue is empty.
            store.requestingPriority.value = -1
            store.isRequesting.value = false
        }
    }
}
