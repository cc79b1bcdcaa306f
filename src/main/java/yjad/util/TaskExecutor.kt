/*
 * Holds one shared fixed thread pool for background tasks. submit creates a four-thread default
 * pool on first use. resetPool replaces the pool and shuts down the old one, while isActive clears
 * the reference once the pool is shut down or terminated. All four public methods are synchronized
 * on this object.
 */
package yjad.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException

object TaskExecutor {
    private var executor: ExecutorService? = null

    @JvmStatic
    @Synchronized
    fun resetPool(threads: Int) {
        // Zero or negative counts fall back to four threads; the previous pool is shut down and
        // replaced.
        executor?.shutdown()
        executor = if (threads <= 0) Executors.newFixedThreadPool(4) else Executors.newFixedThreadPool(
            threads
        )
    }

    @Synchronized
    fun createDefaultPool() {
        resetPool(-1)
    }

    @Synchronized
    fun isActive(): Boolean {
        if (executor == null) return false
        if (!executor!!.isShutdown && executor != null && !executor!!.isTerminated) {
            return true
        }
        // Clearing a finished pool here lets the next submit create a fresh default pool.
        executor = null
        return false
    }

    @JvmStatic
    @Synchronized
    @Throws(RejectedExecutionException::class)
    fun submit(runnable: Runnable): Future<*>? {
        if (executor == null) {
            createDefaultPool()
        }

        return try {
            executor?.submit(runnable)
        } catch (e: RejectedExecutionException) {
            throw e
        }
    }
}
