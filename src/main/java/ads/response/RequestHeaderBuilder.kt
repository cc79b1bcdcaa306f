/*
 * Assembles the header map for one ad request from device, app and identifier state. Host follows
 * the same debug/target split as the endpoint choice. X-Z-Ifa and X-Z-Optout come either from the
 * device advertising ID lookup or from the caller's IFA and opt-out pair. The X-Z-Hc seed goes
 * through AudienceIdHasher and prefers the fetched advertising ID, then the supplied IFA, then the
 * Android ID. Many headers are optional, and a null or empty value leaves the header out rather
 * than sending it blank.
 */
package ads.response

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import app.omsdk.OmSdkInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import yjad.util.AdLogger
import yjad.util.AdUserAgent
import java.lang.reflect.InvocationTargetException
import java.util.Locale

class RequestHeaderBuilder {
    /**
     * Returns "10" for Wi-Fi and "20" for cellular, and only when the active network is both
     * internet-capable and validated. Wi-Fi is checked first, so a network with both transports
     * gives "10". No active network, an unvalidated network, another transport or a
     * SecurityException gives null, and the caller then omits X-Z-Network.
     */
    private fun getConnectionType(context: Context): String? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        try {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?: return null

            if (
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                return when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "10"

                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "20"

                    else -> null
                }
            }
            return null
        }
        // Thrown when the network state permission is missing
        catch (e: SecurityException) {
            return null
        }
    }
    fun buildHeaders(
        context: Context,
        accessToken: String?,
        sdkVersionName: String?,
        ifaFromService: String?,
        optoutFromService: Boolean?,
        isDebug: Boolean,
        targetEndPoint: String?
    ): HashMap<String, String> {
        val headers = HashMap<String, String>()

        // Host
        if (isDebug && targetEndPoint != "AAG_EXTERNAL_STUB") {
            headers["Host"] = "aagtest.weltalin.co.jp"
        } else {
            headers["Host"] = java.net.URL(ApiBaseUrl.get()).authority
        }

        // User Agent
        val userAgent = sdkVersionName?.let { AdUserAgent.getUserAgent(it).orEmpty() } ?: ""
        // A null or empty result from AdUserAgent leaves the header out rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(userAgent)) {
            headers["User-Agent"] = userAgent
        }

        // App Name
        headers["X-Z-Appname"] = context.packageName

        // Language
        headers["X-Z-Lang"] = Locale.getDefault().language.lowercase(Locale.ENGLISH)

        // IFA
        var adIdInfo: AdvertisingIdClient.Info? = null

        // The supplied IFA is used only when it is non-blank and an opt-out value came with it. A
        // blank IFA, or a missing opt-out, makes the device advertising ID be fetched instead.
        if(ifaFromService != null && ifaFromService.isNotBlank() && optoutFromService != null){
            // The IDs given by the service are used below.
        }else{
            adIdInfo = AdvertisingIdProvider().fetchAdvertisingIdInfo(context)
        }

        // Fetched info takes priority over the supplied pair. If the fetch gave null and the pair
        // is incomplete, neither X-Z-Ifa nor X-Z-Optout is sent. X-Z-Optout is still set when
        // getAdvertisingId returns null for fetched info.
        if (adIdInfo != null) {
            AdvertisingIdProvider().getAdvertisingId(adIdInfo)?.let {
                headers["X-Z-Ifa"] = it
            }
            headers["X-Z-Optout"] = AdvertisingIdProvider().isOptOut(adIdInfo).toString()
        }else if (ifaFromService != null && ifaFromService.isNotBlank() && optoutFromService != null) {
            headers["X-Z-Ifa"] = ifaFromService
            AdLogger.debug("Advertising ID is : $ifaFromService")

            headers["X-Z-Optout"] = optoutFromService.toString()
            AdLogger.debug("optout is : $optoutFromService")
        }

        // Seed (Advertising ID)
        if (adIdInfo != null) {
            // If the fetched info has a null ID, no X-Z-Hc is sent at all. The Android ID branch
            // is reached only when nothing was fetched and the supplied pair is incomplete.
            AdvertisingIdProvider().getAdvertisingId(adIdInfo)?.let {
                val seed = AudienceIdHasher().hashId(it).orEmpty()
                if (seed.isNotBlank()) {
                    AdLogger.debug("BCookie Seed is: Advertising ID")
                    headers["X-Z-Hc"] = seed
                }
            }
        }else if(ifaFromService != null && ifaFromService.isNotBlank() && optoutFromService != null) {
            val seed = AudienceIdHasher().hashId(ifaFromService).orEmpty()
            if (seed.isNotBlank()) {
                AdLogger.debug("BCookie Seed is: Advertising ID")
                headers["X-Z-Hc"] = seed
            }
        }else {
            // Seed (Android ID)
            val androidId = AdvertisingIdProvider().getAndroidId(context)
            val seed = AudienceIdHasher().hashId(androidId).orEmpty()
            if (seed.isNotBlank()) {
                AdLogger.debug("BCookie Seed is: Android ID")
                headers["X-Z-Hc"] = seed
            }
        }

        var aCookieValue: String? = null
        try {
            // The A-Cookie is read through a static getValue by reflection. Any of the caught
            // reflection failures leaves the value null, and the header below is then omitted.
            val methodGetValue = YJACookieLibrary::class.java.getMethod("getValue")
            aCookieValue = methodGetValue.invoke(null) as String?
        } catch (classNotFoundError: ClassNotFoundException) {
        } catch (nsmError: NoSuchMethodException) {
        } catch (iae: IllegalAccessException) {
        } catch (ite: InvocationTargetException) {
        }

        val cookie = aCookieValue ?: ""
        if (!TextUtils.isEmpty(cookie)) {
            headers["X-Z-YahooJ-A-Cookie"] = cookie
        }

        // App Version
        var versionName: String? = null
        try {
            // versionName can be null in PackageInfo. The null check below then leaves
            // X-Z-Appversion out, just as a lookup failure does.
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AdLogger.warn("Failed to get package name : $e")
        }
        if (versionName != null) {
            headers["X-Z-Appversion"] = versionName
        }

        // SDK Version
        sdkVersionName?.let {
            headers["X-Z-Sdkversion"] = it
        }

        val adSdkVersionName = VideoAdSdkVersion.getSdkName()
        if (!adSdkVersionName.isNullOrBlank()) {
            headers["X-Z-Vadsdkversion"] = adSdkVersionName
        }

        // Access Token
        if (!TextUtils.isEmpty(accessToken)) {
            // This is the same emptiness test AdRequester uses for loginFlg, so Authorization is
            // present exactly when that request was flagged as logged in.
            headers["Authorization"] = "Bearer " + accessToken
        }

        // DeviceHeader
        headers["X-Z-Os"] = "Android"

        var appVersionName = Build.VERSION.RELEASE
        // An empty Build.VERSION.RELEASE is replaced with "1.0", so X-Z-Osversion is never sent
        // blank.
        if (appVersionName.isEmpty()) {
            appVersionName = "1.0"
        }
        headers["X-Z-Osversion"] = appVersionName

        headers["X-Z-Device"] = Build.MODEL

        val networkType = getConnectionType(context).orEmpty()
        if (!TextUtils.isEmpty(networkType)) {
            headers["X-Z-Network"] = networkType
        }

        // Omsdk Version
        headers["X-Z-Omsdkversion"] = OmSdkInfo.getOmsdkVersion()

        // Omsdk Viewable Version
        headers["X-Z-Omsdk-Viewableversion"] = OmSdkInfo.getOmsdkViewableVersion()

        // Cache-Control用
        headers["Cache-Control"] = "no-cache"

        // The map is created fresh on each call, so changes a caller makes to it do not carry into
        // later requests.
        return headers
    }

    companion object

}
