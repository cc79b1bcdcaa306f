/*
 * Creates PKCE values: a random code verifier and its SHA-256 code challenge, both encoded as
 * URL-safe Base64 with no padding or line breaks. A caller generates the verifier first and then
 * derives the challenge from that same string.
 */
package jp.co.weltalin.cybevio.data.util

import android.util.Base64
import logging.AuthLogger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

class PKCEUtil {
    companion object {
        private val TAG: String by lazy { PKCEUtil::class.java.simpleName }

        /**
         * Hashes the verifier's ISO-8859-1 bytes. If either exception is caught, it is logged and
         * the empty initial value is returned.
         */
        fun deriveCodeChallenge(codeVerifier: String): String {
            var codeChallenge = ""
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(codeVerifier.toByteArray(charset = Charset.forName("ISO_8859_1")))
                codeChallenge = Base64.encodeToString(digest.digest(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            } catch (e: NoSuchAlgorithmException) {
                AuthLogger.error(TAG, "SHA-256 is not supported on this device!")
            } catch (e: UnsupportedEncodingException) {
                AuthLogger.error(TAG, "ISO-8859-1 encoding not supported on this device!")
            }
            return codeChallenge
        }

        fun generateCodeVerifier(): String {
            // 32 random bytes encode to 43 characters once padding is dropped.
            val randomBytes = ByteArray(32)
            SecureRandom().nextBytes(randomBytes)
            return Base64.encodeToString(randomBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }
    }
}
