/*
 * Implements a fixed-size circular byte buffer. write copies into the backing ByteBuffer and wraps
 * to index 0 at the end, and the single Reader drains from a read-only view over the same storage.
 * available counts unread bytes and is changed under the backing buffer's lock, while read copies
 * its bytes outside that lock. write never overwrites unread data and throws instead. Both write
 * and read restore the caller's buffer position with mark and reset.
 */
package audio.recording

import androidx.annotation.VisibleForTesting
import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import kotlin.math.min

class AudioRingBuffer private constructor(private val buffer: ByteBuffer) {

  private var available = 0
  private var wrapped = false

  val reader: Reader = Reader(buffer)

  inner class Reader(poolBuffer: ByteBuffer) {

    private val buffer = poolBuffer
    private val readOnlyView = poolBuffer.asReadOnlyBuffer()

    @Throws(IndexOutOfBoundsException::class)
    fun read(dest: ByteBuffer): Int {
      synchronized(buffer) {
        if (available <= 0) return 0
        // Clamps dest to what is unread; for example, with 100 bytes available and 256 bytes free
        // in dest, the limit becomes position+100.
        dest.limit(dest.position() + min(available, dest.remaining()))
      }

      val readLength = dest.remaining()
      val afterLimit = readOnlyView.position() + dest.remaining()
      dest.mark()
      // Handles a read that wraps. With capacity 1000, the view at 900 and 300 bytes to read, the
      // first put copies bytes 900 to 999, then the view is set to [0,200) for the rest.
      if (afterLimit > readOnlyView.capacity()) {
        // get second half at ringBuffer
        // set 0 at readOnlyView.position to get second half recorded data
        dest.put(readOnlyView)
        readOnlyView.position(0).limit(dest.remaining())
        dest.put(readOnlyView)
      } else {
        // can read data at a one-pass loop
        readOnlyView.limit(afterLimit)
        dest.put(readOnlyView)
      }

      // reset limit of view.
      dest.reset()
      // Restores the full limit so the next read can run to the end of storage.
      readOnlyView.limit(readOnlyView.capacity())
      // read data clear at readed
      synchronized(buffer) {
        available -= readLength
      }
      return readLength
    }
  }

  @Throws(BufferOverflowException::class)
  fun write(src: ByteBuffer): Int {
    if (src.limit() == src.position()) return 0
    if (buffer.capacity() < src.remaining()) throw BufferOverflowException()
    // Throws when the write would overrun unread data; for example, with capacity 1000 and 900
    // bytes unread, a 200-byte write is refused.
    if (available + src.remaining() > buffer.capacity()) throw IndexOutOfBoundsException()

    // buffer.remaining() is the free space from the write position to the end of storage, before
    // any wrap.
    if (buffer.remaining() >= src.remaining()) {
      val size: Int = src.remaining()
      synchronized(buffer) {
        src.mark()
        buffer.put(src)
        available += size
        src.reset()
      }
      return size
    }

    val size = src.remaining()
    val limit = src.limit()
    // Splits a write that wraps. At position 900 of 1000 with 300 bytes in src, the first put
    // fills the last 100 bytes, then the other 200 go to index 0.
    src.limit(src.position() + buffer.remaining())
    synchronized(buffer) {
      src.mark()
      buffer.put(src)

      // set second half
      buffer.position(0)
      src.limit(limit)
      buffer.put(src)

      available += size
      src.reset()
      wrapped = true
    }
    return size
  }

  companion object {

    fun allocate(capacity: Int): AudioRingBuffer {
      val buffer = ByteBuffer.allocateDirect(capacity)
      buffer.rewind()
      return wrap(buffer)
    }

    @VisibleForTesting
    fun wrap(byteBuffer: ByteBuffer): AudioRingBuffer {
      return AudioRingBuffer(byteBuffer)
    }
  }
}
