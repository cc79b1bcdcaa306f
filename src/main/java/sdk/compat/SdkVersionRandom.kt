package sdk.compat

import kotlin.random.Random
import platformbase.PlatformDefaults
import platformrandom.PlatformRandom

open class SdkVersionRandom : PlatformDefaults() {

    /**
     * Returns true when the SDK version is unknown or at least [version].
     */
    private fun isSdkAtLeast(version: Int): Boolean {
        // An unreadable SDK version counts as new enough, so the platform generator is chosen
        // whenever reflection fails.
        val sdkInt = BuildSdkVersion.sdkInt ?: return true
        return sdkInt >= version
    }

    /**
     * Holds the SDK version read reflectively from android.os.Build.VERSION,
     * or null when it can't be read or isn't positive.
     */
    private object BuildSdkVersion {
        /**
         * Read once, on first access of the object; any reflection failure becomes null instead of
         * an exception.
         */
        val sdkInt: Int? = runCatching {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")
            val sdkIntValue = sdkIntField.get(null)
            (sdkIntValue as? Int)?.takeIf { it > 0 }
        }.getOrNull()
    }

    override fun makeDefaultDelegate(): Random =
        if (isSdkAtLeast(34)) PlatformRandom() else super.makeDefaultDelegate()
}
