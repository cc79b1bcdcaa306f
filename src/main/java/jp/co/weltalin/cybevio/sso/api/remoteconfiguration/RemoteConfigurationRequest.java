package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpClient;
import jp.co.weltalin.cybevio.core.http.HttpParameters;

/**
 * Fetches the remote configuration of a client id. The server answers with JSON:
 * {"timeout": ms, "retry": {"initial_delay": ms, "max_attempts": n, "backoff_multiplier": x}};
 * a key that is absent keeps its default. Call fetch before getRemoteConfiguration.
 */
public class RemoteConfigurationRequest {

    private final String url;
    private final String clientId;
    private RemoteConfiguration remoteConfiguration;

    public RemoteConfigurationRequest(@NonNull String url, @NonNull String clientId) {
        this.url = url;
        this.clientId = clientId;
    }

    /**
     * @throws RemoteConfigurationException on a network error, a status other than 200 or a
     *                                      body that is not JSON
     */
    @WorkerThread
    public void fetch() throws RemoteConfigurationException {
        HttpClient httpClient = new HttpClient();
        HttpParameters parameters = new HttpParameters();
        parameters.put("client_id", clientId);
        try {
            httpClient.get(url, parameters, null);
        } catch (IOException e) {
            throw new RemoteConfigurationException("Network error has occurred.");
        }
        if (httpClient.getStatusCode() != 200) {
            throw new RemoteConfigurationException("Unexpected HTTP status: " + httpClient.getStatusCode());
        }
        try {
            JSONObject json = new JSONObject(httpClient.getBody());
            JSONObject retry = json.optJSONObject("retry");
            if (retry == null) {
                retry = new JSONObject();
            }
            RetryConfiguration retryConfiguration = new RetryConfiguration(
                    retry.optInt("initial_delay", RemoteConfiguration.DEFAULT_INITIAL_DELAY_MILLIS),
                    retry.optInt("max_attempts", RemoteConfiguration.DEFAULT_MAX_ATTEMPTS),
                    retry.optDouble("backoff_multiplier", RemoteConfiguration.DEFAULT_BACKOFF_MULTIPLIER));
            remoteConfiguration = new RemoteConfiguration(
                    json.optInt("timeout", RemoteConfiguration.DEFAULT_TIMEOUT_MILLIS), retryConfiguration);
        } catch (JSONException e) {
            throw new RemoteConfigurationException("Response body is not JSON format.");
        }
    }

    /**
     * @throws RemoteConfigurationException when fetch has not succeeded
     */
    @NonNull
    public RemoteConfiguration getRemoteConfiguration() throws RemoteConfigurationException {
        if (remoteConfiguration == null) {
            throw new RemoteConfigurationException("Remote configuration is not fetched.");
        }
        return remoteConfiguration;
    }
}
