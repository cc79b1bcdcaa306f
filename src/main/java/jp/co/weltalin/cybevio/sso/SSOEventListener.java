package jp.co.weltalin.cybevio.sso;

import androidx.annotation.NonNull;

import java.util.EventListener;

/**
 * ログイン関連イベントの各タイミングに応じて呼び出されるメソッドを備えているインターフェースです。
 */
public interface SSOEventListener extends EventListener {
    /**
     * ログイン開始時に呼び出されます。
     */
    void onStartLogin();

    /**
     * ログインに成功した時に呼び出されます。
     *
     * @param loginType 正常にログインが完了したログインタイプ
     */
    void onLoginSuccess(SSOLoginTypeDetail loginType);

    /**
     * WebViewログインに成功した時に呼び出されます。
     *
     * @param loginType  正常にログインが完了したログインタイプ
     * @param serviceUrl ログイン後に利用するURL
     */
    void onLoginSuccessForWebView(SSOLoginTypeDetail loginType, @NonNull String serviceUrl);

    /**
     * ログインに失敗した時に呼び出されます。
     *
     * @param loginType ログインが失敗したログインタイプ
     */
    void onLoginFailure(SSOLoginTypeDetail loginType);

    /**
     * アカウントの選択処理時に呼び出されます。
     *
     * @param yid 選択されたYID
     * @param isDefault 選択されたアカウントの種別フラグ
     * @return 処理結果
     */
    boolean onSelectYid(String yid, boolean isDefault);

    /**
     * アカウントのログアウトが成功したときに呼び出されます。
     *
     * @param logoutType 正常にログアウトが完了したログアウトタイプ
     */
    void onLogoutSuccess(LogoutTypeDetail logoutType);

    /**
     * アカウントのログアウトが失敗したときに呼び出されます。
     *
     * @param logoutType ログアウトが失敗したログアウトタイプ
     */
    void onLogoutFailure(LogoutTypeDetail logoutType);

    /**
     * アカウントの切り替えが成功したときに呼び出されます。
     */
    void onSwitchSuccess();

    /**
     * アカウントの切り替えが失敗したときに呼び出されます。
     *
     * @param error 失敗の理由の種別
     */
    void onSwitchFailure(SwitchAccountError error);

    /**
     * Cookieの発行に成功したときに呼び出されます。
     */
    void onIssueCookieSuccess();

    /**
     * Cookieの発行に失敗したときに呼び出されます。
     *
     * @param error 失敗の理由の種別
     */
    void onIssueCookieFailure(IssueCookieError error);

    /**
     * ブラウザのログイン同期が成功したときに呼び出されます。
     */
    void onBrowserSyncSuccess();

    /**
     * ブラウザのログイン同期が失敗したときに呼び出されます。
     *
     * @param isRedirect リダイレクトの要否
     */
    void onBrowserSyncFailure(boolean isRedirect);

    /**
     * ディープリンクログインをキャンセルしたときに呼び出されます。
     */
    void onCancelDeepLinkLogin();
}
