package response

import java.nio.ByteBuffer

/**
 * A chunk of encoded audio to upload to the open recognition session.
 */
class ByteBufferStream(val buffer: ByteBuffer)
