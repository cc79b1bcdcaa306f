/*
 * Computes the root-mean-square of the 16-bit samples in a byte buffer, returning 0.0 when it
 * holds no whole sample.
 */
package audio.recording

import java.nio.ByteBuffer
import kotlin.math.pow
import kotlin.math.sqrt

object RmsCalculator {
  fun computeRms(buffer: ByteBuffer): Double {
    val shortBuffer = buffer.asShortBuffer()
    if (shortBuffer.limit() == 0) {
      return 0.0
    }
    var sum = 0.0
    // Reads through the short view, which begins at the byte buffer's position and uses its byte
    // order; for example, samples 3 and 4 give sqrt((9+16)/2) ≈ 3.54.
    for (i in 0 until shortBuffer.limit()) {
      sum += shortBuffer[i].toDouble().pow(2)
    }
    return sqrt(sum / shortBuffer.limit())
  }
}
