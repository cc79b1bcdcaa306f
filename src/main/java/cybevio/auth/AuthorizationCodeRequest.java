/*
 * Exchanges an authorization code for tokens with one form POST to the token endpoint. The POST
 * sends the code, the redirect URI, the client ID, an sdk tag and, when one is present, a PKCE
 * code verifier. A 500 or 503 answer passes the same parameters to the inherited retry loop.
 * Whatever response the shared HTTP client holds afterwards is checked by checkResponse and parsed
 * into a TokenInfo plus a separate ID token. Call fetchToken on a worker thread before reading
 * getToken.
 */
package cybevio.auth;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AuthLogger;

public class AuthorizationCodeRequest extends BaseTokenRequest {
    private static final String TAG = "h";
    private final String authorizationCode;
    private final String codeVerifier;
    private String idToken;
    private final String redirectUri;

    /**
     * The arguments map in order to endpoint URL, authorization code, redirect URI, client ID,
     * code verifier and SDK version; the first, fourth and sixth go to the base class.
     */
    public AuthorizationCodeRequest(String str, String str2, String str3, String str4, String str5, String str6) {
        super(str, str4, str6);
        this.authorizationCode = str2;
        this.redirectUri = str3;
        this.codeVerifier = str5;
    }

    @WorkerThread
    public void fetchToken() throws RefreshTokenException {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.put("grant_type", "authorization_code");
        httpParameters.put("code", this.authorizationCode);
        httpParameters.put("redirect_uri", this.redirectUri);
        httpParameters.put("client_id", this.clientId);
        StringBuilder sb = new StringBuilder();
        sb.append(this.sdkVersion);
        sb.append("a");
        httpParameters.put("sdk", sb.toString());
        // TextUtils.isEmpty is true for both null and "", so a missing verifier leaves the
        // parameter out rather than sending an empty one.
        if (!TextUtils.isEmpty(this.codeVerifier)) {
            httpParameters.put("code_verifier", this.codeVerifier);
        }
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("X-Yahoo-CybeVio-Client-ID", this.clientId);
        try {
            this.httpClient.post(this.endpointUrl, httpParameters, httpHeaders);
            // Only the status of this first attempt decides whether to retry; the retry path
            // re-posts through the same client, so the code below reads the result of the last
            // attempt.
            if (isServerError()) {
                executeWithRetry(httpParameters, httpHeaders);
            }
            String str = TAG;
            AuthLogger.debug(str, this.httpClient.getHeaders().toString());
            try {
                String body = this.httpClient.getBody();
                String str2 = "expires_in";
                String str3 = "id_token";
                String str4 = "refresh_token";
                String str5 = "access_token";
                JSONObject jSONObject = new JSONObject(body);
                // Any status other than 200 throws here, before any token field is read.
                checkResponse(this.httpClient.getStatusCode(), jSONObject);
                this.token = new TokenInfo(jSONObject.optString(str5), Long.parseLong(jSONObject.optString(str2)), jSONObject.optString(str4));
                this.idToken = jSONObject.optString(str3);
            } catch (JSONException unused) {
                throw new RefreshTokenException("system_error", "Response body is not JSON format.");
            }
        } catch (IOException unused2) {
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }
    }
}
