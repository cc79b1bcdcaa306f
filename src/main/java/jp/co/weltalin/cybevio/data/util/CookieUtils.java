/*
 * Static wrappers around the WebView CookieManager for sign-in cookies. setCookies writes a list
 * of cookies for the login host, one method expires a fixed set of cookie names, clearAllCookies
 * wipes everything, and the read methods fetch the cookie string and look for the _n pair. Every
 * cookie read and write goes through setCookie or getCookie. These first make sure a
 * CookieSyncManager exists, then pass the URL through SignInBaseUrl.get. Each writing entry point
 * ends with flushCookies.
 */
package jp.co.weltalin.cybevio.data.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.List;

public final class CookieUtils {
    /**
     * Yahoo!ログイン画面用のクッキーを設定します. <br>
     * クッキーが既に存在していても上書きされます.
     *
     * @param context コンテキスト
     * @param cookies 設定するクッキーのリスト
     */
    public static void setCookies(@NonNull final Context context, @Nullable List<String> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            // Null or empty lists return before touching CookieManager, so nothing is flushed.
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();

        for (String cookie : cookies) {
            // Each entry is a full Set-Cookie style string. A cookie with the same name, domain
            // and path replaces the existing one.
            setCookie(context, cookieManager, "https://login.weltalin.co.jp", cookie);
        }
        flushCookies();
    }

    /**
     * Yahoo! JAPAN系のクッキーを削除します.
     *
     * @param context Context
     */
    public static void clearYahooCookies(@NonNull Context context) {
        CookieManager cookieManager = CookieManager.getInstance();

        // Each name is overwritten with an empty value that has already expired. This removes it
        // for every host under .weltalin.co.jp.
        expireCookie(context, cookieManager, "Y");
        expireCookie(context, cookieManager, "T");
        expireCookie(context, cookieManager, "SSL");
        expireCookie(context, cookieManager, "YLF");
        expireCookie(context, cookieManager, "_n");

        flushCookies();
    }

    /**
     * 全てのクッキーを削除します.
     */
    public static void clearAllCookies() {
        // The null callback means the caller is not told when removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
        flushCookies();
    }

    /**
     * Yahoo! JAPANのクッキーを返却します.<br>
     * <p>
     * この値を元に{@link #hasNCookie(Context)} で_nクッキーが存在するかどうかを識別できます.<br>
     * </p>
     *
     * @param context Context
     * @return Yahoo! JAPANのクッキーが文字列化されたもの.
     *         存在しない場合はnullを返却します.
     */
    @Nullable
    public static String getYahooCookies(@NonNull Context context) {
        return getCookie(context, CookieManager.getInstance(), "https://weltalin.co.jp");
    }

    /**
     * {@link #getYahooCookies(Context)}で取得したクッキーに_nクッキーが含まれるかを判定します.
     *
     * @param context コンテキスト
     * @return アカウントの_nクッキーが存在している場合、true
     */
    @Deprecated
    public static boolean hasNCookie(@NonNull final Context context) {
        String cookies = getYahooCookies(context);

        // Only a pair named _n with a non-blank value counts. For example, "_n=" splits into "_n"
        // and "", which is rejected.
        if (!isBlank(cookies)) {
            String[][] cookieSet = parseCookies(cookies);
            for (String[] cookie : cookieSet) {
                if ((!isBlank(cookie[0]) && !isBlank(cookie[1]) && cookie[0].trim().equals("_n"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 引数の文字列が空、あるいはスペースのみ、あるいはnullであるかを返します.
     *
     * @param state 判定対象となる文字列
     * @return 引数の文字列が空、あるいはスペースのみ、あるいはnullである場合、true
     */
    private static boolean isBlank(String state) {
        // TextUtils.isEmpty covers null and "", and trim covers strings made only of whitespace
        // such as "  ".
        return TextUtils.isEmpty(state) || state.trim().length() == 0;
    }

    /**
     * クッキーを有効にし、サードパーティークッキーの許可を設定する
     *
     * @param webView     WebView
     * @param isAllowAuto サードパーティークッキーを許可する場合true
     */
    public static void enableThirdPartyCookies(final WebView webView, final boolean isAllowAuto) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party acceptance is set per WebView, so this must be called for each WebView that
        // needs it.
        cookieManager.setAcceptThirdPartyCookies(webView, isAllowAuto);
    }

    /**
     * 当該ドメインに有効期限切れクッキーを付与 <br>
     * （これでこのドメインのクッキーは削除される）
     *
     * @param context   コンテキスト
     * @param cookieKey 削除するクッキーのキー
     */
    private static void expireCookie(@NonNull final Context context, @NonNull CookieManager cookieManager, @NonNull String cookieKey) {
        // 有効期限切れクッキーを付与して削除する
        setCookie(context, cookieManager, "https://login.weltalin.co.jp",
                cookieKey + "=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;");
    }

    /**
     * CookieSyncManagerを用意した上で、指定URLにクッキーを設定する
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static void setCookie(@NonNull final Context context, @NonNull CookieManager cookieManager,
            @NonNull String url, @NonNull String cookieKey) {
        // This call is made only so the sync manager gets created if it is missing; the return
        // value is ignored.
        obtainCookieSyncManager(context);
        url = jp.co.weltalin.cybevio.core.http.SignInBaseUrl.get(url);
        cookieManager.setCookie(url, cookieKey);
    }

    /**
     * CookieSyncManagerを取得する. 未生成の場合はcontextがあれば生成する
     */
    @Nullable
    public static CookieSyncManager obtainCookieSyncManager(Context context) {
        try {
            return CookieSyncManager.getInstance();
        } catch (IllegalStateException e) {
            // getInstance throws IllegalStateException until createInstance has run. Without a
            // context nothing can be created, so null is returned.
            return context != null ? CookieSyncManager.createInstance(context) : null;
        }
    }

    /**
     * CookieManagerのflush
     */
    public static void flushCookies() {
        // Writes cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }

    /**
     * 当該ドメインのクッキーをそのまま取得します。<br>
     * 取得するクッキーは当該ドメインに付与されているもののみです。
     *
     * @param context       Context
     * @param cookieManager CookieManager
     * @param url           url
     * @return 当該ドメインに付与されているクッキーのみ（なければnull）
     */
    @Nullable
    private static String getCookie(@NonNull final Context context,
            @NonNull final CookieManager cookieManager,
            @NonNull String url) {
        obtainCookieSyncManager(context);
        url = jp.co.weltalin.cybevio.core.http.SignInBaseUrl.get(url);
        return cookieManager.getCookie(url);
    }

    private static String[][] parseCookies(String cookieDef) {
        // Splits on runs of semicolons and spaces: "A=1; _n=x" gives "A=1" and "_n=x", which then
        // become the pairs [A,1] and [_n,x].
        String[] cookieSets = cookieDef.split("[; ]+");
        String[][] cookies = new String[cookieSets.length][2];
        int i = 0;
        for (String eachCookie : cookieSets) {
            // Segments without "=" keep their preallocated pair of two nulls, which isBlank treats
            // as blank.
            if (eachCookie.contains("=")) {
                // The limit of 2 keeps any further "=" in the value, so "k=a=b" gives [k, a=b].
                cookies[i] = eachCookie.split("=", 2);
            }
            i++;
        }
        return cookies;
    }
}
