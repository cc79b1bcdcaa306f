package app.text

import java.io.EOFException
import okio.Buffer

// Checks up to 16 code points from the first 64 bytes for control characters
fun Buffer.isPlainText(): Boolean {

    return try {
        val buffer = Buffer()
        // Copies at most 64 bytes, so the receiver's content and read position stay untouched.
        this.copyTo(buffer, 0L, size.coerceAtMost(64L))
        for (i in 0 until 16) {
            if (buffer.exhausted()) return true

            val c = buffer.readUtf8CodePoint()
            if(!Character.isWhitespace(c) && Character.isISOControl(c)) {
                return false
            }
        }
        true
    }
    catch (e: EOFException) {
        // A code point cut off at the end of the copied bytes lands here and counts as not text.
        false
    }

}
