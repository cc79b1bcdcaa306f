/*
 * Implements every SSOEventListener callback as a no-op, so a caller can pass a listener that
 * ignores all SSO events.
 */
package jp.co.weltalin.cybevio.sso;

import androidx.annotation.NonNull;

/**
 * SSOEventListenerの空実装。
 */
public class EmptySsoLoginCallback implements SSOEventListener {
    @Override
    public void onStartLogin() {
    }

    @Override
    public void onLoginSuccess(SSOLoginTypeDetail loginTypeDetail) {
    }

    @Override
    public void onLoginFailure(SSOLoginTypeDetail loginTypeDetail) {
    }

    @Override
    public void onCancelDeepLinkLogin() {
    }

    @Override
    public void onLoginSuccessForWebView(SSOLoginTypeDetail loginTypeDetail, @NonNull String url) {

    }

    @Override
    public void onIssueCookieSuccess() {

    }

    @Override
    public void onIssueCookieFailure(IssueCookieError error) {

    }

    @Override
    public void onLogoutSuccess(LogoutTypeDetail logoutTypeDetail) {
    }

    @Override
    public void onLogoutFailure(LogoutTypeDetail logoutTypeDetail) {
    }

    @Override
    public boolean onSelectYid(String yid, boolean isYidContained) {
        // Returns false for any yid and any flag.
        return false;
    }

    @Override
    public void onBrowserSyncSuccess() {
    }

    @Override
    public void onBrowserSyncFailure(boolean isUserCancel) {
    }

    @Override
    public void onSwitchSuccess() {
    }

    @Override
    public void onSwitchFailure(SwitchAccountError errorCode) {
    }
}
