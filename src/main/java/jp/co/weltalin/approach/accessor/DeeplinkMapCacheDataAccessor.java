/*
 * Fetches deeplink maps for a set of domains from the host in the current settings and hands the
 * raw response to a caller-supplied callback. fetchMapByDomain wraps one domain in a list and
 * delegates to fetchMaps. fetchMaps joins the domains, adds the app id and builds the query URL on
 * the calling thread, then performs the GET on the injected executor. The callback therefore runs
 * on an executor thread, not on the caller's.
 */
package jp.co.weltalin.approach.accessor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.ApproachSettings;
import jp.co.weltalin.approach.Settings;
import network.ApiResponse;
import network.HttpClient;
import util.QueryStrings;

/**
 * API call for deeplink map.
 */
public class DeeplinkMapCacheDataAccessor {

    private ExecutorService executor;

    public DeeplinkMapCacheDataAccessor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Build the URL for retrieving Web Redirect Maps.
     *
     * @return URL for request
     */
    private String buildMapUrl() {
        Settings s = ApproachSettings.getSettings();
        return s.getHost() + s.getPath() + "/v2/map/android";
    }

    public interface MapCallback {

        void onSuccess(ApiResponse response);

        void onError(Exception exception);

    }

    /**
     * Fetch the Web Redirect Maps.
     */
    public void fetchMapByDomain(@NonNull final String domain, @NonNull final MapCallback callback) {

        // Anonymous ArrayList subclass with an instance initializer; the result is a one-element
        // list.
        fetchMaps(new ArrayList<String>() {{
            add(domain);
        }}, callback);

    }

    /**
     * Fetch deeplink map.
     */
    public void fetchMaps(@NonNull List<String> targetDomains, @NonNull final MapCallback callback) {

        // Joins the domains with commas, then cuts the trailing comma, so [a.com, b.com] becomes
        // "a.com,b.com"; at least one domain is expected.
        StringBuilder domains = new StringBuilder();
        for (String domain : targetDomains) {
            domains.append(domain).append(",");
        }
        domains.delete(domains.length() - 1, domains.length());

        HashMap<String, String> params = new HashMap<>();
        params.put("domains", domains.toString());
        params.put("appid", ApproachSettings.getSettings().getAppId());

        final String url = buildMapUrl() + "?" + QueryStrings.build(params);

        // If onSuccess itself throws, that exception is caught below and onError is then called as
        // well.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ApiResponse response;
                try {
                    response = HttpClient.get(url);
                    callback.onSuccess(response);
                } catch (Exception e) {
                    ApproachLogger.d("MacCacheDataAccessor", "Request canceled.");
                    ApproachLogger.w("MacCacheDataAccessor", e.getMessage());

                    callback.onError(e);
                }
            }
        });

    }

}
