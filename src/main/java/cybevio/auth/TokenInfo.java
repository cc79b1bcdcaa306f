/*
 * Immutable holder for an access token, its expiration value and an optional refresh token, with a
 * readable string form.
 */
package cybevio.auth;

public class TokenInfo {
    private String accessToken;
    private long expiration;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String refreshToken = null;

    public TokenInfo(String str, long j2) {
        this.accessToken = str;
        this.expiration = j2;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public long getExpiration() {
        return this.expiration;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public String toString() {
        // Produces for example {access_token: abc, expiration: 3600}, and adds ", refresh_token:
        // xyz" before the closing brace only when the refresh token is not null.
        String str = "{access_token: ";
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(this.accessToken);
        sb.append(", expiration: ");
        sb.append(Long.toString(this.expiration));
        String sb2 = sb.toString();
        if (this.refreshToken != null) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(sb2);
            sb3.append(", refresh_token: ");
            sb3.append(this.refreshToken);
            sb2 = sb3.toString();
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append(sb2);
        sb4.append("}");
        return sb4.toString();
    }

    public TokenInfo(String str, long j2, String str2) {
        this.accessToken = str;
        this.expiration = j2;
        this.refreshToken = str2;
    }
}
