/*
 * Receives the outcome of an A-Cookie request and writes it into the stores held by an
 * ACookieFallbackStore. Both success-side callbacks record request metadata in appPref, store
 * preId, backupValue and sharedValue when present, and then pass the name, value, Set-Cookie
 * entries and expiry to ACookieFallbackStore.saveResponse, which keeps or clears the cookie. The
 * failure callback only logs, records the request type, may clear stored cookie state and stamps
 * an expiry.
 */
package app.acookie

import acookie.CookiePrefs
import analyticslistener.ExperimentEventListener
import app.cookie.Clock
import app.cookie.CookieError
import app.cookie.CookieResponse
import app.cookie.RequestQueueElement
import app.cookie.logInfo

class ACookieFallbackListener(
  private val manager: ACookieFallbackStore,
  private val request: RequestQueueElement,
  private val gaid: String,
  private val trackingEnabled: Boolean,
  private val requestType: Int
) : ExperimentEventListener {

  // 取得成功時の処理
  override fun onExperimentSet(response: CookieResponse) {
    // The context is assigned before any appPref write so the writes below use the request's
    // context; preIdPref gets its own context only when a preId is present.
    manager.appPref.context = request.context
    // Unlike onExperimentCleared, this path clears the TYPE entry and leaves requestType
    // untouched.
    manager.appPref.putString("TYPE", null)
    manager.appPref.putString("GAID", gaid)
    manager.appPref.trackingEnabled = trackingEnabled

    // preId の保存
    val preId = response.acookie?.preId
    if (preId != null) {
      manager.preIdPref.context = request.context
      manager.preIdPref.putString("ACOOKIE_PRE_ID", preId)
    }

    // backupValueの保存
    val backupValue = response.acookie?.backupValue
    if (backupValue != null) {
      manager.appPref.putString("ACOOKIE_BACKUP_VALUE", backupValue)
    }

    //  sharedValueの保存
    val sharedValue = response.acookie?.sharedValue
    if (sharedValue != null) {
      manager.sharedStorage.writeAcookie(sharedValue)
    }

    // A-Cookieレスポンスの取り出し
    val name = response.acookie?.name
    val value = response.acookie?.value
    // Each Set-Cookie element becomes a map in an ArrayList whose 10 is only a starting capacity;
    // a missing acookie or setCookie gives null, which saveResponse treats as nothing to store.
    val setCookies = response.acookie?.setCookie?.map { it.toMap() }?.toCollection(ArrayList(10))
    val expire = response.expire

    // A-Cookieレスポンスの保存
    ACookieFallbackStore.saveResponse(manager, name, value, setCookies, expire)
  }

  // 取得完了時の処理
  override fun onExperimentCleared(response: CookieResponse) {
    manager.appPref.context = request.context
    manager.appPref.requestType = requestType
    manager.appPref.putString("GAID", gaid)
    manager.appPref.trackingEnabled = trackingEnabled

    // preIdの保存
    val preId = response.acookie?.preId
    if (preId != null) {
      manager.preIdPref.context = request.context
      manager.preIdPref.putString("ACOOKIE_PRE_ID", preId)
    }

    // backupValueの保存
    val backupValue = response.acookie?.backupValue
    if (backupValue != null) {
      manager.appPref.putString("ACOOKIE_BACKUP_VALUE", backupValue)
    }

    //  sharedValueの保存
    val sharedValue = response.acookie?.sharedValue
    if (sharedValue != null) {
      manager.sharedStorage.writeAcookie(sharedValue)
    }

    // A-Cookieレスポンスの取り出し
    val name = response.acookie?.name
    val value = response.acookie?.value
    val setCookies = response.acookie?.setCookie?.map { it.toMap() }?.toCollection(ArrayList(10))
    val expire = response.expire

    // A-Cookieレスポンスの保存
    ACookieFallbackStore.saveResponse(manager, name, value, setCookies, expire)
  }

  // 取得失敗時の処理
  override fun onExperimentTriggered(response: CookieResponse?, error: CookieError) {
    logInfo("Failed to request A-Cookie. " +
        "httpCode=${error.httpResponseCode}, " +
        "httpMessage=${error.httpMessage}, " +
        "aCookieResponseCode=${error.aCookieResponseCode}, " +
        "aCookieMessage=${error.aCookieMessage}")

    // RequestTypeの保存
    (ACookieFallbackStore.getPrefs(manager) as CookiePrefs).requestType = requestType
    // getPrefs returns appPref typed as PrefWriter, hence the casts back to CookiePrefs; stored
    // cookie state is cleared only for requestType 1 or 2, and any other type keeps it.
    if (requestType == 1 || requestType == 2) {
      ACookieFallbackStore.clearCookieState(manager)
    }

    // 更新期限の保存(httpCode が -1 の時以外)
    if (error.httpResponseCode?.unaryMinus() != 1) {
      // The expiry is skipped only when httpResponseCode is exactly -1 (negated it equals 1); a
      // null code negates to null, which is not 1, so the expiry is still written, falling back to
      // the current time when there is no response.
      val expire = response?.expire ?: Clock.now()
      (ACookieFallbackStore.getPrefs(manager) as CookiePrefs).expire = expire
    }
  }
}
