/*
 * Static checks of token expiry for tokens stored in SharedDataStore, compared against Clock.now
 * or a time the caller passes. Times are compared as seconds, as the currentTimeSeconds parameter
 * and the 3600 leeway show. A missing access token counts as not expired, but a missing ID token
 * counts as expired. An expiry exactly equal to the current time counts as not expired.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;

import androidx.annotation.NonNull;

import cybevio.auth.TokenInfo;
import logging.AuthLogger;
import app.cookie.Clock;
import datastore.SharedDataStore;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenInfo;

/**
 * 各種tokenの、保持情報の状態を検査する。
 */
public class TokenExpiry {

    private static final String TAG = "K";

    /**
     * Access Tokenの有効期限において、オフセット測定時点から有効期限の間に何秒以上離れていなければならないかを示す定数。
     */
    private final static long EXPIRATION_LEEWAY = 60L * 60L; // 1hour

    /**
     * 保持しているID Tokenの有効期限を取得する。
     * @param context
     * @return 有効期限。ID Token情報が無い場合はnull
     */
    public static Long getIdTokenExpiry(@NonNull Context context) {
        // Returns null when no ID token info is stored, which isIdTokenExpired treats as expired.
        SharedDataStore dataStore = SharedDataStore.getInstance();
        IdTokenInfo info = dataStore.getIdTokenInfo(context);
        if (info == null) {
            return null;
        }
        return info.getExpiration();
    }

    /**
     * check if Access Token is expired.
     */
    public static boolean isAccessTokenExpired(@NonNull Context context) {
        SharedDataStore dataStore = SharedDataStore.getInstance();
        TokenInfo info = dataStore.getAccessTokenInfo(context);
        // No stored access token info counts as not expired.
        if (info == null) {
            return false;
        }
        final long exp = info.getExpiration();
        long currentTime = Clock.now();

        AuthLogger.debug(TAG, "accessTokenExp : " + exp);
        AuthLogger.debug(TAG, "currentTime : " + currentTime);

        long diff = exp - currentTime;

        // Example: exp 5000 and now 5000 give diff 0, not expired; now 5001 gives -1, expired.
        if (diff >= 0) { // not expired.
            AuthLogger.warn(TAG, "AccessToken is not expired.");
            return false;
        }
        AuthLogger.warn(TAG, "AccessToken is expired.");
        return true;
    }

    /**
     * info must not be null. The token counts as expired unless it stays valid for the full
     * leeway: exp 10000 and now 7000 give 10000 - 10600 = -600, expired; now 6400 gives 0, not
     * expired.
     */
    public static boolean isAccessTokenExpiredWithLeeway(final TokenInfo info) {
        final long currentTime = Clock.now();
        final long exp = info.getExpiration();

        AuthLogger.debug(TAG, "accessTokenExp : " + exp);
        AuthLogger.debug(TAG, "currentTime + EXPIRATION_LEEWAY: " + (currentTime + EXPIRATION_LEEWAY));

        long diff = exp - (currentTime + EXPIRATION_LEEWAY);

        if (diff >= 0) { // not expired.
            AuthLogger.warn(TAG, "AccessToken is not expired.");
            return false;
        }
        AuthLogger.warn(TAG, "AccessToken is expired.");
        return true;
    }

    /**
     * ID Tokenが有効期限切れかどうか判定
     * @return 有効期限切れならtrue
     */
    public static boolean isIdTokenExpired(@NonNull Context context, long currentTimeSeconds) {
        // 有効期限の時刻を取得
        Long exp = getIdTokenExpiry(context);
        // A missing ID token counts as expired.
        if (exp == null) {
            return true;
        }

        // Example: exp 2000 and currentTimeSeconds 1999 give diff 1, not expired; 2001 gives -1,
        // expired.
        long diff = exp - currentTimeSeconds;
        AuthLogger.debug(TAG, "idToken_expiredTime : " + exp);
        AuthLogger.debug(TAG, "responseTime : " + currentTimeSeconds);
        if (diff >= 0) { // not expired.
            AuthLogger.warn(TAG, "IdToken is not expired.");
            return false;
        }
        AuthLogger.warn(TAG, "IdToken is expired.");
        return true;
    }


}
