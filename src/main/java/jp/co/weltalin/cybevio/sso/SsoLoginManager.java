/*
 * Drives one SSO login from authorization to stored tokens. startLogin first fetches shared data
 * asynchronously if CurrentStore has no current value, then builds the authorization URI.
 * launchAuthorization then opens the page in a browser for login mode "none" and in a WebView for
 * any other mode. onSuccess keeps the AuthorizationResult and starts a token loader, whose result
 * comes back through onTokenLoadFinished. That method saves the tokens under the user ID from the
 * ID token, runs post-login processing and calls finishLogin. On any failure, or after
 * finishLogin, callback and activity are set to null, so later events reach no callback.
 */
package jp.co.weltalin.cybevio.sso;

import logging.AuthLogger;
import util.UserDataUtil;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.auth.webview.AuthCallback;
import app.auth.webview.AuthPageLoader;
import authorization.AuthorizationUriBuilder;
import authorization.WebViewAuthorizer;
import app.token.SharedDataFetcher;
import app.token.SharedDataSaver;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenInfo;
import postlogin.PostLoginProcessor;
import datastore.SharedDataStore;
import tokenloader.TokenLoaderListener;
import tokenloader.TokenLoaderCallbacks;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.cybevio.data.util.TokenHolder;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;
import cybevio.auth.TokenInfo;

/**
 * SSOログインの認可とトークン取得を行うクラス。
 */
public class SsoLoginManager implements AuthCallback, TokenLoaderListener {

    private static final String TAG = "p";

    private final SSOLoginTypeDetail loginDetail;
    private final String loginMode;
    /**
     * Set to null after completion or error, so the manager cannot be reused for a second login.
     */
    private FragmentActivity activity;
    private LoginCallback callback;
    private final Context appContext;
    private String redirectTarget;
    @VisibleForTesting
    protected AuthorizationResult authorizationResult;
    private AuthPageLoader browserLauncher;
    private WebViewAuthorizer webViewLauncher;

    public SsoLoginManager(@NonNull final FragmentActivity activity,
            @NonNull final LoginCallback callback,
            @NonNull final String loginMode,
            @NonNull final SSOLoginTypeDetail loginDetail) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.callback = callback;
        this.loginMode = loginMode;
        this.loginDetail = loginDetail;
    }

    /*
     * Step1. 共有データの値を現在の値に反映し、認可処理を開始する。
     */
    private void handleSharedData(final SharedData data) {
        // Only a non-empty ID token updates the current value. Null or empty data still goes on to
        // authorization.
        if (data != null && !TextUtils.isEmpty(data.getIdToken())) {
            // 現在の値を更新。
            CurrentStore.INSTANCE.setCurrentFromValue(data.getIdToken());
        }

        Uri uri = AuthorizationUriBuilder.build(this.loginMode, this.loginDetail, this.redirectTarget);
        launchAuthorization(uri);
    }

    private static void doNothing() { }

    /**
     * The callback is cleared after onError, so later failures or successes from the same manager
     * are not reported again.
     */
    private void notifyLoginError(final YJLoginException e) {
        // ログイン失敗処理。
        if (callback != null) {
            callback.onError(e);
        }
        this.callback = null;
        this.activity = null;
    }

    /*
     * 取得したトークンを保存する。
     */
    private boolean saveToken(@NonNull final TokenInfo tokenInfo) {
        final SharedDataStore store = SharedDataStore.getInstance();
        // This depends on onSuccess having stored authorizationResult before the loader was
        // started.
        final String idToken = authorizationResult.getIdToken();
        final String userId;
        try {
            // A malformed ID token makes this return false, which onTokenLoadFinished reports as
            // "save_token_error".
            final IdTokenInfo idTokenInfo = new IdTokenInfo(idToken);
            // idTokenから必要な情報を抽出する。
            userId = idTokenInfo.getUserId();
        } catch (IdTokenException e) {
            AuthLogger.error(TAG, "error=" + e.getMessage());
            return false;
        }

        // User data is updated first, then the token, the ID token and the login user ID are all
        // stored under the same user ID.
        UserDataUtil.update(appContext, userId);
        // Token情報のStoreへの保存。
        store.saveToken(appContext, userId, tokenInfo);
        // IDトークンの保存。
        store.saveIdToken(appContext, userId, idToken);
        store.setLoginUserId(appContext, userId);

        return true;
    }

    /*
     * Authorization後のTokenの保存と、後続処理
     */
    @Override
    public void onTokenLoadFinished(@Nullable TokenInfo tokenInfo) {
        AuthLogger.debug(TAG, "onGetTokenLoaderFinished.");

        // 例外処理。
        if (tokenInfo == null) {
            // A null token from the loader ends the login with "get_token_error", and nothing is
            // saved.
            notifyLoginError(new YJLoginException("get_token_error", "failed to get token."));
            return;
        }

        // トークンの保存
        final boolean result = saveToken(tokenInfo);
        if (!result) {
            AuthLogger.error(TAG, "failed to save token.");
            notifyLoginError(new YJLoginException("save_token_error", "failed to save token"));
            return;
        }

        PostLoginProcessor.process(appContext);
        finishLogin();
    }

    /*
     * Step2. ログインを開始する。現在の値がない場合は共有データを取得してから開始する。
     */
    public void startLogin() {
        // With no current value, authorization waits for the asynchronous fetch, whose result
        // handleSharedData receives.
        if(CurrentStore.INSTANCE.getCurrent() == null) {
            SharedDataFetcher fetcher = new SharedDataFetcher(appContext);
            fetcher.fetch(this::handleSharedData);
        }else{
            final Uri uri = AuthorizationUriBuilder.build(this.loginMode, this.loginDetail, this.redirectTarget);
            launchAuthorization(uri);
        }
    }

    /*
     * Step3. Authorizationの実行。WebView / Browser いずれのLauncher。
     */
    public void launchAuthorization(@NonNull final Uri uri) {
        // Mode "none" uses the browser page loader. Every other mode first calls onStartWebView on
        // the callback, which ends the loading indicator in BaseSsoActivity, and then uses a
        // WebView.
        if ("none".equals(this.loginMode)) {
            this.browserLauncher = new AuthPageLoader(this);
            this.browserLauncher.loadAuthPage(this.activity, uri);
        } else {
            if (this.callback != null) {
                this.callback.onStartWebView();
            }
            this.webViewLauncher = new WebViewAuthorizer(this.activity);
            this.webViewLauncher.startAuthorization(uri, this);
        }
    }

    @Nullable
    public Uri getAuthorizationUri() {
        // This stays null on the browser path and before launchAuthorization runs.
        return (this.webViewLauncher != null) ? this.webViewLauncher.getUri() : null;
    }

    @Nullable
    public WebView getWebView() {
        return (this.webViewLauncher != null) ? this.webViewLauncher.getWebView() : null;
    }

    /*
     * Step4. Loader呼び出し。
     */
    @Override
    public void onSuccess(@NonNull final AuthorizationResult result) {
        AuthLogger.debug(TAG, "Authorization success.");
        if (this.browserLauncher != null) {
            this.browserLauncher.release();
        }
        // onFinish is sent only in WebView modes, and BaseSsoActivity answers it by showing the
        // loading indicator again while tokens are fetched.
        if (!"none".equals(this.loginMode) && this.callback != null) {
            this.callback.onFinish();
        }

        this.authorizationResult = result;

        // パラメータの注入：LoaderにBundleを用いて渡す。
        final Bundle bundle = new Bundle();
        bundle.putString("nonce", TokenHolder.nonce);
        bundle.putString("code", this.authorizationResult.getCode());
        final String idToken = this.authorizationResult.getIdToken();
        bundle.putString("id_token", idToken);

        final TokenLoaderCallbacks callback = new TokenLoaderCallbacks(
                this.appContext, this);
        // Loader ID 0 is fixed. If a loader with that ID already exists on this activity's
        // LoaderManager, initLoader reuses it instead of starting one with this bundle.
        LoaderManager.getInstance(this.activity).initLoader(0, bundle, callback);
    }

    /*
     * ログイン完了処理
     */
    @VisibleForTesting
    protected void finishLogin() {
        if (this.callback != null) {
            // A service URL in the result takes precedence, and onSuccess is called only when
            // there is none.
            if (this.authorizationResult != null && this.authorizationResult.getServiceUrl() != null) {
                this.callback.onServiceUrl(this.authorizationResult.getServiceUrl());
            } else {
                this.callback.onSuccess();
            }
        }
        // 共有データの保存。
        final SharedData data = new SharedData(
                SessionValueUtil.toValue(CurrentStore.INSTANCE.getCurrent()),
                (authorizationResult == null) ? null : authorizationResult.getIdToken());

        final SharedDataSaver saver = new SharedDataSaver(this.appContext);
        // The save result is ignored.
        saver.save(data, SsoLoginManager::doNothing);

        this.activity = null;
        this.callback = null;
    }

    /*
     * ログイン失敗処理
     */
    @Override
    public void onFailure(@Nullable final String errorCode) {
        AuthLogger.info(TAG, "Authorization failed. errorCode:" + errorCode);
        if (this.browserLauncher != null) {
            this.browserLauncher.release();
        }
        // errorCode may be null and is passed unchanged into the exception given to onError.
        notifyLoginError(new YJLoginException(errorCode, "failed to authorization."));
    }

    /**
     * 認証画面のリダイレクト先URLを設定します。
     *
     * @param redirectTarget リダイレクト先URL
     */
    public void setRedirectTarget(@Nullable final String redirectTarget) {
        // This is read when the authorization URI is built, so it must be set before startLogin.
        this.redirectTarget = redirectTarget;
    }
}
