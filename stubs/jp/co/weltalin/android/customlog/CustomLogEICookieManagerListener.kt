// Stand-in for the custom-log SDK's EI cookie listener (jp.co.weltalin.android.customlog), which no registry serves.
package jp.co.weltalin.android.customlog

/**
 * Progress of [CustomLogEICookieManager.generateEICookie].
 */
interface CustomLogEICookieManagerListener {
    fun onGenerateStart()

    fun onGenerateSuccess()

    fun onGenerateFail(errorInfo: CustomLogEICookieManagerErrorInfo)
}
