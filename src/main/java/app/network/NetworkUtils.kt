package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {

    // True when the active network uses Wi-Fi, cellular, Ethernet or VPN
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        // A missing system service or no active network returns false instead of throwing, so an
        // unknown state reads as offline.
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val net = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(net) ?: return false
        // Only the transport is checked, not validation, so an unvalidated network still counts as
        // connected here.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    // Devices with a smallest width of 600dp or more count as tablets
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.applicationContext.resources.configuration.smallestScreenWidthDp >= 600
}
