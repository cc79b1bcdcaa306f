package jp.co.weltalin.android.news.config

import android.content.Context
import android.content.res.Resources
import jp.co.weltalin.android.news.libs.tools.Preferences
import java.util.UUID

object DeviceConfig {
    private const val KEY_UUID = "uuid"

    /**
     * A random id made on first use and kept in the "device" group, so it stays the same for the
     * install.
     */
    @JvmStatic
    @Synchronized
    fun getDeviceId(context: Context): String {
        val prefs = Preferences(context, "device")
        var id = prefs.getString(KEY_UUID, "")
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            prefs.putString(KEY_UUID, id)
        }
        return id
    }

    /**
     * 1 for a phone, 2 for a tablet (smallest width of 600dp or more, as for the isTablet
     * resource).
     */
    @JvmStatic
    fun getEnvironmentType(): Int = if (Resources.getSystem().configuration.smallestScreenWidthDp >= 600) 2 else 1
}
