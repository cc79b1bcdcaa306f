/*
 * Serializes one ad request's measurement into a JSON string for upload. Each builder fills a flat
 * data object from the app package, the device build, the request, response and ad info, and the
 * latencies held in LatencyData. It then wraps that object in a one-element "r" array entry tagged
 * with "p" and "d", and adds "tk" at the top level. buildErrorJson writes the same fields plus an
 * error code and message, under a different "d" label. Null info objects give empty strings or -1
 * instead of failing.
 */
package measurement

import ads.response.VideoAdSdkVersion
import android.content.Context
import android.os.Build
import jp.co.weltalin.android.ads.clientmeasurement.Column
import jp.co.weltalin.android.ads.clientmeasurement.LatencyItem
import org.json.JSONArray
import org.json.JSONObject

internal object MeasurementPayloadBuilder {
    /**
     * The result has the shape
     * {"r":[{"p":"appadsdk","d":"client_measurement","data":{...}}],"tk":...}. JSONObject.toString
     * returns it as a compact string.
     */
    fun buildMeasurementJson(
        context: Context,
        latencyData: LatencyData,
        requestInfoData: RequestInfoData?,
        responseInfoData: ResponseInfoData?,
        adInfoData: AdInfoData?,
        deviceInfoData: DeviceInfoData
    ): String {
        val data = JSONObject().apply {
            // The SDK version is a literal that is repeated in buildErrorJson, so both copies have
            // to change together.
            put(Column.APP_ADSDK_VERSION.lName, "9.7.2")
            put(Column.APP_VADSDK_VERSION.lName, VideoAdSdkVersion.getSdkName())
            put(Column.APP_ID.lName, context.packageName)
            // getPackageInfo looks up this app's own package, and a null versionName is written as
            // an empty string.
            put(Column.APP_VERSION.lName, context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty())
            put(Column.DEVICE_OS.lName, "Android")
            put(Column.DEVICE_OS_VERSION.lName, Build.VERSION.RELEASE)
            put(Column.DEVICE_NAME.lName, Build.MODEL)
            put(Column.DEVICE_NETWORK.lName, deviceInfoData.network.orEmpty())
            put(Column.ADREQUEST_ADUNIT_ID.lName, requestInfoData?.adUnitId.orEmpty())
            put(Column.ADREQUEST_URL_HOST.lName, requestInfoData?.urlHost.orEmpty())
            // When requestInfoData is null this puts a null value. org.json's put removes the key
            // for null, so the field is left out rather than written as null.
            put(Column.ADREQUEST_IS_TEST.lName, requestInfoData?.isTest)
            put(Column.ADREQUEST_REQUEST_ID.lName, responseInfoData?.requestId.orEmpty())
            put(Column.ADREQUEST_ADTYPE.lName, responseInfoData?.adtype.orEmpty())
            // -1 marks a missing number, so a null responseInfoData writes -1 to both the ad count
            // and response code columns. The ResponseInfoData constructor also maps a null ad
            // count to -1.
            put(Column.ADREQUEST_AD_NUM.lName, responseInfoData?.adNum ?: -1)
            put(Column.ADREQUEST_RESPONSE_CODE.lName, responseInfoData?.responseCode ?: -1)
            put(Column.AD_DESIGN_CODE.lName, adInfoData?.designCode.orEmpty())
            // Latencies are stored as Long and narrowed with toInt, which keeps only the low 32
            // bits. For example, RESPONSE_TIME set to 120 writes 120, and an item never passed to
            // setLatency writes -1.
            put(Column.LATENCY_PRE_PROCESSING_TIME.lName, latencyData.getLatency(LatencyItem.PRE_PROCESSING_TIME)?.toInt() ?: -1)
            put(Column.LATENCY_RESPONSE_TIME.lName, latencyData.getLatency(LatencyItem.RESPONSE_TIME)?.toInt() ?: -1)
            put(Column.LATENCY_POST_PROCESSING_TIME.lName, latencyData.getLatency(LatencyItem.POST_PROCESSING_TIME)?.toInt() ?: -1)
            put(Column.LATENCY_TOTAL_TIME.lName, latencyData.getLatency(LatencyItem.TOTAL_TIME)?.toInt() ?: -1)
        }
        // The column values sit under "data". "d" separates this record from the error record,
        // which uses "client_measurement_error".
        val lsData = JSONObject().apply {
            put("p", "appadsdk")
            put("d", "client_measurement")
            put("data", data)
        }
        val r = JSONArray().apply {
            put(lsData)
        }
        // The "r" array holds exactly one record per call.
        val jsonObject = JSONObject().apply {
            put("r", r)
            put("tk", "YOUR_MEASUREMENT_TOKEN")
        }
        return jsonObject.toString()
    }

    /**
     * Builds the same payload as buildMeasurementJson except for the "d" label and two error
     * columns. errorInfoData is required here, unlike the other info objects.
     */
    fun buildErrorJson(
        context: Context,
        latencyData: LatencyData,
        requestInfoData: RequestInfoData?,
        responseInfoData: ResponseInfoData?,
        adInfoData: AdInfoData?,
        errorInfoData: ErrorInfoData,
        deviceInfoData: DeviceInfoData
    ): String {
        val data = JSONObject().apply {
            put(Column.APP_ADSDK_VERSION.lName, "9.7.2")
            put(Column.APP_VADSDK_VERSION.lName, VideoAdSdkVersion.getSdkName())
            put(Column.APP_ID.lName, context.packageName)
            put(Column.APP_VERSION.lName, context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty())
            put(Column.DEVICE_OS.lName, "Android")
            put(Column.DEVICE_OS_VERSION.lName, Build.VERSION.RELEASE)
            put(Column.DEVICE_NAME.lName, Build.MODEL)
            put(Column.DEVICE_NETWORK.lName, deviceInfoData.network.orEmpty())
            put(Column.ADREQUEST_ADUNIT_ID.lName, requestInfoData?.adUnitId.orEmpty())
            put(Column.ADREQUEST_URL_HOST.lName, requestInfoData?.urlHost.orEmpty())
            put(Column.ADREQUEST_IS_TEST.lName, requestInfoData?.isTest)
            put(Column.ADREQUEST_REQUEST_ID.lName, responseInfoData?.requestId.orEmpty())
            put(Column.ADREQUEST_ADTYPE.lName, responseInfoData?.adtype.orEmpty())
            put(Column.ADREQUEST_AD_NUM.lName, responseInfoData?.adNum ?: -1)
            put(Column.ADREQUEST_RESPONSE_CODE.lName, responseInfoData?.responseCode ?: -1)
            put(Column.AD_DESIGN_CODE.lName, adInfoData?.designCode.orEmpty())
            put(Column.LATENCY_PRE_PROCESSING_TIME.lName, latencyData.getLatency(LatencyItem.PRE_PROCESSING_TIME)?.toInt() ?: -1)
            put(Column.LATENCY_RESPONSE_TIME.lName, latencyData.getLatency(LatencyItem.RESPONSE_TIME)?.toInt() ?: -1)
            put(Column.LATENCY_POST_PROCESSING_TIME.lName, latencyData.getLatency(LatencyItem.POST_PROCESSING_TIME)?.toInt() ?: -1)
            put(Column.LATENCY_TOTAL_TIME.lName, latencyData.getLatency(LatencyItem.TOTAL_TIME)?.toInt() ?: -1)
            // The error values are put as given, without the empty-string or -1 defaults used
            // above.
            put(Column.ERROR_CODE.lName, errorInfoData.errorCode)
            put(Column.ERROR_MESSAGE.lName, errorInfoData.message)
        }
        val lsData = JSONObject().apply {
            put("p", "appadsdk")
            put("d", "client_measurement_error")
            put("data", data)
        }
        val r = JSONArray().apply {
            put(lsData)
        }
        val jsonObject = JSONObject().apply {
            put("r", r)
            put("tk", "YOUR_MEASUREMENT_TOKEN")
        }
        return jsonObject.toString()
    }
}
