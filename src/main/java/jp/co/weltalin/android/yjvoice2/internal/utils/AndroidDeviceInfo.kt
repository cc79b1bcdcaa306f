/*
 * Reports the device model, an OS string and the current network type through the UserDevice
 * interface. Model and OS string are read once at construction, while the network type is queried
 * from ConnectivityManager again on each getAccessLine call.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

internal class AndroidDeviceInfo(private val context: Context) : UserDevice {
    private val model: String = Build.MODEL
    /**
     * Built by plain concatenation, so a release of "13" yields "Android13" with no space.
     */
    private val osVersion = "Android" + Build.VERSION.RELEASE

    override fun getName(): String {
        return model
    }

    override fun getOsVersion(): String {
        return osVersion
    }

    override fun getAccessLine(): AccessLine {
        return queryAccessLine(context)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun queryAccessLine(context: Context): AccessLine {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val nw = if (activeNetwork != null)
            connectivityManager.getNetworkCapabilities(activeNetwork)
        else
            null
        // No active network or no capabilities counts as no connection; any transport other than
        // cellular, such as Ethernet, is reported as WIFI.
        return if (nw == null)
            AccessLine.NO_CONNECTION
        else
            if (nw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                AccessLine.CELLULAR
            else
                AccessLine.WIFI
    }


}
