/*
 * Reads and writes string values in one private SharedPreferences file, keyed by the names of a
 * fixed enum so callers cannot pass arbitrary keys.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.persistance

import android.content.Context
import android.content.SharedPreferences

internal class SharedPreferencesAccessor(private val preferences: SharedPreferences) {
    constructor(context: Context) : this(
        context.getSharedPreferences(
            "vui_tm_i",
            Context.MODE_PRIVATE
        )
    )

    /**
     * Returns null when the key has never been written.
     */
    fun read(key: Key): String? = preferences.getString(key.name, null)
    fun write(key: Key, value: String) {
        // apply() updates the in-memory value at once and persists it in the background without
        // reporting failure.
        preferences.edit().putString(key.name, value).apply()
    }

    enum class Key {
        TERM_ID
    }

    companion object
}
