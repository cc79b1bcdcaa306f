/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lowercase hex;
 * sha256 fixes the algorithm to SHA-256.
 */
package app.digest

import androidx.annotation.VisibleForTesting
import java.nio.charset.Charset
import java.security.MessageDigest

class Sha256Hasher {
    companion object {
        @VisibleForTesting
        fun toHex(bytes: ByteArray): String {
            val result = StringBuilder()
            for (b in bytes) {
                // %02x pads to two digits and prints a negative byte as unsigned, so 10 gives "0a"
                // and -1 gives "ff".
                result.append(String.format("%02x", b))
            }
            return result.toString()
        }

        @VisibleForTesting
        fun digest(target: String, algorithm: String): String {
            val messageDigest = MessageDigest.getInstance(algorithm)
            val charset = Charset.forName("UTF-8")
            val hashbBytes = messageDigest.digest(target.toByteArray(charset))
            return toHex(hashbBytes)
        }

        fun sha256(target: String): String {
            return digest(target, "SHA-256")
        }
    }
}
