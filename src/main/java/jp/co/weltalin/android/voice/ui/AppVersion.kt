package jp.co.weltalin.android.voice.ui

/**
 * Class containing a name and a version.
 */
class AppVersion
/**
 * Constructor
 *
 * @param name    name.
 * @param version version.
 */
(
    /**
     * Name.
     *
     * @return name.
     */
    val name: String,
    /**
     * Version.
     *
     * @return version.
     */
    val version: String
)
