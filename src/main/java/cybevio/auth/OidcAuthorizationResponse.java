/*
 * Reads OpenID Connect values out of a validated authorization response. The code and the ID token
 * throw an AuthorizationException when missing, while the service URL is optional and may be null.
 */
package cybevio.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;

import logging.AuthLogger;

public class OidcAuthorizationResponse extends AuthorizationResponse {
    private static final String TAG = "f";

    public OidcAuthorizationResponse(Uri uri, String str, String str2) throws AuthorizationException {
        super(uri, str, str2);
    }

    /**
     * The value was already URL-decoded by parseQuery when the response was built.
     */
    public String getAuthorizationCode() throws AuthorizationException {
        String str = (String) this.parameters.get("code");
        if (str != null) {
            return str;
        }
        AuthLogger.warn(TAG, "No authorization code parameter.");
        throw new AuthorizationException("No authorization code parameter.", "");
    }

    public String getIdToken() throws AuthorizationException {
        String str = (String) this.parameters.get("id_token");
        if (str != null) {
            return str;
        }
        AuthLogger.warn(TAG, "Not found id_token parameters.");
        throw new AuthorizationException("Not found id_token parameters.", "");
    }

    @Nullable
    public String getServiceUrl() {
        return (String) this.parameters.get("service_url");
    }
}
