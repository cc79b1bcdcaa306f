/*
 * Classifies the current connection as an int: 2 (WIFI) when the active network reports Wi-Fi
 * transport, otherwise 1 (MOBILE). A missing connectivity service, no active network or missing
 * capabilities all count as not Wi-Fi, so the result is only ever 1 or 2. current returns the same
 * value as getBandWidthType.
 */
package jp.co.weltalin.android.yvp.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.VisibleForTesting

class BandWidth {

    @VisibleForTesting
    enum class BandWidthType(val rawValue: Int) {
        MOBILE(1), WIFI(2);
    }

    companion object {
        fun getBandWidthType(context: Context): Int =
            if (isWifiConnected(context)) BandWidthType.WIFI.rawValue
            else BandWidthType.MOBILE.rawValue

        fun current(context: Context): Int = getBandWidthType(context)

        @VisibleForTesting
        fun isWifiConnected(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.let { hasWifiTransport(it) } ?: false

        @VisibleForTesting
        fun hasWifiTransport(cm: ConnectivityManager): Boolean =
            cm.activeNetwork?.let { network ->
                cm.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            } ?: false
    }
}
