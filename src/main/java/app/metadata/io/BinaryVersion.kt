/*
 * Holds version numbers read as an int count followed by that many ints; isCompatible tests
 * compatibility against version 1.0.7.
 */
package app.metadata.io

import metadata.version.BaseBinaryVersion
import java.io.DataInputStream
import java.io.InputStream

class BinaryVersion constructor(vararg numbers: Int) : BaseBinaryVersion(
    *numbers
) {

    companion object Companion {
        @JvmField val VERSION_1_0_7 = BinaryVersion(1, 0, 7)

        @JvmField val EMPTY = BinaryVersion()

        fun read(stream: InputStream): BinaryVersion {
            val dataInput = DataInputStream(stream)
            val size = dataInput.readInt()
            // A size of zero or below gives an empty range, so the version has no numbers.
            val array = (1..size).map { dataInput.readInt() }.toIntArray()
            return BinaryVersion(*array)
        }
    }

    fun isCompatible(): Boolean {
        return isCompatibleWith(VERSION_1_0_7)
    }
}
