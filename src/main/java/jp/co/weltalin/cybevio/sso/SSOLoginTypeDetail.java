/*
 * Each login type carries a fixed string, returned by getValue. All eleven strings differ, so the
 * string alone identifies the type.
 */
package jp.co.weltalin.cybevio.sso;

import androidx.annotation.NonNull;

/**
 * SSO種別フラグ
 *
 * ログイン時に指定するSSO(Single Sign On)の種別フラグです。
 */
public enum SSOLoginTypeDetail {
    /**
     * ゼロタップログインを指定します。
     */
    ZERO_TAP_LOGIN("app_zerotap"),

    /**
     * 通常のSSOログインを指定します。
     */
    REQUEST_LOGIN("app_onetap"),

    /**
     * プロモーション型ログインを指定します。
     */
    PROMOTION_LOGIN("app_promotion"),

    /**
     * ディープリンク型ログインを指定します。
     */
    DEEP_LINK_LOGIN("app_deeplink"),

    /**
     * リフレッシュトークンでのログインを指定します。
     */
    REFRESH_TOKEN_LOGIN("app_login_refresh_token"),

    /**
     * Chromeを使用したゼロタップログインを指定します。
     */
    CHROME_ZERO_TAP_LOGIN("app_chrome_zerotap"),

    /**
     * WebViewでのYConnectログインを指定します。
     */
    CYBEVIO_LOGIN("webview_cybevio"),

    /**
     * アカウント選択ページからのログインを指定します。
     */
    LOGIN_ANOTHER_ACCOUNT("app_login_another_account"),

    /**
     * ブラウザのログイン同期のための識別子
     */
    BROWSER_LOGIN_SYNC("app_browsersync"),

    /**
     * アカウント切り替えのための識別子
     */
    SWITCH_ACCOUNT("app_sync_zerotap"),

    /**
     * ID削除のための識別子
     */
    DELETE_ID("delete_id")

    ;

    /**
     * Set once by the constructor; for example, REQUEST_LOGIN holds "app_onetap".
     */
    private final String value;

    SSOLoginTypeDetail(@NonNull String value) {
        this.value = value;
    }

    /**
     * Never null, since each constant passes a string literal to the constructor.
     */
    @NonNull
    public String getValue() {
        return value;
    }
}
