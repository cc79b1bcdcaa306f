/*
 * Lists the column keys, grouped by prefix into app, device, ad request, ad design, latency and
 * error fields.
 */
package jp.co.weltalin.android.ads.clientmeasurement

// ログ収集用エンム定義
internal enum class Column {
    APP_ADSDK_VERSION,
    APP_VADSDK_VERSION,
    APP_ID,
    APP_VERSION,
    DEVICE_OS,
    DEVICE_OS_VERSION,
    DEVICE_NAME,
    DEVICE_NETWORK,
    ADREQUEST_ADUNIT_ID,
    ADREQUEST_URL_HOST,
    ADREQUEST_IS_TEST,
    ADREQUEST_REQUEST_ID,
    ADREQUEST_ADTYPE,
    ADREQUEST_AD_NUM,
    ADREQUEST_RESPONSE_CODE,
    AD_DESIGN_CODE,
    LATENCY_PRE_PROCESSING_TIME,
    LATENCY_RESPONSE_TIME,
    LATENCY_POST_PROCESSING_TIME,
    LATENCY_TOTAL_TIME,
    ERROR_CODE,
    ERROR_MESSAGE,
    ;

    /**
     * Lowercased constant name, e.g. LATENCY_TOTAL_TIME gives latency_total_time, computed once
     * per constant.
     */
    val lName = name.lowercase()
}
