package metadata.version

/**
 * A binary format version made of its numbers in order: major, minor, patch, then any rest.
 * Missing numbers count as 0.
 */
open class BaseBinaryVersion(vararg numbers: Int) {
    val major: Int = numbers.getOrElse(0) { 0 }
    val minor: Int = numbers.getOrElse(1) { 0 }

    /**
     * Whether data of this version can be read by a reader of version [ourVersion]: with major 0
     * the minor versions must be equal, otherwise the majors must be equal and this minor must not
     * be newer than the reader's.
     */
    fun isCompatibleWith(ourVersion: BaseBinaryVersion): Boolean {
        return if (major == 0) ourVersion.major == 0 && minor == ourVersion.minor
        else major == ourVersion.major && minor <= ourVersion.minor
    }
}
