/*
 * Shared base for token requests that POST form parameters through one HTTP client instance held
 * in a field. Subclasses post once, call executeWithRetry when isServerError reports 500 or 503,
 * then pass the final status and JSON body to checkResponse and store the result in token, which
 * getToken returns. The retry path first loads a remote configuration for the client ID, falls
 * back to defaults when that fetch fails, and uses it for the client timeout and the retry
 * schedule.
 */
package cybevio.auth;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.sso.api.remoteconfiguration.RemoteConfigurationException;
import jp.co.weltalin.cybevio.sso.api.remoteconfiguration.RemoteConfiguration;

import logging.AuthLogger;

import org.json.JSONObject;

public abstract class BaseTokenRequest {
    private static final String TAG = "b";
    protected String clientId;
    protected String endpointUrl;
    protected jp.co.weltalin.cybevio.core.http.HttpClient httpClient = new jp.co.weltalin.cybevio.core.http.HttpClient();
    protected TokenInfo token;
    protected String sdkVersion;

    BaseTokenRequest(String str, String str2, String str3) {
        this.endpointUrl = str;
        this.clientId = str2;
        this.sdkVersion = str3;
    }

    /**
     * Status 200 passes silently. Any other status below 400, such as 302, becomes system_error.
     * For 400 and above, the server's error and error_description are raised, and a body without
     * an error key becomes system_error as well.
     */
    protected void checkResponse(int i, JSONObject jSONObject) throws RefreshTokenException {
        if (i != 200) {
            String str = "system_error";
            if (i < 400) {
                AuthLogger.warn(TAG, "An unexpected HTTP status was returned.");
                throw new RefreshTokenException(str, "An unexpected HTTP status was returned.");
            }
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

    /**
     * A failed configuration fetch is logged and replaced by a default-constructed
     * RemoteConfiguration, so the retry path still goes ahead with default settings.
     */
    @WorkerThread
    protected RemoteConfiguration fetchRemoteConfig(@NonNull String str) {
        jp.co.weltalin.cybevio.sso.api.remoteconfiguration.RemoteConfigurationRequest remoteConfigRequest = new jp.co.weltalin.cybevio.sso.api.remoteconfiguration.RemoteConfigurationRequest("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/remote-configuration", str);
        RemoteConfiguration remoteConfig;
        try {
            remoteConfigRequest.fetch();
            remoteConfig = remoteConfigRequest.getRemoteConfiguration();
        } catch (RemoteConfigurationException unused) {
            AuthLogger.debug(TAG, "returned default config.");
            remoteConfig = new RemoteConfiguration();
        }
        return remoteConfig;
    }

    public TokenInfo getToken() {
        return this.token;
    }

    @WorkerThread
    protected void executeWithRetry(final HttpParameters httpParameters, final HttpHeaders httpHeaders) throws RefreshTokenException {
        RemoteConfiguration fetchRemoteConfig = fetchRemoteConfig(this.clientId);
        // The timeout is set on the shared client before retrying, so it applies to every
        // re-posted attempt.
        this.httpClient.setTimeoutMillis(fetchRemoteConfig.getTimeoutMillis());
        jp.co.weltalin.cybevio.sso.api.remoteconfiguration.RetryConfiguration retryConfig = fetchRemoteConfig.getRetryConfiguration();
        // Initial delay, attempt limit and backoff multiplier all come from the remote
        // configuration. The retry condition is isServerError, which inspects the shared client's
        // latest status.
        jp.co.weltalin.cybevio.core.http.Retrier build = new jp.co.weltalin.cybevio.core.http.Retrier.Builder().setInitialDelay(retryConfig.getInitialDelay()).setMaxAttempts(retryConfig.getMaxAttempts()).setBackoffMultiplier(retryConfig.getBackoffMultiplier()).setRetryCondition(this::isServerError).build();
        try {
            build.execute(new jp.co.weltalin.cybevio.core.http.Retrier.RetryCallback() {
                @Override
                public void call() throws IOException {
                    // Each attempt re-posts the same parameters and headers, overwriting the
                    // status and body that the caller reads afterwards.
                    BaseTokenRequest.this.httpClient.post(BaseTokenRequest.this.endpointUrl, httpParameters, httpHeaders);
                }
            });
        } catch (IOException unused) {
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }
    }

    protected boolean isServerError() {
        // Only 500 and 503 count; 502, 504 and any 4xx status are not retried.
        if (this.httpClient.getStatusCode() == 500 || this.httpClient.getStatusCode() == 503) {
            return true;
        }
        return false;
    }
}
