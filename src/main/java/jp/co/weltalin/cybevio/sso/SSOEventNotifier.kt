/*
 * A process-wide singleton that passes SSO events to one optional listener. For account switch,
 * logout and login-result events, it also posts a map to liveEvents. Each map holds "event" with
 * the callback's name, plus details under keys such as "login_type_detail" or "service_url".
 * postValue runs before the listener call and delivers on the main thread later. When several
 * values are posted quickly, observers may see only the last one. Start-login, browser-sync,
 * deep-link cancel, select-yid and cookie events go only to the listener.
 */
package jp.co.weltalin.cybevio.sso

import androidx.lifecycle.MutableLiveData

/**
 * SSOEventListener にイベントを通知するクラスです。
 */
public object SSOEventNotifier {

    /**
     * Holds at most one listener. setListener(null) silences the listener calls, but liveEvents
     * posts still happen.
     */
    private var listener: SSOEventListener? = null

    /**
     * Values are Any because detail entries mix login and logout type details, the service URL
     * string and the error object.
     */
    public val liveEvents: MutableLiveData<Map<String, Any>> = MutableLiveData()

    public fun setListener(listener: SSOEventListener?) {
        this.listener = listener
    }

    public fun notifyStartLogin() {
        listener?.onStartLogin()
    }

    public fun notifyBrowserSyncSuccess() {
        listener?.onBrowserSyncSuccess()
    }

    public fun notifyBrowserSyncFailure(isCanceled: Boolean) {
        listener?.onBrowserSyncFailure(isCanceled)
    }

    public fun notifyCancelDeepLinkLogin() {
        listener?.onCancelDeepLinkLogin()
    }

    /**
     * If isSuccess is true and serviceUrl is non-null, onLoginSuccessForWebView is sent with the
     * URL. If serviceUrl is null, onLoginSuccess is sent instead. If isSuccess is false,
     * serviceUrl is ignored and onLoginFailure is sent.
     */
    public fun notifyLoginResult(
        isSuccess: Boolean,
        loginTypeDetail: SSOLoginTypeDetail,
        serviceUrl: String?
    ) {
        if(isSuccess) {
            serviceUrl?.let {
                notifyLoginSuccessForWebView(loginTypeDetail, it)
            } ?: run {
                notifyLoginSuccess(loginTypeDetail)
            }
        } else {
            notifyLoginFailure(loginTypeDetail)
        }
    }

    /**
     * Returns null when no listener is set, which is distinct from the listener's own true or
     * false answer.
     */
    public fun notifySelectYid(selectedYid: String, src: Boolean): Boolean? {
        return listener?.onSelectYid(selectedYid, src)
    }

    public fun notifySwitchSuccess() {
        val event = Pair("event", "onSwitchSuccess")
        liveEvents.postValue(mapOf(event))
        listener?.onSwitchSuccess()
    }

    public fun notifySwitchFailure(error: SwitchAccountError) {
        val event = Pair("event", "onSwitchFailure")
        val errorType = Pair("error", error)
        // The SwitchAccountError object itself is stored under "error", not a string form of it.
        liveEvents.postValue(mapOf(event, errorType))
        listener?.onSwitchFailure(error)
    }

    public fun notifyIssueCookieSuccess() {
        listener?.onIssueCookieSuccess()
    }

    public fun notifyIssueCookieFailure(error: IssueCookieError) {
        listener?.onIssueCookieFailure(error)
    }

    public fun notifyLogoutSuccess(logoutTypeDetail: LogoutTypeDetail) {
        val event = Pair("event", "onLogoutSuccess")
        val type = Pair("logout_type_detail", logoutTypeDetail)
        liveEvents.postValue(mapOf(event, type))
        listener?.onLogoutSuccess(logoutTypeDetail)
    }

    public fun notifyLogoutFailure(logoutTypeDetail: LogoutTypeDetail) {
        val event = Pair("event", "onLogoutFailure")
        val type = Pair("logout_type_detail", logoutTypeDetail)
        liveEvents.postValue(mapOf(event, type))
        listener?.onLogoutFailure(logoutTypeDetail)
    }

    private fun notifyLoginSuccess(loginTypeDetail: SSOLoginTypeDetail) {
        val event = Pair("event", "onLoginSuccess")
        val type = Pair("login_type_detail", loginTypeDetail)
        liveEvents.postValue(mapOf(event, type))
        listener?.onLoginSuccess(loginTypeDetail)
    }

    private fun notifyLoginSuccessForWebView(
        loginTypeDetail: SSOLoginTypeDetail,
        serviceUrl: String
    ) {
        val event = Pair("event", "onLoginSuccessForWebView")
        val type = Pair("login_type_detail", loginTypeDetail)
        val url = Pair("service_url", serviceUrl)
        liveEvents.postValue(mapOf(event, type, url))
        listener?.onLoginSuccessForWebView(loginTypeDetail, serviceUrl)
    }

    private fun notifyLoginFailure(loginTypeDetail: SSOLoginTypeDetail) {
        val event = Pair("event", "onLoginFailure")
        val type = Pair("login_type_detail", loginTypeDetail)
        liveEvents.postValue(mapOf(event, type))
        listener?.onLoginFailure(loginTypeDetail)
    }
}
