/*
 * Attaches one throwable to another as suppressed, using addSuppressed when the runtime reports
 * API level 19 or higher and the superclass's a otherwise.
 */
package compat

/**
 * Sdk 19 added support for suppressing throwables.
 *
 * @exclude
 */
open class ThrowableSuppressor : a6.a_2() {
    /**
     * An unreadable level counts as 19 or higher, so addSuppressed is tried.
     */
    private val isSdkAtLeast19: Boolean
        get() = SdkVersion.sdkInt == null || SdkVersion.sdkInt >= 19

    override fun a(cause: Throwable, exception: Throwable) =
        if (isSdkAtLeast19) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }

    /**
     * Avoids eager loading of SDK_INT.
     *
     * @exclude
     */
    private class SdkVersion private constructor() {
        companion object {
            val instance = SdkVersion()
            /**
             * Read by reflection once, on first use of the companion; a missing field, a non-Int
             * value or a value of zero or less becomes null.
             */
            val sdkInt = try {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT").get(null)
                    .let { it as? Int }.takeIf { it != null && it > 0 }
            } catch (t: Throwable) {
                null
            }
        }
    }
}
