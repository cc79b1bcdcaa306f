/*
 * Picks the ad lookup URL. Non-debug requests always use the base-URL host. Debug requests use the
 * test host unless the target is the stub or UI-test name. loginFlg switches only the path,
 * between elookup and lookup.
 */
package ads.response

import jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl
import yjad.util.AdLogger

class EndpointResolver {

    /**
     * Environment names compared with targetEndPoint in resolveEndpoint. Matching is exact and
     * case-sensitive.
     */
    private val productionEnv:String = "PRODUCTION"
    private val betaEnv:String = "BETA"
    private val externalStubEnv = "AAG_EXTERNAL_STUB"
    private val uiTestEnv = "UITEST"

    private fun getTestUrl(loginFlg: Boolean): String {
        return if (loginFlg) "https://aagtest.weltalin.co.jp/v2/ads/elookup" else "https://aagtest.weltalin.co.jp/v2/ads/lookup"
    }

    // The host is the app's base-URL setting (news.api.baseUrl); there the missing ad server yields no ad.
    private fun getProductionUrl(loginFlg: Boolean): String {
        return if (loginFlg) ApiBaseUrl.get() + "v2/ads/elookup" else ApiBaseUrl.get() + "v2/ads/lookup"
    }

    /**
     * For example, isDebug=true with target "UITEST" gives the localhost URL whatever loginFlg is.
     * isDebug=false ignores targetEndPoint and, for loginFlg=true, returns the base URL plus
     * "v2/ads/elookup".
     */
    fun resolveEndpoint(loginFlg: Boolean, isDebug: Boolean,targetEndPoint:String?): String {
        // In debug mode a null or BETA target uses the test endpoint
        if (isDebug) {
            // Debug
            return if(targetEndPoint != null && targetEndPoint != betaEnv) {
                if (targetEndPoint == externalStubEnv) {
                    "https://aag.yahooapis.jp/stub"
                }  else if(targetEndPoint == uiTestEnv){
                    "http://localhost:8880/v2/ads/lookup"
                } else {
                    // Any other debug target, such as "beta" in lowercase, is logged and then gets
                    // the same test URL that a null target gets.
                    AdLogger.warn("Invalid endpoint")
                    AdLogger.warn("Set beta setting as target endpoint")
                    getTestUrl(loginFlg)
                }
            } else {
                getTestUrl(loginFlg)
            }
        } else {
            // Release
            return getProductionUrl(loginFlg)
        }
    }

    companion object
}
