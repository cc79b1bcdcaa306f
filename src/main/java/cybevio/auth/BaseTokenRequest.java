package cybevio.auth;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.sso.api.remoteconfiguration.RemoteConfigurationException;
import jp.co.weltalin.cybevio.sso.api.remoteconfiguration.a_2;

import logging.AuthLogger;

import org.json.JSONObject;

/**
 * Base for token endpoint requests. It shares one HTTP client, checks responses, and retries on
 * 500 or 503.
 */
public abstract class BaseTokenRequest {
    private static final String TAG = "b";
    protected String clientId;
    protected String endpointUrl;
    protected jp.co.weltalin.cybevio.core.http.c_2 httpClient = new jp.co.weltalin.cybevio.core.http.c_2();
    protected TokenInfo token;
    protected String sdkVersion;

    BaseTokenRequest(String str, String str2, String str3) {
        this.endpointUrl = str;
        this.clientId = str2;
        this.sdkVersion = str3;
    }

    /**
     * Only 200 passes. A non-200 status below 400, such as 302, throws system_error without
     * reading the body. From 400 up the body must be non-null and its error field is used.
     */
    protected void checkResponse(int i, JSONObject jSONObject) throws RefreshTokenException {
        if (i != 200) {
            String str = "system_error";
            if (i < 400) {
                AuthLogger.warn(TAG, "An unexpected HTTP status was returned.");
                throw new RefreshTokenException(str, "An unexpected HTTP status was returned.");
            }
            // A null fallback tells a missing key apart from an empty value.
            String optString = jSONObject.optString("error", null);
            if (optString != null) {
                String optString2 = jSONObject.optString("error_description");
                String optString3 = jSONObject.optString("error_code");
                AuthLogger.warn(TAG, optString + " / " + optString2 + " / " + optString3);
                throw new RefreshTokenException(optString, optString2);
            } else {
                AuthLogger.warn(TAG, "Server response dose not have 'error' key.");
                throw new RefreshTokenException(str, "Server response dose not have 'error' key.");
            }
        }
    }

    @WorkerThread
    protected a_2 fetchRemoteConfig(@NonNull String str) {
        jp.co.weltalin.cybevio.sso.api.remoteconfiguration.b_2 remoteConfigRequest = new jp.co.weltalin.cybevio.sso.api.remoteconfiguration.b_2("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/remote-configuration", str);
        a_2 remoteConfig;
        try {
            remoteConfigRequest.a();
            remoteConfig = remoteConfigRequest.b();
        } catch (RemoteConfigurationException unused) {
            AuthLogger.debug(TAG, "returned default config.");
            remoteConfig = new a_2();
        }
        return remoteConfig;
    }

    public TokenInfo getToken() {
        return this.token;
    }

    @WorkerThread
    protected void executeWithRetry(final HttpParameters httpParameters, final HttpHeaders httpHeaders) throws RefreshTokenException {
        // The remote config is fetched again on every retry run, which is a network call on the
        // calling thread.
        a_2 fetchRemoteConfig = fetchRemoteConfig(this.clientId);
        this.httpClient.o(fetchRemoteConfig.b());
        jp.co.weltalin.cybevio.sso.api.remoteconfiguration.c_2 retryConfig = fetchRemoteConfig.a();
        // The retry predicate reads the status of the last request made on the shared httpClient.
        jp.co.weltalin.cybevio.core.http.a_2 build = new jp.co.weltalin.cybevio.core.http.a_2.a_3().f(retryConfig.a()).g(retryConfig.b()).i(retryConfig.c()).h(this::isServerError).e();
        try {
            build.b(new jp.co.weltalin.cybevio.core.http.a_2.b_2() {
                @Override
                public void call() throws IOException {
                    BaseTokenRequest.this.httpClient.k(BaseTokenRequest.this.endpointUrl, httpParameters, httpHeaders);
                }
            });
        } catch (IOException unused) {
            // An IOException left after the retries becomes network_error.
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }
    }

    /**
     * Only 500 and 503 count, so a 502, for example, is not retried.
     */
    protected boolean isServerError() {
        if (this.httpClient.g() == 500 || this.httpClient.g() == 503) {
            return true;
        }
        return false;
    }
}
