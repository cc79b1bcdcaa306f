/*
 * Builds the authorization request URL by copying the endpoint's scheme, authority and path and
 * appending client ID, response type, state and redirect URI as query parameters. The setters and
 * addParameterIfAbsent must run before build. build reads the fields at that moment, and any extra
 * parameters already sit on the same builder ahead of the standard ones.
 */
package cybevio.auth;

import android.net.Uri;

import logging.AuthLogger;

public class AuthorizationUrlBuilder {
    private static final String TAG = "d";
    private String clientId;
    private String endpoint;
    private String redirectUri;
    private String responseType;
    private String state;
    private Uri.Builder uriBuilder;

    public AuthorizationUrlBuilder(String str, String str2) {
        this.endpoint = str;
        this.clientId = str2;
        this.uriBuilder = new Uri.Builder();
    }

    public Uri build() {
        Uri parse = Uri.parse(this.endpoint);
        this.uriBuilder.scheme(parse.getScheme());
        this.uriBuilder.authority(parse.getAuthority());
        this.uriBuilder.path(parse.getPath());
        this.uriBuilder.appendQueryParameter("client_id", this.clientId);
        this.uriBuilder.appendQueryParameter("response_type", this.responseType);
        this.uriBuilder.appendQueryParameter("state", this.state);
        this.uriBuilder.appendQueryParameter("redirect_uri", this.redirectUri);
        AuthLogger.debug(TAG, this.uriBuilder.build().toString());
        return this.uriBuilder.build();
    }

    public void addParameterIfAbsent(String str, String str2) {
        // Presence is checked by building a throwaway URI from the builder's current state, so
        // only parameters added earlier count.
        if (this.uriBuilder.build().getQueryParameter(str) == null) {
            this.uriBuilder.appendQueryParameter(str, str2);
        }
    }

    public void setRedirectUri(String str) {
        this.redirectUri = str;
    }

    public void setResponseType(String str) {
        this.responseType = str;
    }

    public void setState(String str) {
        this.state = str;
    }
}
