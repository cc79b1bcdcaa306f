package jp.co.weltalin.cybevio.sso

interface LoginCallback {
    fun onServiceUrl(url: String)

    /**
     * Called with the exception that ended the login.
     */
    fun onError(exception: YJLoginException)

    fun onFinish()

    fun onSuccess()

    fun onStartWebView()
}
