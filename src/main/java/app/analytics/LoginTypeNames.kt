/*
 * Maps login type details to the names used in tracking events. Both zero-tap variants share one
 * name, and any other value yields null.
 */
package app.analytics

import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail

fun SSOLoginTypeDetail.toTrackingName(): String? = when (this) {
    SSOLoginTypeDetail.ZERO_TAP_LOGIN, SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN -> "zero_tap"
    SSOLoginTypeDetail.REQUEST_LOGIN -> "one_tap"
    SSOLoginTypeDetail.PROMOTION_LOGIN -> "promotion"
    SSOLoginTypeDetail.DEEP_LINK_LOGIN -> "deeplink"
    SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT -> "another_account"
    else -> null
}
