/*
 * A Stoppable that always reports active and ignores shutdown.
 */
package core

internal object AlwaysActiveShutdown : Stoppable {

    override fun isActive(): Boolean {
        return true
    }

    override fun shutdown() {}
}
