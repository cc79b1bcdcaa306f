/*
 * Builds the query parameters for a video info request from an app ID, domain and tablet flag. The
 * class is Serializable, so the whole object can be passed along.
 */
package jp.co.weltalin.android.yvp.videoinfo.params

import androidx.annotation.VisibleForTesting
import java.io.Serializable

open class YvpRequestParams(val contentId: String,
                                val appId: String,
                                val domain: String,
                                val isTablet: Boolean) : Serializable {

    companion object {
        private const val serialVersionUID = -6955426436011293363L

        const val DEVICE_SMP = "smp"
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    enum class DeviceType(val rawValue: String) {
        TYPE_SMP("2212"),
        TYPE_TABLET("2222")
    }

    /**
     * The LinkedHashMap keeps insertion order: appid, domain, device, device_type. device is
     * always the smartphone value, and only device_type changes with isTablet.
     */
    internal fun createParams(): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        params["appid"] = appId
        params["domain"] = domain
        params["device"] = DEVICE_SMP
        params["device_type"] =
                (if (isTablet) DeviceType.TYPE_TABLET.rawValue else DeviceType.TYPE_SMP.rawValue)
        return params
    }
}
