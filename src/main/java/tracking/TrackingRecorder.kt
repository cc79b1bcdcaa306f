/*
 * Sends a tracking record only when logging is enabled in the build. build serialises a case id
 * with the default service id into SendParam.data, and record passes the four SendParam values to
 * b_2 when data is non-empty.
 */
package tracking

import com.google.gson.Gson
import jp.co.weltalin.android.news.libs.tools.BuildProperty
import jp.co.weltalin.android.yas.core.b_2
import com.google.gson.annotations.SerializedName

class TrackingRecorder(
    val param: SendParam,
) {
    private fun shouldLogging(): Boolean {
        if (BuildProperty.isLoggingEnabled()) {
            return true
        } else {
            return false
        }
    }

    /**
     * Returns Unit when the record was passed on, null otherwise.
     */
    fun record(yas: b_2 = b_2.d()): Unit? {
        if (!shouldLogging()) {
            return null
        }
        if (param.data.isNotEmpty()) {
            yas.g(param.tk, param.p, param.d, param.data)
            return Unit
        }
        return null
    }

    companion object {
        fun build(type: String): TrackingRecorder {
            val sendData = SendData(caseId = type)
            // Gson uses the SerializedName keys, e.g. type "x" yields
            // {"service_id":"news-app","case_id":"x"}.
            val param = SendParam(data = Gson().toJson(sendData))
            return TrackingRecorder(param)
        }
    }

    data class SendData(
        @SerializedName("service_id") val serviceId: String = "news-app",
        @SerializedName("case_id") val caseId: String,
    )

    data class SendParam(
        val tk: String = "news",
        val p: String = "rectpp",
        val d: String = "tracking_pixel_transfer_records",
        val data: String = "",
    )
}
