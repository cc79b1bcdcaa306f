package api;

import okhttp3.OkHttpClient;

/** {@link ServiceFactory} under the name that some clients use. */
public final class ColorPalette {

    private ColorPalette() {
    }

    public static <T> T create(Class<T> service, OkHttpClient client) {
        return ServiceFactory.createService(service, client);
    }

    public static <T> T createService(Class<T> service, OkHttpClient client) {
        return ServiceFactory.createService(service, client);
    }
}
