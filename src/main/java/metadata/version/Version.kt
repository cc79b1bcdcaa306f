package metadata.version

/**
 * A major.minor version, as compared by [isVersionAtLeast14].
 */
public data class Version(val major: Int, val minor: Int)
