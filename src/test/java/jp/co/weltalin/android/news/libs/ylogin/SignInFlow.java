package jp.co.weltalin.android.news.libs.ylogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.co.weltalin.cybevio.core.http.SignInBaseUrl;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sso.OneTapLoginViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import signinserver.SignInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a test in through the app's real sign-in flow against the stand-in sign-in server. Usage from any
 * test: {@code SignInFlow.startServer();} in the set-up, then {@code SignInFlow.signIn(anyActivity);} (or, after
 * a tap that calls OldCybeVio.login, {@code SignInFlow.complete();}). The WebView's part is played here: the
 * authorization URL it was given is loaded from the stand-in, its cookies kept, and the redirect handed to
 * the WebView's client, as a browser would.
 */
public final class SignInFlow {
    private SignInFlow() {
    }

    /**
     * Starts the stand-in sign-in server and points the SDK's base-URL setting at it. Also forgets the last
     * tap on a login row, as a new process would: the clock restarts with each test, so the one-second guard
     * of OldCybeVio.login would otherwise swallow the tap.
     */
    public static String startServer() throws Exception {
        java.lang.reflect.Field lastClick = OldCybeVio.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -60_000L);
        // a new process reads its own preferences and holds no refused refresh
        datastore.SharedDataStore.getInstance().refreshAccessToken(RuntimeEnvironment.getApplication());
        datastore.SharedDataStore.getInstance().clearDetectedRefreshTokenException();
        String base = SignInServer.start();
        System.setProperty(SignInBaseUrl.PROPERTY, base);
        return base;
    }

    /** OldCybeVio.login from the given screen, then {@link #complete()}; returns the login result it reported. */
    public static Boolean signIn(Activity host) throws Exception {
        Boolean[] result = new Boolean[1];
        OldCybeVio.login(host, ok -> result[0] = ok);
        complete();
        return result[0];
    }

    /** Drives the sign-in screens that OldCybeVio.login started, until the sign-in screen closes. */
    public static void complete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = shadowOf(app).getNextStartedActivity();
        while (!OneTapLoginViewActivity.class.getName().equals(view.getComponent().getClassName())) {
            view = shadowOf(app).getNextStartedActivity(); // screens the caller opened before the sign-in
        }
        Robolectric.buildActivity(loadClass(view), view).setup();
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(loadClass(login), login).setup().get();
        ShadowLooper.idleMainLooper();
        browseOn(screen);
    }

    /**
     * Waits for the sign-in WebView that the screen puts in its container (shown, or hidden for prompt=none),
     * loads its page as the browser would and hands the redirect to its client, until the screen closes.
     */
    public static void browseOn(Activity screen) throws Exception {
        FrameLayout container = screen.findViewById(R.id.k);
        for (int i = 0; i < 100 && (container == null || container.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            container = screen.findViewById(R.id.k);
        }
        WebView webView = (WebView) container.getChildAt(0);
        String redirect = browse(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Loads the page as the WebView would (its cookies sent and kept) and returns where it redirects. */
    public static String browse(String url) throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String sent = cookies.getCookie(url);
        if (sent != null) {
            connection.setRequestProperty("Cookie", sent);
        }
        connection.getResponseCode();
        for (java.util.Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    cookies.setCookie(url, cookie);
                }
            }
        }
        return connection.getHeaderField("Location");
    }
}
