package app.omsdk

/**
 * OM SDK versions that ad requests announce. No OM SDK is linked into this build (measurement
 * goes through the recording stand-in in package omsdk), so both are empty.
 */
object OmSdkInfo {

    private const val OMSDK_VERSION = ""

    private const val OMSDK_VIEWABLE_VERSION = ""

    @JvmStatic
    fun getOmsdkVersion(): String = OMSDK_VERSION

    @JvmStatic
    fun getOmsdkViewableVersion(): String = OMSDK_VIEWABLE_VERSION
}
