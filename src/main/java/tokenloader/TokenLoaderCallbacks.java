/*
 * Implements LoaderManager callbacks for exchanging an authorization code for tokens.
 * onCreateLoader builds a TokenLoader from the "code" argument. The loader runs loadInBackground
 * off the main thread, and onLoadFinished passes its TokenInfo, possibly null, to the listener. A
 * successful result is cached in the loader, so a restart redelivers it instead of fetching again.
 */
package tokenloader;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import cybevio.auth.AuthorizationCodeRequest;
import cybevio.auth.TokenInfo;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.data.util.TokenHolder;
import logging.AuthLogger;
import util.TokenUtil;

/**
 * Exchanges the authorization code of the loader's arguments ("code") for tokens at the token
 * endpoint, off the main thread, and hands the result to the listener. The access-token
 * expiration is turned into an absolute time in epoch seconds.
 */
public class TokenLoaderCallbacks implements LoaderManager.LoaderCallbacks<TokenInfo> {

    private static final String TAG = "TokenLoaderCallbacks";
    private static final String TOKEN_ENDPOINT = "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/token";

    private final Context context;
    private final TokenLoaderListener listener;

    public TokenLoaderCallbacks(@NonNull Context context, @NonNull TokenLoaderListener listener) {
        // Keeps only the application context, so the loader does not hold the caller's screen.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @NonNull
    @Override
    public Loader<TokenInfo> onCreateLoader(int id, @Nullable Bundle args) {
        // Missing arguments or a missing "code" give a null code, and that loader then yields
        // null.
        String code = args != null ? args.getString("code") : null;
        return new TokenLoader(context, code);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<TokenInfo> loader, @Nullable TokenInfo data) {
        listener.onTokenLoadFinished(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<TokenInfo> loader) {
    }

    static class TokenLoader extends AsyncTaskLoader<TokenInfo> {
        private final String code;
        private TokenInfo result;

        TokenLoader(@NonNull Context context, @Nullable String code) {
            super(context);
            this.code = code;
        }

        @Override
        protected void onStartLoading() {
            // Only a successful result is cached, so after a null result every start fetches
            // again.
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Nullable
        @Override
        public TokenInfo loadInBackground() {
            if (code == null) {
                return null;
            }
            YJLoginManager manager = YJLoginManager.getInstance();
            // The request is built from the login manager's URI scheme and client id, the code
            // verifier held by TokenHolder and the SDK version.
            AuthorizationCodeRequest request = new AuthorizationCodeRequest(TOKEN_ENDPOINT, code,
                    manager.getCustomUriScheme(), manager.getClientId(), TokenHolder.INSTANCE.getCodeVerifier(),
                    YJLoginManager.getVersion());
            try {
                request.fetchToken();
            } catch (RefreshTokenException e) {
                AuthLogger.error(TAG, "Failed to get token: " + e.getMessage());
                return null;
            }
            TokenInfo token = request.getToken();
            if (token == null) {
                return null;
            }
            // Replaces the relative expiration with an absolute one and keeps the access and
            // refresh tokens as received.
            result = new TokenInfo(token.getAccessToken(), new TokenUtil().toExpirationTime(token.getExpiration()),
                    token.getRefreshToken());
            return result;
        }
    }
}
