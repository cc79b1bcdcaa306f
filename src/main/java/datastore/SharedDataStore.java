package datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cookie.Clock;
import cybevio.auth.TokenInfo;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.core.oidc.UserInfoObject;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenInfo;
import jp.co.weltalin.cybevio.sdk.SharedData;

/**
 * The sign-in SDK's token store, one per process (getInstance). It keeps, in the app's private
 * preferences "cybevio_shared_data_store":
 * <ul>
 * <li>the signed-in accounts (yids), the current and the preferred one;</li>
 * <li>per yid: access token with its expiration (epoch seconds), refresh token, ID token and the
 * user's display name;</li>
 * <li>the tokens shared with the group's other apps through SharedDataService (ID token and access
 * token), and the UDID and session nonce (snonce) that go with them;</li>
 * <li>the SSO cookie and whether the store was migrated to the KeyStore key.</li>
 * </ul>
 * A refresh-token failure that needs a new login is kept in memory only, until the process ends.
 */
public final class SharedDataStore {

    private static final String PREFS_NAME = "cybevio_shared_data_store";

    private static final String KEY_YIDS = "yids";
    private static final String KEY_CURRENT_YID = "current_yid";
    private static final String KEY_PREFERRED_YID = "preferred_yid";
    private static final String KEY_ACCESS_TOKEN = "access_token_";
    private static final String KEY_ACCESS_TOKEN_EXPIRATION = "access_token_expiration_";
    private static final String KEY_REFRESH_TOKEN = "refresh_token_";
    private static final String KEY_ID_TOKEN = "id_token_";
    private static final String KEY_DISPLAY_NAME = "display_name_";
    private static final String KEY_SHARED_ID_TOKEN = "shared_id_token";
    private static final String KEY_SHARED_ACCESS_TOKEN = "shared_access_token";
    private static final String KEY_SNONCE = "snonce";
    private static final String KEY_UDID = "udid";
    private static final String KEY_COOKIE = "sso_cookie";
    private static final String KEY_COOKIE_STATE = "sso_cookie_state";
    private static final String KEY_MIGRATED = "keystore_migrated";
    private static final String KEY_LOGIN_TIME = "login_time";

    private static SharedDataStore instance;

    @Nullable
    private SharedPreferences prefs;

    @Nullable
    private RefreshTokenException detectedRefreshTokenException;

    private SharedDataStore() {
    }

    @NonNull
    public static synchronized SharedDataStore getInstance() {
        if (instance == null) {
            instance = new SharedDataStore();
        }
        return instance;
    }

    /**
     * Opens the preferences; every other method also opens them on first use.
     */
    public synchronized void initialize(@NonNull Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    @NonNull
    private synchronized SharedPreferences prefs(@NonNull Context context) {
        initialize(context);
        return prefs;
    }

    @Nullable
    private String getString(@NonNull Context context, @NonNull String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    private void putString(@NonNull Context context, @NonNull String key, @Nullable String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    // ---- KeyStore migration ----

    public boolean isMigrated(@NonNull Context context) {
        return prefs(context).getBoolean(KEY_MIGRATED, false);
    }

    /**
     * Records that the store now uses the KeyStore key, which the caller has just generated.
     */
    public void migrateKeyStore(@NonNull Context context) {
        prefs(context).edit().putBoolean(KEY_MIGRATED, true).apply();
    }

    /**
     * Re-reads the stored tokens, so a token that another process (SharedDataService, a refresh)
     * wrote is seen. The preferences are opened again for that.
     */
    public synchronized void refreshAccessToken(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    // ---- accounts ----

    @NonNull
    public List<String> getYidList(@NonNull Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_YIDS, new HashSet<>()));
    }

    @NonNull
    public List<String> getYids(@NonNull Context context) {
        return getYidList(context);
    }

    @Nullable
    public String getCurrentYid(@NonNull Context context) {
        return getString(context, KEY_CURRENT_YID);
    }

    @Nullable
    public String getYid(@NonNull Context context) {
        return getCurrentYid(context);
    }

    public void setCurrentYid(@NonNull Context context, @NonNull String yid) {
        putString(context, KEY_CURRENT_YID, yid);
    }

    public void setPreferredYid(@NonNull Context context, @NonNull String yid) {
        putString(context, KEY_PREFERRED_YID, yid);
    }

    /**
     * Adds the yid that just logged in to the accounts, makes it the current one and records the
     * time of the login.
     */
    public void setLoginUserId(@NonNull Context context, @NonNull String userId) {
        Set<String> yids = new HashSet<>(prefs(context).getStringSet(KEY_YIDS, new HashSet<>()));
        yids.add(userId);
        prefs(context).edit().putStringSet(KEY_YIDS, yids).putLong(KEY_LOGIN_TIME, Clock.now()).apply();
        setCurrentYid(context, userId);
    }

    /**
     * The last login, as recorded by setLoginUserId; null when none was recorded.
     */
    @Nullable
    public LoginInfo getLoginInfo(@NonNull Context context) {
        SharedPreferences p = prefs(context);
        return p.contains(KEY_LOGIN_TIME) ? new LoginInfo(p.getLong(KEY_LOGIN_TIME, 0L)) : null;
    }

    /**
     * Clears the current yid when it is the given one.
     */
    public void clearCurrentYid(@NonNull Context context, @NonNull String yid) {
        if (yid.equals(getCurrentYid(context))) {
            putString(context, KEY_CURRENT_YID, null);
        }
    }

    /**
     * Deletes the access, refresh and ID tokens and the user info stored for the yid, and the shared
     * ID token when it is the yid's (the one its login shared).
     */
    public void clearAllTokens(@NonNull Context context, @NonNull String yid) {
        String idToken = getString(context, KEY_ID_TOKEN + yid);
        SharedPreferences.Editor editor = prefs(context).edit()
                .remove(KEY_ACCESS_TOKEN + yid)
                .remove(KEY_ACCESS_TOKEN_EXPIRATION + yid)
                .remove(KEY_REFRESH_TOKEN + yid)
                .remove(KEY_ID_TOKEN + yid)
                .remove(KEY_DISPLAY_NAME + yid);
        if (idToken != null && idToken.equals(getString(context, KEY_SHARED_ID_TOKEN))) {
            editor.remove(KEY_SHARED_ID_TOKEN);
        }
        editor.apply();
    }

    /**
     * Removes the account: its tokens, its place in the accounts, and the current or preferred
     * yid when it was that one.
     */
    public void removeAccount(@NonNull Context context, @NonNull String yid) {
        clearAllTokens(context, yid);
        clearCurrentYid(context, yid);
        if (yid.equals(getString(context, KEY_PREFERRED_YID))) {
            putString(context, KEY_PREFERRED_YID, null);
        }
        Set<String> yids = new HashSet<>(prefs(context).getStringSet(KEY_YIDS, new HashSet<>()));
        yids.remove(yid);
        prefs(context).edit().putStringSet(KEY_YIDS, yids).apply();
    }

    /**
     * The account that is logged in: its ID token's claims (yid, alias); null when none.
     */
    @Nullable
    public IdTokenInfo getAccountData(@NonNull Context context) {
        return loadLoginIdToken(context);
    }

    // ---- tokens of an account ----

    /**
     * The access token with its expiration and the refresh token of the yid; null when no access
     * token is stored for it.
     */
    public TokenInfo getTokenInfo(@NonNull Context context, @NonNull String yid) {
        String accessToken = getString(context, KEY_ACCESS_TOKEN + yid);
        if (accessToken == null) {
            return null;
        }
        long expiration = prefs(context).getLong(KEY_ACCESS_TOKEN_EXPIRATION + yid, 0L);
        return new TokenInfo(accessToken, expiration, getString(context, KEY_REFRESH_TOKEN + yid));
    }

    @Nullable
    public TokenInfo getTokenInfoForYid(@NonNull Context context, @NonNull String yid) {
        return getTokenInfo(context, yid);
    }

    /**
     * The tokens of the current yid; null when there is none.
     */
    @Nullable
    public TokenInfo getTokenInfo(@NonNull Context context) {
        String yid = getCurrentYid(context);
        return yid != null ? getTokenInfo(context, yid) : null;
    }

    @Nullable
    public TokenInfo getAccessTokenInfo(@NonNull Context context) {
        return getTokenInfo(context);
    }

    @Nullable
    public String getRefreshToken(@NonNull Context context) {
        String yid = getCurrentYid(context);
        return yid != null ? getString(context, KEY_REFRESH_TOKEN + yid) : null;
    }

    /**
     * Saves the access token and its expiration; the refresh token is replaced only when the
     * token info carries one.
     */
    public void saveTokenInfo(@NonNull Context context, @NonNull String yid, @NonNull TokenInfo tokenInfo) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString(KEY_ACCESS_TOKEN + yid, tokenInfo.getAccessToken())
                .putLong(KEY_ACCESS_TOKEN_EXPIRATION + yid, tokenInfo.getExpiration());
        if (!TextUtils.isEmpty(tokenInfo.getRefreshToken())) {
            editor.putString(KEY_REFRESH_TOKEN + yid, tokenInfo.getRefreshToken());
        }
        editor.apply();
    }

    public void saveToken(@NonNull Context context, @NonNull String userId, @NonNull TokenInfo tokenInfo) {
        saveTokenInfo(context, userId, tokenInfo);
    }

    /**
     * Saves the ID token of the yid's login, which is also the one the app shares with the group's
     * other apps (SharedDataService reads it as the shared ID token).
     */
    public void saveIdToken(@NonNull Context context, @NonNull String userId, @NonNull String idToken) {
        putString(context, KEY_ID_TOKEN + userId, idToken);
        saveIdToken(context, idToken);
    }

    /**
     * The ID token saved for the current yid at login; null when there is none or it cannot be
     * read.
     */
    @Nullable
    public IdTokenInfo loadLoginIdToken(@NonNull Context context) {
        String yid = getCurrentYid(context);
        String idToken = yid != null ? getString(context, KEY_ID_TOKEN + yid) : null;
        if (idToken == null) {
            return null;
        }
        try {
            return new IdTokenInfo(idToken);
        } catch (IdTokenException e) {
            return null;
        }
    }

    @Nullable
    public IdTokenInfo getIdTokenInfo(@NonNull Context context) {
        return loadLoginIdToken(context);
    }

    public RefreshTokenException getDetectedRefreshTokenException() {
        return detectedRefreshTokenException;
    }

    public void storeRefreshTokenException(@NonNull RefreshTokenException e) {
        detectedRefreshTokenException = e;
    }

    public void clearDetectedRefreshTokenException() {
        detectedRefreshTokenException = null;
    }

    // ---- user info ----

    @Nullable
    public UserInfoObject getUserInfo(@NonNull Context context) {
        String yid = getCurrentYid(context);
        if (yid == null || !prefs(context).contains(KEY_DISPLAY_NAME + yid)) {
            return null;
        }
        return new UserInfoObject(getString(context, KEY_DISPLAY_NAME + yid));
    }

    /**
     * Saved for the current yid; nothing is saved when there is none.
     */
    public void saveUserInfo(@NonNull Context context, @NonNull UserInfoObject userInfo) {
        String yid = getCurrentYid(context);
        if (yid != null) {
            putString(context, KEY_DISPLAY_NAME + yid, userInfo.getDisplayName());
        }
    }

    // ---- tokens shared with the group's other apps ----

    @Nullable
    public String getIdToken(@NonNull Context context) {
        return getString(context, KEY_SHARED_ID_TOKEN);
    }

    /**
     * The ID token saved for the yid at login; null when there is none.
     */
    @Nullable
    public String getIdToken(@NonNull Context context, @NonNull String yid) {
        return getString(context, KEY_ID_TOKEN + yid);
    }

    @Nullable
    public String getSharedIdToken(@NonNull Context context) {
        return getIdToken(context);
    }

    public void saveIdToken(@NonNull Context context, @NonNull String idToken) {
        putString(context, KEY_SHARED_ID_TOKEN, idToken);
    }

    public void saveSharedIdToken(@NonNull Context context, @NonNull String idToken) {
        saveIdToken(context, idToken);
    }

    public void clearIdToken(@NonNull Context context) {
        putString(context, KEY_SHARED_ID_TOKEN, null);
    }

    @Nullable
    public String getAccessToken(@NonNull Context context) {
        return getString(context, KEY_SHARED_ACCESS_TOKEN);
    }

    public void saveAccessToken(@NonNull Context context, @NonNull String accessToken) {
        putString(context, KEY_SHARED_ACCESS_TOKEN, accessToken);
    }

    /**
     * The session of the account that is logged in (the one YJLoginManager.hasValidSession checks): its
     * ID token and access token; null when no account is current or it has no ID token.
     */
    @Nullable
    public SharedData getSharedData(@NonNull Context context) {
        String yid = getCurrentYid(context);
        String idToken = yid != null ? getIdToken(context, yid) : null;
        if (TextUtils.isEmpty(idToken)) {
            return null;
        }
        TokenInfo tokenInfo = getTokenInfo(context, yid);
        return new SharedData(idToken, tokenInfo != null ? tokenInfo.getAccessToken() : null);
    }

    @Nullable
    public String getSnonce(@NonNull Context context) {
        return getString(context, KEY_SNONCE);
    }

    /**
     * The id that comes with the shared ID token; null when none is stored.
     */
    @Nullable
    public String getUdid(@NonNull Context context) {
        return getString(context, KEY_UDID);
    }

    // ---- SSO cookie ----

    @Nullable
    public String getCookie(@NonNull Context context) {
        return getString(context, KEY_COOKIE);
    }

    public void saveCookie(@NonNull Context context, @NonNull String cookie) {
        putString(context, KEY_COOKIE, cookie);
    }

    public void saveCookieState(@NonNull Context context, @NonNull String cookie) {
        putString(context, KEY_COOKIE_STATE, cookie);
    }
}
