package feature

import android.content.Context
import calvotro.BitFlags

/**
 * Switch for the flavour-specific behaviour (the senior flavour). [init] reads the flavour from
 * the package name once at start-up; until then the default flavour applies.
 */
class FeatureSwitch {
    fun isEnabled(): Boolean = BitFlags.SENIOR in currentFlavorFlags

    companion object {
        private const val SENIOR_PACKAGE_SUFFIX = ".senior"

        var currentFlavorFlags: BitFlags = BitFlags.DEFAULT
            private set

        fun init(context: Context) {
            currentFlavorFlags = if (context.packageName.endsWith(SENIOR_PACKAGE_SUFFIX)) {
                BitFlags.SENIOR
            } else {
                BitFlags.DEFAULT
            }
        }
    }
}
