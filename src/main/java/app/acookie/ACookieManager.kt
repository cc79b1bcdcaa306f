package app.acookie

import app.cookie.RequestQueueElement

/**
 * Where the login, logout and resume events send their A-Cookie requests; the request's priority
 * decides whether it is queued behind a running one or dropped.
 */
interface ACookieManager {
    suspend fun requestAcookie(request: RequestQueueElement)
}
