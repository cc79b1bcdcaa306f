/*
 * Gets a new access token by posting a refresh_token grant with the client ID and an sdk tag,
 * retrying through the base class on 500 or 503. After the exchange it records the client's server
 * date as expiration when one is reported, checks the status, and builds a TokenInfo from the JSON
 * body. getExpiration means something only after fetchToken has run.
 */
package cybevio.auth;

import androidx.annotation.WorkerThread;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AuthLogger;

public class RefreshTokenRequest extends BaseTokenRequest {
    private static final String TAG = "g";
    private long expiration;
    private final String refreshToken;

    /**
     * The arguments map in order to endpoint URL, refresh token, client ID and SDK version.
     */
    public RefreshTokenRequest(String str, String str2, String str3, String str4) {
        super(str, str3, str4);
        this.refreshToken = str2;
    }

    @WorkerThread
    public void fetchToken() throws RefreshTokenException {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.put("grant_type", "refresh_token");
        httpParameters.put("refresh_token", this.refreshToken);
        httpParameters.put("client_id", this.clientId);
        StringBuilder sb = new StringBuilder();
        sb.append(this.sdkVersion);
        sb.append("a");
        httpParameters.put("sdk", sb.toString());
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("X-Yahoo-CybeVio-Client-ID", this.clientId);
        try {
            this.httpClient.post(this.endpointUrl, httpParameters, httpHeaders);
            if (isServerError()) {
                executeWithRetry(httpParameters, httpHeaders);
            }
            // A zero server date leaves expiration unchanged, which is 0 on a fresh request.
            if (this.httpClient.getServerDate() != 0) {
                this.expiration = this.httpClient.getServerDate();
            }
            String str = TAG;
            AuthLogger.debug(str, this.httpClient.getHeaders().toString());
            try {
                String body = this.httpClient.getBody();
                String str2 = "expires_in";
                String str3 = "refresh_token";
                String str4 = "access_token";
                JSONObject jSONObject = new JSONObject(body);
                checkResponse(this.httpClient.getStatusCode(), jSONObject);
                // The new TokenInfo carries whatever refresh_token the response holds; optString
                // yields "" when that key is absent.
                this.token = new TokenInfo(jSONObject.optString(str4), Long.parseLong(jSONObject.optString(str2)), jSONObject.optString(str3));
            } catch (JSONException unused) {
                throw new RefreshTokenException("system_error", "Response body is not JSON format.");
            }
        } catch (RefreshTokenException e) {
            // the server's answer (e.g. invalid_grant), which is an IOException too: not a network error
            throw e;
        } catch (IOException unused2) {
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }
    }

    public long getExpiration() {
        return this.expiration;
    }
}
