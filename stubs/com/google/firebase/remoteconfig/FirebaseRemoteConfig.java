// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
// serves. Only the members the app calls. Its backend is the stand-in news server: fetch() reads
// {"key": value, ...} from <news.api.baseUrl>/firebase/remoteConfig (each value as its JSON text);
// without that setting, or when the request fails, the fetch fails and the values stay as they were.
// getString returns "" as Remote Config does for a key that has no value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> fetch() {
        String baseUrl = System.getProperty("news.api.baseUrl");
        if (baseUrl == null) {
            return Tasks.forException(new IllegalStateException("no config server"));
        }
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        new Thread(() -> {
            try (InputStreamReader in = new InputStreamReader(
                    new URL(baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "firebase/remoteConfig").openStream(), StandardCharsets.UTF_8)) {
                Map<String, String> fetched = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    fetched.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                synchronized (values) {
                    values.putAll(fetched);
                }
                result.setResult(null);
            } catch (Exception e) {
                result.setException(e);
            }
        }).start();
        return result.getTask();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public String getString(String key) {
        String value;
        synchronized (values) {
            value = values.get(key);
        }
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }
}
