// Stand-in for the core of the app's analytics SDK (package jp.co.weltalin.android.yas.core), which no
// registry serves. Only the members the app calls, under the names the app calls them by. Its backend is
// the stand-in news server: each record is posted as JSON {"tk", "p", "d", "data"} to
// <news.api.baseUrl>/yas/records on a worker thread; without that setting, or when the post fails,
// the record is dropped.
package jp.co.weltalin.android.yas.core;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's single instance; records a JSON payload under a tracking key, page and data name. */
public class b_2 {
    private static b_2 instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private b_2() {
    }

    /** Returns the single instance. */
    public static synchronized b_2 d() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** Records one payload: tracking key tk, page p, data name d, JSON data. */
    public void g(String tk, String p, String d, String data) {
        String baseUrl = System.getProperty("news.api.baseUrl");
        if (baseUrl == null) {
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("tk", tk);
        record.addProperty("p", p);
        record.addProperty("d", d);
        record.addProperty("data", data);
        executor.execute(() -> post(baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "yas/records", record.toString()));
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // the record is dropped
        }
    }
}
