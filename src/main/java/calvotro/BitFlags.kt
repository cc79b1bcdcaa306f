/*
 * Holds an Int as a set of bit flags combined with +, * and -; equality uses only the bits, so
 * separately built values compare equal.
 */
package calvotro

class BitFlags(
    private val bits: Int
) {
    companion object {
        val EMPTY = BitFlags(0)

        val DEFAULT = BitFlags(0b1 shl 0)

        val SENIOR = BitFlags(0b1 shl 1)

        val ALL = DEFAULT + SENIOR
    }

    operator fun plus(flags: BitFlags) = BitFlags(this.bits or flags.bits)

    operator fun times(flags: BitFlags) = BitFlags(this.bits and flags.bits)

    operator fun minus(flags: BitFlags) = BitFlags(this.bits and flags.bits.inv())

    /**
     * E.g. ALL contains SENIOR: 0b11 and 0b10 gives 0b10, which equals SENIOR.
     */
    operator fun contains(flags: BitFlags) = this * flags == flags

    override fun equals(other: Any?) = this === other || other is BitFlags && this.bits == other.bits

    override fun hashCode() = this.bits.hashCode()

    override fun toString(): String = "${BitFlags::class.java.simpleName}(bits=0b${bits.toString(2)})"

    fun toBoolean() = this != BitFlags.EMPTY
}
