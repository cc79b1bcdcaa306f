/*
 * Derives a session ID by SHA-256 hashing eight random digits, the current epoch milliseconds and
 * the caller's value joined together.
 */
package jp.co.weltalin.android.yvp.log

import androidx.annotation.VisibleForTesting
import app.digest.Sha256Hasher
import java.util.Random

class SessionIdGenerator {
    companion object {
        @Throws(Exception::class)
        fun generateId(additionalValue: String): String {
            return Sha256Hasher.sha256(randomDigits() + timestamp() + additionalValue)
        }

        @VisibleForTesting
        internal fun randomDigits(): String = String.format("%08d", Random().nextInt(99999999))

        @VisibleForTesting
        internal fun timestamp(): String = System.currentTimeMillis().toString()
    }
}
