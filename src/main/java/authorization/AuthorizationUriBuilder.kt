package authorization

import android.net.Uri
import cybevio.auth.AuthorizationUrlBuilder
import jp.co.weltalin.cybevio.core.http.SignInBaseUrl
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.data.util.PKCEUtil
import jp.co.weltalin.cybevio.data.util.RandomStringGenerator
import jp.co.weltalin.cybevio.data.util.TokenHolder
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail

/**
 * Builds the OpenID Connect authorization request URI of the SDK. Each call makes a new state and
 * nonce and keeps them in [TokenHolder], where the redirect and the token request check them.
 */
object AuthorizationUriBuilder {

    private const val ENDPOINT = "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/authorization"

    /**
     * @param prompt the login mode ("none", "login", or "" for none given)
     * @param serviceUrl the page to return to after login, echoed back as service_url
     */
    @JvmStatic
    fun build(prompt: String, loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String?): Uri =
        create(prompt, loginTypeDetail, serviceUrl, "none")

    /**
     * The request of the Chrome zero-tap login (prompt none). A [pkceMethodDetail] other than
     * "none" adds a PKCE code challenge with that method.
     */
    @JvmStatic
    fun buildAuthorizationUri(pkceMethodDetail: String, loginTypeDetail: SSOLoginTypeDetail): Uri =
        create("none", loginTypeDetail, null, pkceMethodDetail)

    private fun create(prompt: String, loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String?, pkceMethod: String): Uri {
        val manager = YJLoginManager.getInstance()
        val random = RandomStringGenerator()
        val state = random.generateState()
        val nonce = random.generateNonce()
        TokenHolder.state = state
        TokenHolder.nonce = nonce

        val builder = AuthorizationUrlBuilder(ENDPOINT, manager.getClientId())
        builder.setRedirectUri(manager.getCustomUriScheme())
        builder.setResponseType("code id_token")
        builder.setState(state)
        builder.addParameterIfAbsent("scope", manager.getScopesString())
        builder.addParameterIfAbsent("nonce", nonce)
        if (prompt.isNotEmpty()) builder.addParameterIfAbsent("prompt", prompt)
        builder.addParameterIfAbsent("login_type_detail", loginTypeDetail.value)
        if (!serviceUrl.isNullOrEmpty()) builder.addParameterIfAbsent("service_url", serviceUrl)
        if (pkceMethod == "none") {
            TokenHolder.codeVerifier = null
        } else {
            val verifier = PKCEUtil.generateCodeVerifier()
            TokenHolder.codeVerifier = verifier
            builder.addParameterIfAbsent("code_challenge", PKCEUtil.deriveCodeChallenge(verifier))
            builder.addParameterIfAbsent("code_challenge_method", pkceMethod)
        }
        return Uri.parse(SignInBaseUrl.get(builder.build().toString()))
    }
}
