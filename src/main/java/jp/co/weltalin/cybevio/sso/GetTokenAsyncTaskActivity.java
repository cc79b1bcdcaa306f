/*
 * Activity that refreshes login state when it starts. It writes any stored cookie back to the
 * store, then checks web login. Without a web login it reports failure and finishes at once; with
 * one it starts an SsoLoginManager, whose result arrives in onSuccess or onError. Each run reports
 * "start" and then either "success" or "failure" through the inherited tracker.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import logging.AuthLogger;
import datastore.SharedDataStore;
import jp.co.weltalin.cybevio.YJLoginManager;

public class GetTokenAsyncTaskActivity extends BaseSsoActivity {

    private static final String TAG = "GetTokenAsyncTaskActivity";

    /**
     * ログイン状態が有る場合、ログインを試行します。
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Reported before any work, so every run logs "start" followed by exactly one outcome.
        reportStatus("start");

        // cookies同期
        syncCookies();

        // cookieでログイン状態を判定
        if (!YJLoginManager.isWebViewLoggedIn(this)) {
            // The early return keeps startLogin from running; failure is reported and the activity
            // finishes here.
            AuthLogger.warn(TAG, "not have NCookie.");
            reportStatus("failure");
            finishLogin(false, true, false);
            return;
        }

        // sso-loginを開始する
        SsoLoginManager loginManager = new SsoLoginManager(
                this,
                this,
                "none",
                getLoginTypeDetail()
        );
        // This activity is passed both as context and as callback, so the login result comes back
        // through onSuccess or onError below.
        loginManager.startLogin();
    }

    @Override
    public void onSuccess() {
        reportStatus("success");
        finishLogin(true, true, false);
    }

    @Override
    public void onError(@NonNull YJLoginException ex) {
        reportStatus("failure");
        finishLogin(false, true, false);
    }

    /**
     * 保持しているcookieがある場合、それを保存し直します。
     */
    private void syncCookies() {
        SharedDataStore dataStore = SharedDataStore.getInstance();
        Context context = getApplicationContext();
        String ssoCookie = dataStore.getCookie(context);
        // Only a non-empty cookie is written back, both as the cookie and as the cookie state; an
        // empty one leaves the store unchanged.
        if (!TextUtils.isEmpty(ssoCookie)) {
            dataStore.saveCookie(context, ssoCookie);
            dataStore.saveCookieState(context, ssoCookie);
        }
    }

    private void reportStatus(String status) {
        // tracker comes from BaseSsoActivity; every status is logged under the same "issue" and
        // "token" action.
        tracker.logAction("issue", "token", status);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.CYBEVIO_LOGIN;
    }

    @Override
    protected @NonNull String getLoadingMessage() {
        // The loading text shown while this activity syncs login data.
        return "Yahoo! JAPAN ID\nログイン情報の同期中";
    }
}
