package hub

import acookie.AcookieLoader
import acookie.CookiePrefs
import acookie.CookieWriter
import acookie.CybeVioTokenHelper
import acookie.GaidInfo
import acookie.RequestFlag
import acookie.RequestPriority
import acookie.ResponseQueue
import acookie.SharedDataStorage
import android.content.Context
import app.acookie.ACookieFallbackStore
import app.acookie.ACookieStore
import app.context.ContextUtils
import init.InitInput

/**
 * The parts of the A-Cookie library, built once and shared: both stores write the same
 * preferences, queue and flags, so an update through one is seen by the other.
 */
object CookieHub {

    private val appPref = CookiePrefs("jp.co.weltalin.android.ads.acookie")
    private val preIdPref = CookiePrefs("jp.co.weltalin.android.ads.acookie.preid")
    private val sharedStorage = SharedDataStorage()
    private val webViewCookie = CookieWriter()
    private val requestQueue = ResponseQueue()
    private val gaidInfo = GaidInfo()
    private val isRequesting = RequestFlag()
    private val requestingPriority = RequestPriority()
    private val loginAccessToken = CybeVioTokenHelper()

    /** Updates the A-Cookie when it is stale. */
    val fallbackStore = ACookieFallbackStore(
        ContextUtils, AcookieLoader, appPref, preIdPref, sharedStorage, webViewCookie,
        requestQueue, gaidInfo, isRequesting, requestingPriority, loginAccessToken
    )

    /** Updates the A-Cookie whether stale or not. */
    val store = ACookieStore(
        ContextUtils, AcookieLoader, appPref, preIdPref, sharedStorage, webViewCookie,
        requestQueue, gaidInfo, isRequesting, requestingPriority, loginAccessToken
    )

    val prefHolder = PrefHolder()

    val initializer = Initializer()

    val params = Params()

    val resultSource = ResultSource()

    /** The A-Cookie as stored; [value] is null when none is stored. */
    data class StoredCookie(val value: String?)

    /** Gives the preferences their context and keeps it for later reloads. */
    class PrefHolder {
        var context: Context? = null
            private set

        fun init(input: InitInput) {
            context = input.applicationContext
            appPref.initialize(input.applicationContext)
            preIdPref.initialize(input.applicationContext)
        }

        /** Loads the preferences again from the kept context when they are not loaded yet. */
        fun reload() {
            val ctx = context ?: return
            if (appPref.preferences == null) {
                appPref.initialize(ctx)
            }
        }
    }

    /** Removes the deprecated COOKIES entry that older versions left in the preferences. */
    class Initializer {
        fun initialize(input: InitInput) {
            appPref.initialize(input.applicationContext)
            if (appPref.preferences?.contains("COOKIES") == true) {
                appPref.putString("COOKIES", null)
            }
        }
    }

    /** Reads the A-Cookie value from the preferences. */
    class Params {
        fun getValueFromStore(): StoredCookie {
            prefHolder.reload()
            return StoredCookie(appPref.preferences?.getString("ACOOKIE_VALUE", null))
        }
    }

    /** Reads the A-Cookie as "name=value"; null unless both are stored. */
    class ResultSource {
        fun get(): StoredCookie {
            prefHolder.reload()
            val prefs = appPref.preferences
            val name = prefs?.getString("ACOOKIE_NAME", null)
            val value = prefs?.getString("ACOOKIE_VALUE", null)
            return StoredCookie(if (name.isNullOrEmpty() || value.isNullOrEmpty()) null else "$name=$value")
        }
    }
}
