/*
 * Holds the preference stores, shared storage and WebView cookie writer for A-Cookie state, and
 * gives the listeners static helpers to persist or drop a response. saveResponse writes name,
 * value and expiry to appPref, then pushes each Set-Cookie to the WebView and merges it into the
 * JSON list under ACOOKIE_SET_COOKIE. clearAcookie undoes both by reading that list back to expire
 * each WebView cookie. update starts a background refresh job.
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
import app.events.delayedUpdateJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ACookieFallbackStore(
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
    fun getPrefs(manager: ACookieFallbackStore): PrefWriter {
      return manager.appPref
    }
    /**
     * データクリア.
     */
    fun clearCookieState(manager: ACookieFallbackStore) {
      // ACookie 発行前に戻す
      manager.clearAcookie()
    }

    /**
     * A-Cookieレスポンスの保存.
     */
    fun saveResponse(
      manager: ACookieFallbackStore,
      name: String?,
      value: String?,
      setCookies: ArrayList<Map<String, String>>?,
      expire: Long?
    ) {
      try {
        // A null or empty name or value becomes an exception so the catch handles it like a failed
        // write: for example, name "a" with value "" clears stored cookie state, stamps the expiry
        // with the current time and returns before any Set-Cookie is touched.
        if (name.isNullOrEmpty() || value.isNullOrEmpty()) {
          throw NullPointerException()
        }

        // 有効期限比較なしで保存
        manager.appPref.putString("ACOOKIE_NAME", name)
        manager.appPref.putString("ACOOKIE_VALUE", value)
        manager.appPref.expire = expire ?: Clock.now()
      } catch (e: Exception) {
        clearCookieState(manager)
        manager.appPref.expire = Clock.now()
        return
      }

      // Set-Cookie保存
      if (setCookies != null && setCookies.isNotEmpty()) {
        // WebView保存
        setCookies.forEach { setCookie ->
          val url = setCookie["url"]
          val cookie = setCookie["cookie"]
          if (url != null && cookie != null) {
            manager.webViewCookie.setCookie(url, cookie)
          }
        }

        // JSON保存
        val jsonString = CookieUtils.toJsonString(CookieUtils.parseCookieList(manager.appPref.prefs?.getString("ACOOKIE_SET_COOKIE", null)).also { list ->
          setCookies.forEach { setCookie ->
            val index = CookieUtils.indexOfCookie(list, setCookie["cookie"] ?: "")
            // Entries are matched on their cookie string, one without a cookie being searched as
            // ""; a match is replaced in place, otherwise the entry is appended, and the whole
            // list is then rewritten as JSON.
            if (index == -1) {
              list.add(setCookie)
            } else {
              list[index] = setCookie
            }
          }
        })
        manager.appPref.putString("ACOOKIE_SET_COOKIE", jsonString)
      }
    }
  }

  /**
   * A-Cookie を更新する (期限切れの時のみ). The request blocks on the network, so it runs on an IO thread.
   */
  fun update() {
    // Each call builds a fresh scope that is not kept, so update returns at once and separate
    // calls launch independent jobs.
    CoroutineScope(Dispatchers.IO).launch {
      delayedUpdateJob(this@ACookieFallbackStore, appContext.getAppContext())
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
        // The stored list is read here before being nulled below; name, domain and path come from
        // parsing the cookie string, and any missing one is passed to expireCookie as "".
        val map = CookieUtils.parseCookie(cookie)
        webViewCookie.expireCookie(url, map["name"] ?: "", map["domain"] ?: "", map["path"] ?: "")
      }
    }
    appPref.putString("ACOOKIE_SET_COOKIE", null)
  }
}
