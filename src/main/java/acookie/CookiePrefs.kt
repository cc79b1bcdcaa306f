package acookie

import analyticslistener.PrefWriter
import android.content.Context
import android.content.SharedPreferences

/**
 * One SharedPreferences file of the A-Cookie library, named by [name]. Nothing is read or
 * written until a context is given, through [initialize] or [context]; before that the
 * preferences are null and writes are dropped.
 */
class CookiePrefs(private val name: String) : PrefWriter {

    var preferences: SharedPreferences? = null
        private set

    val prefs: SharedPreferences?
        get() = preferences

    var context: Context? = null
        set(value) {
            field = value
            if (value != null && preferences == null) {
                preferences = value.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            }
        }

    fun initialize(context: Context) {
        this.context = context
    }

    /**
     * A null value removes the key.
     */
    override fun putString(key: String, value: String?) {
        val editor = preferences?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /**
     * Expiry of the stored A-Cookie in epoch seconds (key "EXPIRE"); 0 when not stored.
     */
    var expire: Long
        get() = preferences?.getLong("EXPIRE", 0L) ?: 0L
        set(value) {
            preferences?.edit()?.putLong("EXPIRE", value)?.apply()
        }

    /**
     * Request type of the last failed request (key "TYPE"); 0 when not stored.
     */
    var requestType: Int
        get() = preferences?.getInt("TYPE", 0) ?: 0
        set(value) {
            preferences?.edit()?.putInt("TYPE", value)?.apply()
        }

    /**
     * Whether ad tracking was limited when the A-Cookie was fetched (key "OPTOUT").
     */
    var trackingEnabled: Boolean
        get() = preferences?.getBoolean("OPTOUT", false) ?: false
        set(value) {
            preferences?.edit()?.putBoolean("OPTOUT", value)?.apply()
        }
}
