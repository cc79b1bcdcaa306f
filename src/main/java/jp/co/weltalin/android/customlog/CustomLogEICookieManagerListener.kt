package jp.co.weltalin.android.customlog

/**
 * Progress of [CustomLogEICookieManager.generateEICookie].
 */
interface CustomLogEICookieManagerListener {
    fun onGenerateStart()

    fun onGenerateSuccess()

    fun onGenerateFail(errorInfo: CustomLogEICookieManagerErrorInfo)
}
