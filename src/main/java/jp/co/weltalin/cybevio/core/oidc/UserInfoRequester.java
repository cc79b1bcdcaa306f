package jp.co.weltalin.cybevio.core.oidc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.api.ApiClientException;
import jp.co.weltalin.cybevio.core.http.HttpClient;
import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.UserAgentProvider;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;

/**
 * Fetches the signed-in user's attributes from the UserInfo API (set with setUrl) with the
 * access token as a Bearer token. Without a given token the stored one is used; when the API
 * answers 401 the token is refreshed once and the request sent again.
 */
public class UserInfoRequester {

    private final Context context;
    @Nullable
    private String accessToken;
    private final UserAgentProvider userAgentProvider;
    private String url;

    public UserInfoRequester(@NonNull Context context, @Nullable String accessToken,
                             @NonNull UserAgentProvider userAgentProvider) {
        this.context = context.getApplicationContext();
        this.accessToken = accessToken;
        this.userAgentProvider = userAgentProvider;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    /**
     * @throws ApiClientException    on a network error, a failed request or a body that is not
     *                               JSON
     * @throws RefreshTokenException when the token could not be refreshed
     */
    @WorkerThread
    @NonNull
    public UserInfoObject execute() throws ApiClientException, RefreshTokenException {
        if (accessToken == null) {
            accessToken = YJLoginManager.getInstance().getStoredAccessToken(context);
        }
        HttpClient httpClient = request(accessToken);
        if (httpClient.getStatusCode() == 401) {
            accessToken = YJLoginManager.getInstance().refreshAccessToken(context);
            httpClient = request(accessToken);
        }
        if (httpClient.getStatusCode() != 200) {
            throw new ApiClientException("Failed Request.", "Failed to request UserInfo. status=" + httpClient.getStatusCode());
        }
        try {
            JSONObject json = new JSONObject(httpClient.getBody());
            return new UserInfoObject(json.isNull("name") ? null : json.getString("name"));
        } catch (JSONException e) {
            throw new ApiClientException("Invalid Response.", "Response body is not JSON format.");
        }
    }

    @NonNull
    private HttpClient request(@Nullable String token) throws ApiClientException {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + token);
        headers.put("User-Agent", userAgentProvider.getUserAgent());
        HttpClient httpClient = new HttpClient();
        try {
            httpClient.get(url, null, headers);
        } catch (IOException e) {
            throw new ApiClientException("Network Error.", "Network error has occurred.");
        }
        return httpClient;
    }
}
