/*
 * Reads the Google advertising id and the limit-ad-tracking flag, each through its own
 * AdvertisingIdClient query; any exception, including the one thrown on the main thread, yields
 * null.
 */
package app.acookie

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

@Suppress("MissingPermission")
internal inline fun getAdvertisingId(applicationContext: Context) = try {
    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id
} catch (e: Exception) {
    null
}

/**
 * Gets whether gaid is limited.
 */
@Suppress("MissingPermission")
internal inline fun getOptOut(applicationContext: Context) = try {
    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).isLimitAdTrackingEnabled
} catch (e: Exception) {
    null
}
