package api;

import okhttp3.OkHttpClient;

/** {@link ClientFactory} under the name that some clients use. */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static OkHttpClient create(ClientConfig config) {
        return ClientFactory.build(config);
    }
}
