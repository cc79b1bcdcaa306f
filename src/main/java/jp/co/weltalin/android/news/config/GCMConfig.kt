package jp.co.weltalin.android.news.config

import app.context.ContextUtils
import jp.co.weltalin.android.news.R

/**
 * Push (GCM/FCM) settings.
 */
object GCMConfig {
    /**
     * Disaster and emergency push types; each opens the disaster detail screen.
     */
    @JvmField
    val DISASTER_TYPES: Set<String> = setOf("emg1", "emg2", "rain", "warn", "volc", "evac", "dosha", "flood", "jalt")

    @JvmField
    val EMG_TYPES: Set<String> = DISASTER_TYPES

    /**
     * The salt appended to the device-registration token. It is shared with the push server and
     * given to the build as the string resource gcm_token_salt.
     */
    @JvmStatic
    fun getTokenSalt(): String = ContextUtils.getStringById(R.string.gcm_token_salt)
}
