package core

/**
 * Something that runs until it is shut down.
 */
internal interface Stoppable {
    fun isActive(): Boolean

    fun shutdown()
}
