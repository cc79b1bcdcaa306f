package api;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the OkHttpClient of an API client: the given timeout for connecting and reading, and the
 * headers of a {@link ClientConfig} on every request.
 */
public final class ClientFactory {

    /** Timeout, in seconds, of a client built without one. */
    public static final long DEFAULT_TIMEOUT_SECONDS = 30L;

    private ClientFactory() {
    }

    public static OkHttpClient createClient(long timeoutSeconds, ClientConfig config) {
        final ClientConfig headers = config == null ? new ClientConfig() : config;
        // The values are read when the client is built; a later change of the config is not sent.
        final String clientId = headers.getClientId();
        final String accessToken = headers.getAccessToken();
        final String bcookie = headers.getBcookie();
        final String userAgent = headers.getUserAgent();
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (!TextUtils.isEmpty(clientId)) request.header("X-App-Id", clientId);
                    if (!TextUtils.isEmpty(accessToken)) request.header("Authorization", "Bearer " + accessToken);
                    if (!TextUtils.isEmpty(bcookie)) request.header("Cookie", "B=" + bcookie);
                    if (!TextUtils.isEmpty(userAgent)) request.header("User-Agent", userAgent);
                    return chain.proceed(request.build());
                })
                .build();
    }

    public static OkHttpClient createClient(ClientConfig config) {
        return createClient(DEFAULT_TIMEOUT_SECONDS, config);
    }

    /** A client that sends no API headers. */
    public static OkHttpClient createClient() {
        return createClient(DEFAULT_TIMEOUT_SECONDS, null);
    }
}
