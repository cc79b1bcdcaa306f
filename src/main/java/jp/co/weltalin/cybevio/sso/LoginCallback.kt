package jp.co.weltalin.cybevio.sso

interface LoginCallback {
    fun onServiceUrl(url: String)

    /**
     * The exception may be null, so handlers must not assume details are present.
     */
    fun onError(exception: YJLoginException?)

    fun onFinish()

    fun onSuccess()

    fun onStartWebView()
}
