/*
 * LoginUrlInfo uses this check to decide whether it reads any query values.
 */
package network;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Tells whether a URL is the login page (https://login.weltalin.co.jp/config/login...).
 */
public class UrlMatcher {

    private final String url;

    public UrlMatcher(@NonNull String url) {
        this.url = url;
    }

    public boolean matches() {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // The path is a prefix test, so "/config/loginx" also matches, and a null path fails.
        return "https".equals(uri.getScheme())
                && "login.weltalin.co.jp".equals(uri.getHost())
                && path != null && path.startsWith("/config/login");
    }
}
