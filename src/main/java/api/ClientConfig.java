package api;

/**
 * The values that an API client sends with every request: the app's client id, the user's access
 * token (as a bearer token), the B cookie and the User-Agent. A value left empty sends no header.
 */
public class ClientConfig {

    private String clientId = "";
    private String accessToken = "";
    private String bcookie = "";
    private String userAgent = "";

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId == null ? "" : clientId;
    }

    /** The app id that the API knows the app by; the same header as {@link #setClientId}. */
    public void setSecret(String appId) {
        setClientId(appId);
    }

    /** The app id sent for a user who is not logged in; the same header as {@link #setClientId}. */
    public void setGuestValue(String appId) {
        setClientId(appId);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public String getBcookie() {
        return bcookie;
    }

    public void setBcookie(String bcookie) {
        this.bcookie = bcookie == null ? "" : bcookie;
    }

    /** The B cookie value; the same as {@link #setBcookie}. */
    public void setCookie(String bcookie) {
        setBcookie(bcookie);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }
}
