/*
 * Both public methods return a fresh random token from the same routine, so they behave
 * identically.
 */
package jp.co.weltalin.cybevio.data.util;

import android.util.Base64;

import java.security.SecureRandom;

public class RandomStringGenerator {
    private static final int BYTES_LENGTH = 32;

    private String generateRandomString() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[BYTES_LENGTH];
        // 32 random bytes encode without padding to 43 URL-safe characters (32×8/6 rounded up),
        // using - and _ in place of + and /.
        secureRandom.nextBytes(bytes);

        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

        return Base64.encodeToString(bytes, flags);
    }

    public String generateState() {
        return generateRandomString();
    }

    public String generateNonce() {
        return generateRandomString();
    }
}
