/*
 * Owns the A-Cookie storage pieces: two preference stores, shared storage, a WebView cookie writer
 * and request bookkeeping objects. Its static helpers let listeners save a response or reset
 * state, with saveResponse writing name, value and expiry, then syncing Set-Cookie entries into
 * the WebView and a JSON list in appPref. clearAcookie reverses that by expiring each listed
 * WebView cookie and removing the stored values. update hands the store to a background job.
 */
package app.acookie

import acookie.AcookieLoader
import acookie.CybeVioTokenHelper as AccessTokenHolder
import app.context.ContextUtils
import acookie.CookiePrefs
import acookie.CookieWriter
import acookie.GaidInfo
import acookie.RequestFlag
import acookie.RequestPriority
import acookie.ResponseQueue
import acookie.SharedDataStorage
import analyticslistener.PrefWriter
import app.cookie.Clock
import app.cookie.CookieUtils
import app.events.adInfoRequestJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ACookieStore(
  val appContext: ContextUtils,
  val ackRequest: AcookieLoader,
  val appPref: CookiePrefs,
  val preIdPref: CookiePrefs,
  val sharedStorage: SharedDataStorage,
  val webViewCookie: CookieWriter,
  val requestQueue: ResponseQueue,
  gaidInfo: GaidInfo,
  val isRequesting: RequestFlag,
  val requestingPriority: RequestPriority,
  val loginAccessToken: AccessTokenHolder
) {

  companion object {
    // appPref の取得
    fun getPrefs(store: ACookieStore): PrefWriter {
      return store.appPref
    }

    /**
     * A-Cookieレスポンスの保存.
     */
    fun saveResponse(
      store: ACookieStore,
      name: String?,
      value: String?,
      setCookies: ArrayList<Map<String, String>>?,
      expire: Long?
    ) {
      try {
        // Missing or empty name or value is raised as an exception so the catch runs: for example,
        // a null name clears all cookie state, sets the expiry to now and returns without storing
        // any Set-Cookie.
        if (name.isNullOrEmpty() || value.isNullOrEmpty()) {
          throw NullPointerException()
        }

        // 有効期限比較なしで保存
        store.appPref.putString("ACOOKIE_NAME", name)
        store.appPref.putString("ACOOKIE_VALUE", value)
        // Without an expire from the response, the current time is stored.
        store.appPref.expire = expire ?: Clock.now()
      } catch (e: Exception) {
        clearCookieState(store)
        store.appPref.expire = Clock.now()
        return
      }

      // Set-Cookie保存
      if (setCookies != null && setCookies.isNotEmpty()) {
        // WebView保存
        setCookies.forEach { setCookie ->
          val url = setCookie["url"]
          val cookie = setCookie["cookie"]
          if (url != null && cookie != null) {
            store.webViewCookie.setCookie(url, cookie)
          }
        }

        // JSON保存
        val jsonString = CookieUtils.toJsonString(CookieUtils.parseCookieList(store.appPref.prefs?.getString("ACOOKIE_SET_COOKIE", null)).also { list ->
          setCookies.forEach { setCookie ->
            val index = CookieUtils.indexOfCookie(list, setCookie["cookie"] ?: "")
            // indexOfCookie searches by cookie string ("" when absent); -1 appends the entry, any
            // other index overwrites the stored one, so repeated saves replace rather than
            // duplicate matching entries.
            if (index == -1) {
              list.add(setCookie)
            } else {
              list[index] = setCookie
            }
          }
        })
        store.appPref.putString("ACOOKIE_SET_COOKIE", jsonString)
      }
    }

    /**
     * データクリア.
     */
    fun clearCookieState(store: ACookieStore) {
      // ACookie 発行前に戻す
      store.clearAcookie()
    }
  }

  /**
   * A-Cookie を強制的に更新する. The request blocks on the network, so it runs on an IO thread.
   */
  fun update() {
    // A new, unretained scope per call, so update does not wait for adInfoRequestJob to finish.
    CoroutineScope(Dispatchers.IO).launch {
      adInfoRequestJob(this@ACookieStore, appContext.getAppContext())
    }
  }

  fun clearAcookie() {
    // A-Cookie
    appPref.putString("ACOOKIE_NAME", null)
    appPref.putString("ACOOKIE_VALUE", null)

    // Set-Cookie 有効期限切れ
    CookieUtils.parseCookieList(appPref.prefs?.getString("ACOOKIE_SET_COOKIE", null)).forEach { setCookie ->
      val url = setCookie["url"]
      val cookie = setCookie["cookie"]
      if (url != null && cookie != null) {
        // Read before ACOOKIE_SET_COOKIE is nulled; entries lacking url or cookie are skipped, and
        // missing name, domain or path parts are sent to expireCookie as "".
        val map = CookieUtils.parseCookie(cookie)
        webViewCookie.expireCookie(url, map["name"] ?: "", map["domain"] ?: "", map["path"] ?: "")
      }
    }
    appPref.putString("ACOOKIE_SET_COOKIE", null)
  }
}
