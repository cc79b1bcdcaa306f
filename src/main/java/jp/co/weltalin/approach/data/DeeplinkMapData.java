/*
 * Holds one deeplink map entry: domain, app identifier, store URL, web and app regexes,
 * per-query-key patterns, and display and priority fields. One constructor reads it from a server
 * JSON object, and the other copies an existing entry and attaches a Uri. equals and hashCode
 * cover every field, the Uri included, so a copy carrying a Uri is not equal to a source without
 * one.
 */
package jp.co.weltalin.approach.data;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <PRE>
 * A data class of Deeplink map.
 * </PRE>
 */
public class DeeplinkMapData {

    private String mapId;
    private String domain;
    private String identifier;
    private String storeUrl;
    private String webRegex;
    /**
     * Maps each query key to its pattern string, read from the web_regex_query array; empty when
     * that array is absent.
     */
    private HashMap<String, String> webRegexQuery;
    private String appRegex;
    private String action;
    private String clientId;
    private String iconUrl;
    private String launch;
    private String name;
    private String tag;
    private int priority;
    /**
     * Null for entries read from JSON; set only by the copying constructor.
     */
    private Uri uri = null;

    private DeeplinkMapData() {
    }

    /**
     * Constructor
     */
    public DeeplinkMapData(@NonNull JSONObject json) {
        try {
            // Missing keys give null strings and a priority of 0 rather than an error.
            mapId = json.optString("map_id", null);
            domain = json.optString("domain", null);
            identifier = json.optString("identifier", null);
            storeUrl = json.optString("store_url", null);
            webRegex = json.optString("web_regex", null);
            // The only step here that can throw JSONException, when an array element lacks key or
            // pattern; it is rethrown unchecked as IllegalArgumentException.
            webRegexQuery = new WebRegexQuery(json.optJSONArray("web_regex_query"));
            appRegex = json.optString("app_regex", null);
            action = json.optString("action", null);
            clientId = json.optString("client_id", null);
            iconUrl = json.optString("icon_url", null);
            launch = json.optString("launch", null);
            name = json.optString("name", null);
            tag = json.optString("tag", null);
            priority = json.optInt("priority", 0);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Constructor
     */
    public DeeplinkMapData(@NonNull Uri uri, @NonNull DeeplinkMapData source) {
        this.uri = uri;
        this.mapId = source.getMapId();
        this.domain = source.getDomain();
        this.identifier = source.getIdentifier();
        this.storeUrl = source.getStoreUrl();
        this.webRegex = source.getWebRegex();
        // Copied into a plain HashMap, so the copy does not share the source's map; equality still
        // holds because HashMap.equals compares entries, not classes.
        this.webRegexQuery = new HashMap<>(source.getWebRegexQuery());
        this.appRegex = source.getAppRegex();
        this.action = source.getAction();
        this.clientId = source.getClientId();
        this.iconUrl = source.getIconUrl();
        this.launch = source.getLaunch();
        this.name = source.getName();
        this.tag = source.getTag();
        this.priority = source.getPriority();
    }

    public String getMapId() {
        return mapId;
    }

    public String getDomain() {
        return domain;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getWebRegex() {
        return webRegex;
    }

    public HashMap<String, String> getWebRegexQuery() {
        return webRegexQuery;
    }

    public String getAppRegex() {
        return appRegex;
    }

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLaunch() {
        return launch;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getPriority() {
        return priority;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeeplinkMapData that = (DeeplinkMapData) o;

        // Priority is compared first as a primitive; each remaining field uses a null-safe
        // comparison in which two nulls count as equal.
        if (priority != that.priority) return false;
        if (mapId != null ? !mapId.equals(that.mapId) : that.mapId != null) return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null)
            return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
        if (storeUrl != null ? !storeUrl.equals(that.storeUrl) : that.storeUrl != null)
            return false;
        if (webRegex != null ? !webRegex.equals(that.webRegex) : that.webRegex != null)
            return false;
        if (webRegexQuery != null ? !webRegexQuery.equals(that.webRegexQuery) : that.webRegexQuery != null)
            return false;
        if (appRegex != null ? !appRegex.equals(that.appRegex) : that.appRegex != null)
            return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        if (clientId != null ? !clientId.equals(that.clientId) : that.clientId != null)
            return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
        if (launch != null ? !launch.equals(that.launch) : that.launch != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return tag != null ? tag.equals(that.tag) : that.tag == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in a multiply-by-31 chain, with null contributing 0,
        // so equal entries hash equally.
        int result = mapId != null ? mapId.hashCode() : 0;
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (storeUrl != null ? storeUrl.hashCode() : 0);
        result = 31 * result + (webRegex != null ? webRegex.hashCode() : 0);
        result = 31 * result + (webRegexQuery != null ? webRegexQuery.hashCode() : 0);
        result = 31 * result + (appRegex != null ? appRegex.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (clientId != null ? clientId.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (launch != null ? launch.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + priority;
        return result;
    }

    /**
     * Inner class, so it needs an enclosing DeeplinkMapData instance; the JSON constructor creates
     * it.
     */
    public class WebRegexQuery extends HashMap<String, String> {
        public static final String KEY_KEY = "key";
        public static final String KEY_PATTERN = "pattern";

        public WebRegexQuery(JSONArray queries) throws JSONException {
            // A missing array leaves the map empty.
            if (queries == null) return;

            for (int i = 0; i < queries.length(); i++) {
                JSONObject query = queries.getJSONObject(i);
                // Both fields are required through getString; a repeated key keeps the pattern
                // that comes last, so key "a" with patterns "x" then "y" yields a → "y".
                put(query.getString(KEY_KEY), query.getString(KEY_PATTERN));
            }
        }
    }
}
