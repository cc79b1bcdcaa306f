package api;

import com.google.gson.Gson;

import jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of an API client on the given OkHttpClient, against the app's API
 * host ({@link ApiBaseUrl}), with Gson bodies.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static <T> T createService(Class<T> service, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ApiBaseUrl.get())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
