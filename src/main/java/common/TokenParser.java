/*
 * Wraps IdTokenInfo so that callers get a user id or yid string, or null. parse turns a null token
 * or an IdTokenException into null, and each getter also maps an empty value to null.
 */
package common;

import androidx.annotation.Nullable;

import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenInfo;

/**
 * Reads the user of a JWT-form token; null when the token cannot be read or names no user.
 */
public final class TokenParser {

    private TokenParser() {
    }

    @Nullable
    public static String getUserId(@Nullable String token) {
        IdTokenInfo info = parse(token);
        // For example, a token whose user id is empty gives null, not an empty string.
        return info == null || info.getUserId().isEmpty() ? null : info.getUserId();
    }

    @Nullable
    public static String getYid(@Nullable String token) {
        IdTokenInfo info = parse(token);
        return info == null || info.getYid().isEmpty() ? null : info.getYid();
    }

    @Nullable
    private static IdTokenInfo parse(@Nullable String token) {
        if (token == null) {
            return null;
        }
        try {
            return new IdTokenInfo(token);
        } catch (IdTokenException e) {
            return null;
        }
    }
}
