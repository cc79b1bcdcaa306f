/*
 * Reads a three-part JWT string and copies selected claims from its middle (payload) segment into
 * fields, keeping the whole payload as a JSON object. The first and last segments are only
 * counted, never read. Missing claims become empty strings or zero rather than errors, while
 * malformed Base64 or JSON is turned into an IdTokenException. Only alias and user ID have
 * getters, and toString returns the payload JSON.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import android.util.Base64;

import androidx.annotation.NonNull;

import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deep link token of a specified authorized user.
 *
 */
public class DeepLinkToken {

    private String issuer;
    private String userId;
    private String nonce;
    private String audience;
    private String authorizedParty;
    private String alias;
    private long expiration;
    private long issuedAt;
    private int dlFlag;
    private JSONObject claims;

    /**
     * 指定した認証ユーザーのDeep linkトークンを取得します
     *
     * @param deepLinkToken JWT形式のDLトークン
     * @throws IdTokenException idTokenの各項目から値を取得する際にエラーが発生しました。
     */
    public DeepLinkToken(@NonNull final String deepLinkToken) throws IdTokenException {
        // JWTはpayloadのみを取り出して利用する
        final String[] split = deepLinkToken.split("\\.");
        // split drops trailing empty strings, so "h.p." yields two parts and is rejected, just
        // like "h.p" or "a.b.c.d".
        if (split.length != 3) {
            throw new IdTokenException("Invalid DL Token.", "");
        }

        try {
            // A bad Base64 segment throws IllegalArgumentException, which is caught below together
            // with JSON errors.
            String decodePayload = new String(Base64.decode(split[1], Base64.URL_SAFE));
            JSONObject payload = new JSONObject(decodePayload);

            // optString returns "" for an absent key, and optLong/optInt return 0, so missing
            // claims never throw.
            this.setIssuer(payload.optString("iss"));
            this.setUserId(payload.optString("user_id"));
            this.setNonce(payload.optString("nonce"));
            this.setAudience(payload.optString("aud"));
            this.setAuthorizedParty(payload.optString("azp"));
            this.setAlias(payload.optString("alias"));
            this.setExpiration(payload.optLong("exp"));
            this.setIssuedAt(payload.optLong("iat"));
            this.setDlFlag(payload.optInt("dl_flag"));
            this.setClaims(payload);
        } catch (final JSONException | IllegalArgumentException e) {
            // Both failure kinds are reported as the same IdTokenException, with the cause's
            // message as the detail.
            throw new IdTokenException("Invalid DL Token.", e.getMessage());
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getUserId() {
        return userId;
    }

    public void setAlias(@NonNull final String alias) {
        this.alias = alias;
    }

    public void setAudience(@NonNull final String audience) {
        this.audience = audience;
    }

    public void setAuthorizedParty(@NonNull final String authorizedParty) {
        this.authorizedParty = authorizedParty;
    }

    public void setDlFlag(final int dlFlag) {
        this.dlFlag = dlFlag;
    }

    public void setExpiration(final long expiration) {
        this.expiration = expiration;
    }

    public void setIssuedAt(final long issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setIssuer(@NonNull final String issuer) {
        this.issuer = issuer;
    }

    public void setClaims(JSONObject claims) {
        this.claims = claims;
    }

    public void setNonce(@NonNull final String nonce) {
        this.nonce = nonce;
    }

    public void setUserId(@NonNull final String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return claims.toString();
    }
}
