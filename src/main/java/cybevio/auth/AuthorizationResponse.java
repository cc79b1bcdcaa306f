/*
 * Validates and parses the redirect URI that comes back from an authorization request. The
 * constructor first checks that the URI starts with the expected redirect URI, then decodes both
 * its query and its fragment into one shared parameter map. It rejects an error response or an
 * empty map, and only then compares the returned state with the state that was sent. Subclasses
 * read their values from the filled parameters map.
 */
package cybevio.auth;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.weltalin.cybevio.core.http.HttpParameters;
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;

import logging.AuthLogger;

public class AuthorizationResponse {
    private static final String TAG = "c";
    protected HttpParameters parameters = new HttpParameters();
    private String redirectUri;

    /**
     * A null expected state is rejected outright and a mismatched one throws, so an instance
     * exists only when the state comes back exactly as sent.
     */
    public AuthorizationResponse(Uri uri, String str, String str2) throws AuthorizationException {
        this.redirectUri = str;
        parseUri(uri);
        if (str2 != null) {
            String str3 = TAG;
            AuthLogger.debug(str3, "Response state=" + (String) this.parameters.get("state") + ", Input state=" + str2);
            if (!str2.equals(this.parameters.get("state"))) {
                AuthLogger.warn(str3, "Not match state.");
                throw new AuthorizationException("Not match state.", "");
            }
            return;
        }
        throw new AuthorizationException("Request parameter 'state' is null.", "");
    }

    void parseQuery(String str) throws AuthorizationException {
        if (str == null) {
            return;
        }
        // Each pair must split into exactly two parts: "a=" gives one part and "a=b=c" gives
        // three, and either case throws with the whole raw string attached. Keys and values are
        // trimmed and URL-decoded as UTF-8.
        for (String split : str.trim().split("&")) {
            String[] split2 = split.split("=");
            if (split2.length == 2) {
                try {
                    this.parameters.put(URLDecoder.decode(split2[0].trim(), "UTF-8"), URLDecoder.decode(split2[1].trim(), "UTF-8"));
                } catch (UnsupportedEncodingException e2) {
                    AuthLogger.error(TAG, e2.getMessage());
                }
            } else {
                AuthLogger.warn(TAG, "Invalid Response Url.");
                throw new AuthorizationException("Invalid Response Url.", str);
            }
        }
    }

    @VisibleForTesting
    void parseUri(Uri uri) throws AuthorizationException {
        if (uri != null) {
            String str = TAG;
            AuthLogger.debug(str, "Response Url: " + uri);
            // A null expected redirect URI also fails this check, so redirectUri must be set
            // before parseUri runs, as the constructor does.
            if (this.redirectUri == null || !uri.toString().startsWith(this.redirectUri)) {
                AuthLogger.warn(str, "Invalid Response Url.");
                throw new AuthorizationException("Invalid Response Url.", uri.toString());
            }
            // Parameters from the query and from the fragment are gathered into one map;
            // parseQuery skips a part that is null.
            parseQuery(uri.getEncodedQuery());
            parseQuery(uri.getEncodedFragment());
            // An error parameter takes priority over every other check and becomes the exception's
            // code and description.
            if (this.parameters.get("error") != null) {
                String str2 = this.parameters.get("error");
                String str3 = this.parameters.get("error_description");
                AuthLogger.warn(str, "error=" + str2 + ", error_description=" + str3);
                throw new AuthorizationException(str2, str3);
            } else if (this.parameters.isEmpty()) {
                AuthLogger.warn(str, "Not Found Authorization Parameters.");
                throw new AuthorizationException("Not Found Authorization Parameters.", "");
            }
        } else {
            AuthLogger.warn(TAG, "Not Found Response Url.");
            throw new AuthorizationException("Not Found Response Url.", "");
        }
    }
}
