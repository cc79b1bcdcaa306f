package api;

import okhttp3.OkHttpClient;

/** {@link ClientFactory} under the name that some clients use. */
public final class ImageRequester {

    private ImageRequester() {
    }

    public static OkHttpClient createClient(long timeoutSeconds, ClientConfig config) {
        return ClientFactory.createClient(timeoutSeconds, config);
    }

    public static OkHttpClient createClient() {
        return ClientFactory.createClient();
    }

    public static OkHttpClient createDefaultClient() {
        return ClientFactory.createClient();
    }
}
