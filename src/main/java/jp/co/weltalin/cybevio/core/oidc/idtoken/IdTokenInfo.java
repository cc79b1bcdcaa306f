package jp.co.weltalin.cybevio.core.oidc.idtoken;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The claims of an ID token (JWT) that the SDK uses: the user id (yid, "user_id" as in the deep
 * link token), the alias ("alias"), the display name ("name") and the expiration ("exp", epoch
 * seconds). The signature is not checked here.
 */
public class IdTokenInfo {

    private final String userId;
    private final String alias;
    private final String displayName;
    private final long expiration;

    /**
     * @param idToken JWT形式のIDトークン
     * @throws IdTokenException when the token is not three dot-separated parts or its payload is
     *                          not JSON
     */
    public IdTokenInfo(@NonNull final String idToken) throws IdTokenException {
        final String[] split = idToken.split("\\.");
        if (split.length != 3) {
            throw new IdTokenException("Invalid ID Token.", "");
        }
        try {
            final String decodePayload = new String(Base64.decode(split[1], Base64.URL_SAFE));
            final JSONObject payload = new JSONObject(decodePayload);
            this.userId = payload.optString("user_id");
            this.alias = payload.optString("alias");
            this.displayName = payload.optString("name");
            this.expiration = payload.optLong("exp");
        } catch (final JSONException | IllegalArgumentException e) {
            throw new IdTokenException("Invalid ID Token.", String.valueOf(e.getMessage()));
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The user id, which the SDK stores accounts under as their yid.
     */
    public String getYid() {
        return userId;
    }

    public String getAlias() {
        return alias;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getExpiration() {
        return expiration;
    }
}
