/*
 * Treats a Version as supported when it is at least 1.4: 1.3 fails, while 1.4 and 2.0 pass.
 */
package metadata.version

public fun isVersionAtLeast14(version: Version): Boolean {
    return version.major == 1 && version.minor >= 4 || version.major > 1
}

public fun isSupported(version: Version): Boolean {
    return isVersionAtLeast14(version)
}
