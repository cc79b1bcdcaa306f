/*
 * Runs the HTTP calls of a FIDO sign-in flow from one singleton, and turns each failure it catches
 * into a FidoRepositoryException tagged with a FidoRepositoryError. fetchSession posts
 * authorization parameters and reads a session from the redirect's query string. The four passport
 * methods each serialize a request to JSON, post it through requestPassport with the caller's
 * cookie, and decode a typed response. continueAuthorizationFromSession follows the authorization
 * redirect to the grant path, then to the callback, and parses that into an AuthorizationResult.
 * Every call builds its own HttpClient; network work runs on Dispatchers.IO while JSON and URI
 * parsing stay on the caller's context.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.net.Uri
import authorization.AuthorizationParameters
import authorization.AuthorizationUtil
import jp.co.weltalin.cybevio.core.http.HttpClient
import jp.co.weltalin.cybevio.core.http.HttpHeaders
import jp.co.weltalin.cybevio.core.http.HttpParameters
import jp.co.weltalin.cybevio.sso.AmrValues
import jp.co.weltalin.cybevio.sso.PassportFlowType
import jp.co.weltalin.cybevio.sso.ResponseMode
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult
import jp.co.weltalin.cybevio.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.cybevio.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.cybevio.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.cybevio.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.cybevio.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.cybevio.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.cybevio.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.cybevio.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object FidoRepository {
    /**
     * Shared by all four passport methods for encoding and decoding. ignoreUnknownKeys lets
     * responses carry fields the response classes lack, encodeDefaults sends properties left at
     * their defaults, and explicitNulls writes null properties as null instead of dropping them.
     */
    private val json = kotlinx.serialization.json.Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = true
    }


    /**
     * @throws FidoRepositoryException
     */
    internal suspend fun fetchSession(
        redirectUri: String,
        type: PassportFlowType,
        clientId: String,
        cookie: String
    ): String {
        // The response headers are read from this instance after the request, so it must be the
        // same client that made the call.
        val httpClient = HttpClient()
        // Only clientId, redirectUri and type come from the caller; the other arguments are fixed
        // for this flow.
        val parameters = AuthorizationParameters.create(
            "none",
            SSOLoginTypeDetail.FIDO,
            clientId,
            redirectUri,
            AmrValues.SWK,
            ResponseMode.JSON,
            type
        )
        val headers = HttpHeaders()
        headers.put("Cookie", cookie)
        // Any failure of the post is reported as REQUEST_ERROR, whatever its type, and the
        // original cause is not kept.
        try {
            withContext(Dispatchers.IO) {
                httpClient.requestPost(
                    "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/authorization",
                    parameters,
                    headers
                )
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        // The session comes from the redirect target, not the body: a Location ending in
        // "?session=abc&x=1" yields "abc". A missing header and a missing session parameter each
        // raise their own error.
        val location = httpClient.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        val session = Uri.parse(location).getQueryParameter("session")
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
        return session
    }

    /**
     * @throws FidoRepositoryException
     */
    internal suspend fun fetchAttestationOptions(
        request: AttestationOptionsRequest,
        cookie: String
    ): AttestationOptionsResponse {
        // Encoding runs outside any try block, so a serialization failure escapes as the
        // serializer's own exception rather than a FidoRepositoryException.
        val body = json.encodeToString(AttestationOptionsRequest.serializer(), request)
        val response = requestPassport(url = "https://login.weltalin.co.jp/passport/v1/attestation/options", body = body, cookie = cookie)
        try {
             // Only decoding is wrapped here; request failures already arrive as REQUEST_ERROR
             // from requestPassport.
             return json.decodeFromString(AttestationOptionsResponse.serializer(), response)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * @throws FidoRepositoryException
     */
    internal suspend fun fetchAssertionOptions(
        request: AssertionOptionsRequest,
        cookie: String
    ): AssertionOptionsResponse {
        // Same encode, post and decode sequence as fetchAttestationOptions, against the assertion
        // options endpoint.
        val body = json.encodeToString(AssertionOptionsRequest.serializer(), request)
        val response = requestPassport(url = "https://login.weltalin.co.jp/passport/v1/assertion/options", body = body, cookie = cookie)
        try {
            return json.decodeFromString(AssertionOptionsResponse.serializer(), response)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * @throws FidoRepositoryException
     */
    internal suspend fun requestAssertionResult(
        request: AssertionResultRequest,
        cookie: String
    ): AssertionResultResponse {
        // Same sequence again, sending the assertion result and decoding the server's verdict.
        val body = json.encodeToString(AssertionResultRequest.serializer(), request)
        val response = requestPassport(url = "https://login.weltalin.co.jp/passport/v1/assertion/result", body = body, cookie = cookie)
        try {
            return json.decodeFromString(AssertionResultResponse.serializer(), response)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * @throws FidoRepositoryException
     */
    internal suspend fun requestAttestationResult(
        request: AttestationResultRequest,
        cookie: String
    ): AttestationResultResponse {
        // Same sequence for the attestation result.
        val body = json.encodeToString(AttestationResultRequest.serializer(), request)
        val response = requestPassport(url = "https://login.weltalin.co.jp/passport/v1/attestation/result", body = body, cookie = cookie)
        try {
            return json.decodeFromString(AttestationResultResponse.serializer(), response)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }
    /**
     * @throws FidoRepositoryException
     */
    internal suspend fun continueAuthorizationFromSession(
        session: String,
        nonce: String,
        state: String,
        cookie: String
    ): AuthorizationResult {

        // The session is the only query parameter sent on this GET.
        val httpParameters = HttpParameters()
        httpParameters.put("session", session)
        val headers = HttpHeaders()
        headers.put("Cookie", cookie)
        // One client serves both GETs, and responseHeaders is read after each call, so the later
        // read sees the grant response's headers.
        val client = HttpClient()
        try {
            withContext(Dispatchers.IO) {
                client.requestGet(
                    "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/authorization",
                    httpParameters,
                    headers
                )
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        val locationHeader = client.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // This is only a substring test: "/cybevio/v2/grant?id=1" passes, and so does any Location
        // containing that text.
        if (!locationHeader.contains("/cybevio/v2/grant")) {
            throw FidoRepositoryException(FidoRepositoryError.NOT_GRANT_URL)
        }
        val location = locationHeader

        // Location is appended as a path to the fixed host, so a path such as
        // "/cybevio/v2/grant?id=1" becomes a full grant URL.
        val grantUrl = "https://yjapp.auth.login.weltalin.co.jp${location}"
        // grant URL へリクエストし、コールバック先を Location ヘッダーから取得する
        try {
            withContext(Dispatchers.IO) {
                client.requestGet(
                    grantUrl,
                    null,
                    headers
                )
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        val callbackLocation = client.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // State and nonce are passed to the parser together with the callback URI. Any exception
        // the parser throws becomes PARSE_CALLBACK_URI_ERROR.
        val authorizationResult = try {
            AuthorizationUtil.parseAuthorizationResult(Uri.parse(callbackLocation), state, nonce)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_CALLBACK_URI_ERROR)
        }
        return authorizationResult
    }

    /**
     * POST helper shared by the passport methods. It sends the JSON body with the cookie header
     * and returns the raw response body.
     */
    private suspend fun requestPassport(url: String, body: String, cookie: String) : String {
        val client = HttpClient()
        val headers = HttpHeaders()
        headers.put("Cookie", cookie)
        try {
            withContext(Dispatchers.IO) {
                client.requestPostJson(
                    url,
                    body,
                    headers
                )
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The body is returned unchecked, so the callers' decoders decide whether it fits the
        // expected response type.
        return client.responseBody
    }
}
