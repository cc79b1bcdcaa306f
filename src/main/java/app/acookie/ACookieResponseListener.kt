/*
 * Receives the outcome of an A-Cookie request and persists it through an ACookieStore. Both
 * success-side callbacks set the request context on appPref, record GAID and tracking state, save
 * preId, backupValue and sharedValue only when present, and finish with ACookieStore.saveResponse,
 * which keeps or clears the cookie. The failure callback logs the error fields, records the
 * request type, may clear cookie state and stores an expiry.
 */
package app.acookie

import acookie.CookiePrefs
import analyticslistener.ExperimentEventListener
import app.cookie.Clock
import app.cookie.CookieError
import app.cookie.CookieResponse
import app.cookie.RequestQueueElement
import app.cookie.logInfo

/**
 * A-Cookie 取得結果リスナー.
 */
class ACookieResponseListener(
  private val store: ACookieStore,
  private val request: RequestQueueElement,
  private val gaid: String,
  private val trackingEnabled: Boolean,
  private val requestType: Int
) : ExperimentEventListener {

  // 取得成功時の処理
  override fun onExperimentSet(response: CookieResponse) {
    store.appPref.context = request.context
    // This path clears the TYPE entry, whereas onExperimentCleared writes requestType instead.
    store.appPref.putString("TYPE", null)
    store.appPref.putString("GAID", gaid)
    store.appPref.trackingEnabled = trackingEnabled

    // preId の保存
    val preId = response.acookie?.preId
    // preIdPref is a separate store and receives the request context only when there is a preId to
    // write.
    if (preId != null) {
      store.preIdPref.context = request.context
      store.preIdPref.putString("ACOOKIE_PRE_ID", preId)
    }

    // backupValueの保存
    val backupValue = response.acookie?.backupValue
    if (backupValue != null) {
      store.appPref.putString("ACOOKIE_BACKUP_VALUE", backupValue)
    }

    //  sharedValueの保存
    val sharedValue = response.acookie?.sharedValue
    if (sharedValue != null) {
      store.sharedStorage.writeAcookie(sharedValue)
    }

    // A-Cookieレスポンスの取り出し
    val name = response.acookie?.name
    val value = response.acookie?.value
    // A missing acookie or setCookie leaves this null, and saveResponse then skips WebView and
    // JSON storage; 10 is only the list's initial capacity.
    val setCookies = response.acookie?.setCookie?.map { it.toMap() }?.toCollection(ArrayList(10))
    val expire = response.expire

    // A-Cookieレスポンスの保存
    ACookieStore.saveResponse(store, name, value, setCookies, expire)
  }

  // 取得完了時の処理
  override fun onExperimentCleared(response: CookieResponse) {
    store.appPref.context = request.context
    store.appPref.requestType = requestType
    store.appPref.putString("GAID", gaid)
    store.appPref.trackingEnabled = trackingEnabled

    // preIdの保存
    val preId = response.acookie?.preId
    if (preId != null) {
      store.preIdPref.context = request.context
      store.preIdPref.putString("ACOOKIE_PRE_ID", preId)
    }

    // backupValueの保存
    val backupValue = response.acookie?.backupValue
    if (backupValue != null) {
      store.appPref.putString("ACOOKIE_BACKUP_VALUE", backupValue)
    }

    //  sharedValueの保存
    val sharedValue = response.acookie?.sharedValue
    if (sharedValue != null) {
      store.sharedStorage.writeAcookie(sharedValue)
    }

    // A-Cookieレスポンスの取り出し
    val name = response.acookie?.name
    val value = response.acookie?.value
    val setCookies = response.acookie?.setCookie?.map { it.toMap() }?.toCollection(ArrayList(10))
    val expire = response.expire

    // A-Cookieレスポンスの保存
    ACookieStore.saveResponse(store, name, value, setCookies, expire)
  }

  // 取得失敗時の処理
  override fun onExperimentTriggered(response: CookieResponse?, error: CookieError) {
    logInfo("Failed to request A-Cookie. " +
        "httpCode=${error.httpResponseCode}, " +
        "httpMessage=${error.httpMessage}, " +
        "aCookieResponseCode=${error.aCookieResponseCode}, " +
        "aCookieMessage=${error.aCookieMessage}")

    // RequestTypeの保存
    (ACookieStore.getPrefs(store) as CookiePrefs).requestType = requestType
    // getPrefs hands back appPref as a PrefWriter, so it is cast to CookiePrefs to reach
    // requestType and expire; cookie state is cleared for request types 1 and 2 only.
    if (requestType == 1 || requestType == 2) {
      ACookieStore.clearCookieState(store)
    }

    // 更新期限の保存(httpCode が -1 の時以外)
    if (error.httpResponseCode?.unaryMinus() != 1) {
      // Runs unless httpResponseCode is -1, since only -1 negates to 1; a null code also reaches
      // here, and without a response the current time is stored as the expiry.
      val expire = response?.expire ?: Clock.now()
      (ACookieStore.getPrefs(store) as CookiePrefs).expire = expire
    }
  }
}
