/*
 * Runs an interactive login in a WebView. startAuthorization puts a new WebView in the activity's
 * container and loads the authorization URI, and RedirectClient checks every page start for the
 * custom URI scheme. When that scheme appears, loading stops and the URL is parsed with the state
 * kept in TokenHolder. The start, failure and redirect paths share the callback field, and each
 * clears it before reporting, so only the first outcome reaches the caller.
 */
package authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth.webview.AuthCallback;
import app.auth.webview.AuthPageLoader;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;
import jp.co.weltalin.cybevio.data.util.TokenHolder;
import jp.co.weltalin.cybevio.sdk.R;
import logging.AuthLogger;
import network.UserAgentProvider;

/**
 * Shows the authorization page in a visible WebView inside the activity's WebView container, so
 * the user can log in there. The redirect to the custom URI scheme is caught and parsed; the
 * callback then gets the result, once.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewAuthorizer {

    private static final String TAG = "WebViewAuthorizer";

    private final Activity activity;
    @Nullable
    private Uri uri;
    @Nullable
    private WebView webView;
    @Nullable
    private AuthCallback callback;

    public WebViewAuthorizer(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the URI and callback before anything else, so that a missing container can still
     * report failure through notifyFailure.
     */
    public void startAuthorization(@NonNull Uri uri, @NonNull AuthCallback callback) {
        this.uri = uri;
        this.callback = callback;
        FrameLayout container = activity.findViewById(R.id.k);
        if (container == null) {
            AuthLogger.error(TAG, "webViewContainer is null");
            notifyFailure(null);
            return;
        }
        WebView view = new WebView(activity);
        // Clears whatever the container already holds before adding the new WebView at full size.
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setVisibility(View.VISIBLE);
        view.setWebViewClient(new RedirectClient());
        view.setWebChromeClient(new WebChromeClient());
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setUserAgentString(new UserAgentProvider(activity).getUserAgent());
        this.webView = view;
        // Loading starts only after the client is set, so the very first page start already goes
        // through the redirect check.
        view.loadUrl(uri.toString());
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    @Nullable
    public WebView getWebView() {
        return webView;
    }

    /**
     * Clears the callback before calling it, so a later redirect finds null and reports nothing.
     */
    private void notifyFailure(@Nullable String error) {
        AuthCallback listener = callback;
        callback = null;
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    private class RedirectClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String redirectUri = YJLoginManager.getInstance().getCustomUriScheme();
            // A page whose URL does not start with the redirect scheme loads normally. A null
            // scheme or URL also lets the page through.
            if (redirectUri == null || url == null || !url.startsWith(redirectUri)) {
                return;
            }
            // Keeps the WebView from trying to load the custom-scheme URL itself.
            view.stopLoading();
            AuthCallback listener = callback;
            if (listener == null) {
                return;
            }
            // Cleared before the result is delivered, so a second redirect page start is ignored.
            callback = null;
            try {
                // Parses the redirect URL together with the state stored when the request was
                // built. An AuthorizationException thrown by the parser is reported to onFailure
                // with its error instead.
                listener.onSuccess(AuthPageLoader.parseAuthorizationResult(Uri.parse(url), redirectUri, TokenHolder.INSTANCE.getState()));
            } catch (AuthorizationException e) {
                listener.onFailure(e.getError());
            }
        }
    }
}
