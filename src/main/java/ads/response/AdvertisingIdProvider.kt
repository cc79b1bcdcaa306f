/*
 * Reads device identifiers for ad requests: the Google Play services advertising ID info, the ID
 * and limit-ad-tracking flag taken from that info, and the secure-settings ANDROID_ID with a fixed
 * fallback. fetchAdvertisingIdInfo comes first, and its non-null result is what getAdvertisingId
 * and isOptOut read. Every value read is also written to the verbose log.
 */
package ads.response

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import yjad.util.AdLogger
import java.io.IOException

class AdvertisingIdProvider {

    companion object {
        private const val DUMMY_DEVICE_ANDROID_ID = "9774d56d682e549c"
    }

    private fun isAndroidIdMissing(androidId: String?): Boolean {
        return androidId == null
    }

    fun getAdvertisingId(info: AdvertisingIdClient.Info): String? {
        val idaui = info.id
        AdLogger.verbose("Advertising ID is : $idaui")
        return idaui
    }

    /**
     * Returns null when the Play services lookup throws any of the four caught exception types;
     * each is logged by class name and not rethrown.
     */
    fun fetchAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info? {
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: RuntimeException) {
            AdLogger.error("Can't get Advertising ID by " + e.javaClass.name)
        } catch (e: GooglePlayServicesRepairableException) {
            AdLogger.error("Can't get Advertising ID by " + e.javaClass.name)
        } catch (e: IOException) {
            AdLogger.error("Can't get Advertising ID by " + e.javaClass.name)
        } catch (e: GooglePlayServicesNotAvailableException) {
            AdLogger.error("Can't get Advertising ID by " + GooglePlayServicesNotAvailableException::class.java.name)
        }
        return info
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        var androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
        // When the setting gives null, the constant is used instead, so the method always returns
        // a non-null string and the assertion below holds.
        if (isAndroidIdMissing(androidId)) {
            AdLogger.error("Use Dummy ANDROID_ID when executing on emulator")
            androidId = DUMMY_DEVICE_ANDROID_ID
        }
        AdLogger.verbose("ANDROID_ID is : $androidId")
        return androidId!!
    }

    fun isOptOut(info: AdvertisingIdClient.Info): Boolean {
        val optOut = info.isLimitAdTrackingEnabled
        AdLogger.verbose("optout is : $optOut")
        return optOut
    }

}
