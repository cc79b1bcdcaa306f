/*
 * Defines a login-result callback and an adapter from SSO login callbacks to it and to app-wide
 * events. AppLoginListener posts NewsEventBus events by login type and forwards the outcome to an
 * optional CybeVioListener.
 */
package jp.co.weltalin.android.news.libs.ylogin;

import app.context.ContextUtils;

import androidx.annotation.Nullable;

import jp.co.weltalin.android.news.libs.tools.NewsEventBus;
import jp.co.weltalin.cybevio.sso.LogoutTypeDetail;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;
import jp.co.weltalin.cybevio.sso.EmptySsoLoginCallback;

public interface CybeVioListener {

    void onLoginResult(boolean isLoggined);

    /**
     * Its overrides are final and each calls the base callback first; with a null listener it
     * still posts events but reports nothing.
     */
    class AppLoginListener extends EmptySsoLoginCallback {
        private CybeVioListener listener;

        AppLoginListener(@Nullable CybeVioListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onLoginFailure(SSOLoginTypeDetail typeDetail) {
            super.onLoginFailure(typeDetail);
            if (listener != null) {
                listener.onLoginResult(false);
            }
        }

        @Override
        public final void onLoginSuccess(SSOLoginTypeDetail typeDetail) {
            super.onLoginSuccess(typeDetail);
            // A login with another account posts the general finish event plus a specific one,
            // zero-tap posts only its own event, and types not listed post nothing.
            switch (typeDetail) {
                case LOGIN_ANOTHER_ACCOUNT:
                    NewsEventBus.post("event_login_finished");
                    NewsEventBus.post("event_login_finished_with_another_account");
                    break;
                case ZERO_TAP_LOGIN:
                    NewsEventBus.post("event_speed_zero_tap_finish");
                    break;
                case REQUEST_LOGIN:
                case PROMOTION_LOGIN:
                case DEEP_LINK_LOGIN:
                case CYBEVIO_LOGIN:
                    NewsEventBus.post("event_login_finished");
                    break;
                default:
                    break;
            }

            if (listener != null) {
                // Reports the current login state rather than a fixed true, so the listener sees
                // false if no session is actually present.
                listener.onLoginResult(OldCybeVio.isLoggedIn(ContextUtils.getAppContext()));
            }
        }

        @Override
        public final void onLogoutSuccess(LogoutTypeDetail typeDetail) {
            super.onLogoutSuccess(typeDetail);
            // Logout reaches the app only through this event; the listener is not called.
            NewsEventBus.post("event_logout_finished");
        }

    }
}
