package util;

import app.cookie.Clock;

/**
 * Converts token lifetimes into absolute times, in epoch seconds as {@link Clock} gives them.
 */
public class TokenUtil {

    /**
     * @param expiresIn lifetime in seconds ("expires_in")
     * @return the time the token expires, in epoch seconds
     */
    public long toExpirationTime(Long expiresIn) {
        return Clock.now() + (expiresIn == null ? 0L : expiresIn);
    }
}
