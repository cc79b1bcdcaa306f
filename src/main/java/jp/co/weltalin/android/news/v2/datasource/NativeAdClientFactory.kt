package jp.co.weltalin.android.news.v2.datasource

import app.context.ContextUtils
import jp.co.weltalin.android.ads.YJNativeAdClient
import jp.co.weltalin.android.news.config.ConfigFlags

/**
 * YJNativeAdClient のインスタンスを生成します。
 */
fun createClient(adUnitId: String, accessToken: String): YJNativeAdClient {
    // setVerificationEnabled() runs after either token branch, so the feature flag is applied whether or not an access
    // token was given.
    val client = YJNativeAdClient(ContextUtils.getAppContext(), adUnitId).also {
        // アクセストークンの有無で呼び分ける
        if (accessToken.isEmpty()) {
            it.clearAccessToken()
        } else {
            it.setAccessToken(accessToken)
        }
    }
    client.setVerificationEnabled(ConfigFlags.isFeatureEnabled())
    return client
}
